/*
 * Handles the end of an Animator in three steps: it calls the AnimationListenerBase end handler,
 * notifies the stored OverlayListener through AnimationHost.OverlayListener.dispatch, and then
 * runs endAction. The static dispatch ignores key, check and seed and delegates to runEndActions.
 * Both branches of runEndActions perform these steps in the same order.
 */
package com.jallelor.sdk.core.animation

import android.animation.Animator

class RunnableAnimationEndListener internal constructor(private val listener: AnimationHost.OverlayListener, private val endAction: Runnable) : AnimationListenerBase() {
    override fun onAnimationEnd(animator: Animator) {
        dispatch(arrayOf<Any?>(this, animator), 1598234914, -1598234914, System.identityHashCode(this))
    }

    /**
     * This method exposes the superclass handler to the companion code, which cannot call super
     * itself.
     */
    private fun superOnAnimationEnd(animator: Animator) {
        super.onAnimationEnd(animator)
    }

    companion object {
        // Opaque control-flow counters; their values only steer the obfuscated branches.
        private var flowStep = 1
        private var flowState: Int = 0

        @JvmStatic
        fun dispatch(args: Array<Any?>, key: Int, check: Int, seed: Int): Any? {
            return runEndActions(args)
        }

        private fun runEndActions(args: Array<Any?>): Any? {
            val endListener = args[0] as RunnableAnimationEndListener
            val animator = args[1] as Animator
            val step = flowStep
            val common = step and 0x75
            // With flowStep 1, common is 1 and (0x75 or 1) and ~1 gives 116; then 116 - (~2) - 1 =
            // 116 + 3 - 1 = 118, which is even and takes the else branch.
            val next = ((step or 0x75) and common.inv()) - (-(-(common shl 1))).inv() - 1
            flowState = next % 128
            if (next % 2 != 0) {
                endListener.superOnAnimationEnd(animator)
                AnimationHost.OverlayListener.dispatch(arrayOf<Any?>(endListener.listener), 756869980, -756869974, System.currentTimeMillis().toInt())
                endListener.endAction.run()
                val trap = 5 / 0
            } else {
                endListener.superOnAnimationEnd(animator)
                AnimationHost.OverlayListener.dispatch(arrayOf<Any?>(endListener.listener), 756869980, -756869974, System.currentTimeMillis().toInt())
                // endAction runs last, after the base handler and the overlay listener have both
                // been called.
                endListener.endAction.run()
            }
            return null
        }
    }
}
