package com.pelmelin.mrz.results

import android.graphics.Bitmap
import androidx.annotation.Keep
import com.pelmelin.core.configuration.PageType
import nl.galtatia.mrtd.model.CaptureMode
import nl.galtatia.mrtd.model.QRCodeType
import nl.galtatia.mrtd.model.QualityCriterion

/**
 * One side of a document as the VIZ scan captured it: the page, how it was captured, the document
 * image, the features found on it, its QR code and the image quality checks.
 */
@Keep
class CaptureResult(
    val pageType: PageType?,
    val captureMode: CaptureMode,
    val documentImage: Bitmap,
    val mrzFeature: Feature? = null,
    val faceImageFeature: Feature? = null,
    val qrCodeFeature: Feature? = null,
    val qrCodeResult: QRCodeResult? = null,
    val sharpImageQualityCriterion: QualityCriterion? = null,
    val noGlareOnDocumentQualityCriterion: QualityCriterion? = null,
    val noFingerOnDocumentQualityCriterion: QualityCriterion? = null,
) {
    /** The QR code read on the side: its kind and its text. */
    @Keep
    class QRCodeResult(val type: QRCodeType?, val value: String?)
}
