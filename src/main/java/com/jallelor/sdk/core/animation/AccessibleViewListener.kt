/*
 * Restarts the shimmer animator two seconds after each pass ends, but only while the view still
 * reports itself as running.
 */
package com.jallelor.sdk.core.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator

class AccessibleViewListener(
    private val view: AccessibleView, private val animator: ValueAnimator
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        if (AccessibleView.isRunning(view)) {
            animator.startDelay = 2000L
            animator.start()
        }
    }
}
