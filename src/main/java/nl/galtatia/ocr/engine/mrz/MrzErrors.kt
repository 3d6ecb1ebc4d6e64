package nl.galtatia.ocr.engine.mrz

/**
 * Message of the IllegalArgumentException a factory throws for a zone it does not accept.
 */
object MrzErrors {
    fun message(): String = "Unsupported MRZ"
}

fun unsupportedMrzMessage(): String = MrzErrors.message()

const val IMPOSSIBLE_OPERATION = "Impossible operation: unsupported MRZ"
