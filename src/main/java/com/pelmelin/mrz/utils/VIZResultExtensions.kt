/*
 * Pulls the MRZ image and the QR code value out of a VIZResult, trying the front capture first and
 * then the back.
 */
package com.pelmelin.mrz.utils

import android.graphics.Bitmap
import com.pelmelin.mrz.results.VIZResult

val VIZResult.mrzImage: Bitmap?
    get() =
        frontCaptureResult?.mrzFeature?.image
            ?: backCaptureResult?.mrzFeature?.image

val VIZResult.qrCodeValue: String?
    get() {
        // The fallback to the back capture happens only when the front has no QR result at all. A
        // front result with an empty value still wins, and the property then returns null.
        val qrCodeResult =
            frontCaptureResult?.qrCodeResult
                ?: backCaptureResult?.qrCodeResult
        return if (!qrCodeResult?.value.isNullOrEmpty()) qrCodeResult?.value else null
    }
