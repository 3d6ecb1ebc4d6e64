/*
 * Defines a flow-state scope built on the given UI executor, with nested sealed Effect and Event
 * types.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.flow.FlowStatesBase
import com.jallelor.sdk.core.util.StoppableScope
import java.util.concurrent.Executor

internal class FlowStates(
	uiExecutor: Executor
	) : StoppableScope(uiExecutor), FlowStatesBase {

	sealed class Effect {

		/**
		 * Being a data class, it compares and hashes by all four values.
		 */
		data class FlashWithColor(
			val color: Int,
			val progress: Float,
			val estimatedDurationMillis: Long,
			val fadeOutIfNeeded: Boolean
		) : Effect()
	}

	sealed class Event

}
