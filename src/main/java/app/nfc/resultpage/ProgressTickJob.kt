/*
 * Runs a one-second loop that rebuilds the Reading process state from an attempt count, asking the
 * view model for the signal level and instruction text.
 */
package app.nfc.resultpage

import app.service.ResourceIds
import kotlinx.coroutines.delay

object ProgressTickJob {

    private fun withAttemptState(
        readingState: NfcReadViewModel.ProcessState.Reading,
        state: NfcReadViewModel.UiState
    ): NfcReadViewModel.UiState =
        state.copy(processState = readingState)

    // Advances the reading state once per second until the state leaves reading.
    suspend fun runInScope(viewModel: NfcReadViewModel) {
        // The first tick comes one second in and uses attempt 2, the next uses 3, and so on.
        var attempt = 1
        delay(1000L)
        while (true) {
            attempt++
            val current = viewModel.uiStateFlow.value.processState
            // Any state other than Reading, or a Reading text other than the two below, leads to
            // cancelAnimationJob instead of an update.
            if (current !is NfcReadViewModel.ProcessState.Reading) {
                viewModel.cancelAnimationJob()
            } else if (
                current.progressText == ResourceIds.nfc_read_page_continue_to_success ||
                current.progressText == ResourceIds.nfc_read_page_explain_fail
            ) {
                // The current progressText is passed along, so getAttemptInstructionId can choose
                // the next text from it and the attempt number.
                val newState = NfcReadViewModel.ProcessState.Reading(
                    progressPercentage = viewModel.getSignalLevel(attempt),
                    progressText = viewModel.getAttemptInstructionId(attempt, current.progressText)
                )
                // A state that left Reading after this tick read it stays as it is.
                viewModel.updateUiState {
                    // The lambda runs with the current UiState as receiver, so this check sees the
                    // state at update time.
                    if (processState !is NfcReadViewModel.ProcessState.Reading) this else withAttemptState(newState, this)
                }
            } else {
                viewModel.cancelAnimationJob()
            }
            delay(1000L)
        }
    }
}
