/*
 * Decides, for a scanning flow and its capture or VIZ results, which result-screen and
 * confirmation-screen sections to show and which capture title string resource to use. Most checks
 * first cast the flow to VIZFlowInterface and return false for any other flow. Each check then
 * ANDs that flow's screen-configuration switch with whether the needed data or image exists, and
 * several also require that personal data is not masked. shouldShowVizResultSection combines the
 * image, data and performance checks into one decision. getCaptureTitleRes uses getMappedPageType
 * to turn generic ID card or licence pages into their TD1 or EU variants before choosing a title.
 */
package com.pelmelin.mrz.utils

import com.pelmelin.core.configuration.DocumentType.DRIVING_LICENCE
import com.pelmelin.core.configuration.DocumentType.EU_DRIVING_LICENCE
import com.pelmelin.core.configuration.DocumentType.IDENTITY_CARD
import com.pelmelin.core.configuration.DocumentType.IDENTITY_CARD_TD1
import com.pelmelin.core.configuration.FeatureRequirement
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.configuration.PageType.CNIS_BACK
import com.pelmelin.core.configuration.PageType.CNIS_FRONT
import com.pelmelin.core.configuration.PageType.DRIVING_LICENCE_FRONT
import com.pelmelin.core.configuration.PageType.EU_DRIVING_LICENCE_FRONT
import com.pelmelin.core.configuration.PageType.IDENTITY_CARD_BACK
import com.pelmelin.core.configuration.PageType.IDENTITY_CARD_FRONT
import com.pelmelin.core.configuration.PageType.IDENTITY_CARD_TD1_BACK
import com.pelmelin.core.configuration.PageType.IDENTITY_CARD_TD1_FRONT
import com.pelmelin.core.configuration.PageType.IDENTITY_CARD_TD2_FRONT
import com.pelmelin.core.configuration.PageType.PASSPORT_DATA_PAGE_FRONT
import com.pelmelin.core.configuration.VIZResultDataMode
import com.pelmelin.core.events.ReadIDEvent
import com.pelmelin.core.flows.base.DocumentTypeFlowInterface
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.flows.base.VIZOnlyOnePageFlowInterface
import com.pelmelin.mrz.results.CaptureResult
import com.pelmelin.mrz.results.Feature
import com.pelmelin.mrz.results.VIZResult
import nl.galtatia.ocr.engine.mrz.MRZData
import app.service.ResourceIds

/**
 * A null flow, a non-VIZ flow or a null result all give false.
 */
internal fun Flow?.shouldShowResultData(vizResult: VIZResult?): Boolean {
    if (this is VIZFlowInterface && vizResult != null) {
        val shouldShowVizResult = vizResultScreenConfiguration
            .vizResultDataMode != VIZResultDataMode.NONE

        // MRZ data is required even when only the QR code result would be shown, so a result with
        // a QR value but no MRZ data gives false.
        return vizResult.mrzData != null
                && (shouldShowVizResult
                || shouldShowMrzText(vizResult.mrzData)
                || shouldShowMrzImage(vizResult)
                || shouldShowQrCodeResult(vizResult)
                )
    }
    return false
}

/**
 * An EU licence alone gives the EU label, and EU plus national gives the combined label. A
 * national licence alone, no licence at all, or any other flow kind gives null.
 */
private fun getLicenceTitleRes(flow: Flow): Int? {
    when (flow) {
        is DocumentTypeFlowInterface -> {
            return when {
                flow.allowedDocumentTypes.contains(EU_DRIVING_LICENCE) && !flow.allowedDocumentTypes.contains(
                    DRIVING_LICENCE
                ) -> ResourceIds.scan_eu_driving_license_label

                flow.allowedDocumentTypes.contains(EU_DRIVING_LICENCE) && flow.allowedDocumentTypes.contains(
                    DRIVING_LICENCE
                ) -> ResourceIds.scan_driving_or_eu_driving_license_label

                else -> null
            }
        }

        is VIZOnlyOnePageFlowInterface -> {
            // Checks the same rule as the document-type branch, but against allowed page types
            // (licence fronts) instead of document types.
            return when {
                (flow.allowedPageTypes.contains(EU_DRIVING_LICENCE_FRONT)
                        && !flow.allowedPageTypes.contains(DRIVING_LICENCE_FRONT)) -> ResourceIds.scan_eu_driving_license_label

                (flow.allowedPageTypes.contains(EU_DRIVING_LICENCE_FRONT)
                        && flow.allowedPageTypes.contains(DRIVING_LICENCE_FRONT)) -> ResourceIds.scan_driving_or_eu_driving_license_label

                else -> null
            }
        }
        else -> return null
    }
}

/**
 * TD1 without IDENTITY_CARD gives home_screen_scan_visa_instruction_mrz, and both give
 * home_screen_scan_id_card_instruction_mrz. IDENTITY_CARD alone, or neither, gives null.
 */
private fun getIdCardTitleRes(flow: Flow): Int? {
    when (flow) {
        is DocumentTypeFlowInterface -> {
            return when {
                (flow.allowedDocumentTypes.contains(IDENTITY_CARD_TD1)
                        && !flow.allowedDocumentTypes.contains(IDENTITY_CARD))
                -> ResourceIds.home_screen_scan_visa_instruction_mrz

                (flow.allowedDocumentTypes.contains(IDENTITY_CARD_TD1)
                        && flow.allowedDocumentTypes.contains(IDENTITY_CARD))
                -> ResourceIds.home_screen_scan_id_card_instruction_mrz

                else -> null
            }
        }

        is VIZOnlyOnePageFlowInterface -> {
            // Uses the ID card back pages as the page-type counterpart of the TD1 and
            // IDENTITY_CARD document types.
            return when {
                (flow.allowedPageTypes.contains(IDENTITY_CARD_TD1_BACK)
                        && !flow.allowedPageTypes.contains(IDENTITY_CARD_BACK))
                -> ResourceIds.home_screen_scan_visa_instruction_mrz

                (flow.allowedPageTypes.contains(IDENTITY_CARD_TD1_BACK)
                        && flow.allowedPageTypes.contains(IDENTITY_CARD_BACK))
                -> ResourceIds.home_screen_scan_id_card_instruction_mrz

                else -> null
            }
        }
        else -> return null
    }
}

/**
 * Returns a string resource id for the title shown after a capture, or null for no title.
 */
internal fun Flow.getCaptureTitleRes(
    captureResult: CaptureResult,
    isMrzScanValid: Boolean
): Int? {
    var captureResultType = captureResult.pageType
    var mrzFeature = captureResult.mrzFeature

    // The generic page type and MRZ feature are replaced only when an MRZ feature was found.
    // Without a feature, the page type passes through unchanged.
    if (mrzFeature != null && captureResultType.isIdCardOrLicencePage()) {
        // Generic ID card and licence pages must map to a specific page type; otherwise there is no title.
        captureResultType = getMappedPageType(captureResult) ?: return null
        // Branch order matters: a flow that implements both interfaces takes the
        // VIZOnlyOnePageFlowInterface branch.
        val isRequired: Boolean = when (this) {
            is VIZOnlyOnePageFlowInterface -> {
                mrzFeatureRequirement == FeatureRequirement.REQUIRED
            }

            is DocumentTypeFlowInterface -> {
                // Example: a document-type flow allowing IDENTITY_CARD_TD1 that captures
                // IDENTITY_CARD_BACK maps to IDENTITY_CARD_TD1_BACK. That is a data page, so the
                // rebuilt feature is required.
                captureResultType.isDataPageType()
            }

            else -> {
                mrzFeature.isRequired
            }
        }
        // Keeps the captured image but always marks the result DEGRADED, with the requirement
        // worked out above.
        mrzFeature = Feature(isRequired, Feature.Result.DEGRADED, mrzFeature.image)
    }

    // A valid MRZ feature with a failed MRZ scan yields no title; a null mrzFeature makes this
    // check's first part true too (a feature not looked for holds).
    if (mrzFeature.isFeatureValid && !isMrzScanValid) {
        return null
    }

    // IDENTITY_CARD_BACK and DRIVING_LICENCE_FRONT reach here only when mrzFeature was null,
    // because otherwise they were mapped or the function already returned. A mapped
    // IDENTITY_CARD_TD1_FRONT falls to else and gives null.
    return when (captureResultType) {
        IDENTITY_CARD_BACK -> getIdCardTitleRes(this)
        DRIVING_LICENCE_FRONT -> getLicenceTitleRes(this)

        PASSPORT_DATA_PAGE_FRONT, IDENTITY_CARD_TD2_FRONT -> ResourceIds.scan_back_passport_label
        IDENTITY_CARD_TD1_BACK -> getIdCardTitleRes(this)
        EU_DRIVING_LICENCE_FRONT -> getLicenceTitleRes(this)

        CNIS_FRONT -> ResourceIds.scan_back_passport_label

        else -> null
    }
}

// Maps a generic ID card or driving licence page type to its TD1 or EU variant when the flow allows that variant.
internal fun Flow.getMappedPageType(captureResult: CaptureResult): PageType? {
    // A document-type flow is checked against its allowed document types, and a one-page VIZ flow
    // against its allowed page types. Pages that are not generic, and other flow kinds, give null.
    val captureResultType = captureResult.pageType

    return when (this) {
        is DocumentTypeFlowInterface -> {
            when {
                // Example: DRIVING_LICENCE_FRONT in a flow allowing EU_DRIVING_LICENCE becomes
                // EU_DRIVING_LICENCE_FRONT. If only DRIVING_LICENCE is allowed, the result is
                // null.
                captureResultType == DRIVING_LICENCE_FRONT
                        && allowedDocumentTypes.contains(
                    EU_DRIVING_LICENCE
                ) -> EU_DRIVING_LICENCE_FRONT

                captureResultType == IDENTITY_CARD_BACK
                        && allowedDocumentTypes.contains(
                    IDENTITY_CARD_TD1
                ) -> IDENTITY_CARD_TD1_BACK

                captureResultType == IDENTITY_CARD_FRONT
                        && allowedDocumentTypes.contains(
                    IDENTITY_CARD_TD1
                ) -> IDENTITY_CARD_TD1_FRONT

                else -> null
            }
        }

        is VIZOnlyOnePageFlowInterface -> {
            when {
                captureResultType == DRIVING_LICENCE_FRONT
                        && allowedPageTypes.contains(
                    EU_DRIVING_LICENCE_FRONT
                ) -> EU_DRIVING_LICENCE_FRONT

                captureResultType == IDENTITY_CARD_BACK
                        && allowedPageTypes.contains(
                    IDENTITY_CARD_TD1_BACK
                ) -> IDENTITY_CARD_TD1_BACK

                captureResultType == IDENTITY_CARD_FRONT
                        && allowedPageTypes.contains(
                    IDENTITY_CARD_TD1_FRONT
                ) -> IDENTITY_CARD_TD1_FRONT

                else -> null
            }
        }

        else -> null
    }
}

/**
 * Marks the pages that getCaptureTitleRes treats as requiring MRZ in document-type flows.
 * IDENTITY_CARD_TD1_FRONT is not in the set.
 */
private fun PageType.isDataPageType() = when (this) {
    PASSPORT_DATA_PAGE_FRONT,
    IDENTITY_CARD_TD2_FRONT,
    CNIS_BACK,
    IDENTITY_CARD_TD1_BACK,
    EU_DRIVING_LICENCE_FRONT -> true
    else -> false
}

/**
 * The receiver is nullable and a null page type gives false.
 */
internal fun PageType?.isIdCardOrLicencePage() = when (this) {
    IDENTITY_CARD_FRONT,
    IDENTITY_CARD_BACK,
    DRIVING_LICENCE_FRONT -> true
    else -> false
}

/**
 * Does nothing when either the flow or its tracker is null.
 */
internal fun Flow?.trackEvent(event: ReadIDEvent) {
    this?.readIDTracker?.trackEvent(event)
}

internal fun Flow?.canShowCaptureResult(result: CaptureResult?): Boolean {
    // The `this is` check smart-casts the receiver, so shouldMaskPersonalData is called only on a
    // VIZ flow.
    return this is VIZFlowInterface && !shouldMaskPersonalData() && result != null
}

internal fun Flow?.shouldShowVizConfirmation(vizResult: VIZResult?, pageType: PageType?): Boolean =
    with(this) {
        return (this as? VIZFlowInterface)?.let { vizFlowInterface ->
            val captureResult = if (pageType?.isFrontSide == true) {
                vizResult?.frontCaptureResult
            } else {
                vizResult?.backCaptureResult
            }

            // The flow's confirmation switch must be on, and at least one of the capture data, the
            // face image or the QR image must be showable.
            vizFlowInterface.shouldShowVIZConfirmation()
                    && (canShowCaptureResult(captureResult)
                    || hasFaceImage(captureResult)
                    || hasQrCodeImage(captureResult))
        } ?: false
    }

/**
 * Unlike the QR image check, this does not consult shouldMaskPersonalData.
 */
internal fun Flow?.hasFaceImage(result: CaptureResult?): Boolean = with(this) {
    return (this as? VIZFlowInterface)?.let { vizFlowInterface ->
        vizFlowInterface.vizConfirmationScreenConfiguration.shouldShowFaceImage()
                && result?.faceImageFeature?.image != null
    } ?: false
}

internal fun Flow?.hasQrCodeImage(result: CaptureResult?): Boolean {
    return this is VIZFlowInterface
            && vizConfirmationScreenConfiguration.shouldShowQRCodeImage()
            && result?.qrCodeFeature?.image != null
            && !shouldMaskPersonalData()
}

/**
 * An image from either side is enough, as long as the configuration allows it and data is not
 * masked.
 */
internal fun Flow.shouldShowVizImage(vizResult: VIZResult): Boolean = with(this) {
    return (this as? VIZFlowInterface)?.let { vizFlowInterface ->
        vizFlowInterface.vizResultScreenConfiguration.shouldShowVIZImage()
                && (vizResult.frontCaptureResult != null || vizResult.backCaptureResult != null)
                && !shouldMaskPersonalData()
    } ?: false
}

/**
 * Unlike the image checks, the QR result value is not gated by shouldMaskPersonalData.
 */
internal fun Flow.shouldShowQrCodeResult(vizResult: VIZResult): Boolean = with(this) {
    return (this as? VIZFlowInterface)?.let { vizFlowInterface ->
        vizResult.qrCodeValue != null
                && vizFlowInterface.vizResultScreenConfiguration.shouldShowQRCodeResult()
    } ?: false
}

/**
 * A QR image on the front or back capture qualifies.
 */
internal fun Flow.hasQrCodeImageResult(vizResult: VIZResult): Boolean = with(this) {
    return (this as? VIZFlowInterface)?.let { vizFlowInterface ->
        vizFlowInterface.vizResultScreenConfiguration.shouldShowQRCodeImage()
                && (vizResult.frontCaptureResult?.qrCodeFeature?.image != null
                || vizResult.backCaptureResult?.qrCodeFeature?.image != null)
                && !shouldMaskPersonalData()
    } ?: false
}

internal fun Flow.hasFaceImageResult(vizResult: VIZResult): Boolean = with(this) {
    return (this as? VIZFlowInterface)?.let { vizFlowInterface ->
        vizFlowInterface.vizResultScreenConfiguration.shouldShowFaceImage()
                && (vizResult.frontCaptureResult?.faceImageFeature?.image != null
                || vizResult.backCaptureResult?.faceImageFeature?.image != null)
    } ?: false
}

internal fun Flow.shouldShowMrzImage(vizResult: VIZResult): Boolean = with(this) {
    return (this as? VIZFlowInterface)?.let { vizFlowInterface ->
        vizResult.mrzImage != null
                && vizFlowInterface.vizResultScreenConfiguration.shouldShowMRZImage()
                && !shouldMaskPersonalData()
    } ?: false
}

/**
 * Null data, null lines or an empty line list give false before the flow is checked.
 */
internal fun Flow.shouldShowMrzText(data: MRZData?): Boolean = with(this) {
    return data?.lines?.isNotEmpty() == true
            && (this as? VIZFlowInterface)?.vizResultScreenConfiguration?.shouldShowMRZText() == true
}

/**
 * Any flow that is not a DocumentTypeFlowInterface, including null, does not require a personal
 * number.
 */
internal fun Flow?.requiresPersonalNumber(): Boolean = with(this) {
    return (this as? DocumentTypeFlowInterface)?.shouldRequirePersonalNumber() ?: false
}

internal fun Flow?.shouldShowVizPerformance(): Boolean = with(this) {
    return (this as? VIZFlowInterface)?.let { vizFlowInterface ->
        vizFlowInterface.vizResultScreenConfiguration.shouldShowVIZPerformanceResult()
    } ?: false
}

internal fun Flow?.hasResultImage(result: VIZResult?): Boolean {
    // The null checks let the non-null-receiver image checks be called.
    return this != null && result != null && (shouldShowVizImage(result) || hasFaceImageResult(result) || hasQrCodeImageResult(result))
}

internal fun Flow?.shouldShowVizResultSection(vizResult: VIZResult?): Boolean = with(this) {
    return (this as? VIZFlowInterface)?.let { vizFlowInterface ->
        if (vizFlowInterface.shouldShowVIZResult()) {
            // let is inline, so this return leaves shouldShowVizResultSection itself. The section
            // shows if any of an image, the result data or performance figures would show.
            return hasResultImage(vizResult) || shouldShowResultData(vizResult) || shouldShowVizPerformance()
        }

        false
    } ?: false
}
