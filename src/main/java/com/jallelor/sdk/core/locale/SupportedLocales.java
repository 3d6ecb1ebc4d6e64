/*
 * Holds one shared list of supported language codes.
 */
package com.jallelor.sdk.core.locale;

public final class SupportedLocales {
    /**
     * Regional variants put "-r" before the region, as in "pt-rBR".
     */
    public static final String[] supportedLocales = {"es", "en", "de", "it", "fr", "pt", "es-rCO", "pt-rBR", "nl", "cy-rGB"};
}
