/*
 * The job records the failure first, then runs an optional commit wrapped in isCommittingSession,
 * then tracks the event and navigates; the private helpers serve as the state and commit callbacks
 * handed to the view model.
 */
package app.nfc.resultpage

import com.pelmelin.core.events.NFCProcessFinished
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCWithVIZFallbackFlowInterface
import com.pelmelin.core.flows.base.NFCWithVIZFlowInterface
import com.pelmelin.core.fragments.Finish
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.mrz.utils.getVIZResult
import usecases.UseCaseFactory

/**
 * Ends the NFC step: commits the session when the flow requires it, then navigates to Finish
 * for VIZ fallback flows or cancels with USER_CANCELLED otherwise.
 */
object FinishReadJob {

    private fun withVizFallback(state: NfcReadViewModel.UiState): NfcReadViewModel.UiState =
        state.copy(isCommittingSession = true)

    private fun withReadDone(state: NfcReadViewModel.UiState): NfcReadViewModel.UiState =
        state.copy(isCommittingSession = false)

    private fun commitSession(viewModel: NfcReadViewModel, flow: Flow) {
        viewModel.launchFinishFlow(flow)
    }

    suspend fun runInScope(flow: Flow, viewModel: NfcReadViewModel) {
        // The failure is recorded before any commit, so it stays even when the job returns early
        // after an incomplete commit; fallback flows skip it because they go on to Finish.
        if (flow !is NFCWithVIZFallbackFlowInterface) {
            viewModel.failureRepository.updateFailure(
                FailureReason.USER_CANCELLED,
                Screen.NFC_READ,
                viewModel.readAttempts,
                true
            )
        }

        // A non-fallback NFCWithVIZFlowInterface flow whose shouldCommitSessionWithoutNFC returns
        // true commits here and still ends with USER_CANCELLED; other non-fallback flows skip
        // straight to tracking.
        if (
            (flow is NFCWithVIZFlowInterface && flow.shouldCommitSessionWithoutNFC()) ||
            flow is NFCWithVIZFallbackFlowInterface
        ) {
            viewModel.updateUiState(::withVizFallback)
            val completed = viewModel.commitSession(flow) { commitSession(viewModel, flow) }
            viewModel.updateUiState(::withReadDone)
            // After an incomplete commit, with the flag already cleared, nothing is stored,
            // tracked or navigated.
            if (!completed) return
            UseCaseFactory.determineNextScreenAfterVIZScanUseCase()
                .storeResult(viewModel.dataRepository.readIDSession, viewModel.dataRepository.getVIZResult())
        }

        viewModel.trackEvent(flow, NFCProcessFinished())
        if (flow is NFCWithVIZFallbackFlowInterface) {
            viewModel.navigateTo(NavigationRequest.NextToFragment(Finish::class.java))
        } else {
            viewModel.navigateTo(
                NavigationRequest.CancelWithFailure(FailureReason.USER_CANCELLED, false, viewModel.readAttempts)
            )
        }
    }
}
