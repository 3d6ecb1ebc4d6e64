/*
 * Single no-argument, no-result callback, usable as a Java lambda target.
 */
package com.jallelor.sdk.core.state2;

public interface EventCallback {
	void onEvent();
}
