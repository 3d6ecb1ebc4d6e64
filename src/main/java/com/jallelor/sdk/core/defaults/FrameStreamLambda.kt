/*
 * Joins the presenter's non-null preview size and native bridge with its window size, and feeds
 * each combined triple to PreviewSizeCollector.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull

internal class FrameStreamLambda(private val camera: FaceCapturePresenter) {
    suspend fun run() {
        // Window size is not null-filtered, so a null still passes through; nothing is emitted
        // until every source has emitted at least once.
        combine(
            combine(
                camera.previewSize.filterNotNull(),
                camera.nativeBridge.filterNotNull()
            ) { previewSize, nativeBridge ->
                previewSize to nativeBridge
            },
            camera.windowSize
        ) { (previewSize, nativeBridge), windowSize ->
            Triple(previewSize, nativeBridge, windowSize)
        }.collect(PreviewSizeCollector(camera))
    }
}
