/*
 * Negates the shared sweepRef value at each animation repeat, so a PointSweepCallback reading the
 * same reference mirrors its x coordinate on each new pass.
 */
package com.jallelor.sdk.core.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import kotlin.jvm.internal.Ref

class SweepDirectionListener(private val sweepRef: Ref.FloatRef) : AnimatorListenerAdapter() {
    override fun onAnimationRepeat(animation: Animator) {
        toggleSweepDirection(animation)
    }

    private fun toggleSweepDirection(animation: Animator) {
        sweepRef.element = -sweepRef.element
    }
}
