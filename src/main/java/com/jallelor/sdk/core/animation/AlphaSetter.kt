/*
 * Adapts a one-argument function call into an alpha update on an AnimationHost. invoke and
 * setAlphaValue both pack the receiver and value into an array and hand it to the shared static
 * dispatch. dispatch uses key, check and seed to pick either the forwarding block or applyAlpha.
 * The forwarding block narrows the boxed argument to Float and re-enters dispatch with the key
 * pair setAlphaValue uses. flowStep and flowState sit in the companion, so every instance shares
 * and changes them.
 */
package com.jallelor.sdk.core.animation

import kotlin.jvm.internal.Lambda

internal class AlphaSetter(private val view: AnimationHost) : Lambda<Any?>(1), Function1<Any?, Any?> {
    /**
     * Whichever branch dispatch takes, the argument is cast to Number, so a non-numeric value
     * throws ClassCastException and an Int such as 1 becomes 1.0f.
     */
    override fun invoke(p1: Any?): Any? = dispatch(arrayOf<Any?>(this, p1), -484217770, 484217771, System.identityHashCode(this))

    fun setAlphaValue(value: Float) {
        dispatch(arrayOf<Any?>(this, value), 1292101794, -1292101794, System.identityHashCode(this))
    }

    companion object {
        // Opaque control-flow counters; their values only steer the obfuscated branches.
        private var flowStep = 1

        private var flowState: Int = 0

        @JvmStatic
        fun dispatch(args: Array<Any?>, key: Int, check: Int, seed: Int): Any? {
            val notCheck = check.inv()
            val notCheckOrKey = notCheck or key
            // The weighted sum of bitwise terms over key, check and seed decides the route: any
            // result other than 1 goes straight to applyAlpha, and exactly 1 runs the forwarding
            // block.
            if (key * -129 + check * 131 + (seed.inv() or notCheck or key).inv() * 130 + notCheckOrKey.inv() * -260 + ((key.inv() or check).inv() or (notCheckOrKey or seed).inv()) * 130 != 1) {
                return applyAlpha(args)
            }
            // Unboxes the invoke argument and forwards it to the typed path.
            val forwarded = arrayOfNulls<Any>(2)
            forwarded[0] = args[0] as AlphaSetter
            val setter = forwarded[0] as AlphaSetter
            val value = args[1]
            flowState = (flowStep + 45) % 128
            forwarded[1] = (value as Number).toFloat()
            // The seed for the re-entry is the setter's identity hash, the same seed setAlphaValue
            // supplies.
            dispatch(forwarded, 1292101794, -1292101794, System.identityHashCode(setter))
            val unit = Unit
            val step = flowStep
            flowState = ((step and 0x62) + (step or 0x62) - 1) % 128
            return unit
        }

        private fun applyAlpha(args: Array<Any?>): Any? {
            val setter = args[0] as AlphaSetter
            // args[1] may be any Number; it is narrowed to Float before it reaches the host view.
            val alpha = (args[1] as Number).toFloat()
            val shifted = flowState + 22
            val next = shifted.inv() + (shifted shl 1)
            flowStep = next % 128
            if (next % 2 == 0) {
                setter.view.setAlpha(alpha)
                val trap = 43 / 0
            } else {
                setter.view.setAlpha(alpha)
            }
            val state = flowState
            val after = (state xor 0x1c) + ((state and 0x1c) shl 1) - 1
            flowStep = after % 128
            if (after % 2 == 0) {
                throw NullPointerException()
            }
            return null
        }
    }
}
