package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.coroutines.Continuation

/**
 * The capture's debug labels: the detector's name, what each component last saw and the frame
 * rates, one slot each. Each write is followed by the name of the label that changed, and
 * [labels] then holds every label written so far.
 */
class FeatureProcessor {

    enum class DetectorType { FACE_DETECTOR_NAME }

    enum class ComponentType { CAMERA_FPS, FACE_FEATURE, LIGHTING_DETECTOR }

    /** Frames per second of the renderer, the camera, the encoder and the face detector. */
    class Quad(val renderer: Float, val camera: Float, val encoder: Float, val faceDetector: Float)

    private val names = arrayOfNulls<String>(DetectorType.values().size)
    val featureStatuses = arrayOfNulls<String>(ComponentType.values().size)
    val reportLabels = arrayOfNulls<String>(ComponentType.values().size)

    /** The labels by the name they were last written under. */
    val labels = MutableStateFlow<Map<String, String>>(emptyMap())

    fun featureNames(): Array<String?> = names

    fun saveSetting(name: String) = publish(name, names[DetectorType.FACE_DETECTOR_NAME.ordinal])

    fun runFlow(name: String) = publish(name, featureStatuses.filterNotNull().joinToString("\n"))

    fun waitForReport(name: String, continuation: Continuation<Any?>): Any? =
        publish(name, reportLabels[ComponentType.CAMERA_FPS.ordinal])

    private fun publish(name: String, text: String?) {
        labels.value = labels.value + (name to (text ?: ""))
    }
}
