package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.state2.DetectionResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * [FlowCollector] implementation for detection results.
 *
 * Processes results while the owner's job is active and reports errors to the pipeline.
 *
 * @property owner The [FaceCheckSession] providing the job, the frame handlers and the pipeline.
 */
internal class JobFlowCollector(private val owner: FaceCheckSession) : FlowCollector<DetectionResult> {
    override suspend fun emit(value: DetectionResult) {
        // Results arriving after the owner's job stops being active are dropped silently, so
        // neither handler runs once the session is cancelled or finished.
        if (owner.job.isActive) {
            try {
                when (value) {
                    is DetectionResult.Face -> owner.analyzeFrame(value)
                    is DetectionResult.NoFace -> owner.processFrame(value)
                }
            } catch (e: JalleLorException) {
                // Only JalleLorException is routed to the pipeline; any other exception propagates
                // out of emit to the flow's collector.
                owner.pipeline.handleError(e)
            }
        }
    }
}
