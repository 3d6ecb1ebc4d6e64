/*
 * Builds the document-selection buttons from the active flow once, when the view model is created,
 * and handles the user's choice. In init, the repository's flow is grouped into buttons by
 * createButtons and published through buttons together with the flow's UI resources. A selection
 * tracks an event, stores the chosen types in the repository, and then navigates to the VIZ
 * animation or straight to the scan screen, as the instructions repository decides. Cancelling
 * ends the flow with a user-cancelled failure.
 */
package app.mrz.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.events.DocumentSelectionClicked
import com.pelmelin.core.flows.base.DocumentTypeFlowInterface
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.VIZOnlyOnePageFlowInterface
import com.pelmelin.core.repositories.InstructionsRepository
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.viewmodels.NavigableViewModel
import com.pelmelin.mrz.fragments.VIZAnimationFragment
import com.pelmelin.mrz.fragments.VizScanFragment
import com.pelmelin.mrz.utils.trackEvent
import pagetype.mapping.DocumentPageGroup
import usecases.UseCaseFactory
import app.viz.pages.DocumentTypeMapper

/**
 * Each dependency defaults to the ServiceLocator or UseCaseFactory instance, so the class can be
 * built with no arguments.
 */
class DocumentSelectionViewModel(
    private val readIDDataRepository: ReadIDDataRepository = ServiceLocator.readIDDataRepository,
    private val instructionsRepository: InstructionsRepository = ServiceLocator.instructionsRepository,
    private val createDocumentSelectionButtonsUseCase: DocumentTypeMapper = UseCaseFactory.createDocumentSelectionButtonsUseCase()
) : NavigableViewModel() {

    /**
     * Represents the UI state including buttons and UI resources.
     *
     * @param buttonModels A list of buttons to display on the screen.
     * @param uiResources UI-related resources for customizing the appearance.
     */
    class ButtonsState(val buttonModels: List<DocumentPageGroup>, val uiResources: UIResources)

    /**
     * Private mutable holder; buttons exposes it only as read-only LiveData.
     */
    private val buttonsData: MutableLiveData<ButtonsState> = MutableLiveData()

    val buttons: LiveData<ButtonsState> = buttonsData

    init {
        // With no active flow, buttons never gets a value and observers receive nothing.
        readIDDataRepository.flow?.let { readIDFlow ->
            val buttonModels = createButtons(readIDFlow)

            // setValue is used, so the view model must be created on the main thread.
            buttonsData.setValue(
                ButtonsState(buttonModels = buttonModels, uiResources = readIDFlow.uiResources)
            )
        }
    }

    /**
     * DocumentTypeFlowInterface is checked first, so a flow implementing both interfaces groups by
     * allowed document types; any other flow throws, which fails construction from init.
     */
    private fun createButtons(readIDFlow: Flow) = when (readIDFlow) {
        is DocumentTypeFlowInterface ->
            createDocumentSelectionButtonsUseCase.groupDocumentTypes(
                InternalDocumentType.fromDocumentTypes(readIDFlow.allowedDocumentTypes)
            )

        is VIZOnlyOnePageFlowInterface ->
            createDocumentSelectionButtonsUseCase.groupDocumentTypes(
                InternalDocumentType.fromPageTypes(readIDFlow.allowedPageTypes)
            )

        else -> throw IllegalStateException("Unexpected flow: ${readIDFlow::class.java.simpleName}")
    }

    /**
     * Handles user interaction with a document-selection button.
     * Tracks the selection event, saves the selected document types,
     * and navigates either to the VIZ instructions or directly to VIZ scan,
     * depending on flow configuration.
     *
     * @param buttonModel The selected document button model.
     */
    fun onDocumentTypeSelected(buttonModel: DocumentPageGroup) {
        // Without a flow the click is ignored: no event, no stored types, no navigation.
        val readIdFlow = readIDDataRepository.flow ?: return

        // documentTypes must not be empty, because first() is taken for the tracked event.
        buttonModel.documentTypes.let { types ->
            readIdFlow.trackEvent(DocumentSelectionClicked(types.first()))

            readIDDataRepository.internalDocumentTypes = types
            readIDDataRepository.setSelectedInternalDocumentTypes(types)

            // The types are stored before this check, which reads the repository's
            // internalDocumentType.
            val navigationRequest =
                if (instructionsRepository.shouldShowVizInstructions(
                        readIdFlow,
                        internalDocumentType = readIDDataRepository.internalDocumentType
                    )
                ) {
                    NavigationRequest.NextToFragment(VIZAnimationFragment::class.java)
                } else {
                    NavigationRequest.NextToFragment(VizScanFragment::class.java)
                }

            navigateTo(navigationRequest)
        }
    }

    fun onCancel() {
        // Navigate to the final destination with a given failure code
        navigateTo(NavigationRequest.CancelWithFailure(FailureReason.USER_CANCELLED))
    }

    /**
     * Only repository data is reset; the published buttons stay as they are.
     */
    fun resetDocumentData() {
        readIDDataRepository.resetData(false, true)
    }
}
