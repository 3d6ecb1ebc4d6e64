/*
 * Wraps any Exception, checked or unchecked, as the cause of a checked exception.
 */
package com.jallelor.sdk.core.try_errors;

public final class WrappedException extends Exception {
    public WrappedException(Exception e) {
        super(e);
    }
}
