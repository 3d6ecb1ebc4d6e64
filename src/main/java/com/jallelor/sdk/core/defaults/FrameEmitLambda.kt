package com.jallelor.sdk.core.defaults

import android.graphics.Rect
import android.graphics.RectF

import kotlinx.coroutines.CoroutineScope

import com.jallelor.sdk.core.state2.CropRectLA
import com.jallelor.sdk.core.state.session.events.CompletionEvent
import com.jallelor.sdk.core.state.session.events.Idle

/**
 * Publishes the new crop rectangles, then a completion event, and finally the idle state
 * when the session is still active.
 */
internal class FrameEmitLambda(
    private val detector: FaceCapturePresenter,
    private val rect: Rect,
    private val rectF: RectF
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // Crop rectangles go out before the completion event, so collectors see them first.
        detector.cropRectFlow.emit(CropRectLA(rect, rectF))
        detector.stateFlow.emit(CompletionEvent(false))
        // Idle is emitted only while the session is still active, so a session ended by now stops
        // at the completion event.
        if (detector.session.isActive()) {
            detector.stateFlow.emit(Idle)
        }
    }
}
