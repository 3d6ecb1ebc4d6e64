/*
 * Answers chip-support, document chip-location and device antenna queries by asking the document
 * and device lookups, filling in defaults where they report nothing. Each public method hands a
 * lambda to a lookup, and that lambda swaps null for a default before passing the value to
 * invokeCallback. invokeCallback posts the value to the Handler, so results reach callers on the
 * handler's thread. The secondary constructor builds both lookups from a context and session and
 * posts to the main looper.
 */
package nl.galtatia.nfclocation

import android.content.Context
import android.os.Handler
import android.os.Looper

import androidx.annotation.Keep

import app.tallelia.DeviceLocationLookup
import app.tallelia.DocumentDB

import nl.galtatia.mrtd.model.NFCChipSupport
import nl.galtatia.mrtd.model.ReadIDSession

@Keep
class NFCLocationManager (
        private val deviceDB: DeviceLocationLookup,
        private val documentDB: DocumentDB,
        private val handler: Handler
) {

    @Keep
    companion object {
        @JvmField
        val DEFAULT_DOCUMENT_CHIP_LOCATION = DocNFCLocation.PASSPORT_FRONT_MIDDLE
        @JvmField
        val DEFAULT_DOCUMENT_NFC_READ_INSTRUCTION = DocNfcReadInstruction(DEFAULT_DOCUMENT_CHIP_LOCATION)
        @JvmField
        val DEFAULT_DEVICE_CHIP_LOCATION = DeviceNFCLocation.BACK_TOP_MIDDLE
        @JvmField
        val DEFAULT_CHIP_SUPPORT = NFCChipSupport.UNKNOWN
    }

    constructor(context: Context, readIDSession: ReadIDSession) : this(
        DeviceLocationLookup(context, readIDSession),
        DocumentDB(context, readIDSession),
        Handler(Looper.getMainLooper())
    )

    fun getDocNFCChipSupport(state: String?, country: String?, type: String?, sex: String?, callback: ResultCallback) {
        this.documentDB.getChipSupportMrz(state, country, type, sex) { chipSupport  ->
            this.invokeCallback(callback, chipSupport ?: DEFAULT_CHIP_SUPPORT)
        }
    }

    fun getDocNFCLocation(state: String?, country: String?, type: String?, sex: String?, callback: ResultCallback) {
        // Reuses the instruction lookup and forwards only its location. That result was already
        // posted once, so this answer is posted to the handler a second time.
        this.getDocNfcReadInstruction(state, country, type, sex) { result ->
            this.invokeCallback(callback, (result as DocNfcReadInstruction).location)
        }
    }

    @Keep
    fun getDocNfcReadInstruction(state: String?, country: String?, type: String?, sex: String?, callback: ResultCallback) {
        // A null instruction is replaced by the letter-based fallback from
        // getDefaultDocNfcReadInstruction, computed here from state.
        this.documentDB.getReadInstructionMrz(state, country, type, sex) { instruction ->
            this.invokeCallback(callback, instruction ?: this.getDefaultDocNfcReadInstruction(state))
        }
    }

    fun getDocNFCChipSupport(state: String?, country: String?, rawType: String?, callback: ResultCallback) {
        // A type that is null or not an integer, such as "P", skips the database and reports
        // DEFAULT_CHIP_SUPPORT at once.
        val intType = rawType?.toIntOrNull()
        if (intType != null) {
            this.documentDB.getChipSupport(state, country, intType) { chipSupport  ->
                this.invokeCallback(callback, chipSupport ?: DEFAULT_CHIP_SUPPORT)
            }
        } else {
            this.invokeCallback(callback, DEFAULT_CHIP_SUPPORT)
        }
    }

    fun getDocNFCLocation(state: String?, country: String?, rawType: String?, callback: ResultCallback) {
        this.getDocNfcReadInstruction(state, country, rawType) { result ->
            this.invokeCallback(callback, (result as DocNfcReadInstruction).location)
        }
    }

    @Keep
    fun getDocNfcReadInstruction(state: String?, country: String?, rawType: String?, callback: ResultCallback) {
        // Numeric type codes query the database; a null or non-numeric code, such as "ID", falls
        // back to an EDL instruction, as does a null database answer.
        val intType = rawType?.toIntOrNull()

        if (intType != null) {
            this.documentDB.getReadInstruction(state, country, intType) { instruction ->
                this.invokeCallback(callback, instruction ?: DocNfcReadInstruction(DocNFCLocation.EDL))
            }
        } else {
            this.invokeCallback(callback, DocNfcReadInstruction(DocNFCLocation.EDL))
        }
    }

    /**
     * Letters are checked in order and case-sensitively: any of I, A, T, X or C wins over P, and P
     * wins over D, so "IP" gives ID_CARD. Null, "p" or no match gives the passport front-middle
     * default.
     */
    private fun getDefaultDocNfcReadInstruction(type: String?): DocNfcReadInstruction
    {
        if (type == null) {
            return DEFAULT_DOCUMENT_NFC_READ_INSTRUCTION
        }

        if (type.contains("I") || type.contains("A") ||
            type.contains("T") || type.contains("X") ||
            type.contains("C")
        ) {
            return DocNfcReadInstruction(DocNFCLocation.ID_CARD)
        } else if (type.contains("P")) {
            return DocNfcReadInstruction(DocNFCLocation.PASSPORT_FRONT_MIDDLE)
        } else if (type.contains("D")) {
            return DocNfcReadInstruction(DocNFCLocation.EDL)
        } else {
            return DEFAULT_DOCUMENT_NFC_READ_INSTRUCTION
        }
    }

    /**
     * Posts rather than calling directly, so the callback runs on the handler's looper even when
     * the lookup answers synchronously.
     */
    private fun <T> invokeCallback (callback: ResultCallback, result: T) {
        this.handler.post { callback.onResult(result) }
    }

    /**
     * Results are untyped: chip-support methods pass a support value, location methods a location
     * constant, and read-instruction methods a DocNfcReadInstruction.
     */
    fun interface ResultCallback {
        fun onResult(result: Any?)
    }

    fun getDeviceNFCLocation(manufacturer: String?, model: String?, callback: ResultCallback) {
        // A null location from the device lookup becomes BACK_TOP_MIDDLE.
        this.deviceDB.getDeviceLocation(model, manufacturer) { deviceNFCLocation ->
            this.invokeCallback(
                callback,
                deviceNFCLocation ?: DEFAULT_DEVICE_CHIP_LOCATION
            )
        }
    }
}
