/*
 * A one-argument function object that stores each Int it is invoked with as the host's lastStep,
 * replacing the previous value.
 */
package com.jallelor.sdk.core.animation

import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class StepLambda(
    private val host: AnimationHost,
) : Lambda<Unit>(1),
    Function1<Int, Unit> {
    override fun invoke(p1: Int) {
        onValue(p1)
    }

    fun onValue(value: Int) {
        host.lastStep = value
    }

}
