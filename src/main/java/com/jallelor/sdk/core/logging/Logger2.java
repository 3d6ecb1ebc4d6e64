/*
 * Logging contract with one warning level and two error forms.
 */
package com.jallelor.sdk.core.logging;

public interface Logger2 {
    void warn(String tag, String message);
    void error(String tag, String message, Throwable throwable);
    void error(String tag, String message);
}
