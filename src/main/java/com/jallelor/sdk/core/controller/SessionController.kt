package com.jallelor.sdk.core.controller

import android.util.Size
import com.jallelor.sdk.core.camera.NativeBridge
import com.jallelor.sdk.core.state2.Result
import com.jallelor.sdk.core.state2.UiEvent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The link between a capture session and its screen. The session sets the prompt the app gave it,
 * the preview size, the screen's updates and the hint text; the screen reports its orientation, its
 * size, its retries and how it ended (cancelled, or an error).
 */
class SessionController(val title: String? = null) {

    /** The camera's preview size, once the camera has one. */
    val sizingFlow = MutableStateFlow<Size?>(null)

    private val requestedSize = MutableStateFlow<Size?>(null)

    /** The preview size the screen has laid itself out for. */
    val screenSize: StateFlow<Size?> = requestedSize.asStateFlow()

    val errorFlow = MutableSharedFlow<UiEvent>(replay = 1, extraBufferCapacity = 16)

    /** The hint shown in the screen's header. */
    val logFlow = MutableStateFlow<String?>(null)

    val promptFlow = MutableSharedFlow<Result>(replay = 1, extraBufferCapacity = 4)

    val previewState = MutableSharedFlow<Int>(replay = 1)

    val progressState = MutableSharedFlow<NativeBridge?>(replay = 1)

    val resultState = MutableSharedFlow<NativeBridge?>(replay = 1)

    val captureState = MutableSharedFlow<Size?>(replay = 1)

    /** The person's answer to the screen's request for the camera, where the app could not use it. */
    val permitted = MutableStateFlow<Boolean?>(null)

    fun sizeRequested(size: Size) {
        requestedSize.value = size
    }

    companion object {
        /** The controller the next capture screen takes, set by the session before it opens one. */
        @Volatile
        @JvmStatic
        var pending: SessionController? = null
    }
}
