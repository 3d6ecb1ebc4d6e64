package document

import app.lds.Dg12Info
import nl.galtatia.logging.ImageType

/**
 * The document part of a diagnostic LogMessage: per-data-group logs, the LDS verification log and
 * the raw data groups. Only the members LogMessageCleaner reads and clears.
 */
class DocumentLog {
    var dg1Log: Dg1Log? = null
    var dg2Log: Any? = null
    var dg3Log: Any? = null
    var dg4Log: Any? = null
    var dg5Log: Any? = null
    var dg6Log: Any? = null
    var dg7Log: Any? = null
    var dg8Log: Any? = null
    var dg9Log: Any? = null
    var dg10Log: Any? = null
    var dg11Log: Any? = null
    var dg12Log: Dg12Info? = null
    var comLog: Any? = null
    var ldsLog: LdsLog? = null
    var passportRecord: PassportRecord? = null

    class Dg1Log {
        var country: String? = null
        var bsnPresent: Boolean? = null
        var vizMrz: MutableMap<ImageType, String?> = mutableMapOf()
        var vizScores: MutableMap<ImageType, Array<FloatArray>?> = mutableMapOf()
    }

    class LdsLog {
        var verified: Boolean? = null
    }

    /** The raw data groups and the SOD as read from the chip. */
    class PassportRecord {
        var dg1: ByteArray? = null
        var dg2: ByteArray? = null
        var dg3: ByteArray? = null
        var dg4: ByteArray? = null
        var dg5: ByteArray? = null
        var dg6: ByteArray? = null
        var dg7: ByteArray? = null
        var dg8: ByteArray? = null
        var dg9: ByteArray? = null
        var dg10: ByteArray? = null
        var dg11: ByteArray? = null
        var dg12: ByteArray? = null
        var dg13: ByteArray? = null
        var dg14: ByteArray? = null
        var dg15: ByteArray? = null
        var dg16: ByteArray? = null
        var sod: ByteArray? = null
        var com: ByteArray? = null
        var cardAccess: ByteArray? = null
    }
}
