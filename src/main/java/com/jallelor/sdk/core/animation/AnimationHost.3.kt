/*
 * A custom ViewGroup that keeps shape paths, paints and progress state for an animated overlay.
 * Callers set a progress fraction with updateProgress, start a one-time controller with
 * runAnimation, and read the upward-offset path with getStartPoint. Private helpers reset the
 * fraction and selection, stop the controller or ring helper, and build an animator whose frames
 * call invalidate to trigger redraws.
 */
package com.jallelor.sdk.core.animation

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup
import com.jallelor.sdk.core.util.AnimatorFactory

class AnimationHost : ViewGroup {

    private var basePath = ShapePath()
    /**
     * leftPath and rightPath are copies of the default shape offset by -6 and +6 on the y axis,
     * one on each side of basePath.
     */
    private var leftPath = ShapePath().apply { offset(0F, -6F) }
    private var rightPath = ShapePath().apply { offset(0F, 6F) }
    private var drawPath = Path()
    private var outlinePath = basePath.toPath()
    private val frameRect = Rect(0, 0, 300, 400)
    private var drawCutout: Boolean = false
    private var ringHelper: RectOverlayView? = null
    /**
     * -1 means nothing is selected, and resetProgress restores this value.
     */
    private var selectedIndex = -1
    private var colorSuccess = Color.parseColor("#01AC41")
    private val arcStart = Color.parseColor("#1703fc")
    private val arcEnd = Color.parseColor("#9c0e0e")
    private val fillPaint = Paint()
    private val strokePaint = Paint()
    private val arcPaint2 = Paint()
    private val dotPaint = Paint()
    private val borderPaint = Paint()
    private val arcPaint = Paint()
    private val glowPaint = Paint()
    private var startValues = FloatArray(3)
    private var endValues = FloatArray(3)
    private var drawOverlay = true
    // Semi-transparent black drawn behind the existing content
    private val dimPaint = Paint().apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#4D000000")
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize()
    }

    private var controller: AnimationListenerBase? = null
    /**
     * 0.3 is the starting value, and resetProgress restores it.
     */
    private var animationFraction = 0.3f

    fun updateProgress(fraction: Float, configMs: Long) {
        // The fraction is stored as given, with no clamping, so 0.75 stays 0.75.
        animationFraction = fraction*1f
    }

    private fun resetProgress() {
        animationFraction = 0.3f
        drawCutout = true
        // selectIndex also calls invalidate, so a reset triggers a redraw.
        selectIndex(-1)
    }

    private fun stopProgressState() {
        // The ?. call does nothing if no controller exists. The reference is kept, so a later
        // runAnimation will not create a new controller.
        controller?.stop()
    }
    private fun stopRing() {
        ringHelper?.stop()
    }

    // Creates the controller only once; later calls are ignored while it exists
    fun runAnimation(doOnSuccess: () -> Unit, playSoundRes: Runnable?, result: Int, configMs: Int) {
        if (controller == null) {
            val newController = AnimationListenerBase()
            controller = newController
            newController.start(doOnSuccess, playSoundRes, result, configMs)
        }
    }

    private fun createProgressState() {
        val helper = RectOverlayView()
        // The helper is stored before it starts so stopRing can reach it; calling this again
        // replaces the reference.
        ringHelper = helper
        helper.start()
    }

    // Animates from 1 down to 0 over the given duration
    private fun createValueAnimator(durationMs: Long): ValueAnimator {
        return AnimatorFactory.createAnimator(1.0f, 0.0f, durationMs, ValueAnimator.AnimatorUpdateListener { invalidate() })
    }

    private fun selectIndex(index: Int) {
        selectedIndex = index
        invalidate()
    }

    fun getStartPoint(): ShapePath {
        // This returns the live leftPath instance, so a caller that changes it also changes this
        // view's path.
        return leftPath
    }

}
