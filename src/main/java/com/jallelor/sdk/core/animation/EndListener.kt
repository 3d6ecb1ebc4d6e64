/*
 * Clears the host's wasReset flag each time the watched animation ends, including when it ends by
 * being cancelled.
 */
package com.jallelor.sdk.core.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class EndListener(
    private val host: AnimationHost,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        host.wasReset = false
    }
}
