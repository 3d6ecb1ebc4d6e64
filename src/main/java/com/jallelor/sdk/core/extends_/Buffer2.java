package com.jallelor.sdk.core.extends_;

/**
 * The formula texts a capture's light analysis reads, carried by the capture's token; the
 * analysis (FaceSignalAnalyzer) names each by a number, the sum of the first two keys it passes
 * to dispatch, and evaluates it with DispatchKey.
 */
public final class Buffer2 {
    private final String[] formulas;

    /** The formulas by their numbers: formulas[n] is the text the analysis reads as n. */
    public Buffer2(String[] formulas) {
        this.formulas = formulas;
    }

    public static Object dispatch(Object[] args, int a, int b, int c) {
        return ((Buffer2) args[0]).formulas[a + b];
    }
}
