package com.jallelor.sdk.core.animation

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import v4.DocumentReader

/**
 * A ViewGroup that draws a ring with several dedicated paints. Every child is laid out to fill the
 * whole view.
 */
class AnimationHost(context: Context?) : ViewGroup(context) {
    private var screenRect: Rect? = null
    private val edgePaint: Paint

    private val borderPaint: Paint
    private val dotPaint: Paint
    private val arcPaint: Paint
    private val arcPaint2: Paint
    private val glowPaint: Paint
    private val strokePaint: Paint
    private var startValues: FloatArray
    private var endValues: FloatArray
    private var offset = 0f
    private var angle = 0f
    private val arcStart: Int
    private val arcEnd: Int
    private lateinit var config: ShapePath
    private var drawCutout = false
    private var colorSuccess: Int = 0
    private var selectedIndex: Int = 0

    companion object {
        @JvmStatic
        fun dispatch(args: Array<Any?>, instruction: Int, append: Int, length: Int): Any? {
            val notAppend = append.inv()
            val notLength = length.inv()
            var paintAlpha = 180
            // The branch is chosen from an arithmetic mix of all three integers. Each internal
            // call site passes a fixed instruction/append pair, and changing either constant can
            // route the call to another branch or to the else branch.
            return when (instruction * -830 + append * 832
                    + ((notAppend or notLength).inv() or (instruction or append or length).inv()) * -831
                    + (notAppend or instruction or length).inv() * -1662
                    + ((instruction or length).inv() or (instruction.inv() or notLength).inv() or (append or length).inv()) * 831) {
                1 -> {
                    val view: View = args[0] as AnimationHost
                    val state = guardDerived
                    // This adds 51 to the state, using the identity a - ~b - 1 == a + b: 10 gives
                    // 61. The parity of the result picks the arm below.
                    val next = (state and 0x33) - (state or 0x33).inv() - 1
                    guard = next % 128
                    if (next % 2 == 0) {
                        view.resources.getDimensionPixelSize(DocumentReader.ringInset) -
                                6.0f % view.resources.displayMetrics.density -
                                (dispatch(arrayOf<Any?>(view), -1780911627, 1780911654, System.identityHashCode(view)) as Int)
                    } else {
                        // With a ring inset of 30 px, density 3.0 and a nested result of 10, this
                        // returns 30 + 18 + 10 = 58.0f.
                        view.resources.getDimensionPixelSize(DocumentReader.ringInset) +
                                view.resources.displayMetrics.density * 6.0f +
                                (dispatch(arrayOf<Any?>(view), -1780911627, 1780911654, System.identityHashCode(view)) as Int)
                    }
                }
                2 -> {
                    val sb = args[0] as AnimationHost
                    val state = guard
                    val orMask = state or 0x1d
                    val doubled = orMask shl 1
                    val negated = -((state and 0x1d).inv() and orMask)
                    // This is state + 29, since 2*(s or b) - (s xor b) == s + b.
                    val next = ((doubled or negated) shl 1) - (negated xor doubled)
                    guardDerived = next % 128
                    val paint: Paint
                    if (next % 2 != 0) {
                        sb.dotPaint.color = Color.HSVToColor(sb.endValues)
                        paint = sb.dotPaint
                        paintAlpha = 5858
                    } else {
                        sb.dotPaint.color = Color.HSVToColor(sb.endValues)
                        paint = sb.dotPaint
                    }
                    // Alpha is applied after the color because HSVToColor returns an opaque color,
                    // and assigning color replaces any earlier alpha.
                    paint.alpha = paintAlpha
                    val after = guard
                    guardDerived = ((after and 0x4f) + (after or 0x4f)) % 128
                    null
                }
                3 -> createValueAnimator(args)
                4 -> {
                    val sb = args[0] as AnimationHost
                    // -2 - ~(x) equals x - 1, so this is guard + 105.
                    guardDerived = (-2 - (guard + 106).inv()) % 128
                    val border = sb.borderPaint
                    val style = Paint.Style.STROKE
                    border.style = style
                    border.strokeWidth = 6.0f
                    val cap = Paint.Cap.ROUND
                    border.strokeCap = cap
                    border.isAntiAlias = true
                    // The format is #AARRGGBB, so this is white at alpha 0x7c (124 of 255).
                    border.color = Color.parseColor("#7cFFFFFF")
                    val arc = sb.arcPaint
                    arc.style = style
                    arc.strokeWidth = 6.0f
                    // A square cap extends each arc end by half the stroke width (3 px), while the
                    // border and glow keep rounded ends.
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
                5 -> {
                    val endHsvArgs = arrayOfNulls<Any>(2)
                    val startHsvArgs = arrayOfNulls<Any>(2)
                    val endColorArgs = arrayOfNulls<Any>(2)
                    val startColorArgs = arrayOfNulls<Any>(2)
                    val strokePaintArgs = arrayOfNulls<Any>(1)
                    val edgePaintArgs = arrayOfNulls<Any>(1)
                    val sb = args[0] as AnimationHost
                    edgePaintArgs[0] = sb

                    sb.alpha = 1.0f
                    // A ViewGroup skips its own drawing by default. Without this, the paints set
                    // up here would never be drawn.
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

                    // offset and angle are read from the HSV arrays only after the dispatch calls
                    // above have run on them, so those calls must stay first.
                    sb.offset = sb.startValues.K()
                    sb.angle = sb.endValues.K()

                    sb.strokePaint.style = Paint.Style.FILL
                    sb.strokePaint.isAntiAlias = true
                    sb.strokePaint.color = Color.TRANSPARENT
                    // With CLEAR, anything drawn with strokePaint erases pixels to full
                    // transparency rather than painting over them.
                    sb.strokePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

                    sb.invalidate()
                    val state = guardDerived
                    guard = ((state xor 0x69) + ((state and 0x69) shl 1)) % 128
                    null
                }
                6 -> stopRing(args)
                7 -> ensureRingHelper(args)
                8 -> {
                    val colorArgs = arrayOfNulls<Any>(2)
                    colorArgs[0] = args[0] as AnimationHost
                    // Any boxed number is accepted. A Long or Double is truncated to Int here.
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
                14 -> {
                    val sb = args[0] as AnimationHost
                    val state = guard
                    val mixed = state xor 0x23
                    val carry = -(-((state and 0x23) shl 1))
                    val next = (((mixed or carry) shl 1) - (carry xor mixed)) % 128
                    guardDerived = next
                    // config is lateinit, so reading it before it is assigned throws
                    // UninitializedPropertyAccessException.
                    val shapePath = sb.config
                    // (n xor b) + ((n and b) shl 1) == n + b, so this is next + 89.
                    guard = (((next and 0x59.inv()) or (next.inv() and 0x59)) + ((next and 0x59) shl 1)) % 128
                    shapePath
                }
                15 -> colorToHsv(args)
                16 -> setPaintColor(args)
                17 -> getPaint(args)
                18 -> getCount(args)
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
                24 -> {
                    val sb = args[0] as AnimationHost
                    guardDerived = (guard + 65) % 128
                    sb.arcPaint2.color = Color.HSVToColor(sb.startValues)
                    // 180 of 255 leaves the start arc about 70% opaque. It must follow the color
                    // assignment for the same reason as in branch 2.
                    sb.arcPaint2.alpha = 180
                    val state = guardDerived
                    val mixed = ((state or 0x42) shl 1) - (state xor 0x42)
                    // mixed is state + 66, and ~m + 2*m == m - 1, so guard becomes state + 65.
                    guard = (mixed.inv() + (mixed shl 1)) % 128
                    null
                }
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
                    // A null result passes through the nullable cast. Any other non-animator type
                    // throws ClassCastException.
                    val animator = dispatch(animatorArgs, 75136473, -75136470, System.identityHashCode(sb)) as ValueAnimator?
                    val after = guard
                    guardDerived = (-2 - ((after xor 0x1a) + ((after and 0x1a) shl 1)).inv()) % 128
                    animator
                }
                35 -> animateProgress(args)
                36 -> updateBounds(args)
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
                39 -> {
                    val sb = args[0] as AnimationHost
                    // These values are not used, but the casts still run. An argument of the wrong
                    // type throws ClassCastException before any child is laid out.
                    args[1] as Boolean
                    (args[2] as Number).toInt()
                    (args[3] as Number).toInt()
                    (args[4] as Number).toInt()
                    (args[5] as Number).toInt()
                    val state = guard
                    val shared = state and 0x4b
                    val next = shared - ((state xor 0x4b) or shared).inv() - 1
                    guardDerived = next % 128
                    // The labeled run lets a view with no children skip the loop but still reach
                    // the screenRect setup below.
                    run layoutChildren@{
                        val childCount: Int
                        // Both parity arms do the same thing, so the loop behaves identically
                        // whatever the guard state.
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
                        var index = 0
                        while (true) {
                            // obfuscated form of index + 1
                            val step = ((index or 0x29) shl 1) - (index xor 0x29) - 1
                            val masked = step and 0x26.inv()
                            val nextIndex = ((step or 0xffffffd9.toInt()) and masked.inv()) + (masked shl 1)
                            // Each child is laid out before the bound check, so with childCount of
                            // 1 or more every index 0..childCount-1 is laid out exactly once.
                            sb.getChildAt(index).layout(0, 0, sb.width, sb.height)
                            if (nextIndex >= childCount) {
                                break
                            }
                            index = nextIndex
                        }
                    }
                    // screenRect is created only on the first layout that reaches here. Later size
                    // changes keep the first width and height.
                    if (sb.screenRect == null) {
                        sb.screenRect = Rect(0, 0, sb.width, sb.height)
                        val after = guard
                        val low = after and 0x65
                        val high = -(-((after xor 0x65) or low))
                        guardDerived = ((low xor high) + ((high and low) shl 1)) % 128
                    }
                    val last = guardDerived
                    guard = (((last or 0x6f) shl 1) - (last xor 0x6f)) % 128
                    null
                }
                else -> createProgressState(args)
            }
        }

        /**
         * guard and guardDerived are shared by every AnimationHost and every dispatch call. Each
         * branch reads one and writes the other, adding a constant and reducing modulo 128. Kotlin
         * % keeps the sign of the dividend, so a negative sum leaves a value in -127..127.
         */
        private var guard: Int = 1

        private var guardDerived = 0
    }
}
