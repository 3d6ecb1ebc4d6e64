/*
 * Turns each exception collected from a flow into an ErrorEvent and feeds it to the owner's state
 * machine.
 */
package com.jallelor.sdk.core.flow2

import com.jallelor.sdk.api.exception.JalleLorException
import kotlinx.coroutines.flow.FlowCollector

internal class ErrorCollector(private val owner: Transitions) : FlowCollector<JalleLorException> {
    override suspend fun emit(value: JalleLorException) {
        owner.machine().transition(Transitions.CaptureEvent.ErrorEvent(value))
    }
}
