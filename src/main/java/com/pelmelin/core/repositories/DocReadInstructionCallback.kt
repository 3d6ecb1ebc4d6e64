/*
 * Turns ChipUtils' read-instruction callback into a coroutine result: onResult resumes the
 * continuation that NFCInfoRepository.getDocNfcReadInstruction suspends on, which accepts one
 * resume only.
 */
package com.pelmelin.core.repositories

import com.pelmelin.core.utils.ChipUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import nl.galtatia.nfclocation.DocNfcReadInstruction

internal class DocReadInstructionCallback(
    private val continuation: Continuation<DocNfcReadInstruction>
) : ChipUtils.DocNfcReadInstructionResultCallback {

    override fun onResult(value: DocNfcReadInstruction) {
        continuation.resume(value)
    }
}
