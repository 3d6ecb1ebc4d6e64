package com.jallelor.sdk.core.util

import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Rect arithmetic for placing a face target: mapping a rect between a frame and camera space, and
 * the vectors, centres and distances faces are measured by.
 */
object RectMath {
    typealias MetricsSource = ArrayConverter.MetricsSource

    /** Maps [rect] from the space [from] into [to]; FIT scales [from] whole into [to], keeping its aspect, centred. */
    fun mapRect(rect: Rect, from: Rect, to: Rect, source: MetricsSource): Rect {
        val scale = when (source) {
            MetricsSource.FIT -> min(to.width().toFloat() / from.width(), to.height().toFloat() / from.height())
        }
        val dx = to.left + (to.width() - from.width() * scale) / 2f
        val dy = to.top + (to.height() - from.height() * scale) / 2f
        return Rect(
            (dx + (rect.left - from.left) * scale).roundToInt(),
            (dy + (rect.top - from.top) * scale).roundToInt(),
            (dx + (rect.right - from.left) * scale).roundToInt(),
            (dy + (rect.bottom - from.top) * scale).roundToInt()
        )
    }

    fun toRect(rect: RectF): Rect = Rect().also { rect.round(it) }

    /** A rect as the vector faces are compared by: its centre and its width. */
    fun toVector(rect: Rect): DoubleVector =
        DoubleVector(rect.exactCenterX().toDouble(), rect.exactCenterY().toDouble(), rect.width().toDouble())

    /** [rect] in 0..1 coordinates of [bounds]. */
    fun normalize(rect: Rect, bounds: Rect): RectF = RectF(
        (rect.left - bounds.left).toFloat() / bounds.width(),
        (rect.top - bounds.top).toFloat() / bounds.height(),
        (rect.right - bounds.left).toFloat() / bounds.width(),
        (rect.bottom - bounds.top).toFloat() / bounds.height()
    )

    /** [rect] grown or shrunk by [factor] about its centre. */
    fun scale(rect: Rect, factor: Float): Rect {
        val halfWidth = rect.width() * factor / 2f
        val halfHeight = rect.height() * factor / 2f
        return Rect(
            (rect.exactCenterX() - halfWidth).roundToInt(),
            (rect.exactCenterY() - halfHeight).roundToInt(),
            (rect.exactCenterX() + halfWidth).roundToInt(),
            (rect.exactCenterY() + halfHeight).roundToInt()
        )
    }

    fun center(rect: Rect): PointF = PointF(rect.exactCenterX(), rect.exactCenterY())

    fun distance(a: PointF, b: PointF): Double = hypot((a.x - b.x).toDouble(), (a.y - b.y).toDouble())
}
