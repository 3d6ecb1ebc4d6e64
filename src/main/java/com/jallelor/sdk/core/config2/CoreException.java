/*
 * Checked exception that carries only a caller-supplied message, with no cause.
 */
package com.jallelor.sdk.core.config2;

public final class CoreException extends Exception {

    public CoreException(final String message) {
        super(message);
    }

}
