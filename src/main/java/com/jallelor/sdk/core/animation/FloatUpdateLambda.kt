/*
 * Turns a one-argument function call into a Float value pushed to an AnimationHost. invoke and
 * setValue each pack the receiver and value with their own key pair and call the static dispatch.
 * dispatch tests key, check and seed arithmetically and routes the call to forwardInvoke or
 * applyValue. forwardInvoke narrows the boxed argument to Float and re-enters dispatch with
 * setValue's key pair. applyValue sends the host and the value to AnimationHost.dispatch. The
 * flowStep and flowState counters live in the companion and are shared by every instance.
 */
package com.jallelor.sdk.core.animation

import kotlin.jvm.internal.Lambda

internal class FloatUpdateLambda(private val view: AnimationHost) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = dispatch(arrayOf<Any?>(this, p1), -1191742430, 1191742430, System.identityHashCode(this))

    fun setValue(value: Float) {
        dispatch(arrayOf<Any?>(this, value), 433586196, -433586195, System.identityHashCode(this))
    }

    companion object {
        // Opaque control-flow counters; their values only steer the obfuscated branches.
        private var flowStep = 1
        private var flowState: Int = 0

        // Unboxes the invoke argument and forwards it to the typed path.
        private fun forwardInvoke(args: Array<Any?>): Any? {
            val forwarded = arrayOfNulls<Any>(2)
            forwarded[0] = args[0] as FloatUpdateLambda
            val updater = forwarded[0] as FloatUpdateLambda
            val value = args[1]
            val shifted = flowState + 14
            // flowStep is derived from flowState before the re-entry; with flowState 0, shifted is
            // 14 and ~14 + 28 = -15 + 28 = 13.
            flowStep = (shifted.inv() + (shifted shl 1)) % 128
            forwarded[1] = (value as Number).toFloat()
            // The seed is this updater's identity hash, the same seed setValue supplies.
            dispatch(forwarded, 433586196, -433586195, System.identityHashCode(updater))
            val unit = Unit
            val state = flowState
            val next = (state and 0x6e) + (state or 0x6e) - 1
            flowStep = next % 128
            if (next % 2 == 0) {
                val trap = 66 / 0
            }
            return unit
        }

        // Passes the value on to the host.
        private fun applyValue(args: Array<Any?>): Any? {
            val hostArgs = arrayOfNulls<Any>(2)
            val updater = args[0] as FloatUpdateLambda
            val value = (args[1] as Number).toFloat()
            val step = flowStep
            val lowBit = step and 1
            val withLowBit = 1 or step
            // With flowStep 1, lowBit and withLowBit are both 1, so flowState becomes (1 and 1) +
            // (1 or 1) = 2.
            flowState = ((lowBit and withLowBit) + (withLowBit or lowBit)) % 128
            hostArgs[0] = updater.view
            val host = hostArgs[0] as AnimationHost
            hostArgs[1] = value
            // The host goes first in the array and the Float second, and the host's identity hash
            // serves as the seed.
            AnimationHost.dispatch(hostArgs, 1596189759, -1596189748, System.identityHashCode(host))
            val next = flowState + 49
            flowStep = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return null
        }

        @JvmStatic
        fun dispatch(args: Array<Any?>, key: Int, check: Int, seed: Int): Any? {
            val notCheck = check.inv()
            // A result other than 1 sends the call to forwardInvoke; exactly 1 sends it to
            // applyValue.
            if (key * 367 + check * 367 + (key or check) * -366 + ((notCheck or seed).inv() or key) * -366 + ((key or notCheck or seed).inv() or (check or key.inv()).inv()) * 366 != 1) {
                return forwardInvoke(args)
            }
            return applyValue(args)
        }
    }
}
