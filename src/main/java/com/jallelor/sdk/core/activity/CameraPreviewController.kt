/*
 * Turns camera session callbacks into values on a shared flow. Each surface texture update is
 * pushed to the flow as it arrives. Closing runs the caller's callback first and then pushes null,
 * so null follows the last texture. Settings are returned straight from the spec source given at
 * construction.
 */
package com.jallelor.sdk.core.activity

import android.graphics.SurfaceTexture
import android.util.Size
import com.jallelor.sdk.core.camera.CameraSession
import com.jallelor.sdk.core.camera.CameraSpecSource
import com.jallelor.sdk.core.quality.QualityFrameParameters
import com.jallelor.sdk.core.util.SimpleNameHelper
import kotlinx.coroutines.flow.MutableSharedFlow

internal class CameraPreviewController(
    private val flow: MutableSharedFlow<Any?>,
    private val specSource: CameraSpecSource
) : CameraSession {
    override fun getPreviewSizes(): List<Size> = TODO("Not used")
    override fun getStatus() = TODO("Not used")
    override fun start() = TODO("Not used")
    override fun stop() = TODO("Not used")
    override fun close(closeCallback: Runnable?) {
        closeCallback?.run()
        // tryEmit never suspends; when the flow cannot take the value, the null is not delivered
        // and the returned false is ignored.
        flow.tryEmit(null)
    }

    /**
     * The same SurfaceTexture reference is forwarded on every update, so collectors receive one
     * object repeatedly, not separate frame copies.
     */
    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
        emitTexture(surfaceTexture)
    }

    override fun handleEvent(qualityFrameParameters: QualityFrameParameters) = TODO("Not used")
    override fun setTorch(on: Boolean) = TODO("Not used")
    override fun getSettings(): CameraSpecSource {
        return specSource
    }

    private fun emitTexture(surfaceTexture: SurfaceTexture) {
        SimpleNameHelper.getSimpleName(this)
        flow.tryEmit(surfaceTexture)
    }
}
