/*
 * A custom ViewGroup that hosts a drawn animation, keeping colours in three Paint objects and a
 * portrait flag that its setters write directly. Drawing, layout, size changes, progress, animator
 * creation and start/stop all pack their receiver and arguments into an Object array. They hand it
 * to dispatch with two integer constants and a third int, which is a timestamp, an identity hash
 * or one of the arguments. computeBounds is the one companion routine with visible logic. It turns
 * the view size into a RectF through RectGeometry, checks the top against getProgress in portrait
 * mode, then stores integer bounds. The inner AnimationController keeps running and finished flags
 * plus animators for its host, building its AnimatorSet and Animator through dispatch when it is
 * constructed.
 */
package com.jallelor.sdk.core.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.view.ViewGroup
import com.jallelor.sdk.core.util.AnimatorFactory
import com.jallelor.sdk.core.util.RectGeometry

class AnimationHost(context: Context) : ViewGroup(context) {

    /**
     * Null until computeBounds runs; it then holds boundsF with each edge truncated toward zero.
     */
    private var bounds: Rect? = null
    private var boundsF: RectF? = null
    var screenRect: Rect? = null
    /**
     * Holds the last value given to setForegroundGColor, while the paint itself is forced opaque.
     */
    private var foregroundColor: Int = 0
    private var endColor: Int = 0
    private val foregroundPaint: Paint = Paint()
    private val hovalEndPaint: Paint = Paint()
    /**
     * False by default, so computeBounds skips the progress check until setPortraitMode(true) is
     * called.
     */
    private var portrait = false
    private val surroundPaint: Paint = Paint()

    companion object {

        // Recomputes the float bounds for the current size; in portrait mode the bounds are
        // shifted down so that their top is not above getProgress(). The integer bounds follow.
        @JvmStatic
        private fun computeBounds(os: Array<Any?>): Any? {
            // The first array element must be an AnimationHost; any other type throws
            // ClassCastException.
            val host = os[0] as AnimationHost
            val width = host.width
            val height = host.height
            // The width is sent twice, once inside the argument array and once as the third int.
            host.boundsF = RectGeometry.dispatch(
                arrayOf<Any?>(width, height),
                1891051940, -1891051933,
                width
            ) as RectF?

            if (host.portrait) {
                val prog = host.getProgress()
                // This runs only when the top sits above the progress value. With top 40 and
                // progress 100, the array carries the gap of 60. With top 120, boundsF stays
                // unchanged. The !! throws if the earlier dispatch returned null.
                if (host.boundsF!!.top < prog) {
                    host.boundsF = RectGeometry.dispatch(
                        arrayOf<Any?>(host.boundsF!!, prog - host.boundsF!!.top),
                        2083595433, -2083595429,
                        System.currentTimeMillis().toInt()
                    ) as RectF?
                }
            }

            // toInt truncates, so a left edge of 12.9 becomes 12 and a right edge of 300.6 becomes
            // 300.
            val l = host.boundsF!!.left.toInt()
            val t = host.boundsF!!.top.toInt()
            val r = host.boundsF!!.right.toInt()
            val b = host.boundsF!!.bottom.toInt()
            host.bounds = Rect(l, t, r, b)
            // The result is delivered only through the host's bounds fields; the return value is
            // always null.
            return null
        }

        @JvmStatic
        fun requestUpdate(host: AnimationHost) {
            // Long.toInt keeps only the low 32 bits of the clock, so this third value can be
            // negative.
            dispatch(arrayOf<Any?>(host), -223954524, 223954537, System.currentTimeMillis().toInt())
        }

        @JvmStatic
        private fun applyColor(paint: Paint, color: Int) {
            dispatch(arrayOf<Any?>(paint, color), -383033879, 383033909, color)
        }

        @JvmStatic
        private fun drawDim(canvas: Canvas, sRect: Rect, bRect: Rect) {
            dispatch(arrayOf<Any?>(canvas, sRect, bRect), -498322898, 498322918, System.currentTimeMillis().toInt())
        }

        @JvmStatic
        fun applyPath(host: AnimationHost, path: Path) {
            dispatch(arrayOf<Any?>(host, path), 1120054926, -1120054898, System.currentTimeMillis().toInt())
        }

        @JvmStatic
        fun ringPaint(host: AnimationHost): Paint =
            dispatch(arrayOf<Any?>(host), 1985566250, -1985566233, System.currentTimeMillis().toInt()) as Paint

        @JvmStatic
        fun glowPaint(host: AnimationHost): Paint =
            dispatch(arrayOf<Any?>(host), -1356032375, 1356032413, System.currentTimeMillis().toInt()) as Paint

        @JvmStatic
        fun fillPaint(host: AnimationHost): Paint =
            dispatch(arrayOf<Any?>(host), 804499796, -804499770, System.currentTimeMillis().toInt()) as Paint

        @JvmStatic
        fun pulseAnimator(host: AnimationHost, durationMs: Long): ValueAnimator =
            dispatch(arrayOf<Any?>(host, durationMs), -1526308662, 1526308696, System.currentTimeMillis().toInt()) as ValueAnimator

        @JvmStatic
        fun progressValue(host: AnimationHost): Int =
            dispatch(arrayOf<Any?>(host), 1044598889, -1044598852, System.currentTimeMillis().toInt()) as Int

        @JvmStatic
        private fun colorToHsv(color: Int, hsv: FloatArray) {
            dispatch(arrayOf<Any?>(color, hsv), -2093999238, 2093999253, color)
        }

        @JvmStatic
        fun requestReset(host: AnimationHost) {
            dispatch(arrayOf<Any?>(host), 188340026, -188340007, System.currentTimeMillis().toInt())
        }

        @JvmStatic
        fun stateOf(host: AnimationHost): AnimationState =
            dispatch(arrayOf<Any?>(host), -1353924082, 1353924094, System.currentTimeMillis().toInt()) as AnimationState

        @JvmStatic
        fun alphaValue(host: AnimationHost): Int =
            dispatch(arrayOf<Any?>(host), 1732644159, -1732644141, System.currentTimeMillis().toInt()) as Int
    }

    /**
     * Instance helpers pass System.identityHashCode(this) as the third int instead of a timestamp.
     */
    private fun createValueAnimator(from: Float, to: Float, durationMs: Long): ValueAnimator =
        dispatch(arrayOf<Any?>(this, from, to, durationMs), 1107126613, -1107126590, System.identityHashCode(this)) as ValueAnimator

    private fun createPulseAnimator(durationMs: Long): ValueAnimator =
        dispatch(arrayOf<Any?>(this, durationMs), 75136473, -75136470, System.identityHashCode(this)) as ValueAnimator

    private fun startAnimation() {
        dispatch(arrayOf<Any?>(this), 267016743, -267016739, System.identityHashCode(this))
    }

    private fun stopAnimation() {
        dispatch(arrayOf<Any?>(this), -662853578, 662853583, System.identityHashCode(this))
    }

    private fun resetState() {
        dispatch(arrayOf<Any?>(this), -1696604470, 1696604495, System.identityHashCode(this))
    }

    private fun clearHovalRing() {
        dispatch(arrayOf<Any?>(this), -2134207702, 2134207738, System.identityHashCode(this))
    }

    private fun getProgressValue(): Int =
        dispatch(arrayOf<Any?>(this), -1780911627, 1780911654, System.identityHashCode(this)) as Int

    /**
     * computeBounds reads this in portrait mode. The cast requires dispatch to return a Float
     * here; an Int would throw.
     */
    private fun getProgress(): Float =
        dispatch(arrayOf<Any?>(this), -1366854382, 1366854383, System.identityHashCode(this)) as Float

    private fun updateHovalRing() {
        dispatch(arrayOf<Any?>(this), 466050506, -466050504, System.identityHashCode(this))
    }

    private fun updateCenter() {
        dispatch(arrayOf<Any?>(this), 1713083594, -1713083570, System.identityHashCode(this))
    }

    fun updateProgress(progress: Float) {
        dispatch(arrayOf<Any?>(this, progress), 1596189759, -1596189748, System.identityHashCode(this))
    }

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn directly in this class; the canvas is forwarded with the host.
        dispatch(arrayOf<Any?>(this, canvas), -827232922, 827232944, System.identityHashCode(this))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The layout arguments are packed in order, and the left coordinate l doubles as the third
        // int.
        dispatch(arrayOf<Any?>(this, changed, l, t, r, b), 988713092, -988713053, l)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The new width w doubles as the third int, as in computeBounds.
        dispatch(arrayOf<Any?>(this, w, h, oldw, oldh), 2068647086, -2068647055, w)
    }

    fun setForegroundGColor(color: Int) {
        foregroundColor = color
        // Setting the colour also sets the paint's alpha from the colour's top byte.
        foregroundPaint.color = color
        // Alpha is forced back to 255 afterwards, so 0x80FF0000 is drawn as fully opaque red.
        foregroundPaint.alpha = 255
        invalidate()
    }

    fun setHovalEndColor(color: Int) {
        endColor = color
        // There is no invalidate here, so the new end colour appears only when something else
        // triggers a redraw.
        hovalEndPaint.color = color
    }

    fun setPortraitMode(portraitMode: Boolean) {
        // Only the flag is stored, and the bounds keep their old value until computeBounds runs
        // again.
        portrait = portraitMode
    }

    fun setSurroundColor(color: Int) {
        // Unlike the foreground paint, this one keeps whatever alpha the colour carries.
        surroundPaint.color = color
        invalidate()
    }

    fun setAnimationEnabled(enabled: Boolean) {
        dispatch(arrayOf<Any?>(this, enabled), -224473346, 224473378, System.identityHashCode(this))
    }

    fun pauseAnimation() {
        dispatch(arrayOf<Any?>(this), 1482522934, -1482522924, System.identityHashCode(this))
    }

    fun resumeAnimation() {
        dispatch(arrayOf<Any?>(this), 719668367, -719668367, System.identityHashCode(this))
    }

    fun refresh() {
        dispatch(arrayOf<Any?>(this), 253207336, -253207327, System.identityHashCode(this))
    }

    fun getCurrentRadius(): Float =
        dispatch(arrayOf<Any?>(this), 2004037035, -2004037002, System.identityHashCode(this)) as Float

    fun restartAnimation() {
        dispatch(arrayOf<Any?>(this), 698421686, -698421680, System.identityHashCode(this))
    }

    // === Animation Controller ===

    inner class AnimationController {
        private var running = false
        private var fadeAnimator: ValueAnimator? = null
        private var finished = false
        private var progressAnimator: ValueAnimator? = null
        /**
         * Bound to the enclosing AnimationHost instance when the controller is created.
         */
        private var host: AnimationHost = this@AnimationHost
        /**
         * Property initializers run in declaration order, so host is already set when this
         * dispatch receives the controller.
         */
        private val animatorSet: AnimatorSet =
            dispatch(arrayOf<Any?>(this), -1754941793, 1754941803, System.identityHashCode(this)) as AnimatorSet
        private val animator: Animator =
            dispatch(arrayOf<Any?>(this), -908868262, 908868279, System.identityHashCode(this)) as Animator

        // Builds a 200 ms animator from the given value down to zero.
        private fun createFadeAnimator(os: Array<Any?>): Any? {
            // The controller is taken from the array rather than this, so the listener is tied to
            // that controller's host.
            val controller = os[0] as AnimationController
            // Reading through Number accepts an Int, Long or Double, so an Int 1 becomes 1f.
            val from = (os[1] as Number).toFloat()
            val animator = AnimatorFactory.dispatch(
                arrayOf<Any?>(
                    from,
                    0f,
                    200L,
                    FadeUpdateListener(controller.host),
                ),
                -1251850691, 1251850695, System.currentTimeMillis().toInt()
            ) as ValueAnimator
            // The factory result is cast to ValueAnimator; a different type throws
            // ClassCastException before it is returned.
            return animator
        }
    }
}
