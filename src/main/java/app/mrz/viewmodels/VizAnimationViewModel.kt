package app.mrz.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.events.ScreenPresented
import com.pelmelin.core.events.VIZAnimationFinished
import com.pelmelin.core.events.VIZProcessFinished
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.viewmodels.NavigableViewModel
import com.pelmelin.mrz.fragments.DocumentSelectionFragment
import com.pelmelin.mrz.fragments.VIZConfirmationFragment
import com.pelmelin.mrz.fragments.VizScanFragment
import com.pelmelin.mrz.utils.getVIZResult
import com.pelmelin.mrz.utils.shouldShowVizConfirmation
import com.pelmelin.mrz.utils.trackEvent
import com.pelmelin.mrz.viewmodels.VIZAnimationViewData
import pagetype.mapping.PageTypeMapper
import drawables.DrawableIds
import usecases.UseCaseFactory
import app.service.ResourceIds
import app.viz.pages.ResetVizDataUseCase

/**
 * ViewModel responsible for preparing and managing the animation state
 * for the VIZ (Visual Inspection Zone) scanning process.
 *
 * It loads the title, descriptive text, an image to display during the animation,
 * and a play count based on flow data.
 *
 * Implements navigation, animation control, and reporting events.
 *
 * @property readIDDataRepository Repository providing access to currently active [Flow] info and document data.
 * @constructor Injects [ReadIDDataRepository].
 */
class VizAnimationViewModel(
    private val readIDDataRepository: ReadIDDataRepository = ServiceLocator.readIDDataRepository,
    private val resetVIZDataUseCase: ResetVizDataUseCase = UseCaseFactory.resetVizDataUseCase()
) : NavigableViewModel() {
    /**
     * Immutable data class holding all UI-related resources and metadata
     * required to render the VIZ animation screen.
     *
     * @property titleId resource ID for the title text.
     * @property textId resource ID for the description text.
     * @property imageId drawable resource ID for the animation visual.
     * @property playCount number of times the visual instruction should be played.
     * @property animationViewData view data for rendering animation instructions.
     */
    data class UiState(
        val titleId: Int,
        val textId: Int,
        val imageId: Int,
        private val playCount: Int,
        val animationViewData: VIZAnimationViewData
    )

    /**
     * Written once during init; loadAnimationState can be called again to rebuild the state from
     * the current repository data.
     */
    private val animationStateData = MutableLiveData<UiState>()

    /** LiveData stream emitting the current animation screen [UiState]. */
    val animationState: LiveData<UiState> = animationStateData

    val uiResources: UIResources

    /**
     * loadAnimationState runs before uiResources is assigned, and it does not read this property.
     */
    init {
        loadAnimationState()
        // With no active flow, default UIResources are used, so the screen can still be styled.
        uiResources = readIDDataRepository.flow?.uiResources ?: UIResources()
    }

    /**
     * Only the two machine-readable visa types have a dedicated image; every other type yields 0,
     * meaning no image.
     */
    private fun getImageId(internalDocumentType: InternalDocumentType) =
        when (internalDocumentType) {
            InternalDocumentType.MACHINE_READABLE_VISA_TYPE_A,
            InternalDocumentType.MACHINE_READABLE_VISA_TYPE_B -> DrawableIds.visaInstructionImage

            else -> 0
        }

    /**
     * The page type comes from the first allowed page for the selected types, given the last
     * processed page, so the animation follows the page the scanner will ask for next.
     */
    private fun createAnimationViewData(flow: Flow) = VIZAnimationViewData(
        uiResources = flow.uiResources,
        playCount = flow.instructionsPlayCount,
        pageType = PageTypeMapper.getFirstAllowedPageType(
            flow = flow,
            allowedInternalDocumentTypes = readIDDataRepository.internalDocumentTypes,
            singleScanPageType = readIDDataRepository.lastPageType
        ),
        internalDocumentType = readIDDataRepository.internalDocumentType
    )

    /**
     * Mirrors getImageId: visas get their own text and every other type yields 0.
     */
    private fun getTextId(internalDocumentType: InternalDocumentType) =
        when (internalDocumentType) {
            InternalDocumentType.MACHINE_READABLE_VISA_TYPE_A,
            InternalDocumentType.MACHINE_READABLE_VISA_TYPE_B -> ResourceIds.visaInstructionText

            else -> 0
        }

    /**
     * Called when the user chooses to continue; navigates to the scan fragment.
     */
    fun onContinue() {
        navigateTo(NavigationRequest.NextToFragment(VizScanFragment::class.java))
    }

    fun reportScreenPresented(screenName: String) {
        readIDDataRepository.flow?.let { flow ->
            val internalDocumentType = readIDDataRepository.internalDocumentType
            val internalDocumentTypes = readIDDataRepository.internalDocumentTypes
            // Resolved the same way as in createAnimationViewData, so the reported page type
            // matches the page the animation shows.
            val pageType = PageTypeMapper.getFirstAllowedPageType(
                flow = flow,
                allowedInternalDocumentTypes = internalDocumentTypes,
                singleScanPageType = readIDDataRepository.lastPageType
            )
            val event = ScreenPresented(screenName, internalDocumentType, pageType)
            flow.trackEvent(event)
        }
    }

    /**
     * Handles the back action triggered by the user.
     *
     * This method decides the appropriate navigation step based on the current flow
     * and VIZ result data.
     *
     * Navigation behavior:
     *
     * - If a [PageType] is already scanned (`lastPageType != null`):
     *   - If VIZ confirmation should be shown -> navigates back to [VIZConfirmationFragment].
     *   - Otherwise -> resets VIZ-related data and navigates backward to [VizScanFragment].
     *
     * - If no page has been scanned yet (`lastPageType == null`):
     *   - If the flow allows document selection, it navigates back to [DocumentSelectionFragment].
     *   - Otherwise the flow is cancelled with [FailureReason.USER_CANCELLED].
     */
    fun onBack() {
        // Back does nothing while there is no active flow.
        readIDDataRepository.flow?.let { flow ->
            val request = when (val lastPageType = readIDDataRepository.lastPageType) {
                // The cast throws ClassCastException if the active flow is not a VIZFlowInterface,
                // so this screen must only be reached from VIZ flows.
                null -> if ((flow as VIZFlowInterface).shouldShowDocumentSelection()) {
                    NavigationRequest.BackToFragment(DocumentSelectionFragment::class.java)
                } else {
                    NavigationRequest.CancelWithFailure(FailureReason.USER_CANCELLED)
                }

                else -> {
                    if (flow.shouldShowVizConfirmation(
                            readIDDataRepository.getVIZResult(),
                            lastPageType
                        )
                    ) {
                        NavigationRequest.BackToFragment(VIZConfirmationFragment::class.java)
                    } else {
                        // VIZ data is reset before going back to the scan screen, so the page is
                        // scanned again from scratch rather than reusing the last result.
                        resetVIZDataUseCase.restoreLastPageState()
                        NavigationRequest.BackToFragment(VizScanFragment::class.java)
                    }
                }
            }

            navigateTo(request)
        }
    }

    fun loadAnimationState() {
        readIDDataRepository.flow?.let { flow ->
            val internalDocumentType = readIDDataRepository.internalDocumentType

            animationStateData.setValue(
                UiState(
                    titleId = ResourceIds.vizInstructionTitle,
                    textId = getTextId(internalDocumentType),
                    imageId = getImageId(internalDocumentType),
                    playCount = flow.instructionsPlayCount,
                    animationViewData = createAnimationViewData(flow)
                )
            )
        }
    }

    fun onAnimationCancelled() {
        readIDDataRepository.flow?.let { flow ->
            flow.trackEvent(VIZAnimationFinished("cancelled"))
            // With a side scanned, back goes to it (onBack): the scanning goes on, with or without the choice.
            if (readIDDataRepository.lastPageType != null) return@let
            // VIZProcessFinished is sent only when document selection is off, because with
            // selection on the user can return and pick another document.
            when (val shouldShowDocSelection =
                (flow as VIZFlowInterface).shouldShowDocumentSelection()) {
                true -> {
                    // do not report VIZProcessFinished if there is more to do
                }

                false -> {
                    flow.trackEvent(VIZProcessFinished())
                }
            }
        }
    }
}
