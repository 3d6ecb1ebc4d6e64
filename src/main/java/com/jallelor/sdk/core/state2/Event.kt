/*
 * Defines a closed set of events, some carrying data: a lock flag, capture parameters or an error.
 */
package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.quality.QualityFrameParameters

/**
 * Because the class is sealed, a when over Event can cover every case without an else branch.
 */
internal sealed class Event {
    object Ready : Event()
    object Idle : Event()
    data class SetExposureLocked(val locked: Boolean) : Event()
    data class CaptureQualityFrames(val qualityFrameParameters: QualityFrameParameters) : Event()
    data class LightingModelError(val throwable: Throwable) : Event()
}
