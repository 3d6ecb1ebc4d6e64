package com.jallelor.sdk.core.queue

import android.content.Context
import com.jallelor.sdk.core.curves.ScreenController
import com.jallelor.sdk.core.gl.GlUtils
import v4.Constants

/**
 * Unlike the other steps this one keeps no ready flag and onStart does no per-instance work.
 */
class ConfigStep(context: Context, controller: ScreenController) : DispatchBase(controller) {
	init {
		val primary = Constants.primaryId
		pending = GlUtils.dispatch(arrayOf<Any?>(context, primary, Constants.configId), 1159058304, -1159058299, primary) as Int
	}
	override fun onStart() {
		dispatch(arrayOf(this), -360348740, 360348740, System.identityHashCode(this))
	}
	companion object {
		// Guard counters stepped on every call; an odd result aborts the call
		private var guardState = 0
		private var guardSeed = 1
		@JvmStatic fun dispatch(os: Array<Any?>, x: Int, y: Int, z: Int): Any? {
			val seed = guardSeed
			val doubled = ((seed xor 0x17) or (seed and 0x17)) shl 1
			val negated = -((seed.inv() and 0x17) or (seed and 0x17.inv()))
			// doubled plus negated equals seed + 0x17; guardSeed is never written here, so next is
			// 24 and the check passes.
			val next = (doubled xor negated) + ((negated and doubled) shl 1)
			guardState = next % 128
			if (next % 2 != 0) {
				throw NullPointerException()
			}
			return null
		}
	}
}
