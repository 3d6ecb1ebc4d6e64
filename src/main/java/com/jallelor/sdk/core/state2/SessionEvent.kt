package com.jallelor.sdk.core.state2

/**
 * The session's five markers under the names the result listener (defaults.ProtectedEventListener)
 * emits them by: they are ProtectedValue's markers, the streamer's events without a payload.
 */
internal object SessionEvent {
    val CaptureStartedMarker: ProtectedValue get() = ProtectedValue.DoMarker
    val CaptureFinishedMarker: ProtectedValue get() = ProtectedValue.NewMarker
    val UploadStartedMarker: ProtectedValue get() = ProtectedValue.IntMarker
    val UploadFinishedMarker: ProtectedValue get() = ProtectedValue.IfMarker
    val VerifiedMarker: ProtectedValue get() = ProtectedValue.CaseMarker
}
