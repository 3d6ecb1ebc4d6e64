/*
 * Applies a cropped inner-blur animation to the host session, with its value taken from the source
 * pair's progress.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.CoroutineScope

import com.jallelor.sdk.core.state2.AnimationConfig
import com.jallelor.sdk.core.state2.TargetStates.CoordinatePair

internal class UpdateProgressContinuation(
    private val host: CaptureSession,
    private val source: CoordinatePair,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The value passed is one minus progress, so progress 0.25 gives 0.75 and progress 1 gives
        // 0.
        CaptureSession.applyAnimation(host, AnimationConfig.Cropped.InnerBlur(1f - source.progress().toFloat()))
    }
}
