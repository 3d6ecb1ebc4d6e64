/*
 * Relays camera frame-listener callbacks into work on a CameraPreviewPresenter. Most callbacks
 * wrap their arguments in a collector or lambda object and pass it to presenter.launch, so the
 * work runs as a coroutine in the presenter's scope. Two callbacks work directly instead. onStart
 * stops the presenter's buffer, and onFailure logs the failure. The handler keeps no state of its
 * own.
 */
package com.jallelor.sdk.core.defaults

import android.util.Size
import com.jallelor.sdk.core.camera.CameraSession
import com.jallelor.sdk.core.camera.CameraSpecSource
import com.jallelor.sdk.core.camera.ExifData
import com.jallelor.sdk.core.camera.FrameSource
import com.jallelor.sdk.core.logging.AppLogger
import com.jallelor.sdk.core.util.SimpleNameHelper
import kotlinx.coroutines.launch

// Forwards camera session callbacks to the presenter, each one launched as a coroutine in the presenter's scope.
class SessionEventHandler(private val presenter: CameraPreviewPresenter) : CameraSession.FrameListener {

    override fun onPreview(specSource: CameraSpecSource, size: Size) {
        // The size and spec source are captured in a SizeFlowCollector, and its collect method
        // becomes the coroutine body.
        presenter.launch(block = SizeFlowCollector(presenter, size, specSource)::collect)
    }

    override fun onLong(frame: FrameSource) {
        handleLongCase(frame)
    }

    override fun onShort(exifData: ExifData) {
        handleShortCase(exifData)
    }

    override fun onError(e: Exception) {
        // Unlike onFailure, this path reports the exception through emitErrorResult instead of
        // logging it.
        presenter.launch { emitErrorResult(e, presenter) }
    }

    override fun onFailure(session: CameraSession.Session, e: Exception?) {
        handleError(session, e)
    }

    override fun onCompleted(frame: FrameSource) {
        handleLongCaseAlt(frame)
    }

    override fun onStart() {
        // Runs on the calling thread without launching a coroutine.
        stopSession()
    }

    override fun setActive(isActive: Boolean) {
        presenter.launch(SetActiveCollector(presenter, isActive))
    }

    private fun stopSession() {
        CameraPreviewPresenter.getBuffer(presenter).stop()
    }

    private fun handleLongCaseAlt(frame: FrameSource) {
        // This uses FrameCollectLambda, while onLong passes the same frame type to
        // LongCaseCollector.
        presenter.launch(block = FrameCollectLambda(frame, presenter)::invoke)
    }

    private fun handleError(session: CameraSession.Session, e: Exception?) {
        // Logs the handler's simple name together with the session's string form.
        AppLogger.dispatch(arrayOf<Any?>(SimpleNameHelper.computeSimpleName(arrayOf<Any?>(this), -976336950, 976336950, System.currentTimeMillis().toInt()) as String, session.toString()), -1824975489, 1824975492, System.currentTimeMillis().toInt())
        e!!.printStackTrace()
    }

    private fun handleShortCase(exifData: ExifData) {
        presenter.launch(ShortCaseCollector(presenter, exifData))
    }

    private fun handleLongCase(frame: FrameSource) {
        presenter.launch(LongCaseCollector(frame, presenter))
    }
}
