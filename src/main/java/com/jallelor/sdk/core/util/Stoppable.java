/*
 * Declares one contract: implementers expose a no-argument stop method returning nothing.
 */
package com.jallelor.sdk.core.util;

public interface Stoppable {
    void stop();
}
