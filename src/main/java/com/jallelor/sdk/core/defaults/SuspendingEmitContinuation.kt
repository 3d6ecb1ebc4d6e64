/*
 * Turns one IntStates value into a single suspending call on the CoreStateMachine, packaged as a
 * function that takes a CoroutineScope. Each handled subtype triggers one action: emitting its
 * payload, resuming or starting a session, observing states, or processing an event.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.defaults.CoreStateMachine.IntStates
import kotlinx.coroutines.CoroutineScope

internal class SuspendingEmitContinuation(
    private val intStates: IntStates?,
    private val flowStates: CoreStateMachine,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A null intStates, or any subtype not matched below, reaches the else branch and does
        // nothing.
        when (intStates) {
            is IntStates.NewState -> {
                flowStates.eventFlow.emit(intStates.payload)
            }

            is IntStates.AligningFrameAction -> {
                flowStates.resumeSession(intStates.frameSource)
            }

            is IntStates.Idle -> {
                flowStates.observeStates()
            }

            is IntStates.ForState -> {
                // The session is started only when the config check succeeds
                if (flowStates.config.dispatch()) flowStates.startSession(intStates.frameSource)
            }

            is IntStates.IntState -> {
                flowStates.processEvent(intStates.event)
            }

            else -> Unit
        }
    }
}
