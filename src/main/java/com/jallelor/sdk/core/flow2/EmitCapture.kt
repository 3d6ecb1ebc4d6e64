package com.jallelor.sdk.core.flow2

import kotlinx.coroutines.CoroutineScope
import com.jallelor.sdk.core.config2.CodecSelector

/** Emits the capture built from [state], then its [CodecSelector], then `true`. */
internal class EmitCapture(
  private val outer: Transitions,
  private val state: Transitions.CaptureEvent,
) {
  internal suspend fun CoroutineScope.invoke() {
    // The cast throws ClassCastException unless state is CaptureEvent.Active; later lines rely on
    // it having succeeded.
    outer.flow().captures().emit((state as Transitions.CaptureEvent.Active).toCapture())
    outer.flow().codecSelectors().emit(CodecSelector(state.settings().getHandler()))
    // Emitted last, so captureStarted fires only after capture and codec selector were emitted.
    outer.flow().captureStarted().emit(true)
  }

}
