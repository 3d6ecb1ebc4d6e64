package com.jallelor.sdk.core.defaults

internal class FaceDetectorNameContinuation (
    private val featureProcessor: FeatureProcessor
) {
    suspend operator fun invoke(name: String?) {
        // Overwrites the slot at the FACE_DETECTOR_NAME ordinal with a label; a null name gives
        // "Face detector: N/A".
        featureProcessor.featureNames()[FeatureProcessor.DetectorType.FACE_DETECTOR_NAME.ordinal] = "Face detector: ${name ?: "N/A"}"
        // Runs after the slot is overwritten, so the new label is already in featureNames when the
        // setting is saved.
        featureProcessor.saveSetting("faceDetectorName")
    }
}
