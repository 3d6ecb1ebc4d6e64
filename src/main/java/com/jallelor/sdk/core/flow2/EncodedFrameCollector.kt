/*
 * Forwards each encoded preview frame collected from a flow to the owning Transitions, passing on
 * only the frame payload.
 */
package com.jallelor.sdk.core.flow2

import com.jallelor.sdk.core.state2.PreviewController
import kotlinx.coroutines.flow.FlowCollector

internal class EncodedFrameCollector(private val owner: Transitions) :
    FlowCollector<PreviewController.FrameEncoded> {
    override suspend fun emit(value: PreviewController.FrameEncoded) {
        owner.processFrame(value.frame)
    }
}
