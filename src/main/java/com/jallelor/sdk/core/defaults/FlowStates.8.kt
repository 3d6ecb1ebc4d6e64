package com.jallelor.sdk.core.defaults

import android.content.Context
import app.coroutines.AppScope
import com.jallelor.sdk.api.exception.DefaultMessageException
import com.jallelor.sdk.core.camera.FrameSource
import com.jallelor.sdk.core.quality.Token
import com.jallelor.sdk.core.state2.FlashmarkSource
import com.jallelor.sdk.core.state2.IState
import com.jallelor.sdk.core.state2.TimedValueCallback
import com.jallelor.sdk.core.state2.UiState
import com.jallelor.sdk.core.util.SimpleNameHelper
import com.jallelor.sdk.core.util.StoppableScope
import kotlinx.coroutines.flow.A_2
import kotlinx.coroutines.flow.v_2
import kotlinx.coroutines.flow.w_2

/*
 * Members used here, declared with the rest of the class:
 *   suspend fun processFrame(frame: FrameSource)
 */
internal class FlowStates(
    private val context: Context,
    val config: FlashmarkSource,
    private val caseHandler: Token,
    private val progressFlow: v_2,
    private val timerFlow: v_2,
    private val statusFlow: w_2,
    private val countdownFlow: v_2,
    private val eventFlow: v_2,
    private val faceFlow: v_2,
    val cancelFlow: A_2,
    val eventFlowView: A_2,
    val coroutineScope: AppScope,
) : StoppableScope(), TimedValueCallback {

    companion object

    // Wraps the throwable and publishes it as a failure event.
    fun onError(e: Throwable) {
        // Failures go out on eventFlow as UiState.Failed, with the throwable wrapped in a
        // DefaultMessageException built from this context.
        eventFlow.e(UiState.Failed(DefaultMessageException(context, e)))
    }

    /**
     * Publishes a Processed state for the frame to faceFlow before handing it to processFrame, so
     * observers receive the state before frame processing runs. The false flag and
     * config.flashNumber are passed as shown.
     */
    private suspend fun processState(frame: FrameSource) {
        // The name returned here is not used.
        SimpleNameHelper.simpleNameOf(this)
        faceFlow.emit(IState.Processed(frame, false, config.flashNumber))
        processFrame(frame)
    }
}
