/*
 * Keeps a rounded mask's edges, corner radius and RGBA colour as floats and uploads them to a GL
 * program as uniforms. Every public method packs itself and its arguments into an array and calls
 * dispatch, whose selector and offset pair chooses the handler. setImageRect fills startTop and
 * startBottom, which setOffset then interpolates into imageTop and imageBottom; without it
 * setOffset starts from the defaults 1 and 0. startAnimation builds an animator and starts it on
 * the main looper, and each of its frames comes back through dispatch to write cornerRadius. The
 * two companion counters are shared by every instance and are rewritten by each handler.
 */
package com.jallelor.sdk.core.curves

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Size
import com.jallelor.sdk.core.util.RectGeometry

/**
 * Holds the image bounds, corner radius and mask colour of a rounded image mask
 * and uploads them as shader uniforms.
 */
internal class RoundedImageMask: GlUniforms() {

    /**
     * Everything here is static, so all RoundedImageMask instances share one dispatch table and
     * one pair of counters.
     */
    companion object {
        // Counters feeding the parity checks that guard each branch.
        private var flowCounter = 0
        private var flowState = 1

        /**
         * With flowCounter at 0, next is 0 + 125 = 125, so flowState starts at 125 and the odd
         * value avoids the throw.
         */
        init {
            val seed = flowCounter
            val next = (seed and 0x7d) + (seed or 0x7d)
            flowState = next % 128
            if (next % 2 == 0) throw NullPointerException()
        }

        private fun onAnimationUpdate(arg1: RoundedImageMask, arg2: ValueAnimator) {
            dispatch(arrayOf<Any?>(arg1, arg2), 47932768, -47932768, System.currentTimeMillis().toInt())
        }

        private fun onStartFrame(arg1: ValueAnimator) {
            dispatch(arrayOf<Any?>(arg1), -723344614, 723344617, System.currentTimeMillis().toInt())
        }

        /**
         * args[0] is the RoundedImageMask in every case but 3, where it is the animator itself;
         * the other slots depend on the case chosen.
         */
        @JvmStatic
        fun dispatch(args: Array<Any?>, selector: Int, offset: Int, noise: Int): Any? {
            val notOffset = offset.inv()
            val notNoise = noise.inv()
            val mixed = notNoise or selector
            // Evaluates to selector + offset; noise does not affect the result.
            return when (selector * 1773 + offset * -885 + ((selector.inv() or notOffset).inv() or (notOffset or noise).inv() or (mixed or offset).inv()) * 886 + (selector or (offset or notNoise).inv()) * -1772 + mixed.inv() * 886) {
                // Sums used by callers: startAnimation 1, setCornerRadius 2, onStartFrame 3,
                // setMaskColor 4, stopAnimation 5, setOffset 6, setImageRect 7, and
                // onAnimationUpdate 0, which lands in the else branch.
                1 -> startCornerAnimation(args)
                2 -> applyBounds(args)
                3 -> startAnimator(args)
                4 -> applyMaskColor(args)
                // The radius is set straight to 0.1, the end value of the animation that
                // startCornerAnimation builds. stopAnimation arrives here because its pair sums
                // to 5.
                5 -> {
                    val mask = args[0] as RoundedImageMask
                    val backup = flowCounter
                    val shared = backup and 0x1b
                    val combined = backup or 0x1b
                    val next = ((shared xor combined) + ((combined and shared) shl 1)) % 128
                    flowState = next
                    // Nothing here touches the animator, so frames still pending from
                    // startCornerAnimation go on writing cornerRadius after this.
                    mask.cornerRadius = 0.1f
                    val shared2 = next and 0x71
                    val combined2 = -(-(next or 0x71))
                    flowCounter = ((shared2 and combined2) + (shared2 or combined2)) % 128
                    null
                }
                6 -> interpolateEdges(args)
                // Reached from setImageRect, so slots 1 to 4 hold imageWidth, imageHeight,
                // outputWidth and outputHeight in that order.
                7 -> {
                    val mask = args[0] as RoundedImageMask
                    val args1 = arrayOfNulls<Any>(2)
                    val args2 = arrayOfNulls<Any>(2)
                    val left = (args[1] as Number).toInt()
                    val top = (args[2] as Number).toInt()
                    val right = (args[3] as Number).toInt()
                    val bottom = (args[4] as Number).toInt()
                    // Each RectGeometry call gets its own array holding the same two sizes, image
                    // size first and output size second.
                    args2[0] = Size(left, top)
                    args2[1] = Size(right, bottom)
                    // The pair sums to 3 here and to 1 below; only the first two entries of each
                    // returned array are read.
                    val startEdges = RectGeometry.dispatch(args2, -850260409, 850260412, System.currentTimeMillis().toInt()) as FloatArray
                    args1[0] = Size(left, top)
                    args1[1] = Size(right, bottom)
                    val imageEdges = RectGeometry.dispatch(args1, 935999265, -935999264, System.currentTimeMillis().toInt()) as FloatArray
                    // imageTop and imageBottom are left alone; they change only through setOffset
                    // or the defaults.
                    mask.apply {
                        startTop = startEdges[0]
                        startBottom = startEdges[1]
                        imageLeft = imageEdges[0]
                        imageRight = imageEdges[1]
                    }
                    val state = flowState
                    val differing = (state and 0x57.inv()) or (state.inv() and 0x57)
                    val carry = (state and 0x57) shl 1
                    flowCounter = ((differing and carry) + (carry or differing)) % 128
                    null
                }
                else -> updateCornerRadius(args)
            }
        }

        /**
         * Reached from setCornerRadius with sum 2, so the int given there is used as the program
         * handle whose uniforms are set.
         */
        private fun applyBounds(args: Array<Any?>): Any? {
            val mask = args[0] as RoundedImageMask
            val program = (args[1] as Number).toInt()
            val backup = flowCounter
            flowState = ((backup and 0x41) + (backup or 0x41)) % 128
            // Each uniform location is looked up by name on every call, so the program must
            // declare these exact names; the mask's current fields are sent as they are.
            GlUniforms.uniform1f(GlUniforms.getUniformLocation(program, "imageTop"), mask.imageTop)
            GlUniforms.uniform1f(GlUniforms.getUniformLocation(program, "imageBottom"), mask.imageBottom)
            GlUniforms.uniform1f(GlUniforms.getUniformLocation(program, "imageLeft"), mask.imageLeft)
            GlUniforms.uniform1f(GlUniforms.getUniformLocation(program, "imageRight"), mask.imageRight)
            GlUniforms.uniform1f(GlUniforms.getUniformLocation(program, "cornerRadius"), mask.cornerRadius)
            GlUniforms.uniform4f(
                GlUniforms.getUniformLocation(program, "maskColor"),
                mask.maskColor[0],
                mask.maskColor[1],
                mask.maskColor[2],
                mask.maskColor[3]
            )
            val backup2 = flowCounter
            val extra3 = (backup2 and 0x29) - (-(-(backup2 or 0x29))).inv() - 1
            flowState = extra3 % 128
            if (extra3 % 2 == 0) throw ArithmeticException("/ by zero")

            return null
        }

        /**
         * startAnimation routes here because its pair sums to 1. The animator runs from 0 to 0.1
         * over 400 ms, and each frame writes cornerRadius through onAnimationUpdate.
         */
        private fun startCornerAnimation(args: Array<Any?>): Any? {
            val mask = args[0] as RoundedImageMask
            val animator = ValueAnimator.ofFloat(0f, 0.1f).apply {
                duration = 400
                addUpdateListener { onAnimationUpdate(mask, it) }
            }
            // ValueAnimator.start needs a Looper thread, so the start is posted to the main looper
            // and runs later through onStartFrame, sum 3.
            Handler(Looper.getMainLooper()).post { onStartFrame(animator) }
            val backup = flowCounter
            val next = (backup xor 0x3d) - ((backup and 0x3d) shl 1).inv() - 1
            flowState = next % 128
            if (next % 2 == 0) throw ArithmeticException("/ by zero")
            return null
        }

        /**
         * Runs once per animator frame; the value is a Float because the animator comes from
         * ofFloat, so it lies between 0 and 0.1.
         */
        private fun updateCornerRadius(args: Array<Any?>): Any? {
            val mask = args[0] as RoundedImageMask
            val animator = args[1] as ValueAnimator
            val backup = flowCounter
            flowState = ((backup and 0x1f) + (backup or 0x1f)) % 128
            mask.cornerRadius = animator.animatedValue as Float
            val backup2 = flowState
            val shared = backup2 and 5
            val next = shared - ((backup2 xor 5) or shared).inv() - 1
            flowCounter = next % 128
            if (next % 2 != 0) throw NullPointerException()
            return null
        }

        /**
         * Reached from setOffset; slot 1 is verticalOffset and slot 2 is amplification, both
         * widened through Number to Float.
         */
        private fun interpolateEdges(args: Array<Any?>): Any? {
            val args1 = arrayOfNulls<Any>(3)
            val args2 = arrayOfNulls<Any>(3)
            val mask = args[0] as RoundedImageMask
            val progress = (args[1] as Number).toFloat()
            val amplified = (args[2] as Number).toFloat()
            val backup = flowCounter
            val shared = backup and 0x47
            val differing = (backup or 0x47) and shared.inv()
            val carry = -(-(shared shl 1))
            flowState = ((differing and carry) + (differing or carry)) % 128
            args1[0] = mask.startTop
            args1[1] = progress
            args1[2] = amplified
            // Both edges go through the same RectGeometry case (sum 6) with the same progress and
            // amplification; only the start edge differs.
            val newTop = RectGeometry.dispatch(args1, 767462969, -767462963, System.currentTimeMillis().toInt()) as Float
            args2[0] = mask.startBottom
            args2[1] = progress
            args2[2] = amplified
            val newBottom = RectGeometry.dispatch(args2, 767462969, -767462963, System.currentTimeMillis().toInt()) as Float
            mask.apply {
                imageTop = newTop
                imageBottom = newBottom
            }
            // Both edges past their limits snaps the mask to the full range, top 1 and bottom 0.
            if (newTop >= 1f) {
                val state = flowState
                val mixed = state xor 0x6d
                val doubled = ((state and 0x6d) or mixed) shl 1
                val negated = -mixed
                val sum = (doubled xor negated) + ((doubled and negated) shl 1)
                val reduced = sum % 128
                flowCounter = reduced
                if (newBottom <= 0f) {
                    mask.imageTop = 1f
                    mask.imageBottom = 0f
                    flowState = ((reduced and 0x2e) + (reduced or 0x2e) - 1) % 128
                    return null
                }
            }
            // Top past 1 but bottom above 0: top mirrors bottom, so newTop 1.2 and newBottom 0.3
            // give imageTop 0.7 with imageBottom 0.3.
            if (newTop >= 1f) {
                val counter = flowCounter
                mask.imageTop = 1f - newBottom
                val sum = (counter and 0xb) + (counter or 0xb)
                flowState = sum % 128
                if (sum % 2 == 0) throw NullPointerException()
                return null
            }
            if (!(newBottom <= 0f)) {
                val state = flowState
                val common = state and 0x63
                val doubled = ((state xor 0x63) or common) shl 1
                val negated = -(common.inv() and (state or 0x63))
                val sum = ((doubled or negated) shl 1) - (doubled xor negated)
                flowCounter = sum % 128
                // Top below 1 and the gap above top no larger than bottom, e.g. newTop 0.9 and
                // newBottom 0.4 (0.1 <= 0.4), so imageTop is rebuilt from newBottom.
                if (1f - newTop <= newBottom) {
                    val shifted = ((state or 0x24) shl 1) - (state xor 0x24) - 1
                    flowCounter = shifted % 128
                    if (shifted % 2 != 0) {
                        mask.imageTop = 2f - newBottom
                    } else {
                        mask.imageTop = 1f - newBottom
                    }
                    return null
                }
            }
            // Remaining cases mirror top into bottom: newTop 0.7 and newBottom 0.2 give 0.3 > 0.2,
            // so imageBottom becomes 0.3 and imageTop stays 0.7.
            mask.imageBottom = 1f - newTop
            val last = flowCounter + 107
            flowState = last % 128
            if (last % 2 == 0) throw ArithmeticException("/ by zero")
            return null
        }

        /**
         * Reached from setMaskColor with sum 4; a fresh array replaces maskColor rather than
         * changing the old one.
         */
        private fun applyMaskColor(args: Array<Any?>): Any? {
            val mask = args[0] as RoundedImageMask
            val colorInt = (args[1] as Number).toInt()
            val backup = flowState
            flowCounter = (((backup and 7.inv()) or (backup.inv() and 7)) + ((backup and 7) shl 1)) % 128
            // Each 0–255 channel is scaled to 0–1 and the input's alpha is dropped: 0xFFFF8000
            // gives 1, about 0.502, 0 and 1.
            mask.maskColor = floatArrayOf(
                Color.red(colorInt) / 255f,
                Color.green(colorInt) / 255f,
                Color.blue(colorInt) / 255f,
                1f
            )
            val backup2 = flowCounter + 28
            val next = backup2.inv() + (backup2 shl 1)
            flowState = next % 128
            if (next % 2 == 0) throw NullPointerException()
            return null
        }

        /**
         * Called on the main thread from the runnable posted in startCornerAnimation; args[0] is
         * that animator.
         */
        private fun startAnimator(args: Array<Any?>): Any? {
            val animator = args[0] as ValueAnimator
            val backup = flowState
            flowCounter = ((backup and 0x58) + (backup or 0x58) - 1) % 128
            animator.start()
            val backup2 = flowState
            val next = ((backup2 or 0x39) shl 1) - (backup2 xor 0x39)
            flowCounter = next % 128
            if (next % 2 != 0) throw NullPointerException()
            return null
        }
    }

    /**
     * Edges and radius are fractions of the output; top 1 and bottom 0 cover the full height until
     * setOffset changes them.
     */
    private var cornerRadius = 0f
    private var imageLeft = 1f
    private var imageRight = 0f
    private var startTop = 1f
    private var startBottom = 0f
    private var imageTop = 1f
    private var imageBottom = 0f
    /**
     * Opaque black until setMaskColor runs; applyBounds sends all four entries as one vec4.
     */
    private var maskColor = floatArrayOf(0f, 0f, 0f, 1f)

    /**
     * Sum 7: feeds the image and output sizes to RectGeometry and stores the start and horizontal
     * edges it returns.
     */
    fun setImageRect(
        imageWidth: Int,
        imageHeight: Int,
        outputWidth: Int,
        outputHeight: Int
    ) {
        dispatch(arrayOf<Any?>(this, imageWidth, imageHeight, outputWidth, outputHeight), 109132930, -109132923, imageWidth)
    }

    /**
     * Sum 6: moves imageTop and imageBottom from the start edges stored by setImageRect.
     */
    fun setOffset(verticalOffset: Float, amplification: Float) {
        dispatch(arrayOf<Any?>(this, verticalOffset, amplification), -289819160, 289819166, System.identityHashCode(this))
    }

    /**
     * Sum 1: builds a new 0 to 0.1 animator on each call, so repeated calls run several animators
     * at once.
     */
    fun startAnimation() {
        dispatch(arrayOf<Any?>(this), 885154305, -885154304, System.identityHashCode(this))
    }

    /**
     * Sum 5: sets cornerRadius to 0.1 at once.
     */
    fun stopAnimation() {
        dispatch(arrayOf<Any?>(this), 332167118, -332167113, System.identityHashCode(this))
    }

    /**
     * Sum 4: only red, green and blue of the colour are kept; alpha is fixed at 1.
     */
    fun setMaskColor(color: Int) {
        dispatch(arrayOf<Any?>(this, color), -303881114, 303881118, color)
    }

    /**
     * Sum 2: runs applyBounds, which treats radius as a GL program handle and uploads the stored
     * edges, corner radius and colour to it.
     */
    fun setCornerRadius(radius: Int) {
        dispatch(arrayOf<Any?>(this, radius), -207626544, 207626546, radius)
    }

}
