package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera.NativeBridge
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that passes on only the non-null [NativeBridge] values of the upstream flow
 * that are not in portrait orientation.
 *
 * @param upstream is the source flow
 */
class NativeFlow(private val upstream: Flow<Any?>) : Flow<NativeBridge> {
    /**
     * Filtering happens per collection: each call to collect wraps the given collector anew, so
     * several collectors never share filter state.
     */
    override suspend fun collect(collector: FlowCollector<NativeBridge>) {
        upstream.collect(NativeFilterCollector(collector))
    }
}
