package com.jallelor.sdk.core.animation

import kotlin.jvm.internal.Ref

/**
 * The update function of AnimationHostCallbacks' 2-second fraction animator: each value is kept in
 * the ref it shares with StateListener, which fades back from it on a cancel, and handed to the
 * host as FloatUpdateLambda hands it.
 */
internal class DurationUpdater(private val view: AnimationHost, private val ref: Ref.FloatRef) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        ref.element = (p1 as Number).toFloat()
        view.updateProgress(ref.element)
        return Unit
    }
}
