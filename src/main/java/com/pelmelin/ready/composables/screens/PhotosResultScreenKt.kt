/*
 * Shows three image cards in order: front capture, back capture, then a verification photo, each
 * passing clicks to onImageClick. Front and back cards take both their header and their image
 * label from the capture's page type. The verification card prefers the NFC face image and falls
 * back to the face cropped from the front capture.
 */
package com.pelmelin.ready.composables.screens

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import com.pelmelin.core.configuration.PageType
import com.pelmelin.mrz.results.VIZResult
import com.pelmelin.nfc.results.NFCResult
import com.pelmelin.ready.R
import com.pelmelin.ready.composables.ResultsCardImage

@Composable
fun PhotosResultScreen(
    visualZoneResult: VIZResult?,
    nfcResult: NFCResult?,
    onImageClick: (Bitmap, index: Int) -> Unit
) {
    ResultsCardImage(
        headerKey = getPageTypeTitleRes(visualZoneResult?.frontCaptureResult?.pageType),
        resultsValues = mapOf(visualZoneResult?.frontCaptureResult?.documentImage to getPageTypeTitleRes(visualZoneResult?.frontCaptureResult?.pageType)),
        onImageClick = onImageClick
    )
    ResultsCardImage(
        headerKey = getPageTypeTitleRes(visualZoneResult?.backCaptureResult?.pageType),
        resultsValues = mapOf(visualZoneResult?.backCaptureResult?.documentImage to getPageTypeTitleRes(visualZoneResult?.backCaptureResult?.pageType)),
        onImageClick = onImageClick
    )
    // The map key is null when neither the NFC result nor the front capture holds a face image.
    ResultsCardImage(
        headerKey = R.string.verification_photo,
        resultsValues = mapOf((nfcResult?.faceImage ?: visualZoneResult?.frontCaptureResult?.faceImageFeature?.image) to R.string.face_image),
        onImageClick = onImageClick
    )
}

/**
 * The when covers every PageType constant plus null, so a new constant needs its own branch here.
 */
private fun getPageTypeTitleRes(pageType: PageType?): Int {
    return when (pageType) {
        // Null covers both a missing capture result and a missing page type, and either gives the
        // generic document title.
        null -> R.string.document
        PageType.PASSPORT_DATA_PAGE_FRONT -> R.string.passport_front
        PageType.PASSPORT_DATA_PAGE_BACK -> R.string.passport_back
        PageType.IDENTITY_CARD_TD1_FRONT,
        PageType.IDENTITY_CARD_TD2_FRONT,
        PageType.IDENTITY_CARD_FRONT,
        PageType.CNIS_FRONT -> R.string.visa_type
        PageType.IDENTITY_CARD_TD1_BACK,
        PageType.IDENTITY_CARD_TD2_BACK,
        PageType.IDENTITY_CARD_BACK,
        PageType.CNIS_BACK -> R.string.visa_type_b
        PageType.EU_DRIVING_LICENCE_FRONT,
        PageType.DRIVING_LICENCE_FRONT -> R.string.drivers_license_type
        PageType.DRIVING_LICENCE_BACK -> R.string.drivers_license
        PageType.MACHINE_READABLE_VISA_TYPE_A,
        PageType.MACHINE_READABLE_VISA_TYPE_B -> R.string.page7_audit_detail_24
    }
}
