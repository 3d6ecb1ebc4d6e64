/*
 * Stoppable that adds start and cancel calls with no arguments or results.
 */
package com.jallelor.sdk.core.state2;

import com.jallelor.sdk.core.util.Stoppable;

public interface Controllable extends Stoppable {
	void cancel();
	void start();
}
