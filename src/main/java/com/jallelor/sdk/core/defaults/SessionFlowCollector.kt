/*
 * Turns each collected SessionState into a side effect on a CaptureSession, doing the work on
 * Dispatchers.Default instead of the caller's dispatcher. Idle sends a face-found vibration, a
 * rect snapshot becomes a debug overlay action, and a finished completion event moves the session
 * to its finish phase and then sends a completion vibration.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.feedback.haptics.SessionSnapshot
import com.jallelor.sdk.core.state2.DebugOverlayRects
import com.jallelor.sdk.core.state2.SessionEvent
import com.jallelor.sdk.core.state2.preview.SessionState
import com.jallelor.sdk.core.util.computeSimpleName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Can be passed directly as the collector of a flow of SessionState, with every resulting action
 * going to the given session.
 */
class SessionFlowCollector(
    private val scope: CoroutineScope,
    private val session: CaptureSession,
) : FlowCollector<SessionState> {

    override suspend fun emit(value: SessionState) {
        val fName = scope.computeSimpleName()

        // Session state changes are turned into session events off the caller's dispatcher
        withContext(Dispatchers.Default) {
            when (value) {
                is SessionState.Idle -> {
                    session.dispatchAction(
                        SessionEvent.Action.Vibrate(SessionSnapshot.FACE_FOUND)
                    )
                }

                is SessionState.RectSnapshot -> {
                    // The four rectangles reach DebugOverlayRects positionally as face, target,
                    // outer, inner, so that constructor's parameter order must match.
                    session.dispatchAction(
                        SessionEvent.Cropped.DebugOverlay(
                            DebugOverlayRects(
                                value.faceRect(),
                                value.targetRect(),
                                value.outerRect(),
                                value.innerRect(),
                            )
                        )
                    )
                }

                is SessionState.CompletionEvent -> {
                    // A CompletionEvent whose isComplete is false is ignored, with no phase change
                    // and no vibration.
                    if (value.isComplete) {
                        session.setPhase(CaptureSession.Phase.LIVENESS_FINISH)
                        session.dispatchAction(SessionEvent.Action.Vibrate(SessionSnapshot.COMPLETED))
                    }
                }
            }
        }
    }
}
