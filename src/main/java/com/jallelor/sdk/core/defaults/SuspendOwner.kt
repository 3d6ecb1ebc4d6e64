/*
 * Collects nullable target-state handles and skips nulls. Each non-null handle is applied to the
 * session through ApplyTargetStateLambda on the main dispatcher.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.jallelor.sdk.core.state.preview.TargetStateHandle
import com.jallelor.sdk.core.util.SimpleNameHelper
import kotlinx.coroutines.flow.FlowCollector

internal class SuspendOwner(
    private val downstream: CoroutineScope,
    private val session: CaptureSession,
) : FlowCollector<TargetStateHandle?> {

    override suspend fun emit(value: TargetStateHandle?) {
        if (value != null) {
            val name = SimpleNameHelper.computeSimpleName(downstream)
            // withContext suspends emit until the work on Main ends, so upstream waits for each
            // handle to be applied before it sends the next.
            val context = Dispatchers.Main
            // Hands the value over to the session in the given context
            withContext(context, ApplyTargetStateLambda(session, value, null))
        }
    }
}
