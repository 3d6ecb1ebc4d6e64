/*
 * Opens a camera session when constructed and feeds its results to the host and to shared flows,
 * then stops it on request. Actions are collected first; the session is opened with facings chosen
 * from the options, and its sizes, callback and configuration are published. Only after that does
 * request collection begin. Stopping releases the surface texture inside the session's stop
 * callback, and coroutine failures become error results.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import android.graphics.SurfaceTexture
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.jallelor.sdk.api.exception.DefaultResourceException
import com.jallelor.sdk.core.camera.CameraFacing
import com.jallelor.sdk.core.camera.CameraOpener
import com.jallelor.sdk.core.camera.CameraSession
import com.jallelor.sdk.core.imaging.FrameTimer
import com.jallelor.sdk.core.listeners.CameraHost
import com.jallelor.sdk.core.providers.CameraProvider
import com.jallelor.sdk.core.throws_window.RequestSpec
import com.jallelor.sdk.core.state.PreviewController
import com.jallelor.sdk.core.state.PreviewResult
import com.jallelor.sdk.core.util.SimpleNameHelper
import com.jallelor.sdk.core.util.StoppableScope
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.Job

class CameraPreviewPresenter(
    internal val context: Context,
    cameraConfigFlow: MutableStateFlow<Any?>,
    private val previewState: MutableStateFlow<Any?>,
    private val requests: SharedFlow<Any?>,
    private val errors: MutableSharedFlow<Any?>,
    internal val events: MutableSharedFlow<Any?>,
    private val frameState: MutableStateFlow<Any?>,
    internal val camera: CameraHost,
    cameraApiFlow: MutableStateFlow<Any?>,
    private val actions: SharedFlow<Any?>,
    private val results: MutableSharedFlow<Any?>,
    options: CameraSettings.Options,
    requestSpec: RequestSpec,
    coroutines: Job,
    dispatcher: CoroutineDispatcher = Dispatchers.Default
) : StoppableScope(coroutines, dispatcher),
    PreviewController {

    private var surfaceTexture: SurfaceTexture? = null

    private val frameTimer = FrameTimer()

    /**
     * The handler gets this presenter and is passed to the camera opener below as its session
     * event listener.
     */
    private val frameListener = SessionEventHandler(this)

    private val cameraConfig: CameraSession

    init {
        // This collector is launched before the session exists, while request collection starts
        // only after the session's values are published.
        launch { actions.collect(PreviewFlowCollector(this, this@CameraPreviewPresenter)) }

        // A FRONT option passes only FRONT; any other facing value passes EXTERNAL and BACK, in
        // that order.
        val facings = if (options.facing == CameraSettings.Facing.FRONT)
            arrayOf(CameraFacing.FRONT) else arrayOf(CameraFacing.EXTERNAL, CameraFacing.BACK)
        val opener = CameraOpener(requestSpec, frameListener, CameraProvider(requestSpec), *facings)
        cameraConfig = opener.openSession(context)

        // Each supported size is read, but the values are not kept.
        for (size in cameraConfig.supportedSizes) {
            SimpleNameHelper.simpleName(this)
            size.width
            size.height
            size.height
            size.width
        }
        camera.setSupportedSizes(cameraConfig.supportedSizes)
        camera.setCallback(cameraConfig.cameraApi)
        // tryEmit on a MutableStateFlow always succeeds and replaces the current value, so its
        // result needs no check.
        cameraApiFlow.tryEmit(cameraConfig.cameraApi)
        cameraConfigFlow.tryEmit(cameraConfig.cameraConfigValue)

        launch { requests.collect(CameraFlowCollector(this@CameraPreviewPresenter)) }
    }

    private fun applyTexture(texture: SurfaceTexture) {
        cameraConfig.applyTexture(texture)
    }

    override fun doStop() {
        // Clearing the field after release means a repeated stop finds null and releases nothing;
        // any exception from release is swallowed.
        cameraConfig.stop {
            try {
                surfaceTexture?.release()
                surfaceTexture = null
            } catch (e: Exception) {
            }
        }
    }

    override fun handleCoroutineException(e: Throwable) {
        // The original throwable is wrapped with the context into an error result rather than
        // rethrown.
        errors.tryEmit(PreviewResult.ErrorResult(DefaultResourceException(context, e)))
    }
}
