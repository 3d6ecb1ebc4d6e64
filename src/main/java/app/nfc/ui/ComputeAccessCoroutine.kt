/*
 * Swaps only the process state for the view model's waiting state.
 */
package app.nfc.ui

internal suspend fun computeAccess(viewModel: NfcReadViewModel) {
  viewModel.state =
    viewModel.state.copy(
      processState = viewModel.waitingState(),
    )
}
