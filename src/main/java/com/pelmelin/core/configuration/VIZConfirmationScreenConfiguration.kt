/*
 * Holds two image switches for the confirmation screen, both true on a new instance, each read by
 * a shouldShow function and changed by its setter, with nothing linking the two.
 */
package com.pelmelin.core.configuration

import androidx.annotation.Keep

/** Settings of the VIZ confirmation screen: which captured images it shows. */
@Keep
class VIZConfirmationScreenConfiguration {
    /**
     * Both fields start true, so both images are shown until a setter passes false.
     */
    private var shouldShowFaceImage = true
    private var shouldShowQRCodeImage = true

    fun shouldShowFaceImage(): Boolean = shouldShowFaceImage

    fun setShouldShowFaceImage(shouldShowFaceImage: Boolean) {
        this.shouldShowFaceImage = shouldShowFaceImage
    }

    fun shouldShowQRCodeImage(): Boolean = shouldShowQRCodeImage

    fun setShouldShowQRCodeImage(shouldShowQRCodeImage: Boolean) {
        this.shouldShowQRCodeImage = shouldShowQRCodeImage
    }
}
