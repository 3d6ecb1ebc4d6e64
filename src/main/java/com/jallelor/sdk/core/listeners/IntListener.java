/*
 * Receives a single int value through one callback method.
 */
package com.jallelor.sdk.core.listeners;

public interface IntListener
{
    void onValue(int value);
}
