package com.jallelor.sdk.core.queue

import android.content.Context
import com.jallelor.sdk.core.curves.ScreenController
import com.jallelor.sdk.core.gl.GlUtils
import v4.Constants

class Starter(context: Context, bus: ScreenController) : DispatchBase(bus) {

    init {
        pending = (GlUtils.dispatch(
            arrayOf<Any?>(context, Constants.queueStartIntervalMs, Constants.queueStartTimeoutMs),
            1159058304,
            -1159058299,
            Constants.queueStartIntervalMs
        ) as Int)
    }

    private var running: Boolean = false

    override fun onStart() {
        com.jallelor.sdk.core.queue.Starter.dispatch(arrayOf<Any?>(this), -977514383, 977514383, System.identityHashCode(this))
    }

    companion object {
        private var finallyState = 0
        private var guardSeed = 1

        @JvmStatic
        fun dispatch(args: Array<Any?>?, first: Int, second: Int, third: Int): Any? = perform(args)

        // Runs the start steps only once; the state counters are scrambled on every call.
        private fun perform(args: Array<Any?>?): Any? {
            // args must be non-null with a Starter at index 0, otherwise this throws.
            val self = args!![0] as com.jallelor.sdk.core.queue.Starter
            // The counters live in the companion object and are shared by every Starter instance
            // and call.
            val state0 = guardSeed
            val seedNext = (((state0 or 0x4d) shl 1) - (state0 xor 0x4d))
            finallyState = seedNext % 128
            if (seedNext % 2 != 0) {
                val alreadyRunning = self.running
                @Suppress("DIVISION_BY_ZERO")
                val boom = 94 / 0
                if (alreadyRunning) {
                    val state1 = guardSeed
                    val step1 = state1 xor 0x6d
                    val seedNext2 = ((((state1 and 0x6d) or step1) shl 1) - (-step1).inv() - 1)
                    finallyState = seedNext2 % 128
                    return null
                }
            } else if (self.running) {
                val state1 = guardSeed
                val step1 = state1 xor 0x6d
                val seedNext2 = ((((state1 and 0x6d) or step1) shl 1) - (-step1).inv() - 1)
                finallyState = seedNext2 % 128
                return null
            }
            // prepare always runs before begin. If either throws, running stays false, so a later
            // onStart repeats both steps.
            self.prepare()
            self.begin()
            // This is set only after begin returns, which keeps a failed start from counting as
            // running.
            self.running = true
            val state2 = guardSeed
            finallyState = (state2 + 55) % 128
            val state3 = guardSeed
            val step3 = state3 xor 0x6d
            val seedNext3 = ((((state3 and 0x6d) or step3) shl 1) - (-step3).inv() - 1)
            finallyState = seedNext3 % 128
            return null
        }
    }
}
