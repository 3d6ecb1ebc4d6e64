/*
 * Checked exception that carries another Exception as its cause.
 */
package com.jallelor.sdk.core.extends_;

public final class WrappedException extends Exception {
    public WrappedException(Exception cause) {
        super(cause);
    }
}
