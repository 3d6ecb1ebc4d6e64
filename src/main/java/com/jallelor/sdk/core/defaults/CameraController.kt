package com.jallelor.sdk.core.defaults

import android.util.Size
import com.jallelor.sdk.core.camera.CameraSpecSource
import com.jallelor.sdk.core.logging.AppLogger
import com.jallelor.sdk.core.util.SimpleNameHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.coroutines.Continuation

/**
 * The camera's debug labels, as FeatureProcessor holds the detectors': the preview and display
 * sizes, the camera's SDK and the encoder, one slot each. Each write is followed by the name of the
 * label that changed, and [labels] then holds every label written so far.
 */
class CameraController {

    enum class DetectorType { CAMERA_PREVIEW }

    enum class ComponentType { CAMERA_SDK, ENCODER }

    /** The opened camera: its spec, its preview size and the screen's size. */
    data class CameraSession(val sessionConfig: CameraSpecSource, val previewSize: Size, val captureSize: Size) {
        fun cameraSpec(): CameraSpecSource = sessionConfig

        fun previewSize(): Size = previewSize

        fun displaySize(): Size = captureSize
    }

    private val info = arrayOfNulls<String>(DetectorType.values().size)
    val statusStrings = arrayOfNulls<String>(ComponentType.values().size)

    /** The labels by the name they were last written under. */
    val labels = MutableStateFlow<Map<String, String>>(emptyMap())

    fun infoStrings(): Array<String?> = info

    fun componentStates(): Array<String?> = statusStrings

    fun publish(name: String) = publish(name, info[DetectorType.CAMERA_PREVIEW.ordinal])

    fun logCameraStatus(message: String) {
        AppLogger.log(SimpleNameHelper.nameOf(this), message)
        publish("cameraSDK", statusStrings[ComponentType.CAMERA_SDK.ordinal])
    }

    fun awaitComponent(name: String, continuation: Continuation<Any?>): Any? =
        publish(name, statusStrings[ComponentType.ENCODER.ordinal])

    private fun publish(name: String, text: String?) {
        labels.value = labels.value + (name to (text ?: ""))
    }
}
