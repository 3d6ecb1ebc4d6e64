/*
 * Stores a width and height as a two-float window and writes it, together with a fixed threshold
 * of 1, into shader uniforms. Both public methods pass their arguments to dispatch, which computes
 * a selector from three keys: selector 1 runs setWindow and any other value runs applyThreshold,
 * which reads args[1] as the GL program handle. setWindow has to run before applyThreshold,
 * because the window starts empty and applyThreshold reads its first two entries. Both steps also
 * update the companion's two counters.
 */
package com.jallelor.sdk.core.curves

class ThresholdWindowConfig : GlUniforms() {
    /**
     * Empty until setWindow runs, then width at index 0 and height at index 1.
     */
    private var window: FloatArray = floatArrayOf()

    fun updateWindow(width: Int, height: Int) {
        dispatch(arrayOf<Any?>(this, width, height), -1975685624, 1975685625, width)
    }

    fun setWindowSize(size: Int) {
        dispatch(
            arrayOf<Any?>(this, size),
            -1387540960,
            1387540960,
            size
        )
    }

    companion object {
        // Opaque counters: dispatchSeed stays odd and dispatchStatus even, so the guarded branches never run.
        private var dispatchSeed = 1
        private var dispatchStatus = 0

        private fun applyThreshold(args: Array<Any?>): Any? {
            val config: ThresholdWindowConfig = args[0] as ThresholdWindowConfig
            // Taken as the GL program whose "threshold" and "uWindow" uniforms are set.
            val program: Int = (args[1] as Number).toInt()
            val current = dispatchStatus
            // doubled plus negated equals status + 0x33, so dispatchSeed becomes (dispatchStatus +
            // 51) % 128.
            val flipped = current xor 0x33
            val doubled = ((current and 0x33) or flipped) shl 1
            val negated = -flipped
            dispatchSeed = ((doubled xor negated) + ((doubled and negated) shl 1)) % 128
            // threshold is always written as 1, whatever the window holds.
            GlUniforms.uniform1f(GlUniforms.getUniformLocation(program, "threshold"), 1f)
            val location = GlUniforms.getUniformLocation(program, "uWindow")
            // Throws ArrayIndexOutOfBoundsException if setWindow has not yet stored a window.
            val configWindow = config.window
            GlUniforms.uniform2f(
                location,
                configWindow[0], configWindow[1]
            )
            val settled = dispatchStatus
            val shared = settled and 0x15
            // The xor term plus twice the common bits is settled + 0x15, so next is dispatchStatus
            // + 21; with status 100 from init, next is 121.
            val next = ((settled or 0x15) and shared.inv()) - (shared shl 1).inv() - 1
            dispatchSeed = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return null
        }

        private fun setWindow(args: Array<Any?>): Any? {
            val config: ThresholdWindowConfig = args[0] as ThresholdWindowConfig
            val width: Int = (args[1] as Number).toInt()
            val height: Int = (args[2] as Number).toInt()
            val current = dispatchSeed
            val shared = current and 0x73
            // Adding doubled and negated gives dispatchSeed + 0x73; this status is replaced below
            // by a value computed from the same seed plus 0x45.
            val doubled = ((current xor 0x73) or shared) shl 1
            val negated = -(shared.inv() and (current or 0x73))
            dispatchStatus = ((doubled xor negated) + ((doubled and negated) shl 1)) % 128
            // Each call stores a new two-element array, width first, in place of the previous one.
            config.window = floatArrayOf(width.toFloat(), height.toFloat())
            val sharedNext = current and 0x45
            val doubledNext = ((current xor 0x45) or sharedNext) shl 1
            val negatedNext = -(sharedNext.inv() and (current or 0x45))
            val next = (doubledNext xor negatedNext) + ((doubledNext and negatedNext) shl 1)
            dispatchStatus = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return null
        }

        @JvmStatic
        fun dispatch(args: Array<Any?>, one: Int, two: Int, tre: Int): Any? {
            // The three keys encode which operation runs.
            val notTwo = two.inv()
            val neitherOneNorTre = (one or tre).inv()
            val notOne = one.inv()
            val twoWithoutOne = (notOne or two).inv()
            // Selector 1 picks setWindow; every other value goes to applyThreshold.
            val selector = one * -813 + two * 408 +
                    ((notTwo or one).inv() or neitherOneNorTre) * -814 +
                    ((notTwo or tre.inv()).inv() or twoWithoutOne or neitherOneNorTre) * 407 +
                    ((notOne or tre).inv() or twoWithoutOne or (two or tre).inv()) * 407
            var qualifier: Any? = null
            when (selector) {
                1 -> qualifier = setWindow(args)
                else -> qualifier = applyThreshold(args)
            }
            return qualifier
        }

        init {
            // The properties above are set first, so next is 1 + 99 = 100 and dispatchStatus
            // starts at 100 with no exception.
            val next = dispatchSeed + 99
            dispatchStatus = next % 128
            if (next % 2 != 0) throw NullPointerException()
        }
    }
}
