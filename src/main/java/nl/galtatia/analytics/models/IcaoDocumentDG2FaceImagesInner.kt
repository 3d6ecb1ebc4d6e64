package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * Face image metadata for one DG2 entry; height, width, mimeType and recordSize are required, and
 * the other fields default to null when absent.
 */
@Keep
data class IcaoDocumentDG2FaceImagesInner(

    @FieldLabel("colorSpace") val colorSpace: Int? = null,

    @FieldLabel("height") val height: Int,

    @FieldLabel("mimeType") val mimeType: String,

    @FieldLabel("recordSize") val recordSize: Int,

    @FieldLabel("type") val type: Int? = null,

    @FieldLabel("width") val width: Int,

    @FieldLabel("spec") val spec: Spec? = null,

    @FieldLabel("specVersion") val specVersion: String? = null,

    @FieldLabel("blocksPresent") val blocksPresent: List<BlocksPresent>? = null

) {

    @Keep
    enum class BlocksPresent(val value: String) {
        /**
         * Each constant's value and FieldLabel match its name exactly, so renaming a constant must
         * keep the label string unchanged.
         */
        @FieldLabel("cameraInfo") cameraInfo("cameraInfo"), @FieldLabel("captureDateTime") captureDateTime("captureDateTime"), @FieldLabel("captureDevice") captureDevice("captureDevice"), @FieldLabel("faceMeasurements") faceMeasurements("faceMeasurements"), @FieldLabel("identity") identity("identity"), @FieldLabel("imageFaceMeasurements") imageFaceMeasurements("imageFaceMeasurements"), @FieldLabel("landmarks") landmarks("landmarks"), @FieldLabel("lossyTransformation") lossyTransformation("lossyTransformation"), @FieldLabel("pad") pad("pad"), @FieldLabel("postAcquisitionProcessing") postAcquisitionProcessing("postAcquisitionProcessing"), @FieldLabel("quality") quality("quality"), @FieldLabel("referenceColourMapping") referenceColourMapping("referenceColourMapping");
    }

    @Keep
    enum class Spec(val value: String) {
        /**
         * Constant names spell out "/" and "-" as Slash and Minus, because the label strings are
         * not valid Kotlin identifiers.
         */
        @FieldLabel("ISO/IEC 19794-5") ISOSlashIEC_19794Minus5("ISO/IEC 19794-5"), @FieldLabel("ISO/IEC 39794-5") ISOSlashIEC_39794Minus5("ISO/IEC 39794-5");
    }
}
