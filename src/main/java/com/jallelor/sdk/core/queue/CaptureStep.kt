package com.jallelor.sdk.core.queue

import android.content.Context
import com.jallelor.sdk.core.curves.ScreenController
import com.jallelor.sdk.core.gl.GlUtils
import v4.Constants

/**
 * Each step resolves its own id pair through GlUtils into pending at construction.
 */
class CaptureStep(context: Context, controller: ScreenController) : DispatchBase(controller) {
	private var ready = false
	init {
		val primary = Constants.primaryId
		pending = GlUtils.dispatch(arrayOf<Any?>(context, primary, Constants.captureId), 1159058304, -1159058299, primary) as Int
	}
	override fun onStart() {
		dispatch(arrayOf(this), -68534777, 68534777, System.identityHashCode(this))
	}
	companion object {
		// Guard counters stepped on every call
		private var guardState = 0
		private var guardSeed = 1
		@JvmStatic fun dispatch(os: Array<Any?>, x: Int, y: Int, z: Int): Any? {
			val step = os[0] as CaptureStep
			val state = guardState
			// Sum of "and" and "or" with the same mask equals state + 0x79, so state 0 gives 121.
			guardSeed = ((state and 0x79) + (state or 0x79)) % 128
			// One-time setup; ready is set only after setUp returns, so a throwing setUp is
			// retried on the next call.
			if (!step.ready) {
				val masked = state and 0x19
				val doubled = ((state xor 0x19) or masked) shl 1
				val negated = -((state or 0x19) and masked.inv())
				guardSeed = ((doubled and negated) + (negated or doubled)) % 128
				step.setUp()
				step.ready = true
				val seed = guardSeed
				guardState = ((seed and 0x51) + (seed or 0x51)) % 128
			}
			// Resume runs on every call, including the first, after setup.
			step.resume()
			val current = guardState
			val masked = current and 0x5f
			val merged = -(-(current or 0x5f))
			guardSeed = (((masked or merged) shl 1) - (merged xor masked)) % 128
			return null
		}
	}
}
