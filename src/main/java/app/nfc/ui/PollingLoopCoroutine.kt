package app.nfc.ui

import app.service.ResourceIds
import app.nfc.ui.NfcReadViewModel.ProcessState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun pollingLoop(viewModel: NfcReadViewModel) {
  // Tick counter that drives the haptic delay and the instruction text; it is never reset.
  var i = 0
  delay(1000)

  // Once per second, advance the reading animation while one of the animated instructions is shown.
  while (true) {
    i++
    val processState = viewModel.state.processState
    // The state is read once per tick, so a change made during the tick is seen on the next one.
    if (
      processState is ProcessState.Reading &&
        (processState.instructionRes == ResourceIds.ANIMATION_STEP_ONE ||
          processState.instructionRes == ResourceIds.ANIMATION_STEP_TWO)
    ) {
      // The state update runs on the main thread.
      withContext(Dispatchers.Main) {
        // A state the main thread set after the tick read it (a read that failed meanwhile) stands.
        if (viewModel.state.processState != processState) return@withContext
        viewModel.state =
          viewModel.state.copy(
            processState =
              ProcessState.Reading(
                progressPercentage = viewModel.calculateHapticDelay(i),
                progressText = viewModel.nextInstructionText(i, processState.instructionRes),
              )
          )
      }
    } else {
      // Any other state stops the animation job, which is expected to end this loop.
      viewModel.cancelAnimationJob()
    }

    delay(1000)
  }
}
