package com.jallelor.sdk.core.queue

import android.content.Context
import com.jallelor.sdk.core.curves.ScreenController
import com.jallelor.sdk.core.gl.GlUtils
import v4.Constants

class ValidateStep(context: Context, controller: ScreenController) : DispatchBase(controller) {
	private var ready = false
	init {
		val primary = Constants.primaryId
		pending = GlUtils.dispatch(arrayOf<Any?>(context, primary, Constants.validateId), 1159058304, -1159058299, primary) as Int
	}
	override fun onStart() {
		dispatch(arrayOf(this), -707939618, 707939618, System.identityHashCode(this))
	}
	companion object {
		// Guard counters stepped on every call; an odd result aborts the call
		private var guardState = 0
		private var guardSeed = 1
		@JvmStatic fun dispatch(os: Array<Any?>, x: Int, y: Int, z: Int): Any? {
			val step = os[0] as ValidateStep
			val seed = guardSeed
			val masked = seed and 0x55
			// merged equals seed or 0x55, so sum is seed + 0x55; with guardSeed at 1 that is 86,
			// even, and the check passes.
			val merged = -(-((seed xor 0x55) or masked))
			val sum = ((masked or merged) shl 1) - (masked xor merged)
			guardState = sum % 128
			if (sum % 2 != 0) {
				throw NullPointerException()
			}
			// Prepare runs once per instance; ready is set after it so a failure leaves the step
			// unprepared.
			if (!step.ready) {
				val low = seed and 7
				val next = low - (-(-((seed xor 7) or low))).inv() - 1
				guardState = next % 128
				step.prepare()
				step.ready = true
			}
			// Update must come before commit on every call.
			step.update()
			step.commit()
			val current = guardSeed
			// Equals current + 0x39; guardSeed is never written here, so this is 58 and even.
			val next = ((current or 0x39) shl 1) - (current xor 0x39)
			guardState = next % 128
			if (next % 2 != 0) {
				throw NullPointerException()
			}
			return null
		}
	}
}
