/*
 * Forwards each collected frame source to the owner's state machine as a DoEvent transition.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera.FrameSource
import kotlinx.coroutines.flow.FlowCollector

internal class EmitHandler(private val owner: CoreStateMachine) : FlowCollector<FrameSource> {
    override suspend fun emit(frameSource: FrameSource) {
        // Transitions run one per frame source, in emission order.
        owner.stateMachine.transition(CoreStateMachine.DoEvents.DoEvent(frameSource))
    }
}
