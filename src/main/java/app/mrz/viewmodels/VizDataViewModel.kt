/*
 * Builds the data page that lists the fields read from a VIZ result's machine-readable zone. At
 * construction, if the repository holds both a flow and a result, it chooses a builder by the
 * runtime type of the MRZ data (TD, CNIS or EDL). It then appends an optional MRZ image section
 * and an optional masked QR code section, applies backgrounds, and publishes the list once. When
 * either the flow or the result is missing, pages never gets a value.
 */
package app.mrz.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.viz.pages.CnisResultPageBuilder
import app.viz.pages.EdlResultPageBuilder
import app.viz.pages.ResultPageBuilder
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.resultpage.model.ResultPageImage
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.resultpage.model.ResultPageLabelText
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.core.resultpage.model.setBackgrounds
import com.pelmelin.core.utils.FormatUtils
import com.pelmelin.mrz.results.VIZResult
import com.pelmelin.mrz.utils.mrzImage
import com.pelmelin.mrz.utils.qrCodeValue
import com.pelmelin.mrz.utils.getVIZResult
import com.pelmelin.mrz.utils.shouldShowMrzImage
import com.pelmelin.mrz.utils.shouldShowQrCodeResult
import nl.galtatia.ocr.engine.mrz.cnis.CNISData
import nl.galtatia.ocr.engine.mrz.edl.EDLData
import nl.galtatia.ocr.engine.mrz.icao.TDData
import resources.R
import usecases.UseCaseFactory

/**
 * The builders and the repository are constructor parameters that are only used during
 * initialisation, so none of them is kept as a property.
 */
class VizDataViewModel(
    buildVIZResultDataPageForTDDataUseCase: ResultPageBuilder = UseCaseFactory.buildVIZResultDataPageForTDDataUseCase(),
    buildVIZResultDataPageForCNISDataUseCase: CnisResultPageBuilder = UseCaseFactory.buildVIZResultDataPageForCNISDataUseCase(),
    buildVIZResultDataPageForEDLDataUseCase: EdlResultPageBuilder = UseCaseFactory.buildVIZResultDataPageForEDLDataUseCase(),
    readIDDataRepository: ReadIDDataRepository = ServiceLocator.readIDDataRepository
) : ViewModel() {

    private val mutablePages = MutableLiveData<List<ResultPageItem>>()
    val pages: LiveData<List<ResultPageItem>> = mutablePages

    init {
        val flow = readIDDataRepository.flow
        val vizResult = readIDDataRepository.getVIZResult()

        // There is no else branch, so observers of pages receive nothing when the flow or the
        // result is absent.
        if (flow != null && vizResult != null) {
            generateResultItems(vizResult, flow, buildVIZResultDataPageForTDDataUseCase,
                buildVIZResultDataPageForCNISDataUseCase,
                buildVIZResultDataPageForEDLDataUseCase)
        }
    }

    // region Build Results Data Pages
    @Suppress("LongParameterList")
    private fun generateResultItems(
        vizResult: VIZResult,
        flow: Flow,
        buildVIZResultDataPageForTDDataUseCase: ResultPageBuilder,
        buildVIZResultDataPageForCNISDataUseCase: CnisResultPageBuilder,
        buildVIZResultDataPageForEDLDataUseCase: EdlResultPageBuilder
    ) {
        // Unrecognised MRZ data yields an empty mutable list, so the page can still show the image
        // and QR sections by themselves.
        val items = when (val mrzData = vizResult.mrzData) {
            is TDData -> buildVIZResultDataPageForTDDataUseCase.buildResultItems(flow, mrzData)
            is CNISData -> buildVIZResultDataPageForCNISDataUseCase.buildCnisResultItems(flow, mrzData)
            is EDLData -> buildVIZResultDataPageForEDLDataUseCase.buildEdlResultItems(flow, mrzData)
            else -> mutableListOf()
        }.apply {
            // The image section always comes before the QR section in the page.
            addImageSection(vizResult, flow)

            addMaskedTextSection(vizResult, flow)
        }

        // Backgrounds are applied only after both optional sections have been appended.
        items.setBackgrounds()
        mutablePages.value = items
    }

    private fun MutableList<ResultPageItem>.addImageSection(vizResult: VIZResult, flow: Flow) {
        // The header and the image are added together, and only when the image exists and the flow
        // allows showing it.
        vizResult.mrzImage?.takeIf { flow.shouldShowMrzImage(vizResult) }?.let { mrzImage ->
            add(
                ResultPageSectionHeader(
                    flow.uiResources,
                    R.string.rid_mrz_viz_result_data_page_section_header_mrz
                )
            )

            // The image uses a fixed width resource rather than full width, with constant
            // transition and screen names.
            add(
                ResultPageImage(
                    uiResources = flow.uiResources,
                    bitmap = mrzImage,
                    widthResId = R.dimen.rid_result_mrz_image_width,
                    contentDescriptionResId = R.string.rid_mrz_viz_result_data_page_mrz_image_content_description,
                    transitionName = "transition_name_mrz_image",
                    screenName = "mrz_image",
                    isFullWidth = false
                )
            )
        }
    }

    private fun MutableList<ResultPageItem>.addMaskedTextSection(vizResult: VIZResult, flow: Flow) {
        // The QR value is passed through FormatUtils.mask with the flow before display, so the
        // item holds the masked text rather than the raw value.
        vizResult.qrCodeValue?.takeIf { flow.shouldShowQrCodeResult(vizResult) }?.let { qrValue ->
            add(
                ResultPageSectionHeader(
                    flow.uiResources,
                    R.string.rid_mrz_viz_result_data_page_section_header_qr
                )
            )

            add(
                ResultPageLabelText(
                    flow.uiResources,
                    R.string.rid_document_render_card_info_body,
                    value = FormatUtils.mask(qrValue, flow)
                )
            )
        }
    }
    // endregion
}
