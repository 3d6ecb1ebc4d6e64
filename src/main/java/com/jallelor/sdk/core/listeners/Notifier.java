/*
 * Signals that something changed, through one argument-free callback.
 */
package com.jallelor.sdk.core.listeners;

public interface Notifier
{
    void notifyChange();
}
