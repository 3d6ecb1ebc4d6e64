/*
 * Draws an animated overlay in a ViewGroup: a dimmed screen with a shape cut out of it, a fill and
 * frame around that shape, hue-shifted arcs, a glow path, and a success animation that changes the
 * fill colour and then grows the shape. Every method of the view and of its two nested classes
 * packs its arguments into an Array and calls a static dispatch. Dispatch picks a branch from the
 * sum of its second and third arguments, and those branches read and write the view's private
 * fields directly. The constructor runs branch 5 to set up the paints and hues, onSizeChanged
 * recomputes the bounds and the outline's scale, onLayout sizes every child and the screen
 * rectangle, and onDraw paints the layers in a fixed order. OverlayListener chains a colour fade
 * with the outline's growth, and AnimationHostCallbacks chains the pulse, fraction and fade
 * animators. Each companion keeps counters that every instance of its class shares.
 */
package com.jallelor.sdk.core.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.jallelor.sdk.core.util.AnimatorFactory
import com.jallelor.sdk.core.util.RectGeometry
import kotlin.jvm.internal.Ref
import v4.DocumentReader

/**
 * A ViewGroup that draws its own layers. The constructor has to finish branch 5 before the first
 * onDraw, because that branch fills the paints and hue arrays that branches 2, 22 and 24 read
 * back, and it turns willNotDraw off so onDraw is called at all.
 */
class AnimationHost @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : ViewGroup(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Covers the whole view. Only the layout branch (39) sets it, and drawMask's dimming path
     * reads it with !!, so a draw with the cutout off needs a layout pass first.
     */
    private var screenRect: Rect? = null
    /**
     * Branch 25 styles this as a 6 px square-capped stroke, and its colour is whatever int
     * selectedIndex holds at that moment.
     */
    private val edgePaint: Paint

    /**
     * Branch 4 styles this as a 6 px round-capped stroke in a fixed colour.
     */
    private val borderPaint: Paint
    /**
     * Branch 30 first gives this arcEnd as its colour. Branch 2 then recolours it from endValues
     * at alpha 180 after each rotation. drawMask strokes the config path with it when drawExtras
     * is set, and the static fillPaint(host) also returns it.
     */
    private val dotPaint: Paint
    /**
     * Branch 4 styles this as a white 6 px square-capped stroke. drawMask strokes leftPath with it
     * when drawExtras is set.
     */
    private val arcPaint: Paint
    /**
     * Branch 30 gives this arcStart as its colour. Branch 24 recolours it from startValues at
     * alpha 180 each time applyRotation turns the hue.
     */
    private val arcPaint2: Paint
    /**
     * Branch 4 styles this as a round 6 px stroke in colorSuccess. drawMask strokes clipPath2 with
     * it last, so the glow lies over every other layer.
     */
    private val glowPaint: Paint
    /**
     * Branch 5 sets this up as a fill in CLEAR mode. Drawing clipPath with it erases the pixels
     * already in that shape, which is how the cutout is cut through the dim layer and the fill.
     */
    private val strokePaint: Paint
    /**
     * Holds the HSV triple of arcStart, filled by branch 15. After that, only index 0 (the hue)
     * changes, in applyRotation.
     */
    private var startValues: FloatArray
    /**
     * Holds the HSV triple of arcEnd, filled by branch 15. After that, only its hue at index 0
     * changes, in applyRotation.
     */
    private var endValues: FloatArray
    /**
     * Stores the base hue of arcStart, saved by branch 5. applyRotation adds each delta to this
     * fixed value, so successive calls do not add up; each call sets the hue to base plus the
     * latest delta.
     */
    private var offset = 0f
    /**
     * Stores the base hue of arcEnd, saved by branch 5. Like offset, it is the fixed start that
     * each applyRotation delta is measured from.
     */
    private var angle = 0f
    /**
     * arcStart is the colour arcPaint2 starts with and the source of startValues. It and arcEnd
     * are fixed at construction.
     */
    private val arcStart: Int
    private val arcEnd: Int
    /**
     * This ShapePath sits 6 below the outline. Branch 14 returns it, endAnimation checks it, and
     * drawMask strokes it with dotPaint.
     */
    private lateinit var config: ShapePath
    /**
     * Chooses drawMask's path. When true (set by resetProgress), only the cutout and the fill are
     * drawn. When false (the start value, also set by branch 19), drawMask draws the dim layer,
     * the extras, the frame and the cutout.
     */
    private var drawCutout = false
    /**
     * The end colour of the overlay's colour fade and of endAnimation's int animator, read through
     * branch 37. Branch 4 also gives it to glowPaint.
     */
    private var colorSuccess: Int = 0
    /**
     * Used as a colour int. Branch 25 makes it edgePaint's colour, and buildColorAnimator starts
     * its fade from it through branch 18. It is 0 at first, and resetProgress sets it to -1.
     */
    private var selectedIndex: Int = 0
    /**
     * The target rectangle for fitCanvasToRect. updateBounds makes it the very same Rect object as
     * bounds.
     */
    private var bounds2: Rect? = null
    /**
     * Set true only by updateFlag (branch 13). It decides whether drawMask fills helper's path
     * before or after clearing clipPath.
     */
    private var drawFrame: Boolean = false
    /**
     * When true, drawMask also strokes leftPath with arcPaint and config with dotPaint, before
     * drawing the frame.
     */
    private var drawExtras: Boolean = false
    /**
     * Gates every layer drawMask adds. While it is false, onDraw only runs the ViewGroup's own
     * onDraw. Branch 29 sets it, and AnimationHostCallbacks turns it on while it is being built.
     */
    private var enabled: Boolean = true
    /**
     * The outline shape. updateBounds scales it to the bounds' width over 300 and offsets it to
     * the bounds' corner, the overlay's growth animation rescales it on each frame, and drawMask
     * fills its path with fillPaint.
     */
    private var helper = ShapePath()
    /**
     * This ShapePath sits 6 above the outline. Branch 12 returns it (used by stateOf and
     * endAnimation), and drawMask strokes it with arcPaint.
     */
    private lateinit var leftPath: ShapePath
    /**
     * setMaskPath (branch 28) replaces this whole. Until then it is an empty Path, so drawMask's
     * final glow stroke draws nothing.
     */
    private lateinit var clipPath2: Path
    /**
     * Taken from helper.path in the constructor and again in updateBounds. drawMask draws it with
     * the clearing strokePaint.
     */
    private lateinit var clipPath: Path
    /**
     * Branch 16 sets its colour; the overlay's colour fade and updateAnimationState reach it
     * through branch 8. drawMask fills helper's path with it, and ringPaint(host) returns it.
     */
    private val fillPaint = Paint()
    private val dimPaint = Paint()

    /**
     * The integer copy of boundsF, with each edge truncated toward zero. It is null until the
     * first updateBounds, and computeScale returns 1.0 while it is null.
     */
    private var bounds: Rect? = null
    /**
     * The float bounds from RectGeometry for the current width and height, possibly shifted down
     * in portrait mode by computeBounds.
     */
    private var boundsF: RectF? = null
    private var foregroundColor: Int = 0
    private var endColor: Int = 0
    private val foregroundPaint: Paint
    private val hovalEndPaint: Paint
    /**
     * Only computeBounds reads this, so a change takes effect at the next size change, not at
     * once.
     */
    private var portrait = false
    /**
     * setSurroundColor sets this paint's colour and redraws.
     */
    private val surroundPaint: Paint

    /** The pulsing ring's animator, while it runs (createProgressState, stopRing). */
    private var ringHelper: ValueAnimator? = null

    /** The overlay's success animation, once animateProgress has started it (stopProgressState). */
    private var controller: OverlayListener? = null

    /** Cleared by EndListener when a fade ends. */
    internal var wasReset = false

    /** The latest step StepLambda was handed. */
    internal var lastStep = 0

    init {
        // The paints and hue arrays get their values in branch 5, which the constructor runs as
        // the other renderings of this view do; the colours are theirs.
        edgePaint = Paint()
        borderPaint = Paint()
        dotPaint = Paint()
        arcPaint = Paint()
        arcPaint2 = Paint()
        glowPaint = Paint()
        strokePaint = Paint()
        foregroundPaint = Paint()
        hovalEndPaint = Paint()
        surroundPaint = Paint()
        startValues = FloatArray(3)
        endValues = FloatArray(3)
        arcStart = Color.parseColor("#1703fc")
        arcEnd = Color.parseColor("#9c0e0e")
        colorSuccess = Color.parseColor("#01AC41")
        // The direction paths sit 6 above and 6 below the outline.
        leftPath = ShapePath().apply { setOffset(0f, -6f) }
        config = ShapePath().apply { setOffset(0f, 6f) }
        // clipPath starts as helper's path before any bounds exist. updateBounds assigns it again
        // once the outline has been scaled and placed.
        clipPath = helper.path
        clipPath2 = Path()
        // The dim layer goes behind what is drawn, about 30% black, as in AnimationHost.3's.
        dimPaint.style = Paint.Style.FILL
        dimPaint.color = Color.parseColor("#4D000000")
        dimPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
        // Runs branch 5 last, after every paint, array and path above exists, because that branch
        // writes into all of them. The identity hash passed as the seed plays no part in picking
        // the branch.
        dispatch(arrayOf<Any?>(this), -662853578, 662853583, System.identityHashCode(this))
    }

    /**
     * Lets the companion's drawMask reach ViewGroup.onDraw, since a super call can only be made
     * from inside the class.
     */
    private fun superOnDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    /**
     * Branch 23 (createAnimator in the companion): an animator from `from` to `to` over durationMs
     * whose frames go to a PathUpdater for this view.
     */
    private fun createValueAnimator(from: Float, to: Float, durationMs: Long): ValueAnimator =
        dispatch(arrayOf<Any?>(this, from, to, durationMs), 1107126613, -1107126590, System.identityHashCode(this)) as ValueAnimator

    /**
     * Branch 3: an animator from 1 down to 0 over durationMs that only redraws this view on each
     * frame.
     */
    private fun createPulseAnimator(durationMs: Long): ValueAnimator =
        dispatch(arrayOf<Any?>(this, durationMs), 75136473, -75136470, System.identityHashCode(this)) as ValueAnimator

    /**
     * Branch 4 only restyles borderPaint, arcPaint and glowPaint. No animator is created or
     * started.
     */
    private fun startAnimation() {
        dispatch(arrayOf<Any?>(this), 267016743, -267016739, System.identityHashCode(this))
    }

    /**
     * The pair sums to 5, the same setup branch the constructor runs. This re-applies the initial
     * paints and hues and resets offset and angle to the base hues, which undoes every earlier
     * applyRotation.
     */
    private fun stopAnimation() {
        dispatch(arrayOf<Any?>(this), -662853578, 662853583, System.identityHashCode(this))
    }

    /**
     * Branch 25: restyles edgePaint with selectedIndex's current value as its colour.
     */
    private fun resetState() {
        dispatch(arrayOf<Any?>(this), -1696604470, 1696604495, System.identityHashCode(this))
    }

    /**
     * Branch 36 (updateBounds): recomputes bounds and boundsF, and scales and places helper in
     * them.
     */
    private fun clearHovalRing() {
        dispatch(arrayOf<Any?>(this), -2134207702, 2134207738, System.identityHashCode(this))
    }

    /**
     * Branch 27: the status bar height in pixels, or 0 when the platform has no such dimension
     * resource.
     */
    private fun getProgressValue(): Int =
        dispatch(arrayOf<Any?>(this), -1780911627, 1780911654, System.identityHashCode(this)) as Int

    /**
     * Branch 1: ringInset's pixel size, plus 6 dp, plus the status bar height. For example, 16 +
     * 2.75 × 6 + 63 = 95.5 on a screen of density 2.75; the sum is a Float because density is one.
     */
    private fun getProgress(): Float =
        dispatch(arrayOf<Any?>(this), -1366854382, 1366854383, System.identityHashCode(this)) as Float

    /**
     * Branch 2: recolours dotPaint from endValues at alpha 180.
     */
    private fun updateHovalRing() {
        dispatch(arrayOf<Any?>(this), 466050506, -466050504, System.identityHashCode(this))
    }

    /**
     * Branch 24: recolours arcPaint2 from startValues at alpha 180.
     */
    private fun updateCenter() {
        dispatch(arrayOf<Any?>(this), 1713083594, -1713083570, System.identityHashCode(this))
    }

    /**
     * Branch 11 (applyRotation): progress is used as a hue delta in degrees, added to both base
     * hues.
     */
    fun updateProgress(progress: Float) {
        dispatch(arrayOf<Any?>(this, progress), 1596189759, -1596189748, System.identityHashCode(this))
    }

    /**
     * Branch 22 (drawMask). With enabled true, bounds and bounds2 must already have been set by
     * onSizeChanged, because fitCanvasToRect dereferences both with !!.
     */
    override fun onDraw(canvas: Canvas) {
        dispatch(arrayOf<Any?>(this, canvas), -827232922, 827232944, System.identityHashCode(this))
    }

    /**
     * Branch 39. The seed passed here is l, which plays no part in picking the branch.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        dispatch(arrayOf<Any?>(this, changed, l, t, r, b), 988713092, -988713053, l)
    }

    /**
     * Branch 31: runs updateBounds and then invalidates, so the outline follows every resize.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        dispatch(arrayOf<Any?>(this, w, h, oldw, oldh), 2068647086, -2068647055, w)
    }

    /**
     * Alpha is forced back to 255 after the colour is set, so any alpha carried in color is
     * dropped from foregroundPaint.
     */
    fun setForegroundGColor(color: Int) {
        foregroundColor = color
        foregroundPaint.color = color
        foregroundPaint.alpha = 255
        invalidate()
    }

    /**
     * Unlike the other colour setters, this one does not invalidate. The new colour waits for the
     * next redraw requested elsewhere.
     */
    fun setHovalEndColor(color: Int) {
        endColor = color
        hovalEndPaint.color = color
    }

    /**
     * computeBounds reads this on the next size change; nothing is recomputed or redrawn here.
     */
    fun setPortraitMode(portraitMode: Boolean) {
        portrait = portraitMode
    }

    fun setSurroundColor(color: Int) {
        surroundPaint.color = color
        invalidate()
    }

    /**
     * Branch 32: true starts the 2000 ms ring only if none is stored; false cancels the stored
     * ring and clears the reference.
     */
    fun setAnimationEnabled(enabled: Boolean) {
        dispatch(arrayOf<Any?>(this, enabled), -224473346, 224473378, System.identityHashCode(this))
    }

    /**
     * Branch 10 (resetProgress): turns the cutout back on, sets the edge colour value to -1 and
     * redraws.
     */
    fun pauseAnimation() {
        dispatch(arrayOf<Any?>(this), 1482522934, -1482522924, System.identityHashCode(this))
    }

    /**
     * The pair sums to 0, which the companion's dispatch sends to its else arm,
     * createProgressState. That arm always builds and starts a new 2000 ms ring and stores it in
     * ringHelper.
     */
    fun resumeAnimation() {
        dispatch(arrayOf<Any?>(this), 719668367, -719668367, System.identityHashCode(this))
    }

    /**
     * Branch 9: cancels the overlay's animator set if animateProgress has created an overlay;
     * otherwise nothing happens.
     */
    fun refresh() {
        dispatch(arrayOf<Any?>(this), 253207336, -253207327, System.identityHashCode(this))
    }

    /**
     * Branch 33 (computeScale): the bounds' width divided by 300, or 1.0 before any bounds exist.
     */
    fun getCurrentRadius(): Float =
        dispatch(arrayOf<Any?>(this), 2004037035, -2004037002, System.identityHashCode(this)) as Float

    /**
     * Branch 6 (stopRing): cancels the ring and clears ringHelper, so the next ensureRingHelper
     * builds a fresh one.
     */
    fun restartAnimation() {
        dispatch(arrayOf<Any?>(this), 698421686, -698421680, System.identityHashCode(this))
    }

    /**
     * Runs the success overlay for one host. A 200 ms colour fade on fillPaint from selectedIndex
     * to colorSuccess plays first; then helper grows from scale 1 to 2 while the host's 1-to-0
     * redraw animator runs alongside. animatorSet stays non-null while a run is held, and animate
     * ignores calls until clearAnimatorSet drops it.
     */
    class OverlayListener(animationHost: AnimationHost) {
        private var animatorSet: AnimatorSet? = null
        /**
         * The host whose helper, fillPaint and colour fields the overlay's animators change.
         */
        private val host: AnimationHost = animationHost

        /**
         * Branch 1 (startAnimation). The seed is duration, which does not affect the branch;
         * duration and start are widened to Long before composeAnimatorSet gets them.
         */
        fun animate(animationStart: () -> Unit, completion: Runnable?, duration: Int, start: Int) {
            dispatch(arrayOf(this, animationStart, completion, duration, start), 1989834306, -1989834305, duration)
        }

        /**
         * Branch 3: cancels the set but keeps the reference, so a later animate is still ignored.
         */
        fun stopAnimation() {
            dispatch(arrayOf(this), 341100963, -341100960, System.identityHashCode(this))
        }

        /**
         * Branch 2 (composeAnimatorSet).
         */
        private fun createAnimatorSet(animationStart: () -> Unit, duration: Long, start: Long): AnimatorSet? =
            dispatch(arrayOf(this, animationStart, duration, start), 501166474, -501166472, System.identityHashCode(this)) as AnimatorSet?

        private fun getColorAnimator(): ValueAnimator = dispatch(arrayOf(this), -1827993187, 1827993192, System.identityHashCode(this)) as ValueAnimator

        /**
         * Branch 4 (buildFloatAnimator).
         */
        private fun getFloatAnimator(listener: () -> Unit, duration: Long): ValueAnimator =
            dispatch(arrayOf(this, listener, duration), -1903588717, 1903588721, System.identityHashCode(this)) as ValueAnimator

        /**
         * These counters live in the companion, so every OverlayListener shares them, apart from
         * the host's and AnimationHostCallbacks' counters.
         */
        companion object {
            private var counterStep = 0
            private var counterState = 1

            // The selector expression reduces to cmd + mask
            @JvmStatic
            fun dispatch(args: Array<Any?>, cmd: Int, mask: Int, seed: Int): Any? {
                val maskInverse = mask.inv()
                val seedInverse = seed.inv()
                // For example, animate passes 1989834306 and -1989834305, whose sum is 1, so
                // startAnimation runs whatever duration is.
                val enc = cmd * 319 + mask * -317 + ((cmd.inv() or seed).inv() or maskInverse) * -318 +
                        ((maskInverse or seed).inv() or (seedInverse or cmd or mask).inv()) * 318 +
                        ((cmd or mask or seed).inv() or (maskInverse or seedInverse or cmd).inv()) * 318
                return when (enc) {
                    1 -> startAnimation(args)
                    2 -> composeAnimatorSet(args)
                    3 -> cancelAnimatorSet(args)
                    4 -> buildFloatAnimator(args)
                    5 -> buildColorAnimator(args)
                    6 -> clearAnimatorSet(args)
                    7 -> applyAnimatedColor(args)
                    else -> {
                        // This arm is reached by onFloatUpdate, whose pair sums to 0, once for
                        // each frame of the 1-to-2 growth animator.
                        val host = args[0] as AnimationHost
                        val animator = args[1] as ValueAnimator
                        val step = counterStep
                        val masked = step and 0x51
                        counterState = (masked + ((step xor 0x51) or masked)) % 128
                        // The animator is the one from buildFloatAnimator, so its frame values are
                        // Floats between 1 and 2.
                        val animatedValue = animator.animatedValue
                        val number: Number?
                        if (animatedValue is Float) {
                            val state = counterState
                            val next = ((state and 0x4b) + (state or 0x4b)) % 128
                            counterStep = next
                            number = animatedValue
                            counterState = (((next and 0x63.inv()) or (next.inv() and 0x63)) + ((next and 0x63) shl 1)) % 128
                        } else {
                            val current = counterStep
                            counterState = (((current or 0x37) shl 1) - (current xor 0x37)) % 128
                            number = null
                        }
                        // A frame value that is not a Float skips the resize and leaves helper as
                        // it was.
                        if (number != null) {
                            val current = counterStep
                            counterState = ((current and 0x3d) + (current or 0x3d)) % 128
                            // value runs from 1 to 2. The offsets passed next are half of what a
                            // 300 by 400 box gains at that scale, so they go negative as it grows:
                            // at 1.5 they are -75 and -100, and at 1 both are 0.
                            val value = number.toFloat()
                            // Branch 21 returns the host's helper itself, so this call and the
                            // scale call below both change the outline that drawMask fills.
                            val offsetShape = AnimationHost.dispatch(
                                arrayOf(host),
                                1937973201,
                                -1937973180,
                                System.currentTimeMillis().toInt()
                            ) as ShapePath
                            ShapePath.dispatch(
                                arrayOf(offsetShape, (300.0f - value * 300.0f) / 2.0f, (400.0f - value * 400.0f) / 2.0f),
                                -2007745828,
                                2007745833,
                                System.identityHashCode(offsetShape)
                            )
                            // The same helper again, fetched afresh; the value is the raw frame
                            // value, from 1 to 2.
                            val scaledShape = AnimationHost.dispatch(
                                arrayOf(host),
                                1937973201,
                                -1937973180,
                                System.currentTimeMillis().toInt()
                            ) as ShapePath
                            ShapePath.dispatch(arrayOf(scaledShape, value), -973746178, 973746182, System.identityHashCode(scaledShape))
                            // One invalidate after both changes, so each frame draws the new
                            // offset and scale together.
                            host.invalidate()
                            val state = counterState
                            val low = state and 0x1d
                            val doubled = ((state xor 0x1d) or low) shl 1
                            val negated = -((state or 0x1d) and low.inv())
                            counterStep = (((doubled or negated) shl 1) - (negated xor doubled)) % 128
                        }
                        System.currentTimeMillis()
                        System.currentTimeMillis()
                        null
                    }
                }
            }

            /**
             * The pair sums to 6 (clearAnimatorSet). It only drops the stored set so that the next
             * animate can build a new one, and starts no animator.
             */
            @JvmStatic
            fun playSet(instance: OverlayListener) {
                dispatch(arrayOf(instance), 756869980, -756869974, System.currentTimeMillis().toInt())
            }

            // Plays the lead animator first, then the timed animator together with the host's animator
            private fun composeAnimatorSet(args: Array<Any?>): Any? {
                val instance = args[0] as OverlayListener
                val onEnd = args[1] as Function0<*>
                val duration = (args[2] as Number).toLong()
                val startDelay = (args[3] as Number).toLong()
                // The lead animator is a 200 ms ARGB fade of fillPaint from selectedIndex to
                // colorSuccess, built by branch 5.
                val leadAnimator = dispatch(
                    arrayOf(instance),
                    -1827993187,
                    1827993192,
                    System.identityHashCode(instance)
                ) as ValueAnimator
                // The timed animator is an accelerating 1-to-2 growth of helper lasting duration
                // ms. Its AnimationStartListener is given the caller's start action.
                val timedAnimator = dispatch(
                    arrayOf(instance, onEnd, duration),
                    -1903588717,
                    1903588721,
                    System.identityHashCode(instance)
                ) as ValueAnimator
                // Host branch 34 passes duration on to branch 3, which gives a 1-to-0 animator of
                // the same length that only redraws the host.
                val hostAnimator = AnimationHost.dispatch(
                    arrayOf(instance.host, duration),
                    -1526308662,
                    1526308696,
                    System.currentTimeMillis().toInt()
                ) as ValueAnimator
                val set = AnimatorSet()
                // The delay comes before the lead fade. With duration 600 and delay 100, the fade
                // runs from 100 to 300 ms and the growth, along with the host's animator, from 300
                // to 900 ms.
                set.startDelay = startDelay
                set.play(leadAnimator).before(timedAnimator)
                // The host's animator starts together with the timed one, so both share the
                // duration and end together.
                set.play(timedAnimator).with(hostAnimator)
                val next = counterStep + 77
                counterState = next % 128
                if (next % 2 == 0) {
                    throw NullPointerException()
                }
                return set
            }

            /**
             * Builds and starts the set only when none is held. The set is stored before start, so
             * a call made from a start listener sees it and returns.
             */
            @JvmStatic
            @Suppress("UNCHECKED_CAST")
            internal fun startAnimation(os: Array<Any?>): Any? {
                val listener = os[0] as OverlayListener
                val animationStart = os[1] as () -> Unit
                val completion = os[2] as Runnable?
                val duration = (os[3] as Number).toInt()
                val start = (os[4] as Number).toInt()
                if (listener.animatorSet != null) {
                    return null
                }
                val set = dispatch(
                    arrayOf(listener, animationStart, duration.toLong(), start.toLong()),
                    501166474, -501166472, System.identityHashCode(listener)
                ) as AnimatorSet?
                listener.animatorSet = set
                // The completion listener is added before start, so it is attached for the set's
                // whole run. With a null completion the set runs without one.
                if (completion != null) {
                    set?.addListener(RunnableAnimationEndListener(listener, completion))
                }
                listener.animatorSet?.start()
                return null
            }

            /**
             * [listener, start action, duration]: the growth animator used by composeAnimatorSet.
             */
            @JvmStatic
            @Suppress("UNCHECKED_CAST")
            internal fun buildFloatAnimator(os: Array<Any?>): Any? {
                val listener = os[0] as OverlayListener
                val animationStart = os[1] as () -> Unit
                val duration = (os[2] as Number).toLong()
                val animator = ValueAnimator.ofFloat(1.0f, 2.0f).setDuration(duration)
                // AccelerateInterpolator makes the growth start slowly and speed up toward scale
                // 2.
                animator.interpolator = AccelerateInterpolator()
                animator.addListener(AnimationStartListener(animationStart, listener.host))
                val host = listener.host
                // Each frame goes to onFloatUpdate, whose dispatch falls to the else arm that
                // offsets and scales the host's helper.
                animator.addUpdateListener { onFloatUpdate(host, it) }
                return animator
            }

            /**
             * Releases the held set without cancelling it, which lets animate build a new one.
             */
            @JvmStatic
            internal fun clearAnimatorSet(os: Array<Any?>): Any? {
                val listener = os[0] as OverlayListener
                listener.animatorSet = null
                return null
            }

            /**
             * Each frame's ARGB int goes to host branch 8, which passes it to branch 16 to set
             * fillPaint's colour and redraw. A frame value that is not an Int is ignored.
             */
            @JvmStatic
            internal fun applyAnimatedColor(os: Array<Any?>): Any? {
                val host = os[0] as AnimationHost
                val animator = os[1] as ValueAnimator
                val number = animator.animatedValue as? Int
                if (number != null) {
                    val value = number.toInt()
                    AnimationHost.dispatch(arrayOf(host, value), -5834151, 5834159, value)
                }
                return null
            }

            /**
             * Does nothing before the first animate, since animatorSet is still null then.
             * Cancelling leaves the reference in place.
             */
            @JvmStatic
            internal fun cancelAnimatorSet(os: Array<Any?>): Any? {
                val listener = os[0] as OverlayListener
                listener.animatorSet?.cancel()
                return null
            }

            @JvmStatic
            internal fun buildColorAnimator(os: Array<Any?>): Any? {
                val listener = os[0] as OverlayListener
                val argbEvaluator = ArgbEvaluator()
                // Start colour: selectedIndex, through branch 18. End colour: colorSuccess,
                // through branch 37. Both are read when the set is composed, so later changes to
                // either do not reach a set already built.
                val startsWith = AnimationHost.dispatch(arrayOf(listener.host), 1732644159, -1732644141, System.currentTimeMillis().toInt()) as Int
                val endsWith = AnimationHost.dispatch(arrayOf(listener.host), 1044598889, -1044598852, System.currentTimeMillis().toInt()) as Int
                // The length is fixed at 200 ms, whatever duration was passed to animate.
                val animator = ValueAnimator.ofObject(argbEvaluator, startsWith, endsWith).setDuration(200L)
                val host = listener.host
                animator.addUpdateListener { onColorUpdate(host, it) }
                return animator
            }

            /**
             * The pair sums to 0, so dispatch's else arm handles the frame.
             */
            private fun onFloatUpdate(host: AnimationHost, floatAnimator: ValueAnimator) {
                dispatch(arrayOf(host, floatAnimator), 1130540260, -1130540260, System.currentTimeMillis().toInt())
            }

            /**
             * The pair sums to 7 (applyAnimatedColor).
             */
            private fun onColorUpdate(host: AnimationHost, colorAnimator: ValueAnimator) {
                dispatch(arrayOf(host, colorAnimator), -1544793119, 1544793126, System.currentTimeMillis().toInt())
            }
        }
    }

    /**
     * The ring's success animation: a point sweep played with the pulse, then the 2-second
     * fraction animator and the circle's fade. One class under the name its listeners
     * (ChainedEndListener, StateListener) use: AnimationHost.9.kt renders it as AnimationState, .7
     * as AnimationHostCallbacks, .6 and .8 as AnimationController; each branch of the dispatch
     * holds the piece whose arguments and result fit it.
     */
    class AnimationHostCallbacks(animationHost: AnimationHost) {
        /**
         * The host whose invalidate, paints and ShapePaths these animators use.
         */
        private val host: AnimationHost = animationHost
        /** Set by stopAnimation; isAnimatorCancelled reads it, so a stopped chain does not go on. */
        private var animating = false
        /**
         * Holds the current fade, from 0.3 (or a given value) down to 0. storeAnimator and
         * toggleAnimation set it, and getCurrentAnimator returns it; it is null until one of those
         * runs.
         */
        private var valueAnimator: ValueAnimator? = null
        /**
         * startShowAnimation builds this through branch 7. toggleAnimation reads it only when
         * running is true, and startShowAnimation assigns it before it sets running, so the
         * lateinit is filled by then.
         */
        private lateinit var fadeAnimator: ValueAnimator
        /**
         * startShowAnimation sets this after starting its set. toggleAnimation reads it and
         * rewrites it.
         */
        private var running = false
        /**
         * Built once while the object is constructed, in declaration order: the set first,
         * then the animator.
         */
        private val animatorSet: AnimatorSet =
            dispatch(arrayOf<Any?>(this), -1754941793, 1754941803, System.identityHashCode(this)) as AnimatorSet
        /**
         * Branch 17 builds this: the 0-to-0.3 linear animator of 2000 ms. getNextAnimator returns
         * this same object on every call, and startShowAnimation plays it.
         */
        private val animator: Animator =
            dispatch(arrayOf<Any?>(this), -908868262, 908868279, System.identityHashCode(this)) as Animator

        // The forms ChainedEndListener and StateListener call, handed to the companion's own.
        fun isAnimatorCancelled(): Boolean = isEnabled(this)

        /**
         * The pair sums to 0, so dispatch's else arm returns animator; no new animator is made.
         */
        fun getNextAnimator(): Animator = createDelayedAnimator(this)

        /**
         * Branch 15 (endAnimation).
         */
        fun fadeCircle() = runAnimation(this)

        /**
         * Branch 13 returns valueAnimator as it stands, which may be null.
         */
        fun getCurrentAnimator(): ValueAnimator? = createDelayedValueAnimator(this)

        /**
         * value is where the 200 ms fade starts; it falls from there to 0.
         */
        fun createParameterAnimator(value: Float): ValueAnimator = createScaledAnimator(this, value)

        /**
         * Branch 16 only stores animator in valueAnimator. It neither starts nor configures it.
         */
        fun applyInitialParameter(animator: ValueAnimator) = applyAnimator(this, animator)
        private fun buildAnimatorSet(): AnimatorSet {
            // -1754941793 + 1754941803 = 10, so this reaches buildAnimatorSet. The cast throws
            // ClassCastException if that branch returns anything but an AnimatorSet.
            return dispatch(arrayOf(this), -1754941793, 1754941803, System.identityHashCode(this))
                    as AnimatorSet
        }

        /**
         * Branch 17 (createAnimator).
         */
        private fun buildAnimator(): Animator {
            return dispatch(arrayOf(this), -908868262, 908868279, System.identityHashCode(this))
                    as Animator
        }

        /**
         * Branch 7 (createFadeAnimator2).
         */
        private fun createValueAnimator(): ValueAnimator {
            return dispatch(
                    arrayOf(this),
                    -1694653464,
                    1694653471,
                    System.identityHashCode(this)
                )
                    as ValueAnimator
        }

        /**
         * Branch 8 (createFadeAnimator): from value down to 0 over 200 ms.
         */
        private fun createFloatAnimator(value: Float): ValueAnimator {
            return dispatch(arrayOf(this, value), -2098048920, 2098048928, System.identityHashCode(this))
                    as ValueAnimator
        }

        /**
         * Branch 9: an int animator from `from` to `to` that redraws the host. The seed here is
         * `from`, which does not change the branch.
         */
        private fun createIntAnimator(from: Int, to: Int): ValueAnimator {
            return dispatch(arrayOf(this, from, to), 1311234933, -1311234924, from)
                    as ValueAnimator
        }

        /**
         * Branch 5: the first animator in animatorSet.
         */
        private fun createUpdateAnimator(): ValueAnimator {
            return dispatch(arrayOf(this), 1766817184, -1766817179, System.identityHashCode(this))
                    as ValueAnimator
        }

        /**
         * Branch 14: 0 to 255 over 2000 ms, played alongside branch 5's animator.
         */
        private fun createPulseAnimator(): ValueAnimator {
            return dispatch(arrayOf(this), 1487832051, -1487832037, System.identityHashCode(this))
                    as ValueAnimator
        }

        /**
         * The pair sums to 1 (toggleAnimation).
         */
        private fun resetState() {
            dispatch(arrayOf(this), 807403886, -807403885, System.identityHashCode(this))
        }

        /**
         * Branch 3 (startShowAnimation).
         */
        private fun updateState() {
            dispatch(arrayOf(this), -1108442685, 1108442688, System.identityHashCode(this))
        }

        /**
         * Branch 12 (markFinished): sets animating. That makes isAnimatorCancelled true and limits
         * any later show to the fade alone.
         */
        fun stopAnimation() {
            dispatch(arrayOf(this), -637104338, 637104350, System.identityHashCode(this))
        }

        /**
         * Branch 6: starts the set built at construction. The same AnimatorSet object is started
         * on every call.
         */
        fun startAnimation() {
            dispatch(arrayOf(this), -1339953564, 1339953570, System.identityHashCode(this))
        }

        fun setEnabled(enabled: Boolean) {
            // The pair sums to 4, so this is handled by setShown. The Boolean travels boxed
            // inside the argument array.
            dispatch(arrayOf(this, enabled), 45157334, -45157330, System.identityHashCode(this))
        }

        companion object {
            /**
             * These counters sit in a companion, so every AnimationHostCallbacks shares them. They are
             * separate from the host's and OverlayListener's counters.
             */
            private var counterStep = 0
            private var counterState = 1

            /**
             * The seed is the clock, which plays no part. The pair sums to 0, so
             * getContainerAnimator returns the stored animator.
             */
            @JvmStatic
            fun createDelayedAnimator(instance: AnimationHostCallbacks): Animator {
                return dispatch(arrayOf(instance), 439930482, -439930482, System.currentTimeMillis().toInt())
                        as Animator
            }

            /**
             * Branch 13.
             */
            @JvmStatic
            fun createDelayedValueAnimator(instance: AnimationHostCallbacks): ValueAnimator? {
                return dispatch(
                        arrayOf(instance),
                        -1559123233,
                        1559123246,
                        System.currentTimeMillis().toInt()
                    )
                        as ValueAnimator?
            }

            /**
             * Branch 16 (storeAnimator).
             */
            @JvmStatic
            fun applyAnimator(instance: AnimationHostCallbacks, animator: ValueAnimator) {
                dispatch(arrayOf(instance, animator), 1535316252, -1535316236, System.currentTimeMillis().toInt())
            }

            @JvmStatic
            fun createScaledAnimator(instance: AnimationHostCallbacks, scale: Float): ValueAnimator {
                // The pair sums to 11. That branch mixes the counters, then dispatches again with
                // the pair summing to 8, so it ends in createFadeAnimator.
                return dispatch(arrayOf(instance, scale), 527952781, -527952770, System.currentTimeMillis().toInt())
                        as ValueAnimator
            }

            /**
             * Branch 15 (endAnimation).
             */
            @JvmStatic
            fun runAnimation(instance: AnimationHostCallbacks) {
                dispatch(arrayOf(instance), 1998227924, -1998227909, System.currentTimeMillis().toInt())
            }

            // The selector expression reduces to cmd + mask
            @JvmStatic
            fun dispatch(args: Array<Any?>, cmd: Int, mask: Int, seed: Int): Any? {
                // For example, stopAnimation passes -637104338 and 637104350, whose sum is 12, so
                // markFinished runs.
                val maskInverse = mask.inv()
                val enc = cmd * -963 - 964 + mask * 965 + (cmd.inv() or (maskInverse or seed).inv()) * -964 +
                        ((cmd or maskInverse).inv() or (seed.inv() or maskInverse).inv()) * -964
                return when (enc) {
                    1 -> toggleAnimation(args)
                    // Returns animating; the counter updates around it do not change the result.
                    2 -> {
                        val instance = args[0] as AnimationHostCallbacks
                        val state = counterState
                        val step = ((state and 6) + (state or 6) - 1) % 128
                        counterStep = step
                        val result = instance.animating
                        val low = step and 0x39
                        val high = -(-(step or 0x39))
                        counterState = (((low or high) shl 1) - (low xor high)) % 128
                        result
                    }

                    3 -> startShowAnimation(args)
                    4 -> setShown(args)
                    // An AnimatorFactory animator that redraws the host on every update.
                    // buildAnimatorSet plays it with branch 14's animator.
                    5 -> {
                        val instance = args[0] as AnimationHostCallbacks
                        val host = instance.host
                        val onUpdate = { _: Any? -> host.invalidate() }
                        val animator = AnimatorFactory.dispatch(
                            arrayOf(onUpdate),
                            1420623287,
                            -1420623280,
                            System.currentTimeMillis().toInt()
                        ) as ValueAnimator
                        val state = counterState
                        counterStep = (((state or 0x66) shl 1) - (state xor 0x66) - 1) % 128
                        animator
                    }

                    6 -> startAnimatorSet(args)
                    7 -> createFadeAnimator2(args)
                    8 -> createFadeAnimator(args)
                    // An int animator from args[1] to args[2] built by AnimatorFactory, redrawing
                    // the host on each frame. endAnimation starts one that runs from fillPaint's
                    // colour to colorSuccess.
                    9 -> {
                        val instance = args[0] as AnimationHostCallbacks
                        val from = (args[1] as Number).toInt()
                        val to = (args[2] as Number).toInt()
                        val host = instance.host
                        val onUpdate = { _: Any? -> host.invalidate() }
                        val animator = AnimatorFactory.dispatch(
                            arrayOf(from, to, onUpdate),
                            766249967,
                            -766249966,
                            from
                        ) as ValueAnimator
                        val state = counterState
                        val doubled = ((state xor 0x19) or (state and 0x19)) shl 1
                        val negated = -((state.inv() and 0x19) or (state and 0x19.inv()))
                        counterStep = ((doubled xor negated) + ((negated and doubled) shl 1)) % 128
                        animator
                    }

                    10 -> buildAnimatorSet(args)
                    11 -> {
                        val instance = args[0] as AnimationHostCallbacks
                        val value = (args[1] as Number).toFloat()
                        val step = counterStep
                        val low = step and 0x4f
                        val high = step or 0x4f
                        counterState = (((low or high) shl 1) - (high xor low)) % 128
                        val animator = dispatch(
                            arrayOf(instance, value),
                            -2098048920,
                            2098048928,
                            System.identityHashCode(instance)
                        ) as ValueAnimator
                        val state = counterState
                        val flipped = (state and 0xb.inv()) or (state.inv() and 0xb)
                        val carry = -(-((state and 0xb) shl 1))
                        counterStep = (((flipped or carry) shl 1) - (carry xor flipped)) % 128
                        animator
                    }

                    12 -> markFinished(args)
                    // Returns valueAnimator as it is; nothing is built, so callers see null until
                    // a fade has been stored.
                    13 -> {
                        val instance = args[0] as AnimationHostCallbacks
                        val state = counterState
                        val doubled = ((state xor 0x5b) or (state and 0x5b)) shl 1
                        val negated = -((state and 0x5b.inv()) or (state.inv() and 0x5b))
                        counterStep = ((doubled and negated) + (doubled or negated)) % 128
                        val animator = instance.valueAnimator
                        counterStep = (state + 59) % 128
                        animator
                    }

                    // Passes 0 to 255 over 2000 ms to AnimatorFactory, with the two values of 2
                    // handed on unchanged; each update redraws the host.
                    14 -> {
                        val repeatValue = 2
                        val instance = args[0] as AnimationHostCallbacks
                        val host = instance.host
                        val onUpdate = { _: Any? -> host.invalidate() }
                        val animator = AnimatorFactory.dispatch(
                            arrayOf(0.0f, 255.0f, 2000L, repeatValue, repeatValue, onUpdate),
                            95078983,
                            -95078977,
                            2
                        ) as ValueAnimator
                        val state = counterState
                        val low = state and 0x3b
                        val mixed = (state xor 0x3b) or low
                        counterStep = ((low and mixed) + (mixed or low)) % 128
                        animator
                    }

                    15 -> endAnimation(args)
                    16 -> storeAnimator(args)
                    17 -> createAnimator(args)
                    else -> getContainerAnimator(args)
                }
            }

            @JvmStatic
            fun isEnabled(instance: AnimationHostCallbacks): Boolean {
                // -1906612385 + 1906612387 = 2. The Boolean cast relies on branch 2 returning
                // instance.animating.
                return dispatch(arrayOf(instance), -1906612385, 1906612387, System.currentTimeMillis().toInt())
                        as Boolean
            }

            // Counters that feed the opaque branch checks below.
            private var guardCounter = 0
            private var guardParity = 1

            /**
             * Overwrites valueAnimator without cancelling or starting the animator it held.
             */
            private fun storeAnimator(args: Array<Any?>): Any? {
                val callbacks = args[0] as AnimationHostCallbacks
                val animator = args[1] as ValueAnimator
                val counter = guardCounter
                val shared = counter and 0x21
                guardParity = (shared + ((counter xor 0x21) or shared)) % 128
                callbacks.valueAnimator = animator
                val next = counter + 71
                guardParity = next % 128
                if (next % 2 == 0) {
                    throw NullPointerException()
                }
                return null
            }

            /**
             * Builds the fade that startShowAnimation stores in fadeAnimator: AnimatorFactory
             * makes it around a StepLambda for the host.
             */
            private fun createFadeAnimator2(argsArray: Array<Any?>): Any? {
                val args2 = arrayOfNulls<Any>(1)
                val callbacks = argsArray[0] as AnimationHostCallbacks
                args2[0] = StepLambda(callbacks.host)
                // StepLambda and EndListener both receive callbacks.host, so the updates and the
                // end notification go to the same host.
                val animator: Animator = AnimatorFactory.dispatch(args2, -856563281, 856563284, System.currentTimeMillis().toInt()) as ValueAnimator
                // EndListener is attached to this one animator, so it hears when this fade ends or
                // is cancelled.
                animator.addListener(EndListener(callbacks.host))
                val parity = guardParity
                val next = ((parity or 0x5d) shl 1) - (parity xor 0x5d)
                guardCounter = next % 128
                if (next % 2 != 0) {
                    val trap = 42 / 0
                }
                return animator
            }

            /**
             * Builds the 0-to-0.3 animator of 2000 ms that startShowAnimation plays and
             * getNextAnimator returns.
             */
            private fun createAnimator(argsArray: Array<Any?>): Any? {
                val args2 = arrayOfNulls<Any>(4)
                val callbacks = argsArray[0] as AnimationHostCallbacks
                // Shared between the update lambda and the end handler.
                val ref = Ref.FloatRef()
                args2[0] = 0.0f
                args2[1] = 0.3f
                args2[2] = 2000L
                args2[3] = DurationUpdater(callbacks.host, ref)
                // AnimatorFactory receives from, to, duration and the updater in that order, the
                // same order createFadeAnimator uses.
                val animator = AnimatorFactory.dispatch(args2, -1251850691, 1251850695, System.currentTimeMillis().toInt()) as ValueAnimator
                // Linear interpolation replaces whatever interpolator AnimatorFactory set, so the
                // value climbs evenly, about 0.15 for each second.
                animator.interpolator = LinearInterpolator()
                // StateListener gets the same FloatRef that DurationUpdater received.
                animator.addListener(StateListener(callbacks, ref))
                val counter = guardCounter
                val low = counter and 0x6b
                val high = -(-(counter or 0x6b))
                val next = ((low or high) shl 1) - (high xor low)
                guardParity = next % 128
                if (next % 2 == 0) {
                    throw NullPointerException()
                }
                return animator
            }

            /**
             * Runs inside the animatorSet initializer, so just building an AnimationHostCallbacks
             * turns the host's drawing on, through host branch 29 (enabled = true, then
             * invalidate). The set pairs branch 5's animator with branch 14's and is not started
             * here.
             */
            private fun buildAnimatorSet(args: Array<Any?>): Any? {
                val args2 = arrayOfNulls<Any>(2)
                val args3 = arrayOfNulls<Any>(1)
                val callbacksArg = arrayOfNulls<Any>(1)
                val callbacks = args[0] as AnimationHostCallbacks
                callbacksArg[0] = callbacks
                args3[0] = callbacks
                val a1 = dispatch(callbacksArg, 1766817184, -1766817179, System.identityHashCode(callbacks)) as ValueAnimator
                val a2 = dispatch(args3, 1487832051, -1487832037, System.identityHashCode(callbacks)) as ValueAnimator
                val set = AnimatorSet()
                // play(a1).with(a2): both start together, and the set ends when the longer one
                // ends.
                val playSet = set.play(a1)
                playSet.with(a2)
                // ChainedEndListener hears when the whole set ends, including when endAnimation
                // forces the end.
                set.addListener(ChainedEndListener(callbacks))
                args2[0] = callbacks.host
                args2[1] = true
                // Host branch 29 (setEnabledFlag) with true.
                AnimationHost.dispatch(args2, -364167542, 364167571, System.currentTimeMillis().toInt())
                val counter = guardCounter
                val next = -2 - ((counter and 0x56) + (counter or 0x56)).inv()
                guardParity = next % 128
                if (next % 2 == 0) {
                    val trap = 98 / 0
                }
                return set
            }

            /**
             * Starts animatorSet. The set is built once per instance and reused by every call.
             */
            private fun startAnimatorSet(args: Array<Any?>): Any? {
                val callbacks = args[0] as AnimationHostCallbacks
                val counter = guardCounter
                val shared = counter and 0x2b
                val mixed = (counter xor 0x2b) or shared
                guardParity = ((shared and mixed) + (mixed or shared)) % 128
                callbacks.animatorSet.start()
                val counter2 = guardCounter
                val flipped = (counter2 and 0x57.inv()) or (counter2.inv() and 0x57)
                val carry = (counter2 and 0x57) shl 1
                val next = (flipped xor carry) + ((carry and flipped) shl 1)
                guardParity = next % 128
                if (next % 2 == 0) {
                    val trap = 77 / 0
                }
                return null
            }

            /**
             * Sets animating to true; startShowAnimation reads it to choose what to play.
             */
            private fun markFinished(args: Array<Any?>): Any? {
                val callbacks = args[0] as AnimationHostCallbacks
                val counter = guardCounter
                val shared = counter and 0x47
                val parity = ((((counter xor 0x47) or shared) shl 1) - (-((counter or 0x47) and shared.inv())).inv() - 1) % 128
                guardParity = parity
                callbacks.animating = true
                val step = ((parity or 0x16) shl 1) - (parity xor 0x16)
                val next = step.inv() + (step shl 1)
                guardCounter = next % 128
                if (next % 2 != 0) {
                    throw NullPointerException()
                }
                return null
            }

            /**
             * Checks the Boolean that ShapePath.dispatch gives for leftPath and then for config.
             * Only when both are true does it start the int animator from fillPaint's colour to
             * colorSuccess and leave animatorSet as it is. Otherwise it ends animatorSet at once,
             * which moves its animators to their end values and fires the set's end listeners.
             */
            private fun endAnimation(argsArray: Array<Any?>): Any? {
                val callbacks = argsArray[0] as AnimationHostCallbacks
                val counter = guardCounter
                val step = ((counter or 0x73) shl 1) - (counter xor 0x73)
                guardParity = step % 128
                if (step % 2 == 0) {
                    val deadArgs = arrayOfNulls<Any>(1)
                    deadArgs[0] = AnimationHost.dispatch(arrayOf<Any?>(callbacks.host), -1353924082, 1353924094,
                        System.currentTimeMillis().toInt()) as ShapePath
                    ShapePath.dispatch(deadArgs.requireNoNulls(), -274236579, 274236579, System.identityHashCode(deadArgs[0])) as Boolean
                    throw NullPointerException()
                }
                val shapeArgs = arrayOfNulls<Any>(1)
                shapeArgs[0] = AnimationHost.dispatch(arrayOf<Any?>(callbacks.host), -1353924082, 1353924094,
                    System.currentTimeMillis().toInt()) as ShapePath
                if (ShapePath.dispatch(shapeArgs.requireNoNulls(), -274236579, 274236579, System.identityHashCode(shapeArgs[0])) as Boolean) {
                    val shapeArgs2 = arrayOfNulls<Any>(1)
                    shapeArgs2[0] = AnimationHost.dispatch(arrayOf<Any?>(callbacks.host), -46485937, 46485951,
                        System.currentTimeMillis().toInt()) as ShapePath
                    if (ShapePath.dispatch(shapeArgs2.requireNoNulls(), -274236579, 274236579, System.identityHashCode(shapeArgs2[0])) as Boolean) {
                        val counter2 = guardCounter
                        guardParity = (((((counter2 xor 0x5f) or (counter2 and 0x5f)) shl 1) -
                            ((counter2.inv() and 0x5f) or (counter2 and 0x5f.inv()))) % 128)
                        val fadeArgs = arrayOfNulls<Any>(3)
                        // The start colour is read from fillPaint (host branch 17) at this moment;
                        // the end colour is colorSuccess (host branch 37).
                        val a1 = (AnimationHost.dispatch(arrayOf<Any?>(callbacks.host), 1985566250, -1985566233,
                            System.currentTimeMillis().toInt()) as Paint).color
                        val colorArgs = arrayOf<Any?>(callbacks.host)
                        fadeArgs[0] = callbacks
                        val a2 = AnimationHost.dispatch(colorArgs, 1044598889, -1044598852,
                            System.currentTimeMillis().toInt()) as Int
                        fadeArgs[1] = a1
                        fadeArgs[2] = a2
                        (dispatch(fadeArgs, 1311234933, -1311234924, a1) as ValueAnimator).start()
                        val parity = guardParity
                        val shared = parity and 0x33
                        val rest = (parity or 0x33) and shared.inv()
                        val doubled = shared shl 1
                        val next = ((rest or doubled) shl 1) - (rest xor doubled)
                        guardCounter = next % 128
                        if (next % 2 != 0) {
                            val trap = 0 / 0
                        }
                        return null
                    }
                }
                // end() rather than cancel(): the set's animators finish at their end values and
                // ChainedEndListener runs.
                callbacks.animatorSet.end()
                val counter3 = guardCounter
                val sum = (counter3 and 0x53) + (counter3 or 0x53)
                guardParity = sum % 128
                if (sum % 2 == 0) {
                    throw NullPointerException()
                }
                return null
            }

            /**
             * A second pair of counters, used by toggleAnimation, getContainerAnimator, setShown
             * and startShowAnimation.
             */
            private var crossingFactor = 1

            private var forwardFactor = 0

            /**
             * Acts only when running is true. It settles running from the comparison below; if the
             * fade is still playing, it cancels the fade and stops there. Otherwise it builds a
             * fresh 200 ms fade from 0.3 (branch 8), stores it as valueAnimator and starts it.
             * When running is false, only the counters move.
             */
            private fun toggleAnimation(args: Array<Any?>): Any? {
                val controller = args[0] as AnimationHostCallbacks
                crossingFactor = (forwardFactor + 19) % 128
                if (controller.running) {
                    // The new running state is derived from bit arithmetic on the identity hash.
                    val hash = System.identityHashCode(controller)
                    val andMask = 0xee7fc375.toInt() and hash
                    val xorMask = (0xee7fc375.toInt() or hash) and andMask.inv()
                    val invHash = hash.inv()
                    val orMask = (xorMask and andMask) or (xorMask xor andMask)
                    val cleared = (orMask or orMask.inv()) and orMask.inv()
                    val invOr = (0xe22c8345.toInt() and invHash) or (0xe22c8345.toInt() xor invHash)
                    val lowAnd = invOr and 0x11803dcb
                    val lowXor = (invOr or 0x11803dcb) and lowAnd.inv()
                    val lowNor = ((lowXor and lowAnd) or (lowXor xor lowAnd)).inv()
                    val leftProduct = ((cleared and lowNor) or (cleared xor lowNor)) * 497
                    val leftBase = ((leftProduct.inv() and 0x47bc263a) or (0xb843d9c5.toInt() and leftProduct)) -
                        ((leftProduct and 0x47bc263a) shl 1).inv() - 1
                    val negatedHash = hash.inv()
                    val highAnd = 0xee7fc234.toInt() and negatedHash
                    val highXor = (negatedHash or 0xee7fc234.toInt()) and highAnd.inv()
                    val highNor = ((highXor and highAnd) or (highXor xor highAnd)).inv()
                    val bitAnd = highNor and 0x141
                    val bitOr = ((highNor or 0x141) and bitAnd.inv()) or bitAnd
                    val topXor = 0xf3acbfcf.toInt() xor hash
                    val topAnd = hash and 0xf3acbfcf.toInt()
                    val topNor = ((topAnd and topXor) or (topXor xor topAnd)).inv()
                    val mixedXor = (topNor.inv() and bitOr) or (bitOr.inv() and topNor)
                    val mixedAnd = topNor and bitOr
                    val rightProduct = -(-(((mixedAnd and mixedXor) or (mixedXor xor mixedAnd)) * 497))
                    val baseAnd = leftBase and rightProduct
                    val secondHash = System.identityHashCode(controller)
                    val invSecondHash = secondHash.inv()
                    val scaledNor = -(-(((invSecondHash and 0xd14d54c6.toInt()) or
                        ((0x2eb2ab39 and invSecondHash) or (invSecondHash.inv() and 0xd14d54c6.toInt()))).inv() * -560))
                    val offsetSum = (0x9407b049.toInt() and scaledNor) + (scaledNor or 0x9407b049.toInt())
                    val highOr = (0xf16dfcee.toInt() and secondHash) or (0xf16dfcee.toInt() xor secondHash)
                    val scaledClear = ((highOr or highOr.inv()) and highOr.inv()) * -560
                    val complementHash = secondHash.inv()
                    val maskNor = ((complementHash and 0x1eda1313) or (complementHash xor 0x1eda1313)).inv()
                    val maskXor = (maskNor.inv() and 0xc10544c4.toInt()) or (0x3efabb3b and maskNor)
                    val maskAnd = maskNor and 0xc10544c4.toInt()
                    val animator: ValueAnimator
                    if (baseAnd - ((rightProduct xor leftBase) or baseAnd).inv() - 1
                        <= ((offsetSum or scaledClear) shl 1) - (scaledClear xor offsetSum) -
                        (-(-(((maskAnd and maskXor) or (maskXor xor maskAnd)) * 560))).inv() - 1
                    ) {
                        controller.running = true
                        animator = controller.fadeAnimator
                        crossingFactor = (forwardFactor + 95) % 128
                    } else {
                        controller.running = false
                        animator = controller.fadeAnimator
                        crossingFactor = (forwardFactor + 95) % 128
                    }
                    // Returning here means a toggle made during a fade only cancels it; the second
                    // fade is not started.
                    if (animator.isRunning) {
                        val counter = crossingFactor
                        forwardFactor = (counter + 47) % 128
                        val runningAnimator = controller.fadeAnimator
                        val masked = counter and 0x29
                        val merged = (counter xor 0x29) or masked
                        forwardFactor = (((masked or merged) shl 1) - (masked xor merged)) % 128
                        runningAnimator.cancel()
                        val current = forwardFactor
                        val low = current and 0xb
                        val high = -(-(current or 0xb))
                        crossingFactor = (((low or high) shl 1) - (high xor low)) % 128
                        return null
                    }
                    // 0.3 is the value createAnimator's animator reaches, so this fade starts
                    // where that one stops.
                    val secondary = dispatch(
                        arrayOf<Any?>(controller, 0.3f),
                        -2098048920,
                        2098048928,
                        System.identityHashCode(controller)
                    ) as ValueAnimator?
                    controller.valueAnimator = secondary
                    if (secondary != null) {
                        val counter = forwardFactor
                        val doubled = (counter or 0x5f) shl 1
                        val negated = -(counter xor 0x5f)
                        val next = (doubled and negated) + (negated or doubled)
                        crossingFactor = next % 128
                        if (next % 2 == 0) {
                            secondary.start()
                            throw NullPointerException()
                        }
                        secondary.start()
                    }
                }
                val counter = crossingFactor
                val masked = counter and 0x4b
                val merged = counter or 0x4b
                forwardFactor = ((masked and merged) + (merged or masked)) % 128
                return null
            }

            /**
             * Returns the animator built when the instance was constructed.
             */
            private fun getContainerAnimator(args: Array<Any?>): Any {
                val controller = args[0] as AnimationHostCallbacks
                val counter = forwardFactor
                val doubledOr = ((counter xor 0x1d) or (counter and 0x1d)) shl 1
                val negatedXor = -((counter.inv() and 0x1d) or (counter and 0x1d.inv()))
                val next = ((doubledOr or negatedXor) shl 1) - (negatedXor xor doubledOr)
                crossingFactor = next % 128
                val parity = next % 2
                val animator = controller.animator
                if (parity == 0) {
                    throw NullPointerException()
                }
                return animator
            }

            /**
             * true shows through startShowAnimation (branch 3); false hands over to
             * toggleAnimation (branch 1).
             */
            private fun setShown(args: Array<Any?>): Any? {
                val controller = args[0] as AnimationHostCallbacks
                val shown = args[1] as Boolean
                val counter = (forwardFactor + 99) % 128
                crossingFactor = counter
                if (shown) {
                    val masked = counter and 0x39
                    val flipped = (counter or 0x39) and masked.inv()
                    val doubled = masked shl 1
                    val next = ((flipped or doubled) shl 1) - (doubled xor flipped)
                    forwardFactor = next % 128
                    if (next % 2 != 0) {
                        dispatch(
                            arrayOf<Any?>(controller),
                            -1108442685,
                            1108442688,
                            System.identityHashCode(controller)
                        )
                        49 / 0
                    } else {
                        dispatch(
                            arrayOf<Any?>(controller),
                            -1108442685,
                            1108442688,
                            System.identityHashCode(controller)
                        )
                    }
                    return null
                }
                dispatch(
                    arrayOf<Any?>(controller),
                    807403886,
                    -807403885,
                    System.identityHashCode(controller)
                )
                forwardFactor = (crossingFactor + 101) % 128
                return null
            }

            /**
             * A new fade replaces fadeAnimator on every call, so a later toggle acts on the latest
             * one. Before markFinished, the 2000 ms fraction animator plays with the fade; after
             * it, only the fade plays.
             */
            private fun startShowAnimation(args: Array<Any?>): Any? {
                val dispatchArgs = arrayOfNulls<Any?>(1)
                val controller = args[0] as AnimationHostCallbacks
                dispatchArgs[0] = controller
                controller.fadeAnimator = dispatch(
                    dispatchArgs,
                    -1694653464,
                    1694653471,
                    System.identityHashCode(controller)
                ) as ValueAnimator
                // A fresh AnimatorSet on each call, separate from the instance's animatorSet.
                val animatorSet = AnimatorSet()
                if (!controller.animating) {
                    val counter = forwardFactor
                    val masked = counter and 0x67
                    val next = masked + ((counter xor 0x67) or masked)
                    crossingFactor = next % 128
                    if (next % 2 == 0) {
                        animatorSet.play(controller.animator)
                        throw NullPointerException()
                    }
                    val builder = animatorSet.play(controller.animator)
                    val fade = controller.fadeAnimator
                    val current = crossingFactor
                    val common = current and 0x21
                    val merged = -(-((current xor 0x21) or common))
                    forwardFactor = ((common and merged) + (merged or common)) % 128
                    builder.with(fade)
                    val latest = forwardFactor
                    val flipped = latest xor 9
                    val carried = -(-((latest and 9) shl 1))
                    crossingFactor = (((flipped or carried) shl 1) - (carried xor flipped)) % 128
                } else {
                    val fade = controller.fadeAnimator
                    val current = crossingFactor
                    forwardFactor = ((current xor 0x11) + ((current and 0x11) shl 1)) % 128
                    animatorSet.play(fade)
                    val latest = crossingFactor
                    forwardFactor = ((latest xor 0x71) + ((latest and 0x71) shl 1)) % 128
                }
                animatorSet.start()
                // running becomes true only once the set has started, so toggleAnimation then acts
                // on this fade.
                controller.running = true
                val counter = forwardFactor
                val flipped = counter xor 0x11
                val doubled = ((counter and 0x11) or flipped) shl 1
                val negated = -flipped
                val next = (doubled and negated) + (doubled or negated)
                crossingFactor = next % 128
                if (next % 2 == 0) {
                    7 / 0
                }
                return null
            }

            // Builds a 200 ms animator from the given value down to zero.
            private fun createFadeAnimator(os: Array<Any?>): Any? {
                val controller = os[0] as AnimationHostCallbacks
                val from = (os[1] as Number).toFloat()
                // FloatUpdateLambda receives each frame of the value as it falls from `from` to 0.
                val animator = AnimatorFactory.dispatch(
                    arrayOf<Any?>(
                        from,
                        0f,
                        200L,
                        FloatUpdateLambda(controller.host),
                    ),
                    -1251850691, 1251850695, System.currentTimeMillis().toInt()
                ) as ValueAnimator
                return animator
            }
        }
    }

    /**
     * Holds the view's dispatch, its branches, and the two guard counters they share across every
     * AnimationHost.
     */
    companion object {
        @JvmStatic
        fun dispatch(args: Array<Any?>, instruction: Int, append: Int, length: Int): Any? {
            val notAppend = append.inv()
            val notLength = length.inv()
            // The alpha for branch 2. It starts at 180, so both arms of that branch give dotPaint
            // alpha 180.
            var paintAlpha = 180
            // The selector works out to instruction + append. For example, onDraw's pair
            // -827232922 and 827232944 gives 22, which is drawMask; length takes no part in the
            // choice.
            return when (instruction * -830 + append * 832
                    + ((notAppend or notLength).inv() or (instruction or append or length).inv()) * -831
                    + (notAppend or instruction or length).inv() * -1662
                    + ((instruction or length).inv() or (instruction.inv() or notLength).inv() or (append or length).inv()) * 831) {
                1 -> {
                    val view: View = args[0] as AnimationHost
                    val state = guardDerived
                    val next = (state and 0x33) - (state or 0x33).inv() - 1
                    guard = next % 128
                    if (next % 2 == 0) {
                        view.resources.getDimensionPixelSize(DocumentReader.ringInset) +
                                view.resources.displayMetrics.density * 6.0f +
                                (dispatch(arrayOf<Any?>(view), -1780911627, 1780911654, System.identityHashCode(view)) as Int)
                    } else {
                        view.resources.getDimensionPixelSize(DocumentReader.ringInset) +
                                view.resources.displayMetrics.density * 6.0f +
                                (dispatch(arrayOf<Any?>(view), -1780911627, 1780911654, System.identityHashCode(view)) as Int)
                    }
                }
                // Recolours dotPaint from the current endValues hue. Both arms set the same colour
                // and alpha 180, and nothing is redrawn here.
                2 -> {
                    val sb = args[0] as AnimationHost
                    val state = guard
                    val orMask = state or 0x1d
                    val doubled = orMask shl 1
                    val negated = -((state and 0x1d).inv() and orMask)
                    val next = ((doubled or negated) shl 1) - (negated xor doubled)
                    guardDerived = next % 128
                    val paint: Paint
                    if (next % 2 != 0) {
                        sb.dotPaint.color = Color.HSVToColor(sb.endValues)
                        paint = sb.dotPaint
                        paintAlpha = 180
                    } else {
                        sb.dotPaint.color = Color.HSVToColor(sb.endValues)
                        paint = sb.dotPaint
                    }
                    paint.alpha = paintAlpha
                    val after = guard
                    guardDerived = ((after and 0x4f) + (after or 0x4f)) % 128
                    null
                }
                3 -> createValueAnimator(args)
                // Restyles three strokes, each 6 px wide and anti-aliased: borderPaint with round
                // caps in a fixed colour, arcPaint with square caps in white, and glowPaint with
                // round caps in colorSuccess.
                4 -> {
                    val sb = args[0] as AnimationHost
                    guardDerived = (-2 - (guard + 106).inv()) % 128
                    val border = sb.borderPaint
                    val style = Paint.Style.STROKE
                    border.style = style
                    border.strokeWidth = 6.0f
                    val cap = Paint.Cap.ROUND
                    border.strokeCap = cap
                    border.isAntiAlias = true
                    border.color = Color.parseColor("#7cFFFFFF")
                    val arc = sb.arcPaint
                    arc.style = style
                    arc.strokeWidth = 6.0f
                    arc.strokeCap = Paint.Cap.SQUARE
                    arc.isAntiAlias = true
                    arc.color = Color.WHITE
                    val glow = sb.glowPaint
                    glow.style = style
                    glow.strokeWidth = 6.0f
                    glow.strokeCap = cap
                    glow.isAntiAlias = true
                    glow.color = sb.colorSuccess
                    val state = guard
                    val shared = state and 0x33
                    val rest = (state or 0x33) and shared.inv()
                    val carry = -(-(shared shl 1))
                    guardDerived = ((rest xor carry) + ((rest and carry) shl 1)) % 128
                    null
                }
                // The order matters. Paints are styled first (branches 25 and 4), the two arc
                // paints get their base colours through branch 30, and then both colours are
                // converted to HSV (branch 15) before offset and angle copy their hues, which
                // applyRotation later adds to.
                5 -> {
                    val endHsvArgs = arrayOfNulls<Any>(2)
                    val startHsvArgs = arrayOfNulls<Any>(2)
                    val endColorArgs = arrayOfNulls<Any>(2)
                    val startColorArgs = arrayOfNulls<Any>(2)
                    val strokePaintArgs = arrayOfNulls<Any>(1)
                    val edgePaintArgs = arrayOfNulls<Any>(1)
                    val sb = args[0] as AnimationHost
                    edgePaintArgs[0] = sb

                    // The view is made opaque, and willNotDraw is turned off, because a ViewGroup
                    // does not call onDraw while it is set.
                    sb.alpha = 1.0f
                    sb.setWillNotDraw(false)

                    strokePaintArgs[0] = sb
                    dispatch(edgePaintArgs, -1696604470, 1696604495, System.identityHashCode(sb))
                    dispatch(strokePaintArgs, 267016743, -267016739, System.identityHashCode(sb))

                    startColorArgs[0] = sb.arcPaint2
                    val startColor = sb.arcStart
                    startColorArgs[1] = startColor
                    dispatch(startColorArgs, -383033879, 383033909, startColor)

                    endColorArgs[0] = sb.dotPaint
                    val endColor = sb.arcEnd
                    endColorArgs[1] = endColor
                    dispatch(endColorArgs, -383033879, 383033909, endColor)

                    val startHsvColor = sb.arcStart
                    val startHsv = sb.startValues
                    startHsvArgs[0] = startHsvColor
                    startHsvArgs[1] = startHsv
                    dispatch(startHsvArgs, -2093999238, 2093999253, startHsvColor)

                    val endHsvColor = sb.arcEnd
                    val endHsv = sb.endValues
                    endHsvArgs[0] = endHsvColor
                    endHsvArgs[1] = endHsv
                    dispatch(endHsvArgs, -2093999238, 2093999253, endHsvColor)

                    sb.offset = sb.startValues.first()
                    sb.angle = sb.endValues.first()

                    sb.strokePaint.style = Paint.Style.FILL
                    sb.strokePaint.isAntiAlias = true
                    sb.strokePaint.color = Color.TRANSPARENT
                    sb.strokePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

                    sb.invalidate()
                    val state = guardDerived
                    guard = ((state xor 0x69) + ((state and 0x69) shl 1)) % 128
                    null
                }
                6 -> stopRing(args)
                7 -> ensureRingHelper(args)
                // Forwards [host, colour] to branch 16, which sets fillPaint's colour and redraws.
                // The overlay's colour fade and updateAnimationState both come through here.
                8 -> {
                    val colorArgs = arrayOfNulls<Any>(2)
                    colorArgs[0] = args[0] as AnimationHost
                    val intValue = (args[1] as Number).toInt()
                    val state = guardDerived
                    val shared = state and 0x4f
                    guard = (shared + ((state xor 0x4f) or shared)) % 128
                    colorArgs[1] = intValue
                    dispatch(colorArgs, 932568792, -932568776, intValue)
                    val after = guard
                    guardDerived = (-2 - ((after and 0x78) + (after or 0x78)).inv()) % 128
                    null
                }
                9 -> stopProgressState(args)
                10 -> resetProgress(args)
                11 -> applyRotation(args)
                12 -> getStartPoint(args)
                13 -> updateFlag(args)
                // Returns config, the path 6 below the outline.
                14 -> {
                    val sb = args[0] as AnimationHost
                    val state = guard
                    val mixed = state xor 0x23
                    val carry = -(-((state and 0x23) shl 1))
                    val next = (((mixed or carry) shl 1) - (carry xor mixed)) % 128
                    guardDerived = next
                    val shapePath = sb.config
                    guard = (((next and 0x59.inv()) or (next.inv() and 0x59)) + ((next and 0x59) shl 1)) % 128
                    shapePath
                }
                15 -> colorToHsv(args)
                16 -> setPaintColor(args)
                17 -> getPaint(args)
                18 -> getCount(args)
                // Turns the cutout off, so drawMask takes the dim, extras and frame path. There is
                // no invalidate here, so the change shows at the next draw.
                19 -> {
                    val sb = args[0] as AnimationHost
                    val state = guardDerived
                    val shared = state and 0x77
                    val next = (shared - ((state xor 0x77) or shared).inv() - 1) % 128
                    guard = next
                    sb.drawCutout = false
                    val low = next and 0x19
                    val high = -(-((next xor 0x19) or low))
                    guardDerived = ((low xor high) + ((low and high) shl 1)) % 128
                    null
                }
                20 -> fitCanvasToRect(args)
                21 -> getHelper(args)
                22 -> drawMask(args)
                23 -> createAnimator(args)
                // Recolours arcPaint2 from startValues at alpha 180; applyRotation calls this
                // after changing the hues.
                24 -> {
                    val sb = args[0] as AnimationHost
                    guardDerived = (guard + 65) % 128
                    sb.arcPaint2.color = Color.HSVToColor(sb.startValues)
                    sb.arcPaint2.alpha = 180
                    val state = guardDerived
                    val mixed = ((state or 0x42) shl 1) - (state xor 0x42)
                    guard = (mixed.inv() + (mixed shl 1)) % 128
                    null
                }
                // edgePaint becomes a 6 px square-capped stroke coloured by selectedIndex, so
                // after resetProgress it carries -1.
                25 -> {
                    val sb = args[0] as AnimationHost
                    val state = guard
                    val mixed = (state and 0x69.inv()) or (state.inv() and 0x69)
                    val carry = -(-((state and 0x69) shl 1))
                    guardDerived = ((mixed and carry) + (carry or mixed)) % 128
                    sb.edgePaint.style = Paint.Style.STROKE
                    sb.edgePaint.strokeWidth = 6.0f
                    sb.edgePaint.strokeCap = Paint.Cap.SQUARE
                    sb.edgePaint.isAntiAlias = true
                    sb.edgePaint.color = sb.selectedIndex
                    val after = guard
                    val shared = after and 0x25
                    guardDerived = (shared - ((after xor 0x25) or shared).inv() - 1) % 128
                    null
                }
                26 -> getRightPaint(args)
                27 -> getStatusBarHeight(args)
                28 -> setMaskPath(args)
                29 -> setEnabledFlag(args)
                30 -> configureStrokePaint(args)
                31 -> requestLayoutPass(args)
                32 -> notifyController(args)
                33 -> computeScale(args)
                // For OverlayListener: the Number in args[1] is turned into a Long before branch 3
                // builds the 1-to-0 redraw animator.
                34 -> {
                    val animatorArgs = arrayOfNulls<Any>(2)
                    val sb = args[0] as AnimationHost
                    animatorArgs[0] = sb
                    val longValue = (args[1] as Number).toLong()
                    val state = guardDerived
                    val doubled = ((state xor 0x75) or (state and 0x75)) shl 1
                    val negated = -((state.inv() and 0x75) or (state and 0x75.inv()))
                    guard = ((doubled xor negated) + ((negated and doubled) shl 1)) % 128
                    animatorArgs[1] = longValue
                    val animator = dispatch(animatorArgs, 75136473, -75136470, System.identityHashCode(sb)) as ValueAnimator?
                    val after = guard
                    guardDerived = (-2 - ((after xor 0x1a) + ((after and 0x1a) shl 1)).inv()) % 128
                    animator
                }
                35 -> animateProgress(args)
                36 -> updateBounds(args)
                // Returns colorSuccess. buildColorAnimator and endAnimation use it as their end
                // colour.
                37 -> {
                    val sb = args[0] as AnimationHost
                    val state = guard
                    val next = ((((state xor 0x3b) or (state and 0x3b)) shl 1) -
                            ((state.inv() and 0x3b) or (state and 0x3b.inv()))) % 128
                    guardDerived = next
                    val color = sb.colorSuccess
                    guard = ((next xor 0x1f) + ((next and 0x1f) shl 1)) % 128
                    color
                }
                38 -> getStrokePaint(args)
                // Every child is laid out to fill the view, from 0,0 to width,height, whatever
                // bounds onLayout received.
                39 -> {
                    val sb = args[0] as AnimationHost
                    args[1] as Boolean
                    (args[2] as Number).toInt()
                    (args[3] as Number).toInt()
                    (args[4] as Number).toInt()
                    (args[5] as Number).toInt()
                    val state = guard
                    val shared = state and 0x4b
                    val next = shared - ((state xor 0x4b) or shared).inv() - 1
                    guardDerived = next % 128
                    run layoutChildren@{
                        val childCount: Int
                        if (next % 2 != 0) {
                            childCount = sb.childCount
                            if (childCount <= 0) {
                                return@layoutChildren
                            }
                        } else {
                            childCount = sb.childCount
                            if (childCount <= 0) {
                                return@layoutChildren
                            }
                        }
                        // Children 0 through childCount − 1 each get exactly one layout call; with
                        // no children the loop is skipped.
                        var index = 0
                        while (true) {
                            // obfuscated form of index + 1
                            val step = ((index or 0x29) shl 1) - (index xor 0x29) - 1
                            val masked = step and 0x26.inv()
                            val nextIndex = ((step or 0xffffffd9.toInt()) and masked.inv()) + (masked shl 1)
                            sb.getChildAt(index).layout(0, 0, sb.width, sb.height)
                            if (nextIndex >= childCount) {
                                break
                            }
                            index = nextIndex
                        }
                    }
                    // screenRect is created only on the first layout that reaches here. Later
                    // layouts resize it to the current width and height.
                    if (sb.screenRect == null) {
                        sb.screenRect = Rect(0, 0, sb.width, sb.height)
                        val after = guard
                        val low = after and 0x65
                        val high = -(-((after xor 0x65) or low))
                        guardDerived = ((low xor high) + ((high and low) shl 1)) % 128
                    }
                    // Runs on every layout, so screenRect always matches the current width and
                    // height.
                    sb.screenRect?.set(0, 0, sb.width, sb.height)
                    val last = guardDerived
                    guard = (((last or 0x6f) shl 1) - (last xor 0x6f)) % 128
                    null
                }
                else -> createProgressState(args)
            }
        }

        /**
         * Counters that most branches update. They are companion fields, so every AnimationHost
         * shares them.
         */
        private var guard: Int = 1

        private var guardDerived = 0

        /**
         * Sets drawFrame and does not redraw; the next onDraw fills helper's path before clearing
         * clipPath.
         */
        private inline fun updateFlag(os: Array<Any?>): Any? {
            val host = os[0] as AnimationHost
            host.drawFrame = true
            return null
        }

        private inline fun applyRotation(os: Array<Any?>): Any? {
            val host = os[0] as AnimationHost
            // For example, an angle of 350 with a delta of 20 gives 10, and an offset of 10 with a
            // delta of -30 gives 340. Each call uses the saved base hues, so two calls with 20
            // leave the hue at base + 20, not base + 40.
            val delta = (os[1] as Number).toFloat()
            // Both angles are wrapped into [0, 360)
            host.endValues[0] = (host.angle + delta).mod(360f)
            host.startValues[0] = (host.offset + delta).mod(360f)
            // arcPaint2 (branch 24) and dotPaint (branch 2) take their new colours before the
            // redraw, so the frame shows the turned hues.
            dispatch(arrayOf<Any?>(host), 1713083594, -1713083570, System.identityHashCode(host))
            dispatch(arrayOf<Any?>(host), 466050506, -466050504, System.identityHashCode(host))
            host.invalidate()
            return null
        }

        /**
         * [colour, FloatArray]: the colour's alpha is ignored, and hsv needs at least 3 elements,
         * which startValues and endValues have.
         */
        private inline fun colorToHsv(os: Array<Any?>): Any? {
            val color = (os[0] as Number).toInt()
            val hsv = os[1] as FloatArray
            Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv)
            return null
        }

        private inline fun getHelper(os: Array<Any?>): Any? {
            val host = os[0] as AnimationHost
            return host.helper
        }

        private inline fun getPaint(os: Array<Any?>): Any? {
            val host = os[0] as AnimationHost
            return host.fillPaint
        }

        /**
         * Maps source onto target with one uniform scale, the ratio of the widths; heightScale
         * only affects the vertical centring. If source and target are the same Rect(40, 100, 340,
         * 500), the scale is 1 and the canvas moves by (40, 100). A zero-width source gives an
         * infinite scale.
         */
        private inline fun fitCanvasToRect(os: Array<Any?>): Any? {
            val canvas = os[0] as Canvas
            val source = os[1] as Rect?
            val target = os[2] as Rect?
            val widthScale = target!!.width().toFloat() / source!!.width()
            val heightScale = target.height().toFloat() / source.height()
            // target.width() / 2 is integer division, so an odd width loses half a pixel before it
            // is added to the float terms.
            val dx = target.width() / 2 - (source.width() / 2) * widthScale + target.left
            val dy = target.height() / 2 - (source.height() / 2) * heightScale + target.top
            canvas.translate(dx, dy)
            // Both axes use widthScale, so the shape keeps its aspect ratio even when the
            // rectangles differ in shape.
            canvas.scale(widthScale, widthScale)
            return null
        }

        /**
         * Returns selectedIndex, which the colour fade uses as its start colour.
         */
        private inline fun getCount(os: Array<Any?>): Any? {
            val host = os[0] as AnimationHost
            return host.selectedIndex
        }

        /**
         * [host, colour]: sets fillPaint's colour and redraws.
         */
        private inline fun setPaintColor(os: Array<Any?>): Any? {
            val host = os[0] as AnimationHost
            val color = (os[1] as Number).toInt()
            host.fillPaint.color = color
            host.invalidate()
            return null
        }

        /**
         * Branch 23: [host, from, to, duration] becomes an animator whose frames go to a
         * PathUpdater for the host.
         */
        private fun createAnimator(args: Array<Any?>): Any? {
            val _this = args[0] as AnimationHost
            val from = (args[1] as Number).toFloat()
            val to = (args[2] as Number).toFloat()
            val duration = (args[3] as Number).toLong()
            val updater = PathUpdater(_this)
            // AnimatorFactory.invoke gets from, to, duration and the updater in the same order as
            // the callbacks' createAnimator uses.
            val animator = AnimatorFactory.invoke(arrayOf<Any?>(from, to, duration, updater), -1251850691, 1251850695,
                    System.currentTimeMillis().toInt()) as ValueAnimator
            // Integrity check derived from the identity hash of the view
            val identityHashCode = System.identityHashCode(_this)
            val i = 0xe5737d7f.toInt() xor identityHashCode
            val i1 = 0xe5737d7f.toInt() and identityHashCode
            val i2 = ((i and i1) or (i xor i1)).inv()
            val i3 = identityHashCode.inv()
            val i4 = (i3.inv() and 0x65515946) or (0x9aaea6b9.toInt() and i3)
            val i5 = 0x65515946 and i3
            val i6 = (i4 and i5) or (i4 xor i5)
            val i7 = i6 xor 0x7f9c93c0
            val i8 = i6 and 0x7f9c93c0
            val i9 = ((i8 and i7) or (i7 xor i8)).inv()
            val i10 = i2 and i9
            val i11 = (i2 or i9) and i10.inv()
            val i12 = -(-(((i11 and i10) or (i11 xor i10)) * 920))
            val i13 = 0x9bf117a1.toInt() and i12
            val i14 = -(-((i12 xor 0x9bf117a1.toInt()) or i13))
            val i15 = (i13 xor i14) + ((i14 and i13) shl 1)
            val i16 = identityHashCode.inv()
            val i17 = (0x80636c3f.toInt() and i16) or (0x80636c3f.toInt() xor i16)
            val i18 = -(-((((i17 or i17.inv()) and i17.inv()) or 0x1a8c8280) * 920))
            val i19 = i15 xor i18
            val i20 = ((i15 and i18) or i19) shl 1
            val i21 = -i19
            val i22 = (i20 xor i21) + ((i20 and i21) shl 1)
            val i23 = 0xe5737d7f.toInt() and i16
            val i24 = (0xe5737d7f.toInt() or i16) and i23.inv()
            val i25 = ((i24 and i23) or (i24 xor i23)).inv()
            val i26 = (i3 and 0x9aefeebf.toInt()) or (0x65101140 and identityHashCode)
            val i27 = 0x9aefeebf.toInt() and identityHashCode
            val i28 = (i27 and i26) or (i26 xor i27)
            val i29 = (i28 or i28.inv()) and i28.inv()
            val i30 = i25 xor i29
            val i31 = i25 and i29
            val i32 = (i31 and i30) or (i30 xor i31)
            val i33 = ((identityHashCode and 0x7fdddbc6) or (0x7fdddbc6 xor identityHashCode)).inv()
            val i34 = i32 xor i33
            val i35 = i33 and i32
            val i36 = ((i35 and i34) or (i34 xor i35)) * 920
            val i37 = i22 and i36
            val i38 = -(-((i36 xor i22) or i37))
            val i39 = ((i37 or i38) shl 1) - (i38 xor i37)
            val identityHashCode1 = System.identityHashCode(_this)
            val i40 = 0xf0b4c35f.toInt() and identityHashCode1
            val i41 = identityHashCode1.inv()
            val i42 = ((0xf0b4c35f.toInt() or identityHashCode1) and i40.inv()) or i40
            val i43 = ((i42 or i42.inv()) and i42.inv()) or 0x4091420
            val i44 = identityHashCode1.inv()
            val i45 = (i44 and 0x3be6aad3) or (i44.inv() and 0xc419552c.toInt())
            val i46 = i44 and 0xc419552c.toInt()
            val i47 = (i45 and i46) or (i45 xor i46)
            val i48 = i47 and 0xf4b3ca0
            val i49 = (i47 or 0xf4b3ca0) and i48.inv()
            val i50 = ((i49 and i48) or (i49 xor i48)).inv()
            val i51 = i43 and i50
            val i52 = (i43 or i50) and i51.inv()
            val i53 = ((i52 and i51) or (i52 xor i51)) * -470
            val i54 = (0x3c0f848c and i53) + (i53 or 0x3c0f848c)
            val i55 = (0xf4bdd77f.toInt() and i41) or (0xb422880 and identityHashCode1)
            val i56 = 0xf4bdd77f.toInt() and identityHashCode1
            val i57 = (i56 and i55) or (i55 xor i56)
            val i58 = (i57 or i57.inv()) and i57.inv()
            val i59 = (identityHashCode1 or i41) and i44
            val i60 = (i59 and 0xc419552c.toInt()) or ((i59 and 0x3be6aad3) or (i59.inv() and 0xc419552c.toInt()))
            val i61 = i60 and 0xf4b3ca0
            val i62 = (i60 or 0xf4b3ca0) and i61.inv()
            val i63 = ((i62 and i61) or (i62 xor i61)).inv()
            val i64 = i58 and i63
            val i65 = -((-(-((((i63 or i58) and i64.inv()) or i64) * 470))).inv())
            if (i39 <= (i54 xor i65) + ((i65 and i54) shl 1) - 1) {
                throw NullPointerException()
            }
            return animator
        }

        /**
         * Branch 26, reached through fillPaint(host): returns dotPaint.
         */
        private fun getRightPaint(args: Array<Any?>): Any? {
            val _this = args[0] as AnimationHost
            val i = guardDerived
            // i1 plus i2 works out to i + 31, so with guardDerived at 0, guard becomes 31.
            val i1 = ((i xor 0x1f) or (i and 0x1f)) shl 1
            val i2 = -((i and 0x1f.inv()) or (i.inv() and 0x1f))
            guard = ((i1 and i2) + (i1 or i2)) % 128
            val paint = _this.dotPaint
            val i3 = i xor 0x51
            // This equals i + 0x51. With guardDerived at 0, i4 is 81, which is odd, so the paint is
            // returned.
            val i4 = ((((i and 0x51) or i3) shl 1)) - i3
            guard = i4 % 128
            if (i4 % 2 == 0) {
                throw NullPointerException()
            }
            return paint
        }

        /**
         * Draws the view's layers in a fixed order: the ViewGroup's own drawing, then either the
         * cutout alone or the dim layer with extras, frame and cutout, and finally the glow path.
         * A single save/restore pair brackets everything drawn while enabled.
         */
        private fun drawMask(args: Array<Any?>): Any? {
            val _this = args[0] as AnimationHost
            val canvas = args[1] as Canvas
            val i = guard
            // The and/or sum equals guard + 0x5d. With guard at its start value of 1, this gives 94.
            guardDerived = ((i and 0x5d) + (i or 0x5d)) % 128
            // The ViewGroup's onDraw runs first, whether or not enabled is set.
            _this.superOnDraw(canvas)
            // While enabled is false, nothing else is drawn beyond the ViewGroup's own drawing.
            if (_this.enabled) {
                val i1 = guardDerived
                // This works out to guardDerived + 9 before the remainder.
                val i2 = -2 - ((i1 and 0xa) + (i1 or 0xa)).inv()
                guard = i2 % 128
                val showCutout: Boolean
                if (i2 % 2 == 0) {
                    // Saves, then fits the canvas from bounds to bounds2. The matching restore is
                    // the one at the end of the enabled block.
                    canvas.save()
                    dispatch(arrayOf<Any?>(canvas, _this.bounds, _this.bounds2), -498322898, 498322918,
                            System.currentTimeMillis().toInt())
                    val cutout = _this.drawCutout
                    val i4 = 3 / 0
                    showCutout = cutout
                } else {
                    canvas.save()
                    dispatch(arrayOf<Any?>(canvas, _this.bounds, _this.bounds2), -498322898, 498322918,
                            System.currentTimeMillis().toInt())
                    showCutout = _this.drawCutout
                }
                // Cutout on: clipPath's area is cleared, then helper's path is filled with
                // fillPaint. The screen is not dimmed on this path.
                if (showCutout) {
                    canvas.drawPath(_this.clipPath, _this.strokePaint)
                    canvas.drawPath(ShapePath.dispatch(arrayOf<Any>(_this.helper), 315527161, -315527160,
                            System.identityHashCode(_this.helper)) as Path, _this.fillPaint)
                    val i4 = guard
                    val i5 = i4 or 0x75
                    val i3 = (i5 shl 1) - (-((i4 and 0x75).inv() and i5)).inv() - 1
                    guardDerived = i3 % 128
                } else {
                    // Restores and saves again, so the dim rectangle is drawn without the fit
                    // transform; the fit is then applied afresh for the shapes.
                    canvas.restore()
                    canvas.save()
                    val screenRect = _this.screenRect!!
                    // DST_OVER draws the dim colour only behind pixels already present, so what is
                    // already drawn stays in front.
                    canvas.drawRect(screenRect, _this.dimPaint)
                    dispatch(arrayOf<Any?>(canvas, _this.bounds, _this.bounds2), -498322898, 498322918,
                            System.currentTimeMillis().toInt())
                    // The extras are leftPath in white arcPaint and config in dotPaint, drawn
                    // before the frame and the cutout.
                    if (_this.drawExtras) {
                        val i4 = guardDerived
                        val i5 = i4 xor 0xb
                        val i6 = ((i4 and 0xb) or i5) shl 1
                        val i7 = -i5
                        val i8 = (i6 and i7) + (i6 or i7)
                        guard = i8 % 128
                        if (i8 % 2 == 0) {
                            canvas.drawPath(ShapePath.dispatch(arrayOf<Any>(_this.leftPath), 315527161, -315527160,
                                    System.identityHashCode(_this.leftPath)) as Path, _this.arcPaint)
                            canvas.drawPath(ShapePath.dispatch(arrayOf<Any>(_this.config), 315527161, -315527160,
                                    System.identityHashCode(_this.config)) as Path, _this.dotPaint)
                            throw NullPointerException()
                        }
                        canvas.drawPath(ShapePath.dispatch(arrayOf<Any>(_this.leftPath), 315527161, -315527160,
                                System.identityHashCode(_this.leftPath)) as Path, _this.arcPaint)
                        canvas.drawPath(ShapePath.dispatch(arrayOf<Any>(_this.config), 315527161, -315527160,
                                System.identityHashCode(_this.config)) as Path, _this.dotPaint)
                        val i9 = guard
                        val i10 = i9 and 0x43
                        val i11 = ((i9 xor 0x43) or i10) shl 1
                        val i12 = -((i9 or 0x43) and i10.inv())
                        guardDerived = ((i11 xor i12) + ((i12 and i11) shl 1)) % 128
                    }
                    // Frame on: the fill is drawn first and clipPath is cleared afterwards, so the
                    // fill is erased wherever clipPath covers it. Frame off: clearing comes first
                    // and the fill is drawn after, so the fill stays.
                    if (_this.drawFrame) {
                        canvas.drawPath(ShapePath.dispatch(arrayOf<Any>(_this.helper), 315527161, -315527160,
                                System.identityHashCode(_this.helper)) as Path, _this.fillPaint)
                        canvas.drawPath(_this.clipPath, _this.strokePaint)
                        val i4 = guard
                        guardDerived = (((((i4 xor 0x61) or (i4 and 0x61)) shl 1) -
                                (-((i4.inv() and 0x61) or (i4 and 0x61.inv()))).inv() - 1)) % 128
                    } else {
                        val i4 = guardDerived
                        val i5 = i4 and 0x1b
                        guard = (i5 - (-(-((i4 xor 0x1b) or i5))).inv() - 1) % 128
                        canvas.drawPath(_this.clipPath, _this.strokePaint)
                        canvas.drawPath(ShapePath.dispatch(arrayOf<Any>(_this.helper), 315527161, -315527160,
                                System.identityHashCode(_this.helper)) as Path, _this.fillPaint)
                        val i6 = guard
                        val i7 = i6 xor 0x65
                        val i8 = -(-((i6 and 0x65) shl 1))
                        val i3 = (i7 xor i8) + ((i8 and i7) shl 1)
                        guardDerived = i3 % 128
                    }
                }
                // The glow is drawn last, so it is not erased by the clearing paint; with
                // clipPath2 still empty it draws nothing.
                canvas.drawPath(_this.clipPath2, _this.glowPaint)
                canvas.restore()
                guard = (guardDerived + 83) % 128
            }
            val i1 = guardDerived
            val i2 = (((i1 or 0x3c) shl 1)) - (i1 xor 0x3c) - 1
            guard = i2 % 128
            if (i2 % 2 == 0) {
                throw NullPointerException()
            }
            return null
        }

        /**
         * [host, path]: keeps a reference to the Path, not a copy, so later edits to it show at
         * the next draw. There is no invalidate here.
         */
        private fun setMaskPath(args: Array<Any?>): Any? {
            val _this = args[0] as AnimationHost
            val p = args[1] as Path
            val i = guardDerived
            guard = (i + 51) % 128
            _this.clipPath2 = p
            val i1 = (i xor 0x47) + ((i and 0x47) shl 1)
            guard = i1 % 128
            if (i1 % 2 == 0) {
                val i2 = 52 / 0
            }
            return null
        }

        /**
         * Looks up the platform's status_bar_height dimension by name. getIdentifier gives 0 when
         * it is missing, and then 0 pixels is returned.
         */
        private fun getStatusBarHeight(args: Array<Any?>): Any? {
            val view: View = args[0] as AnimationHost
            val i = guard
            val i1 = i or 0x6f
            val i2 = (i1 shl 1) - (-((i and 0x6f).inv() and i1)).inv() - 1
            guardDerived = i2 % 128
            if (i2 % 2 != 0) {
                view.resources.getIdentifier("status_bar_height", "dimen", "android")
                throw NullPointerException()
            }
            val identifier = view.resources.getIdentifier("status_bar_height", "dimen", "android")
            // Only a positive identifier is read, since 0 means the resource does not exist.
            if (identifier > 0) {
                val height = view.resources.getDimensionPixelSize(identifier)
                val i3 = guard
                val i4 = i3 and 0xd
                val i5 = ((((i3 xor 0xd) or i4) shl 1)) - ((i3 or 0xd) and i4.inv())
                guardDerived = i5 % 128
                if (i5 % 2 != 0) {
                    throw NullPointerException()
                }
                return height
            }
            val i3 = guardDerived
            val i4 = i3 and 0x67
            val i5 = (i3 xor 0x67) or i4
            guard = ((i4 xor i5) + ((i5 and i4) shl 1)) % 128
            return 0
        }

        // Recomputes the float bounds for the current size; in portrait mode the bounds are
        // shifted down so that their top is not above getProgress(). The integer bounds follow.
        @JvmStatic
        private fun computeBounds(os: Array<Any?>): Any? {
            // Needs the view's current width and height, so it gives useful bounds only after a
            // size is known.
            val host = os[0] as AnimationHost
            val width = host.width
            val height = host.height
            host.boundsF = RectGeometry.dispatch(
                arrayOf<Any?>(width, height),
                1891051940, -1891051933,
                width
            ) as RectF?

            if (host.portrait) {
                // prog is getProgress(): the inset, 6 dp and the status bar height. With a top of
                // 20 and prog of 95.5, RectGeometry gets a shift of 75.5, so the bounds start
                // below the status bar.
                val prog = host.getProgress()
                if (host.boundsF!!.top < prog) {
                    host.boundsF = RectGeometry.dispatch(
                        arrayOf<Any?>(host.boundsF!!, prog - host.boundsF!!.top),
                        2083595433, -2083595429,
                        System.currentTimeMillis().toInt()
                    ) as RectF?
                }
            }

            // toInt truncates toward zero, so a left edge of 40.9 becomes 40.
            val l = host.boundsF!!.left.toInt()
            val t = host.boundsF!!.top.toInt()
            val r = host.boundsF!!.right.toInt()
            val b = host.boundsF!!.bottom.toInt()
            host.bounds = Rect(l, t, r, b)
            return null
        }

        /**
         * Branch 13: sets drawFrame without redrawing.
         */
        @JvmStatic
        fun requestUpdate(host: AnimationHost) {
            dispatch(arrayOf<Any?>(host), -223954524, 223954537, System.currentTimeMillis().toInt())
        }

        /**
         * Branch 30: a round 6 px stroke in the given colour.
         */
        @JvmStatic
        private fun applyColor(paint: Paint, color: Int) {
            dispatch(arrayOf<Any?>(paint, color), -383033879, 383033909, color)
        }

        /**
         * Branch 20 (fitCanvasToRect), with sRect as the source and bRect as the target.
         */
        @JvmStatic
        private fun drawDim(canvas: Canvas, sRect: Rect, bRect: Rect) {
            dispatch(arrayOf<Any?>(canvas, sRect, bRect), -498322898, 498322918, System.currentTimeMillis().toInt())
        }

        /**
         * Branch 28 (setMaskPath): stores the path drawn with glowPaint.
         */
        @JvmStatic
        fun applyPath(host: AnimationHost, path: Path) {
            dispatch(arrayOf<Any?>(host, path), 1120054926, -1120054898, System.currentTimeMillis().toInt())
        }

        /**
         * Branch 17 returns fillPaint.
         */
        @JvmStatic
        fun ringPaint(host: AnimationHost): Paint =
            dispatch(arrayOf<Any?>(host), 1985566250, -1985566233, System.currentTimeMillis().toInt()) as Paint

        /**
         * Branch 38 returns strokePaint, the clearing paint.
         */
        @JvmStatic
        fun glowPaint(host: AnimationHost): Paint =
            dispatch(arrayOf<Any?>(host), -1356032375, 1356032413, System.currentTimeMillis().toInt()) as Paint

        /**
         * Branch 26 returns dotPaint.
         */
        @JvmStatic
        fun fillPaint(host: AnimationHost): Paint =
            dispatch(arrayOf<Any?>(host), 804499796, -804499770, System.currentTimeMillis().toInt()) as Paint

        /**
         * Branch 34: a 1-to-0 redraw animator lasting durationMs.
         */
        @JvmStatic
        fun pulseAnimator(host: AnimationHost, durationMs: Long): ValueAnimator =
            dispatch(arrayOf<Any?>(host, durationMs), -1526308662, 1526308696, System.currentTimeMillis().toInt()) as ValueAnimator

        /**
         * Branch 37 returns colorSuccess.
         */
        @JvmStatic
        fun progressValue(host: AnimationHost): Int =
            dispatch(arrayOf<Any?>(host), 1044598889, -1044598852, System.currentTimeMillis().toInt()) as Int

        /**
         * Branch 15: fills hsv from the colour's RGB.
         */
        @JvmStatic
        private fun colorToHsv(color: Int, hsv: FloatArray) {
            dispatch(arrayOf<Any?>(color, hsv), -2093999238, 2093999253, color)
        }

        /**
         * Branch 19: turns the cutout off without redrawing.
         */
        @JvmStatic
        fun requestReset(host: AnimationHost) {
            dispatch(arrayOf<Any?>(host), 188340026, -188340007, System.currentTimeMillis().toInt())
        }

        /**
         * Branch 12 returns leftPath.
         */
        @JvmStatic
        fun stateOf(host: AnimationHost): ShapePath =
            dispatch(arrayOf<Any?>(host), -1353924082, 1353924094, System.currentTimeMillis().toInt()) as ShapePath

        /**
         * Branch 8: the int becomes fillPaint's colour, then the view redraws.
         */
        @JvmStatic
        fun updateAnimationState(host: AnimationHost, state: Int) {
            dispatch(arrayOf<Any?>(host, state), -5834151, 5834159, state)
        }

        /**
         * Branch 18 returns selectedIndex.
         */
        @JvmStatic
        fun alphaValue(host: AnimationHost): Int =
            dispatch(arrayOf<Any?>(host), 1732644159, -1732644141, System.currentTimeMillis().toInt()) as Int

        /** The pulsing ring runs this long. */
        private const val RING_DURATION_MS = 2000L

        // Branch 3: [host, duration] an animator from 1 down to 0 that redraws the host on
        // each frame.
        private fun createValueAnimator(args: Array<Any?>): Any? {
            val host = args[0] as AnimationHost
            val durationMs = (args[1] as Number).toLong()
            // The frame callback only redraws; the value itself is not used here.
            return AnimatorFactory.animateFloat(1.0f, 0.0f, durationMs) { host.invalidate() }
        }

        // The ring's animator is stored before it starts, so stopRing reaches it at once.
        private fun createProgressState(args: Array<Any?>): Any? {
            val host = args[0] as AnimationHost
            // The pair 75136473, -75136470 sums to 3, so this is branch 3's 1-to-0 animator, here
            // 2000 ms long.
            val ring = dispatch(arrayOf<Any?>(host, RING_DURATION_MS), 75136473, -75136470, System.identityHashCode(host)) as ValueAnimator
            host.ringHelper = ring
            ring.start()
            return null
        }

        /**
         * Cancels and then clears the reference, so a later ensureRingHelper makes a fresh ring.
         * With no ring stored, nothing happens.
         */
        private fun stopRing(args: Array<Any?>): Any? {
            val host = args[0] as AnimationHost
            host.ringHelper?.cancel()
            host.ringHelper = null
            return null
        }

        /**
         * Starts a ring only when none is stored, so repeated enable calls keep a single ring.
         */
        private fun ensureRingHelper(args: Array<Any?>): Any? {
            val host = args[0] as AnimationHost
            if (host.ringHelper == null) {
                createProgressState(args)
            }
            return null
        }

        /**
         * Reaches the overlay only after animateProgress has set controller; before that the call
         * does nothing.
         */
        private fun stopProgressState(args: Array<Any?>): Any? {
            val host = args[0] as AnimationHost
            host.controller?.stopAnimation()
            return null
        }

        // The cutout shows again and the edge colour goes back to -1 (opaque white).
        private fun resetProgress(args: Array<Any?>): Any? {
            val host = args[0] as AnimationHost
            host.drawCutout = true
            host.selectedIndex = -1
            host.invalidate()
            return null
        }

        private fun getStartPoint(args: Array<Any?>): Any? {
            val host = args[0] as AnimationHost
            return host.leftPath
        }

        /**
         * [host, Boolean]: sets whether drawMask draws its layers, then redraws.
         */
        private fun setEnabledFlag(args: Array<Any?>): Any? {
            val host = args[0] as AnimationHost
            host.enabled = args[1] as Boolean
            host.invalidate()
            return null
        }

        // [paint, colour]: a round 6 px stroke in the colour, as branch 4 sets up the others.
        private fun configureStrokePaint(args: Array<Any?>): Any? {
            val paint = args[0] as Paint
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 6.0f
            paint.strokeCap = Paint.Cap.ROUND
            paint.isAntiAlias = true
            paint.color = (args[1] as Number).toInt()
            return null
        }

        // onSizeChanged: the bounds follow the new size.
        private fun requestLayoutPass(args: Array<Any?>): Any? {
            val host = args[0] as AnimationHost
            // updateBounds runs before invalidate, so the redraw uses the new bounds.
            dispatch(arrayOf<Any?>(host), -2134207702, 2134207738, System.identityHashCode(host))
            host.invalidate()
            return null
        }

        // The ring runs while the animation is enabled.
        private fun notifyController(args: Array<Any?>): Any? {
            // args is [host, Boolean]; stopRing and ensureRingHelper read only args[0].
            if (args[1] as Boolean) {
                ensureRingHelper(args)
            } else {
                stopRing(args)
            }
            return null
        }

        // The outline's scale: the bounds' width over the outline's 300.
        private fun computeScale(args: Array<Any?>): Any? {
            val host = args[0] as AnimationHost
            val bounds = host.bounds ?: return 1.0f
            // For example, a width of 900 px gives 3.0, and a width of 0 gives 0.
            return bounds.width() / 300.0f
        }

        // [host, start action, completion, duration, start delay]: the overlay's animation is
        // made once and started, as AnimationHost.3's runAnimation does; a later call while it
        // stands does nothing.
        @Suppress("UNCHECKED_CAST")
        private fun animateProgress(args: Array<Any?>): Any? {
            val host = args[0] as AnimationHost
            // controller is never cleared in this class, so only the first call builds an overlay.
            if (host.controller == null) {
                val overlay = OverlayListener(host)
                // Stored before it starts, so a call made while it starts sees it.
                host.controller = overlay
                overlay.animate(args[1] as () -> Unit, args[2] as Runnable?, (args[3] as Number).toInt(), (args[4] as Number).toInt())
            }
            return null
        }

        // The outline is scaled into the bounds, and the cutout follows it; the canvas is then
        // fitted from the bounds to themselves (bounds2), so the outline draws where it lies.
        private fun updateBounds(args: Array<Any?>): Any? {
            val host = args[0] as AnimationHost
            // computeBounds sets both boundsF and bounds from the current size and the portrait
            // flag.
            computeBounds(arrayOf<Any?>(host))
            // computeBounds always assigns bounds just before this line, so the !! finds a Rect.
            val bounds = host.bounds!!
            host.bounds2 = bounds
            // computeScale reads the bounds just assigned; args still starts with the host, which
            // is all it needs.
            host.helper.setScale(computeScale(args) as Float)
            host.helper.setOffset(bounds.left.toFloat(), bounds.top.toFloat())
            // Taken again from helper after the scale and offset, so drawMask's clearing draw uses
            // the placed outline.
            host.clipPath = host.helper.path
            return null
        }

        /**
         * Branch 38: returns strokePaint, the CLEAR-mode fill.
         */
        private fun getStrokePaint(args: Array<Any?>): Any? {
            val host = args[0] as AnimationHost
            return host.strokePaint
        }
    }
}
