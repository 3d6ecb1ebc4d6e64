/*
 * Holds one capture's measurements (detection times, counts, scores, battery and torch state,
 * preview size, a trace log) as an immutable value that Gson maps to and from JSON. Every field is
 * nullable and defaults to null, so a trace can carry only the values that are known. With default
 * settings, Gson leaves null fields out of the JSON it writes. SerializedName fixes each JSON key,
 * so renaming a property keeps the wire format.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming the class and properties that Gson reads by
 * reflection. Because every parameter has a default, Kotlin emits a no-argument constructor, and
 * fields absent from incoming JSON stay null.
 */
@Keep
data class CaptureTrace(
    @SerializedName("averageFrameProcessingTime")
    val averageFrameProcessingTime: Long? = null,
    @SerializedName("batteryLevel")
    val batteryLevel: Float? = null,
    @SerializedName("batterySavingOrLowPowerMode")
    val batterySavingOrLowPowerMode: Boolean? = null,
    @SerializedName("documentDetectedTime")
    val documentDetectedTime: Long? = null,
    @SerializedName("faceCount")
    val faceCount: Int? = null,
    @SerializedName("faceImageDetectedTime")
    val faceImageDetectedTime: Long? = null,
    @SerializedName("fingerDetectedTime")
    val fingerDetectedTime: Long? = null,
    @SerializedName("frameSelectionDelay")
    val frameSelectionDelay: FrameSelectionDelay? = null,
    @SerializedName("glareDetectedTime")
    val glareDetectedTime: Long? = null,
    @SerializedName("glareScore")
    val glareScore: Float? = null,
    @SerializedName("maxFaceCount")
    val maxFaceCount: Int? = null,
    @SerializedName("maxQRCodeCount")
    val maxQRCodeCount: Int? = null,
    @SerializedName("mrzDetectedTime")
    val mrzDetectedTime: Long? = null,
    @SerializedName("mrzValidTime")
    val mrzValidTime: Long? = null,
    @SerializedName("multipleFacesDetectedTime")
    val multipleFacesDetectedTime: Long? = null,
    @SerializedName("multipleQRCodesDetectedTime")
    val multipleQRCodesDetectedTime: Long? = null,
    @SerializedName("previewResolution")
    val previewResolution: Dimensions? = null,
    @SerializedName("qrCodeCount")
    val qrCodeCount: Int? = null,
    @SerializedName("qrCodeDetectedTime")
    val qrCodeDetectedTime: Long? = null,
    @SerializedName("qrCodeValidTime")
    val qrCodeValidTime: Long? = null,
    @SerializedName("rejectedFramesCount")
    val rejectedFramesCount: Int? = null,
    @SerializedName("sharpDocumentTime")
    val sharpDocumentTime: Long? = null,
    @SerializedName("sharpnessScore1")
    val sharpnessScore1: Float? = null,
    @SerializedName("sharpnessScore2")
    val sharpnessScore2: Float? = null,
    @SerializedName("torchOn")
    val torchOn: Boolean? = null,
    @SerializedName("torchOnTime")
    val torchOnTime: Long? = null,
    @SerializedName("vizTraceLog")
    val vizTraceLog : String? = null,
)
