/*
 * Builds preconfigured ValueAnimators that pass each animated value to a caller's callback, and
 * none of the builders calls start. Float animations all go through animateFloatRepeat, while the
 * int ones use ofArgb or ofInt with a fixed 200 ms duration. animatePoint links a
 * PointSweepCallback and a SweepDirectionListener through one shared Ref.FloatRef, so the
 * listener's sign flips set the side of x for each emitted point. dispatch and invoke unpack
 * untyped argument arrays by casting each slot, so a missing slot or a wrongly typed value throws.
 */
package com.jallelor.sdk.core.util

import android.animation.ValueAnimator
import android.graphics.PointF
import android.view.animation.AccelerateDecelerateInterpolator
import kotlin.jvm.internal.Ref

/**
 * A utility object for creating common animators.
 */
object AnimatorFactory {

    // Sweeps a point along a circle of radius 6 and back, flipping the horizontal side on every repeat.
    fun animatePoint(callback: (PointF) -> Unit): ValueAnimator {
        val radius = 6f
        val sweepMax = radius

        // Shared sign: starting at 1 puts the first pass on positive x, and the listener negates
        // it at each repeat.
        val sweepRef = Ref.FloatRef()
        sweepRef.element = 1f

        val pointCallback = PointSweepCallback(radius, callback, sweepRef)

        // A repeat count of 2 in REVERSE mode gives three 2000 ms passes, 6→−6, −6→6 and 6→−6, on
        // x sides +, − and +.
        return animateFloatRepeat(
            from = sweepMax,
            to = -sweepMax,
            duration = 2000,
            repeatCount = 2,
            repeatMode = ValueAnimator.REVERSE,
            pointCallback
        ).apply {
            // This interpolator keeps the fraction in 0..1, so values stay within ±6 and the
            // square root in PointSweepCallback never gets a negative argument.
            interpolator = AccelerateDecelerateInterpolator()
            addListener(SweepDirectionListener(sweepRef))
        }
    }

    fun animateIntRange(from: Int, to: Int, callback: (Int) -> Unit): ValueAnimator =
        ValueAnimator.ofArgb(from, to).setDuration(200).apply {
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { onArgbUpdate(callback, it) }
        }

    fun animateHalfTurn(callback: (Int) -> Unit): ValueAnimator =
        animateIntDuration(180, 0, 200, callback)

    fun animateFloat(from: Float, to: Float, duration: Long, callback: (Float) -> Unit) =
        animateFloatRepeat(from, to, duration, repeatCount = 0, repeatMode = ValueAnimator.RESTART, callback)

    fun animateFloatRepeat(
        from: Float,
        to: Float,
        duration: Long,
        repeatCount: Int,
        repeatMode: Int,
        callback: (Float) -> Unit
    ): ValueAnimator =
        ValueAnimator.ofFloat(from, to).apply {
            this.duration = duration
            // Only a positive count or INFINITE is applied, while 0 or any other negative value
            // keeps the default of no repeats and leaves repeatMode unused.
            if (repeatCount > 0 || repeatCount == ValueAnimator.INFINITE) {
                this.repeatCount = repeatCount
                this.repeatMode = repeatMode
            }
            addUpdateListener { onFloatUpdate(callback, it) }
        }

    /**
     * The dispatch form animation.AnimationHost calls: [from, to, duration, update] (keys summing
     * to 4) is animateFloat, each value handed to the update function.
     */
    @Suppress("UNCHECKED_CAST")
    fun invoke(args: Array<Any?>, key: Int, check: Int, seed: Int): Any? {
        // Numeric slots are read through Number, so any numeric type works here, while key, check
        // and seed are unused.
        val update = args[3] as (Any?) -> Any?
        return animateFloat((args[0] as Number).toFloat(), (args[1] as Number).toFloat(), (args[2] as Number).toLong()) { update(it) }
    }

    /**
     * The dispatch form animation.AnimationHost.AnimationHostCallbacks calls; the keys sum to the
     * form: 1 [from, to, update] animateIntRange, 3 [update] animateHalfTurn, 6 [from, to, duration,
     * repeatCount, repeatMode, update] animateFloatRepeat, 7 [update] animatePoint, else as invoke.
     */
    @Suppress("UNCHECKED_CAST")
    fun dispatch(args: Array<Any?>, key: Int, check: Int, seed: Int): Any? = when (key + check) {
        // Only the sum key + check chooses the branch; for example, key 2 with check 4 selects 6.
        1 -> animateIntRange((args[0] as Number).toInt(), (args[1] as Number).toInt(), args[2] as (Int) -> Unit)
        3 -> animateHalfTurn(args[0] as (Int) -> Unit)
        6 -> animateFloatRepeat((args[0] as Number).toFloat(), (args[1] as Number).toFloat(), (args[2] as Number).toLong(),
            (args[3] as Number).toInt(), (args[4] as Number).toInt(), args[5] as (Float) -> Unit)
        7 -> animatePoint(args[0] as (PointF) -> Unit)
        else -> invoke(args, key, check, seed)
    }

    private fun onFloatUpdate(callback: (Float) -> Unit, animator: ValueAnimator) {
        val v = animator.animatedValue as Float
        callback(v)
    }

    private fun onArgbUpdate(callback: (Int) -> Unit, animator: ValueAnimator) {
        val v = animator.animatedValue as Int
        callback(v)
    }

    private fun animateIntDuration(
        from: Int,
        to: Int,
        duration: Long,
        onUpdate: (Int) -> Unit
    ): ValueAnimator =
        ValueAnimator.ofInt(from, to).apply {
            this.duration = duration
            addUpdateListener { onIntUpdate(onUpdate, it) }
        }

    private fun onIntUpdate(callback: (Int) -> Unit, animator: ValueAnimator) {
        val v = animator.animatedValue as Int
        callback(v)
    }
}
