/*
 * Drives the overlay animations of a ViewGroup host: each OverlayListener method packs its
 * receiver and arguments into an array and passes them to dispatch, and the companion bodies
 * unpack that array by position. A start request builds an AnimatorSet, stores it in animatorSet
 * and starts it; while that field is set, later start requests return at once. With a completion
 * attached, the set's end calls stopAnimation and then the completion. Float and colour animators
 * send each frame back to the host through dispatch.
 */
package com.jallelor.sdk.core.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator

// This excerpt shows part of the AnimationHost class: the nested OverlayListener, which builds,
// starts, updates and stops the animators used by the overlay. The members it uses from the rest
// of the class are listed below, one signature per line:
// dispatch(os: Array<Any?>, i: Int, i1: Int, i2: Int): Any?
class AnimationHost(
    context: Context
) : ViewGroup(context) {

    /**
     * Lets nested code run ViewGroup's own onDraw on this host, skipping any onDraw override in
     * AnimationHost.
     */
    private fun superOnDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    class OverlayListener(
        private val host: AnimationHost
    ) {
        /**
         * Null means no set is active. startAnimation fills it, clearAnimatorSet empties it, and
         * cancelAnimatorSet cancels it but leaves it stored.
         */
        private var animatorSet: AnimatorSet? = null

        fun animate(animationStart: () -> Unit, completion: Runnable?, duration: Int, start: Int) {
            // duration is sent both in the array and as the last dispatch argument, where the
            // other methods pass the identity hash code.
            dispatch(arrayOf(this, animationStart, completion, duration, start), 1989834306, -1989834305, duration)
        }

        fun stopAnimation() {
            dispatch(arrayOf(this), 341100963, -341100960, System.identityHashCode(this))
        }

        private fun createAnimatorSet(animationStart: () -> Unit, duration: Long, start: Long): AnimatorSet? =
            dispatch(arrayOf(this, animationStart, duration, start), 501166474, -501166472, System.identityHashCode(this)) as AnimatorSet?

        private fun getColorAnimator(): ValueAnimator = dispatch(arrayOf(this), -1827993187, 1827993192, System.identityHashCode(this)) as ValueAnimator

        private fun getFloatAnimator(listener: () -> Unit, duration: Long): ValueAnimator =
            dispatch(arrayOf(this, listener, duration), -1903588717, 1903588721, System.identityHashCode(this)) as ValueAnimator

        // The bodies below are reached through dispatch.
        companion object {
            @JvmStatic
            @Suppress("UNCHECKED_CAST")
            internal fun startAnimation(os: Array<Any?>): Any? {
                // Positions must match what animate packs: listener, start callback, completion,
                // duration, start.
                val listener = os[0] as OverlayListener
                val animationStart = os[1] as () -> Unit
                val completion = os[2] as Runnable?
                val duration = (os[3] as Number).toInt()
                val start = (os[4] as Number).toInt()
                // While a set is stored, a new request is dropped and its completion never runs.
                if (listener.animatorSet != null) {
                    return null
                }
                // Same dispatch arguments as createAnimatorSet, with the Int values widened; for
                // example, a duration of 300 becomes 300L.
                val set = dispatch(
                    arrayOf(listener, animationStart, duration.toLong(), start.toLong()),
                    501166474, -501166472, System.identityHashCode(listener)
                ) as AnimatorSet?
                listener.animatorSet = set
                // Only when a completion is given is the end listener attached, so only then does
                // the end of the set go through stopAnimation.
                if (completion != null) {
                    set?.addListener(RunnableAnimationEndListener(listener, completion))
                }
                // Starting through the field means a null result from dispatch is skipped.
                listener.animatorSet?.start()
                return null
            }

            @JvmStatic
            @Suppress("UNCHECKED_CAST")
            internal fun buildFloatAnimator(os: Array<Any?>): Any? {
                val listener = os[0] as OverlayListener
                val animationStart = os[1] as () -> Unit
                val duration = (os[2] as Number).toLong()
                // Runs from 1.0 to 2.0 over duration milliseconds, accelerating; each frame goes
                // to the host through onFloatUpdate.
                val animator = ValueAnimator.ofFloat(1.0f, 2.0f).setDuration(duration)
                animator.interpolator = AccelerateInterpolator()
                animator.addListener(AnimationStartListener(animationStart, listener.host))
                val host = listener.host
                animator.addUpdateListener { onFloatUpdate(host, it) }
                return animator
            }

            @JvmStatic
            internal fun clearAnimatorSet(os: Array<Any?>): Any? {
                val listener = os[0] as OverlayListener
                listener.animatorSet = null
                return null
            }

            @JvmStatic
            internal fun applyAnimatedColor(os: Array<Any?>): Any? {
                val host = os[0] as AnimationHost
                val animator = os[1] as ValueAnimator
                // Safe cast: a frame whose animated value is not an Int is ignored.
                val number = animator.animatedValue as? Int
                if (number != null) {
                    val value = number.toInt()
                    dispatch(arrayOf(host, value), -5834151, 5834159, value)
                }
                return null
            }

            @JvmStatic
            internal fun cancelAnimatorSet(os: Array<Any?>): Any? {
                val listener = os[0] as OverlayListener
                // Cancelling does not clear animatorSet; that is a separate step.
                listener.animatorSet?.cancel()
                return null
            }

            @JvmStatic
            internal fun buildColorAnimator(os: Array<Any?>): Any? {
                val listener = os[0] as OverlayListener
                val argbEvaluator = ArgbEvaluator()
                // Both colours are fetched from the host each time this animator is built, so they
                // reflect the host at that moment.
                val startsWith = dispatch(arrayOf(listener.host), 1732644159, -1732644141, System.currentTimeMillis().toInt()) as Int
                val endsWith = dispatch(arrayOf(listener.host), 1044598889, -1044598852, System.currentTimeMillis().toInt()) as Int
                // ArgbEvaluator blends each colour channel separately across a fixed 200 ms.
                val animator = ValueAnimator.ofObject(argbEvaluator, startsWith, endsWith).setDuration(200L)
                val host = listener.host
                animator.addUpdateListener { onColorUpdate(host, it) }
                return animator
            }

            private fun onFloatUpdate(host: AnimationHost, floatAnimator: ValueAnimator) {
                dispatch(arrayOf(host, floatAnimator), 1130540260, -1130540260, System.currentTimeMillis().toInt())
            }

            private fun onColorUpdate(host: AnimationHost, colorAnimator: ValueAnimator) {
                dispatch(arrayOf(host, colorAnimator), -1544793119, 1544793126, System.currentTimeMillis().toInt())
            }
        }
    }

    private class RunnableAnimationEndListener(
        private val overlayListener: OverlayListener,
        private val runnable: Runnable
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
            // stopAnimation is requested before the runnable, so completion code runs after it.
            overlayListener.stopAnimation()
            runnable.run()
        }
    }

}
