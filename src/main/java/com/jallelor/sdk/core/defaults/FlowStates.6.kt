package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state2.ActivityState
import com.jallelor.sdk.core.state2.MessageProvider
import com.jallelor.sdk.core.state2.StateHandler
import com.jallelor.sdk.core.state2.TimedValueCallback
import com.jallelor.sdk.core.util.StoppableScope
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.MutableSharedFlow

class FlowStates(
    private val activityState: ActivityState,
    private val eventBus: MessageProvider,
    private val stateHandler: StateHandler,
    private val messages: MutableSharedFlow<String>,
) : StoppableScope(), TimedValueCallback {

    // Hands this instance, an empty argument and the current continuation to the shared dispatcher.
    private suspend fun invokeWithNull(): Any? =
        suspendCoroutineUninterceptedOrReturn { continuation ->
            dispatch(
                arrayOf(this, null, continuation),
                -1821344997,
                1821345003,
                System.identityHashCode(this),
            )
        }

    // Emits the next pending message, but only while the activity state allows it.
    private suspend fun emitMessageIfActive() {
        // Messages are pulled from the bus only while active, so anything queued while inactive
        // stays on the bus rather than being dropped.
        if (activityState.isActive()) {
            val message = eventBus.nextMessage()
            // A null from the bus means nothing is pending; nothing is emitted in that case.
            if (message != null) {
                // Suspends until the collector accepts the message, so callers wait on slow
                // collectors.
                messages.emit(message)
            }
        }
    }
}
