/*
 * Holds a 2D point for a GL shader and a TransitionController built from two companion float
 * arrays, and sends every public call through the companion's dispatch with three integer keys.
 * dispatch adds the first two keys to choose a branch: setDuration gives 1 and forwards the
 * duration to the controller, flush gives 2, start gives 3, setPoint gives 4 and stores the point,
 * and setIndex gives 0 and falls through to updateSegments. updateSegments writes the stored point
 * to uniform "p" and two floats returned by the controller to uniform "q". Each branch also steps
 * the shared seed and status counters.
 */
package com.jallelor.sdk.core.curves

import com.jallelor.sdk.core.public_.TransitionController

class DashedPathOverlay : GlUniforms() {

    fun setPoint(x: Float, y: Float) {
        // The first two keys sum to 4, selecting the branch that stores x and y into point; the
        // third key plays no part in the choice.
        dispatch(arrayOf<Any?>(this, x, y), -796343939, 796343943, System.identityHashCode(this))
    }

    /**
     * Holds x at index 0 and y at index 1; updateSegments sends both to uniform "p", so it reads
     * the origin until setPoint runs.
     */
    private val point = floatArrayOf(0f, 0f)
    /**
     * Built from the companion's dashPattern and gapPattern, so every instance's controller is
     * handed the same two array references.
     */
    private val dashEffect: TransitionController = TransitionController(dashPattern, gapPattern)

    fun setIndex(index: Int) {
        // The keys sum to 0, which no branch matches, so the call reaches updateSegments, where
        // index is read as the GL program handle for the uniform lookups.
        dispatch(arrayOf<Any?>(this, index), -1408851066, 1408851066, index)
    }

    fun setDuration(duration: Long) {
        // The keys sum to 1, the branch that hands the duration to dashEffect.
        dispatch(arrayOf<Any?>(this, duration), 1050564523, -1050564522, System.identityHashCode(this))
    }

    fun start() {
        // The keys sum to 3, selecting syncDash.
        dispatch(arrayOf<Any?>(this), 2014459994, -2014459991, System.identityHashCode(this))
    }

    fun flush() {
        // The keys sum to 2, selecting resetDash.
        dispatch(arrayOf<Any?>(this), 865519704, -865519702, System.identityHashCode(this))
    }

    companion object {
        private fun syncDash(args: Array<Any?>): Any? {
            val transitionArgs = arrayOfNulls<Any>(1)
            val overlay: DashedPathOverlay = args[0] as DashedPathOverlay
            val current = seed
            // Twice the or, minus the xor below, equals seed plus 0x41, so status becomes (seed +
            // 65) % 128; seed 1 gives 66.
            val raised = ((current xor 0x41) or (current and 0x41)) shl 1
            val negated = -((current.inv() and 0x41) or (current and 0x41.inv()))
            status = ((raised and negated) + (negated or raised)) % 128
            transitionArgs[0] = overlay.dashEffect
            // Only the controller is passed and the result is discarded, so start's effect lies in
            // the controller's own dispatch.
            TransitionController.dispatchTransition(
                transitionArgs,
                647584457,
                -647584454,
                System.identityHashCode(transitionArgs[0])
            )
            val settled = status
            // Xor plus the doubled common bits is addition, so seed becomes (status + 5) % 128;
            // status 66 gives 71.
            val next = (settled xor 5) + ((settled and 5) shl 1)
            seed = next % 128
            if (next % 2 == 0) {
                val quotient = 71 / 0
            }
            return null
        }

        private fun updateSegments(args: Array<Any?>): Any? {
            val transitionArgs = arrayOfNulls<Any>(1)
            val overlay: DashedPathOverlay = args[0] as DashedPathOverlay
            // The Int passed to setIndex, used here as the GL program whose uniforms are set.
            val program: Int = (args[1] as Number).toInt()
            val current = seed
            // Combined with negated, this gives status = (seed + 105) % 128.
            val raised = (current or 0x69) shl 1
            val negated = -((current.inv() and 0x69) or (current and 0x69.inv()))
            status = ((raised xor negated) + ((negated and raised) shl 1)) % 128
            transitionArgs[0] = overlay.dashEffect
            // The controller must return a FloatArray with at least two entries, or the cast or
            // the index reads below throw.
            val segment: FloatArray = TransitionController.dispatchTransition(
                transitionArgs, -455330156, 455330156,
                System.identityHashCode(transitionArgs[0])
            ) as FloatArray
            // Both uniform locations are looked up by name on every call, so "p" and "q" are
            // rewritten each time.
            val location = GlUniforms.getUniformLocation(program, "p")
            val overlayPoint = overlay.point
            GlUniforms.uniform2f(
                location,
                overlayPoint[0], overlayPoint[1]
            )
            GlUniforms.uniform2f(
                GlUniforms.getUniformLocation(program, "q"),
                segment[0], segment[1]
            )
            val settled = status
            // low lies inside merged, which is settled or 63, so the sum below is low + merged =
            // settled + 63 and seed becomes (status + 63) % 128.
            val low = settled and 0x3f
            val merged = (settled xor 0x3f) or low
            val next = (low and merged) + (merged or low)
            seed = next % 128
            if (next % 2 == 0) {
                val quotient = 84 / 0
            }
            return null
        }

        // Opaque counters: seed stays odd and status even, so the guarded branches never run.
        private var seed = 1
        private var status = 0
        /**
         * Both pattern arrays live in the companion and are given to the TransitionController of
         * every instance.
         */
        private val dashPattern: FloatArray = floatArrayOf(0.1f, 0.1f)
        private val gapPattern: FloatArray = floatArrayOf(3f, 3f)

        private fun resetDash(args: Array<Any?>): Any? {
            val overlay: DashedPathOverlay = args[0] as DashedPathOverlay
            val current = seed
            // Adds 0x79 to seed; with seed 1, next is 122, so the guarded block is skipped and the
            // controller call after it runs once.
            val next = (current xor 0x79) + ((current and 0x79) shl 1)
            status = next % 128
            if (next % 2 != 0) {
                val transitionArgs = arrayOfNulls<Any>(1)
                transitionArgs[0] = overlay.dashEffect
                TransitionController.dispatchTransition(
                    transitionArgs,
                    951653481,
                    -951653480,
                    System.identityHashCode(transitionArgs[0])
                )
                throw NullPointerException()
            }
            val transitionArgs = arrayOfNulls<Any>(1)
            transitionArgs[0] = overlay.dashEffect
            TransitionController.dispatchTransition(
                transitionArgs,
                951653481,
                -951653480,
                System.identityHashCode(transitionArgs[0])
            )
            return null
        }

        @JvmStatic
        fun dispatch(args: Array<Any?>, one: Int, two: Int, tre: Int): Any? {
            // The three keys encode which operation runs.
            val notTwo = two.inv()
            val notTre = tre.inv()
            val notOne = one.inv()
            // Bit by bit this expression reduces to one + two, so tre never affects the choice;
            // setDuration's keys 1050564523 and -1050564522 give 1.
            val selector = one * -958 + two * -958 +
                    ((notTwo or notTre).inv() or (notOne or tre).inv() or (notTre or one).inv()) * 959 +
                    (two or one).inv() * -959 +
                    ((one or tre).inv() or ((notOne or notTre).inv() or (notTwo or tre).inv())) * 959
            return when (selector) {
                1 -> {
                    val transitionArgs = arrayOfNulls<Any>(2)
                    val overlay: DashedPathOverlay = args[0] as DashedPathOverlay
                    val duration: Long = (args[1] as Number).toLong()
                    val current = seed
                    val shared = current and 0x2b
                    val diff = (current or 0x2b) and shared.inv()
                    val carry = shared shl 1
                    // diff is seed xor 0x2b and carry the doubled common bits, so status becomes
                    // (seed + 43) % 128 until the assignment after the call replaces it.
                    status = ((diff xor carry) + ((diff and carry) shl 1)) % 128
                    transitionArgs[0] = overlay.dashEffect
                    val effect: TransitionController = transitionArgs[0] as TransitionController
                    transitionArgs[1] = duration
                    // Sends the controller and the duration as a Long, with the controller's
                    // identity hash as the third key.
                    TransitionController.dispatchTransition(
                        transitionArgs,
                        1207702377,
                        -1207702375,
                        System.identityHashCode(effect)
                    )
                    status = (seed + 105) % 128
                    null
                }
                2 -> resetDash(args)
                3 -> syncDash(args)
                4 -> {
                    val overlay: DashedPathOverlay = args[0] as DashedPathOverlay
                    val x: Float = (args[1] as Number).toFloat()
                    val y: Float = (args[2] as Number).toFloat()
                    val current = status
                    // Twice the or minus the xor is status + 0x33, so seed becomes (status + 51) %
                    // 128, and its parity picks the branch below.
                    val next = (((current xor 0x33) or (current and 0x33)) shl 1) -
                            ((current.inv() and 0x33) or (current and 0x33.inv()))
                    seed = next % 128
                    if (next % 2 == 0) {
                        val overlayPoint = overlay.point
                        overlayPoint[1] = x
                        overlayPoint[1] = y
                    } else {
                        // On this path x goes to index 0 and y to index 1, the layout
                        // updateSegments sends to "p".
                        val overlayPoint = overlay.point
                        overlayPoint[0] = x
                        overlayPoint[1] = y
                    }
                    null
                }
                else -> updateSegments(args)
            }
        }

        init {
            val current = seed
            val flipped = current xor 0x4d
            val doubled = ((current and 0x4d) or flipped) shl 1
            val negated = -flipped
            // The companion properties above are set first, so with seed 1 next is 1 + 0x4d = 78,
            // status starts at 78 and no exception is thrown.
            val next = (doubled xor negated) + ((doubled and negated) shl 1)
            status = next % 128
            if (next % 2 != 0) throw NullPointerException()
        }
    }
}
