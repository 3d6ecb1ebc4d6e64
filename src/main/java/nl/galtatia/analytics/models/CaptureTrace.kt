package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

@Keep
data class CaptureTrace(
    @FieldLabel("averageFrameProcessingTime")
    val averageFrameProcessingTime: Long? = null,
    @FieldLabel("batteryLevel")
    val batteryLevel: Float? = null,
    @FieldLabel("batterySavingOrLowPowerMode")
    val batterySavingOrLowPowerMode: Boolean? = null,
    @FieldLabel("documentDetectedTime")
    val documentDetectedTime: Long? = null,
    @FieldLabel("faceCount")
    val faceCount: Int? = null,
    @FieldLabel("faceImageDetectedTime")
    val faceImageDetectedTime: Long? = null,
    @FieldLabel("fingerDetectedTime")
    val fingerDetectedTime: Long? = null,
    @FieldLabel("frameSelectionDelay")
    val frameSelectionDelay: FrameSelectionDelay? = null,
    @FieldLabel("glareDetectedTime")
    val glareDetectedTime: Long? = null,
    @FieldLabel("glareScore")
    val glareScore: Float? = null,
    @FieldLabel("maxFaceCount")
    val maxFaceCount: Int? = null,
    @FieldLabel("maxQRCodeCount")
    val maxQRCodeCount: Int? = null,
    @FieldLabel("mrzDetectedTime")
    val mrzDetectedTime: Long? = null,
    @FieldLabel("mrzValidTime")
    val mrzValidTime: Long? = null,
    @FieldLabel("multipleFacesDetectedTime")
    val multipleFacesDetectedTime: Long? = null,
    @FieldLabel("multipleQRCodesDetectedTime")
    val multipleQRCodesDetectedTime: Long? = null,
    @FieldLabel("previewResolution")
    val previewResolution: Dimensions? = null,
    @FieldLabel("qrCodeCount")
    val qrCodeCount: Int? = null,
    @FieldLabel("qrCodeDetectedTime")
    val qrCodeDetectedTime: Long? = null,
    @FieldLabel("qrCodeValidTime")
    val qrCodeValidTime: Long? = null,
    @FieldLabel("rejectedFramesCount")
    val rejectedFramesCount: Int? = null,
    @FieldLabel("sharpDocumentTime")
    val sharpDocumentTime: Long? = null,
    @FieldLabel("sharpnessScore1")
    val sharpnessScore1: Float? = null,
    @FieldLabel("sharpnessScore2")
    val sharpnessScore2: Float? = null,
    @FieldLabel("torchOn")
    val torchOn: Boolean? = null,
    @FieldLabel("torchOnTime")
    val torchOnTime: Long? = null,
    @FieldLabel("vizTraceLog")
    val vizTraceLog : String? = null,
)
