/*
 * Waits until both a configuration token and a camera spec are available, checks filter rules
 * against the session's orientation state, then either installs a new recorder and lastFrame from
 * the session host or emits an error UI state. Each later pair of values repeats this check,
 * stopping the previous recorder and lastFrame before replacing them. Frames go to whichever
 * recorder is current, and stopping the scope stops and clears both. Exceptions passed to
 * handleCoroutineException reach the same event channel as errors.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import kotlinx.coroutines.Dispatchers
import com.jallelor.sdk.api.exception.DefaultMessageException
import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.api.exception.ResourceWrappedException
import com.jallelor.sdk.core.camera.CameraSpecSource
import com.jallelor.sdk.core.quality.Frame
import com.jallelor.sdk.core.quality.Token
import com.jallelor.sdk.core.session2.SessionHost
import com.jallelor.sdk.core.state2.Recorder
import com.jallelor.sdk.core.util.Stoppable
import com.jallelor.sdk.core.state2.TimedCallback
import com.jallelor.sdk.core.state2.UiState
import com.jallelor.sdk.core.util.SimpleNameHelper
import com.jallelor.sdk.core.util.StoppableScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class CaptureController private constructor(
  private val context: Context,
  private val sessionManager: SessionHost,
  private val filterStore: SessionConfig.IconHolder,
  private val stateFlow: StateFlow<Token?>,
  private val eventChannel: MutableSharedFlow<UiState>,
  private val loadingState: MutableStateFlow<Boolean>,
  private val tokenFlow: StateFlow<CameraSpecSource?>,
  private val frameFlow: StateFlow<*>,
  parentCoroutine: Job,
  dispatcher: CoroutineDispatcher = Dispatchers.Default,
) : StoppableScope(parentCoroutine, dispatcher), TimedCallback {

  /**
   * Set only by a successful onResult and cleared by doStop; null means frames yield an empty
   * list.
   */
  internal var recorder: Recorder? = null
  internal var lastFrame: Stoppable? = null

  init {
    launch {
      // combine emits only once each filtered flow has produced a non-null value, then again
      // whenever either one changes, so nulls are skipped rather than passed on.
      combine(
        stateFlow.filterNotNull(),
        tokenFlow.filterNotNull()
      ) { configToken, cameraSpec -> configToken to cameraSpec }
        .collect { (configToken, cameraSpec) -> onResult(configToken, cameraSpec) }
    }
  }

  /**
   * A failed check leaves the current recorder and lastFrame in place; tryEmit does not suspend
   * and its result is ignored.
   */
  private fun onResult(configToken: Token, cameraSpec: CameraSpecSource) {
    when (val result = resolveFilter(configToken.supportsNaturalFilter)) {
      is CaptureResult2.Success -> {
        // The new pair is built before the old one is stopped, so a throw here leaves the previous
        // recorder and lastFrame running.
        val stopCondition =
          sessionManager.createController(sessionManager, configToken, cameraSpec)

        // Stopping before reassigning keeps the replaced objects from running on with no reference
        // left to stop them.
        recorder?.stop()
        lastFrame?.stop()
        recorder = stopCondition.screenA
        lastFrame = stopCondition.screenB
      }

      is CaptureResult2.Failure2 ->
        eventChannel.tryEmit(
          UiState.Error(
            ResourceWrappedException(context, result.message)
          )
        )
    }
  }

  private val Token.isGenuinePresence
    get() = frame == Frame.GENUINE_PRESENCE

  private sealed class CaptureResult2 {
    object Success : CaptureResult2()
    class Failure2(val message: String) : CaptureResult2()
  }

  private fun resolveFilter(supportsNaturalFilter: Boolean): CaptureResult2 {
    // Example: a GENUINE_PRESENCE token with an Inactive orientation and supportsNaturalFilter
    // false fails, while the same token with any other orientation state passes this rule.
    if (stateFlow.value?.isGenuinePresence == true && filterStore.currentOrientation is SessionConfig.OrientationState.Inactive && !supportsNaturalFilter) {
      return CaptureResult2.Failure2("NaturalFilter is not available for Genuine Presence Assurance")
    }

    // Fails only when all three hold: Inactive orientation, BLUR effect and disableExterior true;
    // any other effect passes.
    if (filterStore.currentOrientation is SessionConfig.OrientationState.Inactive &&
      (filterStore.currentOrientation as SessionConfig.OrientationState.Inactive).backgroundEffect == SessionConfig.BackgroundEffect.BLUR &&
      filterStore.disableExterior) {
      return CaptureResult2.Failure2("Blur filter cannot be used when exterior effects are disabled")
    }

    return CaptureResult2.Success
  }

  override fun start() {
    // computes this controller's name; the result is not used
    SimpleNameHelper.nameOf(this)

    // The tracker is started before loading is set to true.
    sessionManager.charHandler.tracker().start()
    loadingState.tryEmit(true)
  }

  /**
   * Returns an empty list before the first successful onResult or after doStop.
   */
  override suspend fun processFrame(timestamp: Long, shouldCapture: Boolean) =
    recorder?.record(timestamp, shouldCapture) ?: emptyList()

  /**
   * The recorder and lastFrame are stopped and then cleared, so later frames fall back to the empty list.
   */
  override fun doStop() {
    recorder?.stop()
    recorder = null
    lastFrame?.stop()
    lastFrame = null
  }

  override fun handleCoroutineException(cause: Throwable) {
    // An JalleLorException is passed through as it is; any other throwable is wrapped with the
    // context.
    eventChannel.tryEmit(
      UiState.Error(
        (cause as? JalleLorException) ?: DefaultMessageException(context, cause)
      )
    )
  }
}
