/*
 * Finishes a chip read by optionally downloading the face and signature images, storing them with
 * the session as the NFC result, and marking the process state as success. A download error
 * instead navigates to a session error, leaving both the result and the state untouched.
 */
package app.nfc.ui

import app.nfc.read2.ImageReader
import app.nfc.ui.NfcReadViewModel.ProcessState
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCFlowInterface
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.utils.SessionError
import com.pelmelin.nfc.results.NFCResult
import nl.galtatia.mrtd.model.ReadIDSession
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun readImages(
  viewModel: NfcReadViewModel,
  sessionFlow: Flow,
  session: ReadIDSession,
) {
  // Images are fetched only for an NFC flow whose shouldReadImages returns true.
  val imagePair =
    if ((sessionFlow as? NFCFlowInterface)?.shouldReadImages() == true) {
      try {
        viewModel.downloadImagesUseCase.loadImagePair(session)
      } catch (e: CancellationException) {
        throw e
      } catch (e: Exception) {
        viewModel.navigateTo(
          NavigationRequest.ErrorOnSession(
            SessionError.DOWNLOAD_IMAGES,
            e,
            viewModel::downloadImagesAndStoreResult,
            viewModel.readAttemptCount,
          )
        )
        return
      }
    } else {
      // Without image reading, the result still holds the session, with null face and signature
      // images.
      ImageReader.ImagePair(null, null)
    }

  viewModel.readIDDataRepository.setResult(
    NFCResult(session, imagePair.faceImage, imagePair.signatureImage)
  )

  viewModel.state =
    viewModel.state.copy(
      processState = ProcessState.Success,
    )
}
