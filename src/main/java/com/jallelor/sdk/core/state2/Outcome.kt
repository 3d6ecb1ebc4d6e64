/*
 * Models a result as pending, empty, or a failure holding its exception.
 */
package com.jallelor.sdk.core.state2

import com.jallelor.sdk.api.exception.JalleLorException

sealed class Outcome {
	internal object Pending : Outcome()
	internal object Empty : Outcome()
	internal data class Failure2(val exception: JalleLorException) : Outcome() {
		/**
		 * Printed name is Error, not Failure2.
		 */
		override fun toString(): String = "Error(exception=$exception)"
	}
}
