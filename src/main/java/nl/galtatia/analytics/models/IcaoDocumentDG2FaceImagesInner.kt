/*
 * Models one face image entry for Gson: height, width, mimeType and recordSize are required, while
 * colour space, type, spec, specVersion and the list of present blocks are optional. The two
 * nested enums limit spec and blocksPresent to fixed JSON strings, and each constant also keeps
 * its string in value.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class IcaoDocumentDG2FaceImagesInner(

    @SerializedName("colorSpace") val colorSpace: Int? = null,

    @SerializedName("height") val height: Int,

    @SerializedName("mimeType") val mimeType: String,

    @SerializedName("recordSize") val recordSize: Int,

    @SerializedName("type") val type: Int? = null,

    @SerializedName("width") val width: Int,

    @SerializedName("spec") val spec: Spec? = null,

    @SerializedName("specVersion") val specVersion: String? = null,

    @SerializedName("blocksPresent") val blocksPresent: List<BlocksPresent>? = null

) {

    @Keep
    enum class BlocksPresent(val value: String) {
        /**
         * Each constant's value and SerializedName match its name exactly, so renaming a constant must
         * keep the label string unchanged.
         */
        @SerializedName("cameraInfo") cameraInfo("cameraInfo"), @SerializedName("captureDateTime") captureDateTime("captureDateTime"), @SerializedName("captureDevice") captureDevice("captureDevice"), @SerializedName("faceMeasurements") faceMeasurements("faceMeasurements"), @SerializedName("identity") identity("identity"), @SerializedName("imageFaceMeasurements") imageFaceMeasurements("imageFaceMeasurements"), @SerializedName("landmarks") landmarks("landmarks"), @SerializedName("lossyTransformation") lossyTransformation("lossyTransformation"), @SerializedName("pad") pad("pad"), @SerializedName("postAcquisitionProcessing") postAcquisitionProcessing("postAcquisitionProcessing"), @SerializedName("quality") quality("quality"), @SerializedName("referenceColourMapping") referenceColourMapping("referenceColourMapping");
    }

    /**
     * Constant names spell out the slash and hyphen because those characters cannot appear in a
     * Kotlin identifier, so the JSON form comes only from SerializedName.
     */
    @Keep
    enum class Spec(val value: String) {
        @SerializedName("ISO/IEC 19794-5") ISOSlashIEC_19794Minus5("ISO/IEC 19794-5"), @SerializedName("ISO/IEC 39794-5") ISOSlashIEC_39794Minus5("ISO/IEC 39794-5");
    }
}
