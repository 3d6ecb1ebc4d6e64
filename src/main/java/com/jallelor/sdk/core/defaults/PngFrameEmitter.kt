/*
 * On each captureFrame call, takes the current frame source's preview bitmap, renders it with the
 * current loaded config and encodes the result as PNG bytes. It then emits those bytes as a client
 * quality frame on the shared flow. Both state flows are read once, as snapshots, at the moment of
 * the call. Exceptions passed to handleCoroutineException are wrapped and published on the error
 * flow.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import android.graphics.Bitmap
import com.jallelor.sdk.api.exception.DefaultMessageException
import com.jallelor.sdk.core.camera.FrameSource
import com.jallelor.sdk.core.camera.LoadedConfig
import com.jallelor.sdk.core.listeners.TimerListener
import com.jallelor.sdk.core.state2.Message
import com.jallelor.sdk.core.state2.QualityFrameData
import com.jallelor.sdk.core.state2.SuspendCallback
import com.jallelor.sdk.core.state2.UiState
import com.jallelor.sdk.core.util.BitmapOps
import com.jallelor.sdk.core.util.StoppableCoroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import java.io.ByteArrayOutputStream

/**
 * A [StoppableCoroutineScope] implementation that renders preview images as a PNG bitmap
 * on every call to [captureFrame] and emits them on the provided [frameFlow].
 */
class PngFrameEmitter(
    private val context: Context,
    private val callback: TimerListener,
    private val frameFlow: MutableSharedFlow<Message.ClientQualityFrame>,
    private val errorSink: MutableSharedFlow<UiState.Error>,
    private val sessionState: StateFlow<FrameSource?>,
    private val configState: StateFlow<LoadedConfig?>,
    scope: CoroutineScope,
    coroutineContext: CoroutineDispatcher = Dispatchers.Default,
) : StoppableCoroutineScope(scope, coroutineContext), SuspendCallback {

    override fun handleCoroutineException(e: Throwable) {
        // tryEmit never suspends; if the error flow has no free buffer slot, this error is not
        // delivered.
        errorSink.tryEmit(
            UiState.Error(
                DefaultMessageException(
                    context,
                    e
                )
            )
        )
    }

    override fun doStop() {}
    override suspend fun captureFrame() {
        // With no active frame source, the call ends here with no tick and no emission.
        val frameSource: FrameSource = sessionState.value ?: return
        val byteArrayOutputStream = ByteArrayOutputStream()
        // A null render result also ends the call before any tick or emission.
        val frameBitMap: Bitmap = BitmapOps.render(frameSource.previewBitmap, configState.value, false)
          ?.also {
            // PNG is lossless, so the quality value 100 does not change the output.
            it.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
        } ?: return

        // The tick fires before emit, so the listener gets the timestamp even if emit then
        // suspends.
        callback.onTick(frameSource.timestamp)
        // emit may suspend while the flow's buffer is full and collectors lag.
        frameFlow.emit(
            Message.ClientQualityFrame(
                QualityFrameData(byteArrayOutputStream.toByteArray())
            )
        )
    }
}
