package nl.galtatia.analytics.models

import androidx.annotation.Keep
import b4.c_2

/**
 * Only document and operation are required; chip, failure and failureReason default to null.
 */
@Keep
data class NfcFinishedDataNfc(
    @c_2("chip") val chip: NfcChip? = null,
    @c_2("document") val document: NfcDocument,
    @c_2("operation") val operation: NfcOperation,
    @c_2("failure") val failure: Failure? = null,
    @c_2("failureReason") val failureReason: String? = null
) {

    /**
     * Each constant is tagged with its own name, so the wire string matches the constant and its
     * value field.
     */
    @Keep
    enum class Failure(val value: String) {
        @c_2("EXPIRED_SDK") EXPIRED_SDK("EXPIRED_SDK"),
        @c_2("CANCELLED") CANCELLED("CANCELLED"),
        @c_2("READING_CANNOT_START") READING_CANNOT_START("READING_CANNOT_START"),
        @c_2("INCONSISTENT_NFC_STATE") INCONSISTENT_NFC_STATE("INCONSISTENT_NFC_STATE"),
        @c_2("READ_ERROR") READ_ERROR("READ_ERROR"),
        @c_2("OTHER") OTHER("OTHER")
    }
}
