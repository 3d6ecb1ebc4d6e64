/*
 * Gets the NFC read instruction for a session's document, passing the data repository's current
 * documentInfo along to nfcInfoRepository.
 */
package app.nfc.resultpage

import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.nfclocation.DocNfcReadInstruction

object FetchDocInstructionJob {

    internal suspend fun runInScope(viewModel: NfcReadViewModel, session: ReadIDSession): DocNfcReadInstruction {
        val repository = viewModel.nfcInfoRepository
        return repository.getDocNfcReadInstruction(session, viewModel.dataRepository.documentInfo)
    }
}
