/*
 * Returns the repository's device NFC location for the given session.
 */
package app.nfc.ui

import nl.galtatia.mrtd.model.ReadIDSession

internal suspend fun fetchDeviceLocation(viewModel: NfcReadViewModel, session: ReadIDSession) =
  viewModel.nfcInfoRepository.getDeviceNFCLocation(session)
