package com.jallelor.sdk.core.flow2

import android.util.Size
import kotlinx.coroutines.flow.FlowCollector

class PreviewSizeCollector(
    private val owner : Transitions
) : FlowCollector<Size> {

    /**
     * Each preview [Size] received moves the state machine on with a
     * [Transitions.CaptureEvent.ResolutionRequest].
     */
    override suspend fun emit(value: Size) {
        // The size value is never read, so every emission, even a repeated size, triggers one
        // resolution request.
        owner.stateMachine.transition(Transitions.CaptureEvent.ResolutionRequest)
    }

}
