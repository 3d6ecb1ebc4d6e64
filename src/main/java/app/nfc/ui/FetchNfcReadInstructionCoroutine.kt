/*
 * Returns the repository's NFC read instruction for this session and the stored document info.
 */
package app.nfc.ui

import nl.galtatia.mrtd.model.ReadIDSession

internal suspend fun fetchNfcReadInstruction(viewModel: NfcReadViewModel, session: ReadIDSession) =
  viewModel.nfcInfoRepository.getDocNfcReadInstruction(session, viewModel.readIDDataRepository.documentInfo)
