/*
 * Mutable holder of a single int value, with no behaviour.
 */
package com.jallelor.sdk.core.cipher;

public final class StateWord {
    public int value;
}
