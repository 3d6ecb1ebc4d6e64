package com.jallelor.sdk.core.queue

import android.content.Context
import com.jallelor.sdk.core.curves.BezierCurve
import com.jallelor.sdk.core.curves.ScreenController
import com.jallelor.sdk.core.gl.GlUtils
import v4.Constants

class RenderStep(context: Context, controller: ScreenController) : DispatchBase(controller) {
	private var ready = false
	/**
	 * Receives pending before setUp on the first start.
	 */
	private val frameCache = BezierCurve()
	init {
		val primary = Constants.primaryId
		pending = GlUtils.dispatch(arrayOf<Any?>(context, primary, Constants.renderId), 1159058304, -1159058299, primary) as Int
	}
	override fun onStart() {
		dispatch(arrayOf(this), -2083270494, 2083270494, System.identityHashCode(this))
	}
	companion object {
		// Guard counters stepped on every call; an odd result aborts loading
		private var guardSeed = 1
		private var guardState = 0
		init {
			// 1 + 69 is 70, even, so class loading proceeds.
			val seed = guardSeed + 69
			guardState = seed % 128
			if (seed % 2 != 0) {
				throw NullPointerException()
			}
		}
		@JvmStatic fun dispatch(os: Array<Any?>, x: Int, y: Int, z: Int): Any? {
			val step = os[0] as RenderStep
			val state = guardState
			val masked = state and 9
			guardSeed = ((((state xor 9) or masked) shl 1) - (-(masked.inv() and (state or 9))).inv() - 1) % 128
			val next: Int
			if (!step.ready) {
				// Equals state + 0x75 on the first-run path.
				guardSeed = ((state and 0x75) + (state or 0x75)) % 128
				val pending = step.pending
				// The frame cache must be filled from pending before setUp, loadResources and
				// register run.
				BezierCurve.dispatch(arrayOf<Any?>(step.frameCache, pending), -1397308004, 1397308004, pending)
				step.setUp()
				step.loadResources()
				step.register()
				step.ready = true
				val seed = guardSeed
				val low = seed and 0x69
				// Equals seed + 0x69, since low plus (seed or 0x69) is the same sum.
				next = low - (-(-((seed xor 0x69) or low))).inv() - 1
			} else {
				// Later starts restore, refresh, then resume instead of redoing setup.
				step.restore()
				step.refresh()
				step.resume()
				val seed = guardSeed
				// Equals seed + 5.
				next = (seed xor 5) + ((seed and 5) shl 1)
			}
			guardState = next % 128
			return null
		}
	}
}
