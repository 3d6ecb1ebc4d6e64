/*
 * Ends the NFC read step. Flows with a VIZ fallback, and VIZ flows that may commit without NFC,
 * first commit the session and store the VIZ result, and a failed commit stops everything here.
 * After that, a finish event is tracked. Fallback flows then move on to the Finish screen, and all
 * other flows cancel with a user-cancelled failure.
 */
package app.nfc.ui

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

internal suspend fun finishFlow(
  viewModel: NfcReadViewModel,
  sessionFlow: Flow,
) {
  // Only non-fallback flows record a user-cancelled failure for the NFC read screen, with the
  // current attempt count.
  if (sessionFlow !is NFCWithVIZFallbackFlowInterface) {
    viewModel.failureRepository.updateFailure(
      FailureReason.USER_CANCELLED,
      Screen.NFC_READ,
      viewModel.readAttemptCount,
      true,
    )
  }

  // A fallback flow always commits. A plain VIZ flow commits only when
  // shouldCommitSessionWithoutNFC returns true. Any other flow skips the commit.
  val shouldCommitSession =
    (sessionFlow as? NFCWithVIZFlowInterface)?.shouldCommitSessionWithoutNFC() == true ||
      sessionFlow is NFCWithVIZFallbackFlowInterface

  if (shouldCommitSession) {
    // The committing flag is raised just for the duration of commitSession and is cleared whatever
    // the result.
    viewModel.state =
      viewModel.state.copy(
        isCommittingSession = true,
      )
    val committed =
      viewModel.commitSession(sessionFlow) {
        viewModel.navigateToVizFlow(sessionFlow)
      }
    viewModel.state =
      viewModel.state.copy(
        isCommittingSession = false,
      )
    // A failed commit returns before the event is tracked and before any navigation.
    if (!committed) {
      return
    }
    // Runs only after a successful commit and stores the session together with its VIZ result.
    UseCaseFactory.determineNextScreenAfterVIZScanUseCase()
      .storeResult(
        viewModel.readIDDataRepository.readIDSession,
        viewModel.readIDDataRepository.getVIZResult(),
      )
  }

  viewModel.trackEvent(sessionFlow, NFCProcessFinished())

  if (sessionFlow is NFCWithVIZFallbackFlowInterface) {
    viewModel.navigateTo(NavigationRequest.NextToFragment(Finish::class.java))
  } else {
    viewModel.navigateTo(
      NavigationRequest.CancelWithFailure(
        FailureReason.USER_CANCELLED,
        false,
        viewModel.readAttemptCount,
      )
    )
  }
}
