package app.nfc.resultpage

import app.nfc.read2.ImageReader
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCFlowInterface
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.utils.SessionError
import com.pelmelin.nfc.results.NFCResult
import nl.galtatia.mrtd.model.ReadIDSession
import kotlin.coroutines.cancellation.CancellationException

/**
 * Downloads the document images when the flow asks for them and stores the NFC result.
 */
object DownloadImagesJob {

    private fun withIdleState(state: NfcReadViewModel.UiState): NfcReadViewModel.UiState =
        state.copy(processState = NfcReadViewModel.ProcessState.Success)

    suspend fun runInScope(
        flow: Flow,
        viewModel: NfcReadViewModel,
        session: ReadIDSession
    ) {
        // A flow that does not ask for images still produces a result, with both face and
        // signature null.
        val imagePair = try {
            if (flow is NFCFlowInterface && flow.shouldReadImages()) {
                viewModel.downloadImagesUseCase.loadImagePair(session)
            } else {
                ImageReader.ImagePair(null, null)
            }
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            // The retry callback re-runs the whole download-and-store step, carrying the current
            // read attempt count.
            viewModel.navigateTo(
                NavigationRequest.ErrorOnSession(
                    SessionError.DOWNLOAD_IMAGES,
                    exception,
                    viewModel::downloadImagesAndStoreResult,
                    viewModel.readAttempts
                )
            )
            // On failure no result is stored and the UI state stays unchanged.
            return
        }

        // The result is stored before the UI switches to ProcessState.Success, so observers of the success
        // state find it present.
        val result = NFCResult(session = session, face = imagePair.faceImage, signature = imagePair.signatureImage)
        viewModel.dataRepository.setResult(result)
        viewModel.updateUiState(::withIdleState)
    }
}
