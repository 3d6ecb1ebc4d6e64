package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops shrinking from renaming these classes; each SerializedName gives the serialized key.
 * Nullable fields default to null so a capture can be built without OCR, features or quality data.
 */
@Keep
data class GaltaTiaResult(
    @SerializedName("captureMode")
    val captureMode: CaptureMode,
    @SerializedName("dimensions")
    val dimensions: Dimensions,
    @SerializedName("documentCapturedAfter")
    val documentCapturedAfter: Long? = null,
    @SerializedName("documentFirstSeenAfter")
    val documentFirstSeenAfter: Long? = null,
    @SerializedName("featureResult")
    val featureResult: VizFeatures? = null,
    @SerializedName("fileSize")
    val fileSize: Int,
    @SerializedName("numberOfFullResAttempts")
    val numberOfFullResAttempts: Int,
    @SerializedName("ocrResult")
    val ocrResult: OcrResult? = null,
    @SerializedName("pageCaptureConfigurationName")
    val pageCaptureConfigurationName: String,
    @SerializedName("qualityCriteria")
    val qualityCriteria: QualityCriteria? = null,
) {
    /**
     * Each constant's value equals its own name and its SerializedName, so all three must change
     * together.
     */
    @Keep
    enum class CaptureMode(val value: String) {
        @SerializedName("AUTOMATIC")
        AUTOMATIC("AUTOMATIC"),
        @SerializedName("AUTOMATIC_DEGRADED")
        AUTOMATIC_DEGRADED("AUTOMATIC_DEGRADED"),
        @SerializedName("MANUAL")
        MANUAL("MANUAL"),
    }
}
