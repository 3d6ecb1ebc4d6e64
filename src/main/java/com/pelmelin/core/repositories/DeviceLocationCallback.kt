/*
 * Bridges ChipUtils' device-location callback to a coroutine: onResult resumes the continuation
 * NFCInfoRepository.getDeviceNFCLocation suspends on, and a second resume would throw.
 */
package com.pelmelin.core.repositories

import nl.galtatia.nfclocation.DeviceNFCLocation
import com.pelmelin.core.utils.ChipUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class DeviceLocationCallback(
    private val continuation: Continuation<DeviceNFCLocation>
) : ChipUtils.DeviceNFCLocationResultCallback {

    override fun onResult(value: DeviceNFCLocation) {
        continuation.resume(value)
    }
}
