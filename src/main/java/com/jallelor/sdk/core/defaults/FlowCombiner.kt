/*
 * Merges a CaptureSession's crop-rectangle, size and sensor flows into triples, and hands each
 * triple to a FrameEmitter that publishes a crop area back to the same session.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull

internal class FlowCombiner(private val owner: CaptureSession) {
    suspend fun collectFrames() {
        // Nothing is emitted until all three flows have produced a non-null value, and repeated
        // sensor values in a row are dropped before nulls are filtered.
        combine(
            owner.cropRectFlow().filterNotNull(),
            owner.sizeChannel().filterNotNull(),
            owner.sensorChannel().distinctUntilChanged().filterNotNull()
        ) { source, size, sensor ->
            Triple(source, size, sensor)
        }.collect(FrameEmitter(owner))
    }
}
