/*
 * Forwards an Animator's end event to the AnimationHost this listener was built with.
 * onAnimationEnd wraps itself and the animator into an array. The static dispatch takes the host
 * out of that array and passes it alone to AnimationHost.dispatch with a fixed key pair. This
 * dispatch never reads its key, check and seed, and it casts the animator but does not pass it on.
 */
package com.jallelor.sdk.core.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class AnimationEndListener internal constructor(private val view: AnimationHost) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animator: Animator) {
        dispatch(arrayOf<Any?>(this, animator), -633500919, 633500919, System.identityHashCode(this))
    }

    companion object {
        // Opaque control-flow counters; their values only steer the obfuscated branches.
        private var flowState = 0
        private var flowStep = 1

        @JvmStatic
        fun dispatch(args: Array<Any?>, key: Int, check: Int, seed: Int): Any? {
            val hostArgs = arrayOfNulls<Any>(1)
            val listener = args[0] as AnimationEndListener
            val animator = args[1] as Animator
            val step = flowStep
            val common = step and 0x43
            val toggled = (step or 0x43) and common.inv()
            val carry = -(-(common shl 1))
            flowState = (((toggled or carry) shl 1) - (toggled xor carry)) % 128
            hostArgs[0] = listener.view
            // The seed for the host call is the current time truncated to Int, not an identity
            // hash.
            AnimationHost.dispatch(hostArgs, 188340026, -188340007, System.currentTimeMillis().toInt())
            val state = flowState
            flowStep = ((state xor 0x1d) + ((state and 0x1d) shl 1)) % 128
            return null
        }
    }
}
