/*
 * A ViewGroup that holds the geometry, colors, paints and flags for a drawn shape animation, and
 * passes its setup and state changes to static dispatch calls on itself and on ShapePath. Property
 * initializers run top to bottom, so the ShapePath objects exist before animPath is derived from
 * showShape. The init block runs only after every field, paints included, has been set. The
 * companion's static block computes counterState once when the class loads, before any instance is
 * built.
 */
package com.jallelor.sdk.core.animation

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.view.ViewGroup

class AnimationHost constructor(context: Context) : ViewGroup(context) {

    private var drawRect: Rect? = null
    private var cardRect: RectF? = null
    private var drawExtras = false
    private var extrasAlpha = 0.0f
    private var rotationEnabled = false
    private var rotationAngle = 0.0f
    private var showShadow = false
    private var animationListener: AnimationListenerBase? = null
    private var overlayView: RectOverlayView? = null
    private var screenRect: Rect? = null
    private var isShapeVisible = true
    private var showShape: ShapePath = ShapePath()
    private var moveDirectionLeft: ShapePath = ShapePath().apply {
        // The left and right paths are built by the same dispatch call and differ only in the sign
        // of the second value, -6.0f versus 6.0f.
        ShapePath.dispatch(arrayOf<Any?>(this, 0.0f, -6.0f), -2007745828, 2007745833, System.identityHashCode(this))
    }
    private var moveDirectionRight: ShapePath = ShapePath().apply {
        ShapePath.dispatch(arrayOf<Any?>(this, 0.0f, 6.0f), -2007745828, 2007745833, System.identityHashCode(this))
    }
    private var shapePath: Path = Path()
    /**
     * This depends on showShape being declared above it, and the cast throws ClassCastException if
     * the dispatch result is not a Path.
     */
    private var animPath: Path =
        ShapePath.dispatch(arrayOf<Any?>(showShape), 315527161, -315527160, System.identityHashCode(showShape)) as Path
    private val defaultFrameRect: Rect = Rect(0, 0, 300, 400)
    private var currentPhase: Int = -1
    /**
     * Unlike the inner colors, this one is a var and can be reassigned after construction.
     */
    private var outerBackgroundColor: Int = Color.parseColor("#01AC41")
    private val innerBackgroundColor: Int = Color.parseColor("#1703fc")
    private val innerCircleColor: Int = Color.parseColor("#9c0e0e")
    private val backgroundPaint: Paint = Paint()
    private val outlinePaint: Paint = Paint()
    private val backgroundOutlinePaint: Paint = Paint()
    private val transparentPaint: Paint = Paint()
    private val outlineOnlyPaint: Paint = Paint()
    private val maskPaint: Paint = Paint()
    private val glowPaint: Paint = Paint()
    private var fillStartPoint: FloatArray = FloatArray(3)
    private var fillEndPoint: FloatArray = FloatArray(3)
    private var animationPhaseThreshold: Float = 0.3f
    private var isAnimationRunning = true

    // Fills the area behind already drawn content with a translucent black.
    private val shadowPaint: Paint = Paint().apply {
        style = Paint.Style.FILL
        // Alpha 0x4D is 77 of 255, about 30 percent opacity.
        color = Color.parseColor("#4D000000")
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
    }

    init {
        dispatch(arrayOf<Any?>(this), -662853578, 662853583, System.identityHashCode(this))
    }

    companion object {
        private var counterSeed = 1
        private var counterState = 0

        init {
            // Advances the counter state modulo 128.
            val i = counterSeed
            val i1 = i and 0x2b
            val i2 = -(-((i xor 0x2b) or i1))
            // The bit steps reduce to counterSeed plus 0x2b, so a seed of 1 gives 44, which stays
            // 44 after modulo 128.
            counterState = ((i1 xor i2) + ((i2 and i1) shl 1)) % 128
        }

        /**
         * This lets Java callers invoke the method as a static method on AnimationHost.
         */
        @JvmStatic
        fun updateAnimationState(host: AnimationHost, state: Int) {
            // Here the state value, rather than an identity hash, is passed as the last argument.
            dispatch(arrayOf<Any?>(host, state), -5834151, 5834159, state)
        }
    }
}
