package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera.NativeBridge
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards a value to [downstream] only when it is present and not in portrait orientation.
 */
class NativeFilterCollector(private val downstream: FlowCollector<NativeBridge>) : FlowCollector<Any?> {
    /**
     * A value that is not a NativeBridge throws ClassCastException here; null and portrait values
     * are dropped without emitting.
     */
    override suspend fun emit(value: Any?) {
        (value as NativeBridge?)?.takeUnless(NativeBridge::isPortrait)?.let { downstream.emit(it) } ?: Unit
    }
}
