/*
 * Chains animations: when one ends, it starts the host's next animator and then fades the circle.
 */
package com.jallelor.sdk.core.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.jallelor.sdk.core.animation.AnimationHost.AnimationHostCallbacks

class ChainedEndListener(
    private val host: AnimationHostCallbacks,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // Android also calls onAnimationEnd after a cancel, so this check stops a cancelled run
        // from starting the next one.
        if (host.isAnimatorCancelled()) return
        host.getNextAnimator().start()
        host.fadeCircle()
    }
}
