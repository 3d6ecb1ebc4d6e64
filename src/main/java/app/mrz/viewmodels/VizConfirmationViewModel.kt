/*
 * Builds the confirmation screen shown after a visual inspection zone capture, and decides where
 * the user goes next. At construction it reads the flow, the stored result and the last page type
 * from the repository, then picks the front or back capture result. From that capture it publishes
 * a list of page items: a title, then either a warning with one bullet per failed check or a
 * prompt to check the capture, then an optional section header followed by image items. Continuing
 * shows a loading state while the navigator resolves the next screen and then emits its request,
 * while going back restores the last page state before returning to the scan fragment.
 */
package app.mrz.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.viz.pages.FlowNavigator
import app.viz.pages.ResetVizDataUseCase
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.events.ScreenPresented
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.resultpage.model.ResultPageBulletPoint
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.core.resultpage.model.ResultPageText
import com.pelmelin.core.resultpage.model.ResultPageTitle
import com.pelmelin.core.resultpage.model.setBackgrounds
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.viewmodels.NavigableViewModel
import com.pelmelin.mrz.fragments.VizScanFragment
import nl.galtatia.mrtd.model.CaptureMode
import com.pelmelin.mrz.results.CaptureResult
import com.pelmelin.mrz.utils.addFaceImage
import com.pelmelin.mrz.utils.addQRCodeImage
import com.pelmelin.mrz.utils.addVIZImage
import com.pelmelin.mrz.utils.canShowCaptureResult
import com.pelmelin.mrz.utils.getCaptureTitleRes
import com.pelmelin.mrz.utils.getMappedPageType
import com.pelmelin.mrz.utils.getVIZResult
import com.pelmelin.mrz.utils.hasFaceImage
import com.pelmelin.mrz.utils.hasQrCodeImage
import com.pelmelin.mrz.utils.isCaptureValid
import com.pelmelin.mrz.utils.isFeatureValid
import com.pelmelin.mrz.utils.isFrontSide
import com.pelmelin.mrz.utils.isIdCardOrLicencePage
import com.pelmelin.mrz.utils.isQualityCriterionValid
import com.pelmelin.mrz.utils.trackEvent
import kotlinx.coroutines.launch
import pagetype.mapping.PageTypeMapper
import resources.R
import usecases.UseCaseFactory

/**
 * Every dependency has a default from the service locator or the use case factory, so callers can
 * pass substitutes instead.
 */
class VizConfirmationViewModel(
    private val repository: ReadIDDataRepository = ServiceLocator.readIDDataRepository,
    private val determineNextScreenUseCase: FlowNavigator = UseCaseFactory.determineNextScreenAfterVIZScanUseCase(),
    private val resetVizDataUseCase: ResetVizDataUseCase = UseCaseFactory.resetVIZDataUseCase()
) : NavigableViewModel() {

    /**
     * Holds only the loading flag; withLoading builds a new instance instead of changing the
     * current one.
     */
    data class UiState(private val isLoading: Boolean = false) {
        val loading: Boolean
            get() = isLoading

        fun withLoading(loading: Boolean) = UiState(loading)
    }

    private val mutablePages = MutableLiveData<List<ResultPageItem>>()
    val pages: LiveData<List<ResultPageItem>> = mutablePages

    /**
     * Starts as not loading, so the currentUiState fallback only matters if the value is later set
     * to null.
     */
    private val mutableUiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = mutableUiState

    init {
        val flow = repository.flow
        val result = repository.getVIZResult()
        // A null last page type counts as not front, so the back capture result is chosen in that
        // case.
        val isFront = repository.lastPageType?.let(::isFrontSide) ?: false
        val captureResult = if (isFront) result?.frontCaptureResult else result?.backCaptureResult
        // The pages are set synchronously during construction, so they are ready before any
        // observer attaches.
        mutablePages.value = buildResultPages(flow, captureResult, isFront)
    }

    // region Build Results Data Pages
    private fun buildResultPages(
        flow: Flow?,
        captureResult: CaptureResult?,
        isFront: Boolean
    ): List<ResultPageItem> {
        // If either input is missing, the result is an empty list with no title at all.
        if (flow == null || captureResult == null) {
            return emptyList()
        }

        // Only the first bullet point added is marked as first
        var isFirst = true
        // Reads the flag and then clears it, so only the first call returns true; for example, if
        // only the face and glare checks fail, the face bullet gets paddingTop true and the glare
        // bullet gets false.
        fun getIsFirst(): Boolean {
            val temp = isFirst
            isFirst = false
            return temp
        }

        val resultPageItems = mutableListOf<ResultPageItem>()
        resultPageItems.add(
            ResultPageTitle(
                flow.uiResources,
                getTitleResourceId(captureResult)
            )
        )

        // Manual captures skip the warning branch entirely and get the check-capture text even
        // when checks failed.
        val isManual = captureResult.captureMode == CaptureMode.MANUAL
        val hasCropAndConfirm = hasAdditionalData(flow, captureResult)
        // A capture that passed its own checks still counts as invalid when hasAdditionalData is
        // true, which sends ID card or licence pages with a mapped page type into the warning
        // branch.
        val isValidCapture = captureResult.isCaptureValid && !hasCropAndConfirm

        if (!isManual && !isValidCapture) {
            resultPageItems.add(
                ResultPageText(
                    flow.uiResources,
                    R.string.rid_mrz_viz_result_data_page_warning_message
                )
            )

            // This bullet is only added when the flow returns a title for the capture; when it is
            // added, it comes first and takes the top padding.
            flow.getCaptureTitleRes(captureResult, hasCropAndConfirm)?.let {
                resultPageItems.add(
                    ResultPageBulletPoint(
                        flow.uiResources,
                        it,
                        paddingTop = getIsFirst()
                    )
                )
            }

            // Each of the following checks adds its bullet on its own, in a fixed order: portrait,
            // QR code, glare, obstruction, sharpness.
            if (!captureResult.faceImageFeature.isFeatureValid) {
                resultPageItems.add(
                    ResultPageBulletPoint(
                        flow.uiResources,
                        R.string.rid_mrz_viz_result_data_page_missing_portrait_message,
                        paddingTop = getIsFirst()
                    )
                )
            }

            if (!captureResult.qrCodeFeature.isFeatureValid) {
                resultPageItems.add(
                    ResultPageBulletPoint(
                        flow.uiResources,
                        R.string.rid_mrz_viz_result_data_page_missing_qr_message,
                        paddingTop = getIsFirst()
                    )
                )
            }

            if (!captureResult.noGlareOnDocumentQualityCriterion.isQualityCriterionValid) {
                resultPageItems.add(
                    ResultPageBulletPoint(
                        flow.uiResources,
                        R.string.rid_mrz_viz_result_data_page_document_glare_message,
                        paddingTop = getIsFirst()
                    )
                )
            }
            if (!captureResult.noFingerOnDocumentQualityCriterion.isQualityCriterionValid) {
                resultPageItems.add(
                    ResultPageBulletPoint(
                        flow.uiResources,
                        R.string.rid_mrz_viz_result_data_page_obstructed_document_message,
                        paddingTop = getIsFirst()
                    )
                )
            }
            if (!captureResult.sharpImageQualityCriterion.isQualityCriterionValid) {
                resultPageItems.add(
                    ResultPageBulletPoint(
                        flow.uiResources,
                        R.string.rid_mrz_viz_result_data_page_blurry_message,
                        paddingTop = getIsFirst()
                    )
                )
            }
        } else {
            resultPageItems.add(
                ResultPageText(
                    flow.uiResources,
                    R.string.rid_mrz_viz_result_data_page_check_capture_message
                )
            )
        }

        // These three checks are computed once and used both for the header decision and for the
        // image items.
        val canShowCaptureResult = flow.canShowCaptureResult(captureResult)
        val hasFaceImage = flow.hasFaceImage(captureResult)
        val hasQrCodeImage = flow.hasQrCodeImage(captureResult)

        // The header is added only when at least one image item follows it, and its label comes
        // from the capture's page type.
        if (canShowCaptureResult || hasFaceImage || hasQrCodeImage) {
            resultPageItems.add(
                ResultPageSectionHeader(
                    flow.uiResources,
                    PageTypeMapper.getPageLabelRes(captureResult.pageType)
                )
            )
        }

        // Images are appended in the order VIZ, face, QR, and each is told which side of the
        // document was captured.
        if (canShowCaptureResult) {
            resultPageItems.addVIZImage(flow.uiResources, captureResult, isFront)
        }
        if (hasFaceImage) {
            resultPageItems.addFaceImage(flow.uiResources, captureResult, isFront)
        }
        if (hasQrCodeImage) {
            resultPageItems.addQRCodeImage(flow.uiResources, captureResult, isFront)
        }

        // Backgrounds are set after every item is in place, so they are based on the final list.
        return resultPageItems.apply { setBackgrounds() }
    }

    /**
     * Returns true only when the page is an ID card or licence page and the flow maps the capture
     * to a page type; the result also changes which capture title is chosen.
     */
    private fun hasAdditionalData(flow: Flow, captureResult: CaptureResult): Boolean {
        val isIdCardOrLicence = captureResult.pageType.isIdCardOrLicencePage()
        val hasMappedPageType = flow.getMappedPageType(captureResult) != null
        return isIdCardOrLicence && hasMappedPageType
    }

    /**
     * Front and back variants of the identity card types share one title each, and a null page
     * type falls back to the generic page title.
     */
    private fun getTitleResourceId(captureResult: CaptureResult) = when (captureResult.pageType) {
        PageType.CNIS_FRONT,
        PageType.IDENTITY_CARD_TD1_FRONT,
        PageType.IDENTITY_CARD_TD2_FRONT,
        PageType.IDENTITY_CARD_FRONT -> R.string.rid_mrz_viz_result_data_page_result_title_id_front

        PageType.CNIS_BACK,
        PageType.IDENTITY_CARD_TD1_BACK,
        PageType.IDENTITY_CARD_TD2_BACK,
        PageType.IDENTITY_CARD_BACK -> R.string.rid_mrz_viz_result_data_page_result_title_id_back

        PageType.MACHINE_READABLE_VISA_TYPE_A,
        PageType.MACHINE_READABLE_VISA_TYPE_B -> R.string.rid_mrz_viz_result_data_page_result_title_visa

        PageType.DRIVING_LICENCE_FRONT,
        PageType.EU_DRIVING_LICENCE_FRONT -> R.string.rid_mrz_viz_result_data_page_result_title_eu_driving_licence_front

        PageType.DRIVING_LICENCE_BACK -> R.string.rid_mrz_viz_result_data_page_result_title_eu_driving_licence_back
        PageType.PASSPORT_DATA_PAGE_BACK -> R.string.rid_mrz_viz_result_data_page_result_title_passport_back
        PageType.PASSPORT_DATA_PAGE_FRONT -> R.string.rid_mrz_viz_result_data_page_result_title_passport_front
        null -> R.string.rid_mrz_viz_result_data_page_result_title_page
    }
    // endregion

    private val currentUiState
        get() = mutableUiState.value ?: UiState()

    /**
     * The loading flag stays on while resolveNavigation suspends; the navigator is given a
     * reference to this same method.
     */
    fun continueToNextScreen() {
        viewModelScope.launch {
            mutableUiState.value = currentUiState.withLoading(true)

            val navigationRequest =
                determineNextScreenUseCase.resolveNavigation(
                    Screen.VIZ_CONFIRMATION,
                    ::continueToNextScreen
                )

            // Loading is cleared before navigating and also when no request comes back, in which
            // case nothing else happens.
            mutableUiState.value = currentUiState.withLoading(false)
            navigationRequest?.let {
                navigateTo(it)
            }
        }
    }

    /**
     * Flow, document type and last page type are read from the repository when this is called, not
     * at construction.
     */
    fun trackScreenPresented(screenName: String) {
        repository.flow.trackEvent(
            ScreenPresented(
                screenName,
                repository.internalDocumentType,
                repository.lastPageType
            )
        )
    }

    /**
     * The last page state is restored before the back navigation to the scan fragment is
     * requested.
     */
    fun resetAndNavigateBack() {
        resetVizDataUseCase.restoreLastPageState()
        navigateTo(NavigationRequest.BackToFragment(VizScanFragment::class.java))
    }
}
