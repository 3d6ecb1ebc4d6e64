/*
 * Runs the camera preview from two streams: a flow of events that changes the camera
 * configuration, and a flow of nullable textures that feeds the reusable texture. start launches
 * three child coroutines in the caller's scope, which collect until that scope is cancelled. stop
 * halts both the camera configuration and the texture, and a null texture also triggers it.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import android.graphics.SurfaceTexture
import com.jallelor.sdk.api.exception.DefaultResourceException
import com.jallelor.sdk.core.state2.Event
import com.jallelor.sdk.core.state2.Result2
import com.jallelor.sdk.core.util.SimpleNameHelper.debug
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

@Singleton
internal class CameraPreviewPresenter @Inject constructor(
    private val context: Context,
    private val eventsFlow: Flow<Event>,
    private val resultFlow: MutableSharedFlow<Result2>,
    private val cameraConfig: CameraConfig,
    private val previewFlow: Flow<SurfaceTexture?>,
    private val reusableTexture: ReusableTexture,
) {

    /**
     * Each collector runs in its own child coroutine so that one endless collect doesn't block the
     * others. Cancelling the returned Job or the host scope cancels all three.
     */
    fun start(host: CoroutineScope) = host.launch {
        debug()
        launch { collectEvents() }
        launch { collectPreviewFlow() }
        // This collects previewFlow a second time, apart from collectPreviewFlow, so each
        // collector handles every texture it receives independently.
        launch { initSubViews() }
    }

    /**
     * This doesn't cancel the collectors started by start. Collection goes on, so a later Idle
     * event restarts cameraConfig.
     */
    fun stop() {
        debug()
        cameraConfig.stop()
        reusableTexture.stop()
    }

    private suspend fun collectEvents() = eventsFlow.collect {
        // Ready stops the camera configuration and Idle restarts it. Lighting model errors are
        // wrapped with the context and emitted, which may suspend. Other events are ignored.
        when (it) {
            is Event.SetExposureLocked -> cameraConfig.setExposureLocked(it.locked)
            is Event.Ready -> cameraConfig.stop()
            is Event.Idle -> cameraConfig.start()
            is Event.CaptureQualityFrames -> cameraConfig.applyQualityFrameParameters(it.qualityFrameParameters)
            is Event.LightingModelError -> resultFlow.emit(Result2.Error(DefaultResourceException(context, it.throwable)))
            else -> Unit
        }
    }

    // a null texture stops the preview
    private suspend fun collectPreviewFlow() = previewFlow.collect {
        debug()
        it?.let {
            debug()
            // The texture is updated before the preview.
            reusableTexture.updateTexture(it)
            reusableTexture.updatePreview(it)
        } ?: stop()
    }

    private suspend fun initSubViews() = previewFlow.collect {
        it?.let {
            debug()
            reusableTexture.onTextureAvailable(it)
        } ?: stop()
    }

}
