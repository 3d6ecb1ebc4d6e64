package com.jallelor.sdk.core.defaults

import android.util.Size
import com.jallelor.sdk.core.state2.AnimationConfig
import com.jallelor.sdk.core.state2.CropRectLA
import com.jallelor.sdk.core.state2.TargetStates.CoordinatePair
import com.jallelor.sdk.core.state2.UiEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/** The capture screen's session under the name its page and progress collectors give it. */
typealias CameraSession = CaptureSession

/**
 * The capture screen's side of a capture: it turns the capture's progress and target and the
 * camera's preview into updates of the screen (the blur outside the target, the target's crop
 * area on the preview), sent on the screen's event flow, and answers the screen's Ready with Stop.
 */
class CaptureSession(
    private val screenEvents: MutableSharedFlow<UiEvent>,
    private val progress: Flow<CoordinatePair>,
    private val cropRects: Flow<CropRectLA?>,
    private val previewSizes: Flow<Size?>,
    private val sensorOrientations: Flow<Int?>,
) {

    /** Starts the collectors in the capture's scope; they end with it. */
    fun start(scope: CoroutineScope) {
        scope.launch { CollectFlowContinuation(this@CaptureSession)(this) }
        scope.launch { FlowCombiner(this@CaptureSession).collectFrames() }
        scope.launch { CollectPagesContinuation(this@CaptureSession)(this) }
    }

    fun pages(): MutableSharedFlow<UiEvent> = screenEvents

    fun cropRectFlow(): Flow<CropRectLA?> = cropRects

    fun sizeChannel(): Flow<Size?> = previewSizes

    fun sensorChannel(): Flow<Int?> = sensorOrientations

    suspend fun updateProgress(coordinates: CoordinatePair) = coroutineScope {
        UpdateProgressContinuation(this@CaptureSession, coordinates)(this)
    }

    suspend fun publishCrop(area: AnimationConfig.Cropped.CropArea) = applyAnimation(this, area)

    companion object {
        internal fun frames(owner: CaptureSession): Flow<CoordinatePair> = owner.progress

        internal suspend fun applyAnimation(owner: CaptureSession, config: AnimationConfig) =
            owner.screenEvents.emit(UiEvent.UpdateUI(listOf(config)))
    }
}
