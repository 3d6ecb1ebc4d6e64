package com.jallelor.sdk.core.abstract_feedback

import com.jallelor.sdk.core.session3.Formatting

class StateRecorderImpl : StateRecorder {

    /**
     * With this seed, recording None as the first state is ignored as a repeat.
     */
    private var lastState: FaceHints.ClaimState = FaceHints.ClaimState(FaceHints.FaceState.None, 0)
    private val recordedStates = mutableListOf<FaceHints.ClaimState>()

    // Falls back to the last known state when nothing has been recorded.
    override fun getItems(): List<FaceHints.ClaimState> =
        if (recordedStates.isEmpty()) {
            listOf(lastState)
        } else {
            Formatting.toClaimStateSeries(recordedStates)
        }

    // A state is only recorded when it differs from the previous one.
    override fun addItem(state: FaceHints.ClaimState) {
        // The comparison uses lastState, which survives reset, so a repeat across reports is also
        // dropped.
        if (state.state == lastState.state) {
            return
        }
        lastState = state
        recordedStates.add(state)
    }

    /**
     * lastState is kept so the next empty report still returns the latest state.
     */
    override fun clear() {
        recordedStates.clear()
    }
}
