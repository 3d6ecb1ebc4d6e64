package com.pelmelin.mrz.utils

import com.pelmelin.mrz.results.CaptureResult
import com.pelmelin.mrz.results.Feature
import nl.galtatia.mrtd.model.QualityCriterion

/**
 * A feature holds when it was found, when it was looked for without being required, or when it
 * was not looked for (null): the scan finds no portrait or QR code, so it claims none missing.
 */
internal val Feature?.isFeatureValid: Boolean
    get() = this == null || (result == Feature.Result.PASSED || !isRequired)

/**
 * A quality check holds when it passed, was not run (disabled or absent, as the scan makes none)
 * or was not required.
 */
internal val QualityCriterion?.isQualityCriterionValid: Boolean
    get() = this == null ||
            (result == QualityCriterion.Result.PASSED || result == QualityCriterion.Result.DISABLED || !isRequired)

/** A capture holds when each feature it looked for and each quality check it made holds. */
internal val CaptureResult.isCaptureValid: Boolean
    get() = listOf(mrzFeature, faceImageFeature, qrCodeFeature).all { it == null || it.isFeatureValid } &&
            listOf(sharpImageQualityCriterion, noGlareOnDocumentQualityCriterion, noFingerOnDocumentQualityCriterion)
                .all { it == null || it.isQualityCriterionValid }
