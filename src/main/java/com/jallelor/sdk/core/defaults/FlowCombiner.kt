package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.g_2

internal class FlowCombiner(private val owner: CaptureSession) {
    suspend fun collectFrames() {
        // combine emits only after all three flows have produced a value, then re-emits whenever
        // any one of them changes.
        combine(
            g_2.p(owner.cropRectFlow()),
            g_2.p(owner.sizeChannel()),
            g_2.p(g_2.k(owner.sensorChannel()))
        ) { source, size, sensor ->
            Triple(source, size, sensor)
        }.collect(FrameEmitter(owner))
    }
}
