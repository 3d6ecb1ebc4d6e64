/*
 * Hands the UI three NFC lookups through NFCLocationManager: whether a document has a chip, its
 * read instruction, and where the device's antenna sits. Every call builds a fresh manager from
 * the Context and session, so no state is kept between calls. A missing session or document info,
 * or a session the manager's constructor rejects with IllegalArgumentException, makes the callback
 * get the matching default synchronously, before the method returns. Otherwise the manager's
 * untyped result is cast to the type the caller's callback expects.
 */
package com.pelmelin.core.utils

import android.content.Context
import android.os.Build
import androidx.annotation.Keep
import com.pelmelin.core.configuration.DocumentInfo
import nl.galtatia.mrtd.model.NFCChipSupport
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.nfclocation.DeviceNFCLocation
import nl.galtatia.nfclocation.DocNfcReadInstruction
import nl.galtatia.nfclocation.NFCLocationManager

/**
 * Looks up through the session's NFCLocationManager whether a document has a chip, where on the
 * document the chip sits and where this device's NFC antenna is. Without a session or document
 * info the defaults answer. Each answer comes once, on the main thread.
 */
@Keep
object ChipUtils {

    /**
     * Typed callbacks, one per lookup; as fun interfaces they take a lambda from Kotlin or Java.
     */
    fun interface ResultCallback {
        fun onResult(value: NFCChipSupport)
    }

    fun interface DeviceNFCLocationResultCallback {
        fun onResult(value: DeviceNFCLocation)
    }

    fun interface DocNfcReadInstructionResultCallback {
        fun onResult(value: DocNfcReadInstruction)
    }

    /**
     * Fallback answers, taken from NFCLocationManager's own default constants, so callers get the
     * value the manager names as its default.
     */
    @JvmField
    val defaultNFCChipSupport: NFCChipSupport = NFCLocationManager.DEFAULT_CHIP_SUPPORT

    @JvmField
    val defaultDeviceNFCLocation: DeviceNFCLocation = NFCLocationManager.DEFAULT_DEVICE_CHIP_LOCATION

    @JvmField
    val defaultDocNfcReadInstruction: DocNfcReadInstruction = NFCLocationManager.DEFAULT_DOCUMENT_NFC_READ_INSTRUCTION

    @JvmStatic
    fun getNFCChipSupport(
        context: Context,
        readIDSession: ReadIDSession?,
        documentInfo: DocumentInfo?,
        callback: ResultCallback,
    ) {
        if (readIDSession == null || documentInfo == null) {
            callback.onResult(defaultNFCChipSupport)
            return
        }
        val manager = try {
            NFCLocationManager(context, readIDSession)
        } catch (e: IllegalArgumentException) {
            callback.onResult(defaultNFCChipSupport)
            return
        }
        // The manager's callback is untyped, so the result is cast here; a value of another type
        // would throw ClassCastException inside the callback.
        val onResult = NFCLocationManager.ResultCallback { callback.onResult(it as NFCChipSupport) }
        // A non-null edlVersion selects the overload keyed by that version; otherwise the document
        // is found by its code, issuing country, birth date and expiry date.
        if (documentInfo.edlVersion != null) {
            manager.getDocNFCChipSupport(documentInfo.documentCode, documentInfo.issuingCountry, documentInfo.edlVersion, onResult)
        } else {
            manager.getDocNFCChipSupport(
                documentInfo.documentCode,
                documentInfo.issuingCountry,
                documentInfo.dateOfBirth,
                documentInfo.dateOfExpiry,
                onResult,
            )
        }
    }

    /**
     * Same fallbacks and the same overload choice as getNFCChipSupport, but asks for the
     * document's read instruction.
     */
    @JvmStatic
    fun getDocNfcReadInstruction(
        context: Context,
        readIDSession: ReadIDSession?,
        documentInfo: DocumentInfo?,
        callback: DocNfcReadInstructionResultCallback,
    ) {
        if (readIDSession == null || documentInfo == null) {
            callback.onResult(defaultDocNfcReadInstruction)
            return
        }
        val manager = try {
            NFCLocationManager(context, readIDSession)
        } catch (e: IllegalArgumentException) {
            callback.onResult(defaultDocNfcReadInstruction)
            return
        }
        val onResult = NFCLocationManager.ResultCallback { callback.onResult(it as DocNfcReadInstruction) }
        if (documentInfo.edlVersion != null) {
            manager.getDocNfcReadInstruction(documentInfo.documentCode, documentInfo.issuingCountry, documentInfo.edlVersion, onResult)
        } else {
            manager.getDocNfcReadInstruction(
                documentInfo.documentCode,
                documentInfo.issuingCountry,
                documentInfo.dateOfBirth,
                documentInfo.dateOfExpiry,
                onResult,
            )
        }
    }

    @JvmStatic
    fun getDeviceNFCLocation(
        context: Context,
        readIDSession: ReadIDSession?,
        callback: DeviceNFCLocationResultCallback,
    ) {
        // A local session without the bundled device table can't be looked up (the manager refuses it): the default
        // answers, as without a session.
        val manager = try {
            // The safe call turns a null session into a null manager, so a missing session and a
            // rejected one reach the same default below.
            readIDSession?.let { NFCLocationManager(context, it) }
        } catch (e: IllegalArgumentException) {
            null
        }
        if (manager == null) {
            callback.onResult(defaultDeviceNFCLocation)
            return
        }
        // Keyed only by Build.MANUFACTURER and Build.MODEL, so the answer depends on the phone and
        // not on any document.
        manager.getDeviceNFCLocation(Build.MANUFACTURER, Build.MODEL) {
            callback.onResult(it as DeviceNFCLocation)
        }
    }
}
