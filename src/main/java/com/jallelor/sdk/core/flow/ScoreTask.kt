package com.jallelor.sdk.core.flow

import com.jallelor.sdk.core.contract.FlowProvider
import com.jallelor.sdk.core.listeners.FrameSource
import com.jallelor.sdk.core.util.FlowStates as Measure

class ScoreTask(
    private val engine: FlowProvider,
) : FrameSource {

    /**
     * Publishes the measure to the engine's flow, where getFrameRate later reads its rate back.
     */
    override suspend fun readFrame(measure: Measure) {
       engine.getFlow().emit(measure)
    }

    // Current measure's rate, narrowed to Float
    override fun getFrameRate(): Float =
        (engine.getFlow().value as Measure).first.toFloat()
}
