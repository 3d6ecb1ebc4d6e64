package com.jallelor.sdk.core.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.jallelor.sdk.core.animation.AnimationHost.AnimationHostCallbacks
import kotlin.jvm.internal.Ref

class StateListener(
    private val host: AnimationHostCallbacks,
    private val sourceState: Ref.FloatRef,
) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        // Starting this animation first cancels the current animator; a null one is skipped.
        host.getCurrentAnimator()?.cancel()
    }

    // On cancel, a new animator is built from the captured state and started in place of the old one.
    override fun onAnimationCancel(animation: Animator) {
        val animator = host.createParameterAnimator(sourceState.element)
        // Applied before the start below, so the parameter is set first.
        host.applyInitialParameter(animator)
        host.getCurrentAnimator()?.start()
    }
}
