package com.jallelor.sdk.core.queue

import android.content.Context
import com.jallelor.sdk.core.curves.ScreenController
import com.jallelor.sdk.core.gl.GlUtils
import v4.Constants

class Toggler(context: Context, bus: ScreenController) : DispatchBase(bus) {

    init {
        pending = (GlUtils.dispatch(
            arrayOf<Any?>(context, Constants.queueStartIntervalMs, Constants.queueToggleTimeoutMs),
            1159058304,
            -1159058299,
            Constants.queueStartIntervalMs
        ) as Int)
    }

    private var running: Boolean = false

    override fun onStart() {
        com.jallelor.sdk.core.queue.Toggler.dispatch(arrayOf<Any?>(this), -553884020, 553884020, System.identityHashCode(this))
    }

    companion object {
        private var guardSeed = 1
        private var guardCounter = 0

        @JvmStatic
        fun dispatch(args: Array<Any?>?, first: Int, second: Int, third: Int): Any? = perform(args)

        // Toggles only while not yet running; the state counters are scrambled on every call.
        private fun perform(args: Array<Any?>?): Any? {
            // args must be non-null with a Toggler at index 0, otherwise this throws.
            val self = args!![0] as com.jallelor.sdk.core.queue.Toggler
            // The counters live in the companion object and are shared by every Toggler instance.
            val base = guardCounter
            val masked = base and 0x55
            val merged = (base xor 0x55) or masked
            val seedNext = ((masked or merged) shl 1) - (masked xor merged)
            guardSeed = seedNext % 128
            // A running Toggler skips toggle and only updates the counters.
            if (!self.running) {
                val val0 = base and 0x25
                val val1 = ((base xor 0x25) or val0) shl 1
                val val2 = (-((base or 0x25) and val0.inv()))
                val seedNext2 = (val1 and val2) + (val2 or val1)
                guardSeed = seedNext2 % 128
                val shouldStart = (seedNext2 % 2 == 0)
                // toggle runs in both branches. Parity decides only whether running ends up true,
                // and an even value leaves it false, so the next call toggles again.
                if (shouldStart) {
                    self.toggle()
                    self.running = false
                } else {
                    self.toggle()
                    self.running = true
                }
                val stateAfter = guardCounter
                guardSeed = (((stateAfter and 0x66) + (stateAfter or 0x66)) - 1) % 128
            }

            // The counter update below happens whether or not toggle ran.
            val nextState = guardSeed
            val step3 = (nextState xor 0x33) + ((nextState and 0x33) shl 1)
            guardCounter = step3 % 128
            if (step3 % 2 != 0) {
                @Suppress("DIVISION_BY_ZERO")
                val boom = 29 / 0
            }
            return null
        }
    }
}
