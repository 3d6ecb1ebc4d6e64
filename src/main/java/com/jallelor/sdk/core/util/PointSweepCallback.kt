/*
 * Maps each animated value v to a point on a circle, with y equal to v and x equal to sqrt(radius²
 * − v²) times the shared sign in sweepRef.
 */
package com.jallelor.sdk.core.util

import android.graphics.PointF
import kotlin.jvm.internal.Ref
import kotlin.math.sqrt

internal class PointSweepCallback(
    private val radius: Float,
    private val pointCallback: (PointF) -> Unit,
    private val sweepRef: Ref.FloatRef
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        updateSweep(value)
    }

    private fun updateSweep(v: Float) {
        val xPos = sqrt((radius * radius) - (v * v))
        pointCallback(PointF(xPos * sweepRef.element, v))
    }
}
