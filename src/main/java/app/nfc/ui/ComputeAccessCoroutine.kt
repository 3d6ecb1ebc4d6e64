package app.nfc.ui

internal suspend fun computeAccess(viewModel: NfcReadViewModel) {
  // Moves the UI to the view model's waiting state.
  viewModel.uiState =
    viewModel.uiState.copy(
      processState = viewModel.waitingState(),
    )
}
