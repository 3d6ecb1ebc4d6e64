package com.jallelor.sdk.core.defaults

import app.coroutines.F_2
import app.coroutines.Q_2
import app.coroutines.e_2
import com.jallelor.sdk.core.state.preview.TargetStateHandle
import com.jallelor.sdk.core.util.SimpleNameHelper
import kotlinx.coroutines.flow.FlowCollector

internal class SuspendOwner(
    private val downstream: F_2,
    private val session: CaptureSession,
) : FlowCollector<TargetStateHandle?> {

    override suspend fun emit(value: TargetStateHandle?) {
        // Null handles are dropped; each non-null handle goes to the session through
        // ApplyTargetStateLambda, with no continuation attached.
        if (value != null) {
            val name = SimpleNameHelper.computeSimpleName(downstream)
            val context = Q_2.c()
            // Hands the value over to the session in the given context
            e_2.g(context, ApplyTargetStateLambda(session, value, null))
        }
    }
}
