package com.jallelor.sdk.core.defaults

import android.content.Context
import android.graphics.SurfaceTexture
import app.coroutines.B_2
import app.coroutines.Q_2
import app.coroutines.e_2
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
import kotlinx.coroutines.flow.A_2
import kotlinx.coroutines.flow.v_2
import kotlinx.coroutines.flow.w_2
import kotlinx.coroutines.p_2

internal class CameraPreviewPresenter(
    private val context: Context,
    cameraConfigFlow: w_2,
    private val previewState: w_2,
    private val requests: A_2,
    private val errors: v_2,
    private val events: v_2,
    private val frameState: w_2,
    private val camera: CameraHost,
    cameraApiFlow: w_2,
    private val actions: A_2,
    private val results: v_2,
    options: CameraSettings.Options,
    requestSpec: RequestSpec,
    coroutines: p_2,
    dispatcher: B_2 = Q_2.a()
) : StoppableScope(coroutines, dispatcher),
    PreviewController {

    private var surfaceTexture: SurfaceTexture? = null

    private val frameTimer = FrameTimer()

    private val frameListener = SessionEventHandler(this)

    private val cameraConfig: CameraSession

    init {
        // The actions collector starts before the session is opened, so actions emitted during
        // setup are not missed.
        e_2.d(this, null, null, { actions.collect(PreviewFlowCollector(this, this@CameraPreviewPresenter)) }, 3, null)

        // Only the front setting restricts opening to the front camera; any other setting offers
        // external then back cameras to the opener.
        val facings = if (options.facing == CameraSettings.Facing.FRONT)
            arrayOf(CameraFacing.FRONT) else arrayOf(CameraFacing.EXTERNAL, CameraFacing.BACK)
        val opener = CameraOpener(requestSpec, frameListener, CameraProvider(requestSpec), *facings)
        // Opening the session happens inside the constructor, so a failure here propagates out of
        // construction rather than through handleCoroutineException.
        cameraConfig = opener.openSession(context)

        // Each supported size is read, but the values are not kept.
        for (size in cameraConfig.supportedSizes) {
            SimpleNameHelper.simpleName(this)
            size.width
            size.height
            size.height
            size.width
        }
        // Sizes and the camera API are pushed to the host and flows before requests are collected,
        // so request handling sees a configured camera.
        camera.setSupportedSizes(cameraConfig.supportedSizes)
        camera.setCallback(cameraConfig.cameraApi)
        cameraApiFlow.e(cameraConfig.cameraApi)
        cameraConfigFlow.e(cameraConfig.cameraConfigValue)

        // Request collection starts last, only once cameraConfig has been assigned and published.
        e_2.d(this, null, null, { requests.collect(CameraFlowCollector(this@CameraPreviewPresenter)) }, 3, null)
    }

    private fun applyTexture(texture: SurfaceTexture) {
        cameraConfig.applyTexture(texture)
    }

    override fun doStop() {
        // The texture is released inside the stop callback, after the session has stopped using
        // it; release errors are ignored so stopping always completes.
        cameraConfig.stop {
            try {
                surfaceTexture?.release()
                surfaceTexture = null
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Coroutine failures are reported as an error result on the errors flow, wrapped with the
     * context.
     */
    override fun handleCoroutineException(e: Throwable) {
        errors.e(PreviewResult.ErrorResult(DefaultResourceException(context, e)))
    }
}
