package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.Dispatchers
import com.jallelor.sdk.core.state2.TargetStates.CoordinatePair
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class ContextEmitter(private val owner: CameraSession) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Any value that is not a CoordinatePair, including null, throws ClassCastException here,
        // before the context switch.
        val coordinates = value as CoordinatePair
        // Each emitted value is handled on the dispatcher returned by Dispatchers.Main
        withContext(Dispatchers.Main) {
            // emit returns only after the update finishes.
            owner.updateProgress(coordinates)
        }
    }
}
