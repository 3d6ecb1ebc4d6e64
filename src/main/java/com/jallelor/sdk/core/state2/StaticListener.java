/*
 * Stoppable marker type that declares no members of its own.
 */
package com.jallelor.sdk.core.state2;

import com.jallelor.sdk.core.util.Stoppable;

public interface StaticListener extends Stoppable {
}
