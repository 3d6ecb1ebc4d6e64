/*
 * Wires frame processing to a set of shared and state flows for a flash-based flow. onError wraps
 * a throwable with the context and publishes it on eventFlow without suspending. processState
 * first emits a processed state for the frame on faceFlow, then hands the frame to processFrame.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import com.jallelor.sdk.api.exception.DefaultMessageException
import com.jallelor.sdk.core.camera.FrameSource
import com.jallelor.sdk.core.quality.Token
import com.jallelor.sdk.core.state2.FlashmarkSource
import com.jallelor.sdk.core.state2.IState
import com.jallelor.sdk.core.state2.TimedValueCallback
import com.jallelor.sdk.core.state2.UiState
import com.jallelor.sdk.core.util.SimpleNameHelper
import com.jallelor.sdk.core.util.StoppableScope
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/*
 * Members used here, declared with the rest of the class:
 *   suspend fun processFrame(frame: FrameSource)
 */
internal class FlowStates(
    private val context: Context,
    val config: FlashmarkSource,
    private val caseHandler: Token,
    private val progressFlow: MutableSharedFlow<Any?>,
    private val timerFlow: MutableSharedFlow<Any?>,
    private val statusFlow: MutableStateFlow<Any?>,
    private val countdownFlow: MutableSharedFlow<Any?>,
    private val eventFlow: MutableSharedFlow<Any?>,
    private val faceFlow: MutableSharedFlow<Any?>,
    val cancelFlow: SharedFlow<Any?>,
    val eventFlowView: SharedFlow<Any?>,
    val coroutineScope: CoroutineScope,
) : StoppableScope(), TimedValueCallback {

    companion object

    // Wraps the throwable and publishes it as a failure event.
    fun onError(e: Throwable) {
        // tryEmit returns at once instead of suspending, so onError can be called from code that
        // is not a coroutine.
        eventFlow.tryEmit(UiState.Failed(DefaultMessageException(context, e)))
    }

    private suspend fun processState(frame: FrameSource) {
        SimpleNameHelper.simpleNameOf(this)
        // emit suspends until faceFlow takes the value, so processFrame starts only after this
        // state has been handed over; the flag passed is always false.
        faceFlow.emit(IState.Processed(frame, false, config.flashNumber))
        processFrame(frame)
    }
}
