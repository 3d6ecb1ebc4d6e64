package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * Keep stops shrinking from renaming these classes; each FieldLabel gives the serialized key.
 * Nullable fields default to null so a capture can be built without OCR, features or quality data.
 */
@Keep
data class GaltaTiaResult(
    @FieldLabel("captureMode")
    val captureMode: CaptureMode,
    @FieldLabel("dimensions")
    val dimensions: Dimensions,
    @FieldLabel("documentCapturedAfter")
    val documentCapturedAfter: Long? = null,
    @FieldLabel("documentFirstSeenAfter")
    val documentFirstSeenAfter: Long? = null,
    @FieldLabel("featureResult")
    val featureResult: VizFeatures? = null,
    @FieldLabel("fileSize")
    val fileSize: Int,
    @FieldLabel("numberOfFullResAttempts")
    val numberOfFullResAttempts: Int,
    @FieldLabel("ocrResult")
    val ocrResult: OcrResult? = null,
    @FieldLabel("pageCaptureConfigurationName")
    val pageCaptureConfigurationName: String,
    @FieldLabel("qualityCriteria")
    val qualityCriteria: QualityCriteria? = null,
) {
    /**
     * Each constant's value equals its own name and its FieldLabel, so all three must change
     * together.
     */
    @Keep
    enum class CaptureMode(val value: String) {
        @FieldLabel("AUTOMATIC")
        AUTOMATIC("AUTOMATIC"),
        @FieldLabel("AUTOMATIC_DEGRADED")
        AUTOMATIC_DEGRADED("AUTOMATIC_DEGRADED"),
        @FieldLabel("MANUAL")
        MANUAL("MANUAL"),
    }
}
