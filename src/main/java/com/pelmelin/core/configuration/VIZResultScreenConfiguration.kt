/*
 * Holds settings for the VIZ result screen: one data-mode property and eight independent boolean
 * switches. Each switch is a private field, read through a shouldShow function and written by its
 * setter, with no validation and no rule tying the switches to the data mode or to each other.
 */
package com.pelmelin.core.configuration

import androidx.annotation.Keep

/** Settings of the VIZ result screen: which data it lists and which images and sections it shows. */
@Keep
class VIZResultScreenConfiguration {
    /**
     * Defaults to ALL. As a public Kotlin var, Java reaches it as getVizResultDataMode and
     * setVizResultDataMode.
     */
    var vizResultDataMode = VIZResultDataMode.ALL

    /**
     * Seven of the eight switches start true, so a fresh configuration shows every image and
     * section except the performance result.
     */
    private var shouldShowVIZImage = true
    private var shouldShowFaceImage = true
    private var shouldShowQRCodeImage = true
    private var shouldShowQRCodeResult = true
    private var shouldShowMRZImage = true
    private var shouldShowMRZText = true
    private var shouldShowMRZFieldImages = true
    /**
     * The one switch that starts false; it only turns on after
     * setShouldShowVIZPerformanceResult(true).
     */
    private var shouldShowVIZPerformanceResult = false

    fun shouldShowVIZImage(): Boolean = shouldShowVIZImage

    fun setShouldShowVIZImage(shouldShowVIZImage: Boolean) {
        this.shouldShowVIZImage = shouldShowVIZImage
    }

    fun shouldShowFaceImage(): Boolean = shouldShowFaceImage

    fun setShouldShowFaceImage(shouldShowFaceImage: Boolean) {
        this.shouldShowFaceImage = shouldShowFaceImage
    }

    fun shouldShowQRCodeImage(): Boolean = shouldShowQRCodeImage

    fun setShouldShowQRCodeImage(shouldShowQRCodeImage: Boolean) {
        this.shouldShowQRCodeImage = shouldShowQRCodeImage
    }

    fun shouldShowQRCodeResult(): Boolean = shouldShowQRCodeResult

    fun setShouldShowQRCodeResult(shouldShowQRCodeResult: Boolean) {
        this.shouldShowQRCodeResult = shouldShowQRCodeResult
    }

    fun shouldShowMRZImage(): Boolean = shouldShowMRZImage

    fun setShouldShowMRZImage(shouldShowMRZImage: Boolean) {
        this.shouldShowMRZImage = shouldShowMRZImage
    }

    fun shouldShowMRZText(): Boolean = shouldShowMRZText

    fun setShouldShowMRZText(shouldShowMRZText: Boolean) {
        this.shouldShowMRZText = shouldShowMRZText
    }

    fun shouldShowMRZFieldImages(): Boolean = shouldShowMRZFieldImages

    fun setShouldShowMRZFieldImages(shouldShowMRZFieldImages: Boolean) {
        this.shouldShowMRZFieldImages = shouldShowMRZFieldImages
    }

    fun shouldShowVIZPerformanceResult(): Boolean = shouldShowVIZPerformanceResult

    fun setShouldShowVIZPerformanceResult(shouldShowVIZPerformanceResult: Boolean) {
        this.shouldShowVIZPerformanceResult = shouldShowVIZPerformanceResult
    }
}
