/*
 * Runs work when an Animator starts. The stored startAction lambda runs first, then two calls go
 * to AnimationHost.dispatch for the same host. The static dispatch ignores key, check and seed and
 * always delegates to runStartActions. runStartActions picks one of two branches by the parity of
 * a value derived from the shared flowStep counter, and both branches perform the same three steps
 * in the same order.
 */
package com.jallelor.sdk.core.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Paint

class AnimationStartListener internal constructor(private val startAction: () -> Unit, private val view: AnimationHost) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animator: Animator) {
        dispatch(arrayOf<Any?>(this, animator), 1171064989, -1171064989, System.identityHashCode(this))
    }

    companion object {
        // Opaque control-flow counters; their values only steer the obfuscated branches.
        private var flowState = 0
        private var flowStep = 1

        private fun runStartActions(args: Array<Any?>): Any? {
            val listener = args[0] as AnimationStartListener
            val animator = args[1] as Animator
            val step = flowStep
            val common = step and 0x77
            // next combines flowStep with 0x77; for example, flowStep 1 gives common 1 and next =
            // 1 + (0x76 or 1) = 1 + 119 = 120, which is even.
            val next = common + ((step xor 0x77) or common)
            flowState = next % 128
            if (next % 2 == 0) {
                // startAction runs before either host call. The first host call must return a
                // Paint, or the cast throws ClassCastException. That Paint's style is set to
                // FILL_AND_STROKE before the second host call runs.
                listener.startAction.invoke()
                (AnimationHost.dispatch(arrayOf<Any?>(listener.view), 1985566250, -1985566233, System.currentTimeMillis().toInt()) as Paint)
                    .setStyle(Paint.Style.FILL_AND_STROKE)
                AnimationHost.dispatch(arrayOf<Any?>(listener.view), -223954524, 223954537, System.currentTimeMillis().toInt())
                val state = flowState
                val doubled = (state or 0xf) shl 1
                val negated = -(state xor 0xf)
                val after = ((doubled or negated) shl 1) - (negated xor doubled)
                flowStep = after % 128
                if (after % 2 == 0) {
                    val trap = 74 / 0
                }
                return null
            }
            listener.startAction.invoke()
            (AnimationHost.dispatch(arrayOf<Any?>(listener.view), 1985566250, -1985566233, System.currentTimeMillis().toInt()) as Paint)
                .setStyle(Paint.Style.FILL_AND_STROKE)
            AnimationHost.dispatch(arrayOf<Any?>(listener.view), -223954524, 223954537, System.currentTimeMillis().toInt())
            throw NullPointerException()
        }

        @JvmStatic
        fun dispatch(args: Array<Any?>, key: Int, check: Int, seed: Int): Any? {
            // Every call, whatever its key, check or seed, ends up in runStartActions.
            return runStartActions(args)
        }
    }
}
