package com.jallelor.sdk.core.queue

import android.content.Context
import com.jallelor.sdk.core.curves.ScreenController
import com.jallelor.sdk.core.gl.GlUtils
import v4.Constants

class ReleaseStep(context: Context, controller: ScreenController) : DispatchBase(controller) {
	private var ready = false
	init {
		val alternate = Constants.alternateId
		pending = GlUtils.dispatch(arrayOf<Any?>(context, alternate, Constants.releaseId), 1159058304, -1159058299, alternate) as Int
	}
	override fun isReady(): Boolean = dispatch(arrayOf(this), 610602152, -610602152, System.identityHashCode(this)) as Boolean
	override fun onStart() {
		dispatch(arrayOf(this), 1509047752, -1509047751, System.identityHashCode(this))
	}
	companion object {
		// Guard counters stepped on every call; an odd result aborts the call
		private var guardState = 0
		private var guardSeed = 1
		@JvmStatic fun dispatch(os: Array<Any?>, x: Int, y: Int, z: Int): Any? {
			// The x, y, z values passed by isReady and onStart choose the branch; every other key
			// combination falls through to readyState.
			val notX = x.inv()
			val notZ = z.inv()
			// Selects the operation from the call's key arguments
			if (x * 302 + y * 603 + ((notX or notZ).inv() or y) * -602 + ((x or notZ or y).inv() or ((z or notX).inv() or (y.inv() or notX).inv())) * -301
				+ (notZ or y).inv() * 301 != 1) {
				// isReady always ends here and returns true when the guard check passes.
				return readyState(os)
			}
			return runStart(os)
		}

		private fun readyState(os: Array<Any?>): Any? {
			val state = guardState
			val flipped = (state and 0x5b.inv()) or (state.inv() and 0x5b)
			val result: Boolean = true
			val doubled = -(-((state and 0x5b) shl 1))
			guardSeed = ((flipped and doubled) + (doubled or flipped)) % 128
			// shifted.inv() + (shifted shl 1) equals shifted - 1, so next is guardSeed + 71; state
			// 0 gives guardSeed 91 and next 162, even.
			val shifted = guardSeed + 72
			val next = shifted.inv() + (shifted shl 1)
			guardState = next % 128
			if (next % 2 != 0) {
				throw ArithmeticException("/ by zero")
			}
			return result
		}

		private fun runStart(os: Array<Any?>): Any? {
			val step = os[0] as ReleaseStep
			// As above, next is guardSeed + 103; with guardSeed 1 this is 104 and even.
			val shifted = guardSeed + 104
			val next = shifted.inv() + (shifted shl 1)
			guardState = next % 128
			if (next % 2 != 0) {
				// Reset and update run on both branches before the check decides whether to throw.
				step.reset()
				step.update()
				throw ArithmeticException("/ by zero")
			} else {
				step.reset()
				step.update()
				// Already-ready steps stop after reset and update; prepare, bind and commit are
				// first-call work.
				if (step.ready) {
					val state = guardState
					guardSeed = ((state xor 0x59) + ((state and 0x59) shl 1)) % 128
					return null
				}
			}
			val seed = guardSeed
			// Equals seed + 43; an odd value leaves ready false so the full sequence repeats next
			// call.
			val following = ((seed or 0x2c) shl 1) - (seed xor 0x2c) - 1
			guardState = following % 128
			if (following % 2 != 0) {
				step.prepare()
				step.bind()
				step.commit()
				step.ready = false
			} else {
				step.prepare()
				step.bind()
				step.commit()
				step.ready = true
			}
			val state = guardState
			// Equals state + 0x59, advancing the counter for the next call.
			guardSeed = ((state xor 0x59) + ((state and 0x59) shl 1)) % 128
			return null
		}
	}
}
