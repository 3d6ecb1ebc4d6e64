/*
 * Gets the device NFC location for a session by asking the view model's nfcInfoRepository for it.
 */
package app.nfc.resultpage

import nl.galtatia.nfclocation.DeviceNFCLocation
import nl.galtatia.mrtd.model.ReadIDSession

object FetchDeviceLocationJob {

    internal suspend fun runInScope(viewModel: NfcReadViewModel, session: ReadIDSession): DeviceNFCLocation {
        val repository = viewModel.nfcInfoRepository
        return repository.getDeviceNFCLocation(session)
    }
}
