/*
 * Drives the loading screen: it fetches the session from SessionRepository, then publishes the
 * next fragment class for the VIZ or NFC flow through uiState. init fixes the flow type and the
 * instructions and document-selection flags once, from ReadIDDataRepository's flow, and
 * currentScreen is derived from them. retrieveReadIDSession runs at most one load at a time in
 * viewModelScope. An empty result cancels with SESSION_EXPIRED. An exception is kept in failure
 * and sent to the session-error navigation, whose retry callback clears it and loads again.
 */
package com.pelmelin.core.viewmodels

import androidx.lifecycle.viewModelScope

import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.repositories.FragmentClassRepository
import com.pelmelin.core.repositories.InstructionsRepository
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.repositories.SessionRepository
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.utils.ReflectionUtils
import com.pelmelin.core.utils.SessionError

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LoadingViewModel(
    private val readIDDataRepository: ReadIDDataRepository = ServiceLocator.readIDDataRepository,
    private val fragmentClassRepository: FragmentClassRepository = ServiceLocator.fragmentClassRepository,
    private val sessionRepository: SessionRepository = ServiceLocator.sessionRepository,
    private val instructionsRepository: InstructionsRepository = ServiceLocator.instructionsRepository
) : NavigableViewModel() {

    private val uiStateFlow = MutableStateFlow(UiState())
    val uiState = uiStateFlow.asStateFlow()

    private val flowType: FlowType
    private val shouldShowInstructions: Boolean
    private val shouldShowDocumentSelection: Boolean

    init {
        val flow = readIDDataRepository.flow
        val isVizFlow = flow is VIZFlowInterface
        // Any flow that is not a VIZFlowInterface, including a null flow, is treated as NFC.
        flowType = if (isVizFlow) FlowType.VIZ else FlowType.NFC

        // With a null flow this flag is false whatever the flow type.
        shouldShowInstructions = if (flowType == FlowType.VIZ) {
            flow != null && instructionsRepository.shouldShowVizInstructions(flow, readIDDataRepository.internalDocumentType)
        } else {
            flow != null && instructionsRepository.shouldShowNfcInstructions(flow, readIDDataRepository.internalDocumentType)
        }

        // The cast runs only when isVizFlow is true, because && short-circuits.
        shouldShowDocumentSelection = isVizFlow && (flow as VIZFlowInterface).shouldShowDocumentSelection()
    }

    /**
     * Unlike the init flags, this reads the flow at call time and returns null when there is none.
     * The priority matches currentScreen: document selection first, then the animation, then the
     * scan.
     */
    private fun getVizFragmentClass(): Class<*>? {
        val flow = readIDDataRepository.flow ?: return null

        return when {
            flow is VIZFlowInterface && flow.shouldShowDocumentSelection() ->
                fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.DOCUMENT_SELECTION)
            instructionsRepository.shouldShowVizInstructions(flow, readIDDataRepository.internalDocumentType) ->
                fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ_ANIMATION)
            else ->
                fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ)
        }
    }

    private fun showNfcFragment() {
        setNextFragment(fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC))
    }

    private fun showVizFragment() {
        setNextFragment(getVizFragmentClass())
    }

    enum class FlowType { VIZ, NFC }

    data class UiState(
        val isLoading: Boolean = true,
        val nextFragmentClass: Class<*>? = null
    )

    fun setNextFragment(fragmentClass: Class<*>?) {
        /**
         * copy keeps isLoading, so the two setters never overwrite each other's field.
         */
        uiStateFlow.value = uiStateFlow.value.copy(nextFragmentClass = fragmentClass)
    }

    fun setLoading(isLoading: Boolean) {
        uiStateFlow.value = uiStateFlow.value.copy(isLoading = isLoading)
    }

    /**
     * This is built from the values fixed in init, so later changes to the flow do not affect it.
     * Example: a VIZ flow without document selection but with instructions gives VIZ_ANIMATION.
     */
    val currentScreen: Screen get() {
        return when (flowType) {
            FlowType.VIZ -> when {
                shouldShowDocumentSelection -> Screen.DOCUMENT_SELECTION
                shouldShowInstructions -> Screen.VIZ_ANIMATION
                else -> Screen.VIZ_SCAN
            }
            FlowType.NFC -> when {
                shouldShowInstructions -> Screen.NFC_ANIMATION
                else -> Screen.NFC_READ
            }
        }
    }

    fun cancel() {
        navigateTo(NavigationRequest.CancelWithFailure(FailureReason.USER_CANCELLED))
    }

    /**
     * The load under way. A screen started again meanwhile (recreated, or back from the background) waits for its
     * answer, or for the failure screen of a load that failed while it was away, whose retry loads again.
     */
    private var loading: Job? = null

    /**
     * What the last load failed with, until the failure screen's retry: a screen started again meanwhile (back
     * from the background with that screen shown, or recreated) shows the failure screen again, loading nothing
     * behind it.
     */
    private var failure: Exception? = null

    /**
     * failure must be cleared first; otherwise retrieveReadIDSession would only show the error
     * screen again.
     */
    private fun retry() {
        failure = null
        retrieveReadIDSession()
    }

    fun retrieveReadIDSession() {
        // A stored failure shows the error screen again with the same exception and retry
        // callback, and loads nothing.
        failure?.let { navigateTo(NavigationRequest.ErrorOnSession(SessionError.RETRIEVE, it, ::retry)); return }
        // Nothing starts while a load is active, or while a navigation request is still pending,
        // since navigation stays non-null until markNavigationRequestHandled.
        if (loading?.isActive == true || navigation.value != null) return
        loading = viewModelScope.launch {
            try {
                setLoading(true)

                val result = sessionRepository.retrieveSession(false)
                // Loading is cleared before the result is checked, so both the empty and the found
                // paths leave it false.
                setLoading(false)

                result ?: run {
                    navigateTo(NavigationRequest.CancelWithFailure(FailureReason.SESSION_EXPIRED))
                    return@launch
                }

                when (flowType) {
                    FlowType.VIZ -> showVizFragment()
                    FlowType.NFC -> showNfcFragment()
                }
            } catch (e: Exception) {
                setLoading(false)
                // It is kept so that calls before retry repeat this error instead of loading
                // again.
                failure = e
                navigateTo(NavigationRequest.ErrorOnSession(
                    SessionError.RETRIEVE,
                    e,
                    ::retry
                ))
            }
        }
    }

}
