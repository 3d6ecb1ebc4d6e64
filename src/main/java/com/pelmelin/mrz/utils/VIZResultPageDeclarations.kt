/*
 * Builds result-page items for a VIZ scan. Each add extension appends zero or more ResultPageItem
 * entries to a list the caller owns, so the order of the calls sets the order of items on screen.
 * The image helpers pick a front or back transition name from isFront and add nothing when a
 * capture lacks that image. The MRZ helpers pass text through FormatUtils.mask with the flow and
 * colour it from a Correctness value. addMaskedMRZLabel and addMRZLinesIfShown add masking or a
 * visibility check before they delegate.
 */
package com.pelmelin.mrz.utils

import android.graphics.Bitmap
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.resultpage.model.ResultPageImage
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.resultpage.model.ResultPageMrzLabelText
import com.pelmelin.core.resultpage.model.ResultPageMrzText
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.core.utils.FormatUtils
import com.pelmelin.mrz.results.CaptureResult
import nl.galtatia.ocr.engine.mrz.MRZData
import pagetype.mapping.PageTypeMapper
import app.res.DimenRes
import app.service.ResourceIds

/**
 * Each image kind has one name per side, so a front image and a back image of the same kind never
 * share a transition name on one page.
 */
private const val TRANSITION_NAME_FRONT_VIZ_IMAGE = "transition_name_front_viz_image"

private const val TRANSITION_NAME_BACK_VIZ_IMAGE = "transition_name_back_viz_image"

private const val TRANSITION_NAME_FRONT_VIZ_FACE_IMAGE = "transition_name_front_face_image"

private const val TRANSITION_NAME_BACK_VIZ_FACE_IMAGE = "transition_name_back_face_image"

private const val TRANSITION_NAME_FRONT_VIZ_QR_CODE_IMAGE = "transition_name_front_qr_code_image"

private const val TRANSITION_NAME_BACK_VIZ_QR_CODE_IMAGE = "transition_name_back_qr_code_image"

// Picks the value with the highest ordinal; throws NoSuchElementException when none is given.
internal fun maxCorrectness(vararg correctness: Correctness): Correctness =
    correctness.maxBy { it.ordinal }

/**
 * Always appends exactly one item, holding the capture's document image, with the label resource
 * of its page type as the content description.
 */
internal fun MutableList<in ResultPageItem>.addVIZImage(
    uiResources: UIResources,
    captureResult: CaptureResult,
    isFront: Boolean,
) {
    this +=
        ResultPageImage(
            uiResources,
            captureResult.documentImage,
            heightResId = DimenRes.viz_image_height,
            contentDescriptionResId = PageTypeMapper.getPageLabelRes(captureResult.pageType),
            transitionName = if (isFront) TRANSITION_NAME_FRONT_VIZ_IMAGE else TRANSITION_NAME_BACK_VIZ_IMAGE,
            screenName = "viz_image",
        )
}

/**
 * Adds nothing when the capture has no face feature or that feature has no image.
 */
internal fun MutableList<in ResultPageItem>.addFaceImage(
    uiResources: UIResources,
    captureResult: CaptureResult,
    isFront: Boolean,
) {
    captureResult.faceImageFeature?.image?.let { image ->
        this +=
            ResultPageImage(
                uiResources,
                image,
                heightResId = DimenRes.face_image_height,
                contentDescriptionResId = ResourceIds.rid_result_vcrv2_face_image_accessibility_content_description,
                transitionName = if (isFront) TRANSITION_NAME_FRONT_VIZ_FACE_IMAGE else TRANSITION_NAME_BACK_VIZ_FACE_IMAGE,
                screenName = "viz_face_image",
            )
    }
}

/**
 * Adds nothing when the capture has no QR code feature or that feature has no image.
 */
internal fun MutableList<in ResultPageItem>.addQRCodeImage(
    uiResources: UIResources,
    captureResult: CaptureResult,
    isFront: Boolean,
) {
    captureResult.qrCodeFeature?.image?.let { image ->
        this +=
            ResultPageImage(
                uiResources,
                image,
                heightResId = DimenRes.qr_code_image_height,
                contentDescriptionResId = ResourceIds.rid_result_vcrv2_qr_code_image_accessibility_content_description,
                transitionName = if (isFront) TRANSITION_NAME_FRONT_VIZ_QR_CODE_IMAGE else TRANSITION_NAME_BACK_VIZ_QR_CODE_IMAGE,
                screenName = "viz_qr_code_image",
            )
    }
}

/**
 * Appends a section header, then one masked text item per MRZ line, all in one colour computed
 * once from maskingCorrectness. For example, two MRZ lines give three items.
 */
internal fun MutableList<in ResultPageItem>.addMRZLines(
    flow: Flow,
    mrzData: MRZData,
    maskingCorrectness: Correctness,
) {
    // Returning before the header keeps a header with nothing under it off the page.
    if (mrzData.lines.isEmpty()) return

    this +=
        ResultPageSectionHeader(
            flow.uiResources,
            ResourceIds.rid_result_vcrv2_machine_readable_zone_header_text,
        )
    val readableColor = maskingCorrectness.toReadIDColor()
    mrzData.lines.forEach {
        this +=
            ResultPageMrzText(
                flow.uiResources,
                value = FormatUtils.mask(it, flow),
                textColor = readableColor,
            )
    }
}

/**
 * Appends one label item. The bitmap is kept only when the flow is a VIZFlowInterface whose screen
 * configuration asks for MRZ field images; otherwise the label is text only.
 */
internal fun MutableList<in ResultPageItem>.addMRZLabel(
    flow: Flow,
    labelId: Int,
    text: String?,
    image: Bitmap?,
    maskingCorrectness: Correctness,
) {
    // Null or empty text adds nothing, and the image is dropped along with it.
    if (text.isNullOrEmpty()) return

    val imageToSet = if (flow is VIZFlowInterface && flow.vizResultScreenConfiguration.shouldShowMRZFieldImages()) image else null
    this +=
        ResultPageMrzLabelText(
            flow.uiResources,
            labelId,
            text,
            bitmap = imageToSet,
            textColor = maskingCorrectness.toReadIDColor(),
        )
}

/**
 * Masks the text before delegating. Whenever shouldMaskPersonalData is true it also drops the
 * image, so masked text never appears beside the field image.
 */
internal fun MutableList<in ResultPageItem>.addMaskedMRZLabel(
    flow: Flow,
    labelId: Int,
    text: String?,
    image: Bitmap?,
    maskingCorrectness: Correctness,
) {
    addMRZLabel(
        flow,
        labelId,
        text?.let { FormatUtils.mask(it, flow) },
        if (flow.shouldMaskPersonalData()) null else image,
        maskingCorrectness,
    )
}

/**
 * Adds the MRZ lines only when the flow's shouldShowMrzText accepts this data. addMrzLinesIfValid
 * forwards here unchanged.
 */
internal fun MutableList<in ResultPageItem>.addMRZLinesIfShown(
    flow: Flow,
    mrzData: MRZData,
    maskingCorrectness: Correctness,
) {
    if (flow.shouldShowMrzText(mrzData)) {
        addMRZLines(flow, mrzData, maskingCorrectness)
    }
}

/** The builders' name for [addMRZLinesIfShown]. */
internal fun MutableList<in ResultPageItem>.addMrzLinesIfValid(
    flowInterface: Flow,
    data: MRZData,
    correctness: Correctness,
) = addMRZLinesIfShown(flowInterface, data, correctness)
