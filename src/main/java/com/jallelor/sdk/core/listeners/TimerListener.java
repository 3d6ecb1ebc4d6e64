/*
 * Receives timer callbacks: a timeout, and ticks carrying an elapsed long.
 */
package com.jallelor.sdk.core.listeners;

public interface TimerListener
{
    void onTimeout();

    void onTick(long elapsed);
}
