/*
 * Exposes two screen parts, a TimedValueCallback and a Stoppable, both declared non-null.
 */
package com.jallelor.sdk.core.session2;

import com.jallelor.sdk.core.util.Stoppable;
import com.jallelor.sdk.core.state2.TimedValueCallback;

import org.jetbrains.annotations.NotNull;

public interface ScreenController
{

    @NotNull
    TimedValueCallback getScreenA();

    @NotNull
    Stoppable getScreenB();
}
