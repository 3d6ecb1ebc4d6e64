/*
 * Checked exception that carries another Exception as its cause.
 */
package com.jallelor.sdk.core.session4;

public final class SessionException extends Exception {
    public SessionException(Exception exc) {
        super(exc);
    }
}
