package com.jallelor.sdk.core.queue

import android.content.Context
import com.jallelor.sdk.core.curves.ScreenController
import com.jallelor.sdk.core.gl.GlUtils
import v4.Constants

class Initializer(context: Context, bus: ScreenController) : DispatchBase(bus) {

    init {
        // The result is cast to Int, so GlUtils.dispatch must return an Int for these arguments or
        // construction fails with ClassCastException.
        pending = (GlUtils.dispatch(
            arrayOf<Any?>(context, Constants.queueInitIntervalMs, Constants.queueInitTimeoutMs),
            1159058304,
            -1159058299,
            Constants.queueInitIntervalMs
        ) as Int)
    }

    override fun onStart() {
        com.jallelor.sdk.core.queue.Initializer.dispatch(arrayOf<Any?>(this), -1784710372, 1784710372, System.identityHashCode(this))
    }

    companion object {
        private var finallyState = 0
        private var guardSeed = 1

        @JvmStatic
        fun dispatch(args: Array<Any?>?, first: Int, second: Int, third: Int): Any? = perform(args)

        // The state counters are scrambled on every call; only their parity picks a branch.
        private fun perform(args: Array<Any?>?): Any? {
            // args must be non-null with an Initializer at index 0, otherwise this throws before
            // any counter changes.
            val self = args!![0] as com.jallelor.sdk.core.queue.Initializer
            val state0 = finallyState
            val step1 = (((state0 xor 0x2f) or (state0 and 0x2f)) shl 1)
            val step2 = -(((state0.inv()) and 0x2f) or (state0 and 0x2f.inv()))
            val seedNext = (step1 xor step2) + ((step1 and step2) shl 1)
            guardSeed = seedNext % 128
            // initialize runs before the parity check below, so it has already taken effect even
            // when the call then throws.
            self.initialize()
            val state2 = guardSeed
            val step3 = (((state2.inv()) and 0x49) or (state2 and 0x49.inv())) - (-(-((state2 and 0x49) shl 1))).inv() - 1
            finallyState = step3 % 128
            // This depends on the shared companion counters, not on the instance, so repeated
            // calls can end differently.
            if (step3 % 2 != 0) {
                throw NullPointerException()
            }
            return null
        }
    }
}
