package com.pelmelin.mrz.fragments

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Implementation detail. Observer that forwards each value to the wrapped function
 * and compares equal by that function.
 */
private class VIZFragmentObserver(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {

    /**
     * Exposing the wrapped function lets equals and hashCode compare observers by the function
     * they hold, not by wrapper identity.
     */
    override fun getFunctionDelegate(): Function<*> = function
    override fun onChanged(value: Any?) = function(value)

    /**
     * Equal to any Observer that is also a FunctionAdapter wrapping an equal function, so two
     * wrappers of the same lambda match.
     */
    override fun equals(other: Any?) = this === other ||
            (other is Observer<*> && other is FunctionAdapter &&
                    this.functionDelegate == other.functionDelegate)

    override fun hashCode() = functionDelegate.hashCode()
}
