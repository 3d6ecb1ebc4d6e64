/*
 * Adapts ChipUtils' result callback to a coroutine: the single NFCChipSupport value resumes the
 * continuation that NFCInfoRepository.getChipSupport suspends on.
 */
package com.pelmelin.core.repositories

import nl.galtatia.mrtd.model.NFCChipSupport
import com.pelmelin.core.utils.ChipUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ChipSupportCallback(
    private val continuation: Continuation<NFCChipSupport>
) : ChipUtils.ResultCallback {

    override fun onResult(value: NFCChipSupport) {
        continuation.resume(value)
    }
}
