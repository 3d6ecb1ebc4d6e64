/*
 * Exposes ChipUtils' callback-based NFC lookups as suspend functions. Each lookup is wrapped in
 * suspendCoroutine, with a small callback class that resumes it. getAllInfo combines the three
 * lookups into one NFCInfo, and preloadDeviceNFCLocation starts the location lookup without
 * waiting.
 */
package com.pelmelin.core.repositories

import android.content.Context
import androidx.annotation.Keep
import com.pelmelin.core.configuration.DocumentInfo
import nl.galtatia.nfclocation.DeviceNFCLocation
import nl.galtatia.mrtd.model.NFCChipSupport
import com.pelmelin.core.utils.ChipUtils
import com.pelmelin.core.utils.NfcUtils
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.nfclocation.DocNfcReadInstruction
import kotlin.coroutines.suspendCoroutine

@Keep
class NFCInfoRepository(
    private val context: Context
) {

    /**
     * Holds the three lookup results together; no property is nullable, so every lookup must have
     * delivered a value before this is built.
     */
    @Keep
    class NFCInfo(
        val nfcChipSupport: NFCChipSupport,
        val docNfcReadInstruction: DocNfcReadInstruction,
        val deviceNFCLocation: DeviceNFCLocation
    )

    /**
     * Runs the lookups one after another, not in parallel, in argument order: chip support, then
     * read instruction, then device location. It returns only after all three callbacks have
     * fired.
     */
    suspend fun getAllInfo(readIDSession: ReadIDSession?, documentInfo: DocumentInfo?): NFCInfo {
        return NFCInfo(
            getChipSupport(readIDSession, documentInfo),
            getDocNfcReadInstruction(readIDSession, documentInfo),
            getDeviceNFCLocation(readIDSession)
        )
    }

    suspend fun getChipSupport(
        readIDSession: ReadIDSession?,
        documentInfo: DocumentInfo?
    ): NFCChipSupport = suspendCoroutine {
        ChipUtils.getNFCChipSupport(
            context,
            readIDSession,
            documentInfo,
            ChipSupportCallback(it)
        )
    }

    suspend fun getDeviceNFCLocation(
        readIDSession: ReadIDSession?
    ): DeviceNFCLocation = suspendCoroutine {
        ChipUtils.getDeviceNFCLocation(context, readIDSession, DeviceLocationCallback(it))
    }

    suspend fun getDocNfcReadInstruction(
        readIDSession: ReadIDSession?,
        documentInfo: DocumentInfo?
    ): DocNfcReadInstruction = suspendCoroutine {
        ChipUtils.getDocNfcReadInstruction(
            context,
            readIDSession,
            documentInfo,
            DocReadInstructionCallback(it)
        )
    }

    fun hasNfcAdapter(): Boolean = NfcUtils.isNfcSupported(context)

    // Triggers the lookup so the device NFC location is cached; the result is ignored.
    fun preloadDeviceNFCLocation(readIDSession: ReadIDSession) {
        // The empty lambda is the callback, so nothing suspends here and the caller returns at
        // once.
        ChipUtils.getDeviceNFCLocation(context, readIDSession) {}
    }
}
