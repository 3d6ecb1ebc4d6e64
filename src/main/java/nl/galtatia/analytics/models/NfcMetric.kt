package nl.galtatia.analytics.models

import androidx.annotation.Keep
import b4.c_2

/**
 * Sizes, counts and duration are plain Ints; readerStatus may be absent, statusCodes is always
 * present.
 */
@Keep
data class NfcMetric(
    @c_2("apduEventCount") val apduEventCount: Int,
    @c_2("bytesReceived") val bytesReceived: Int,
    @c_2("bytesSent") val bytesSent: Int,
    @c_2("duration") val duration: Int,
    @c_2("maxCommandApduSize") val maxCommandApduSize: Int,
    @c_2("maxResponseApduSize") val maxResponseApduSize: Int,
    @c_2("readerStatus") val readerStatus: ReaderStatus? = null,
    @c_2("statusCodes") val statusCodes: List<NfcStatusCodeCountsType>
) {

    /**
     * Wire strings equal the constant names, so renaming a constant alone leaves the serialized
     * value unchanged.
     */
    @Keep
    enum class ReaderStatus(val value: String) {
        @c_2("INIT") INIT("INIT"),
        @c_2("SUCCESS") SUCCESS("SUCCESS"),
        @c_2("SKIPPED") SKIPPED("SKIPPED"),
        @c_2("NONFATAL_ERROR") NONFATAL_ERROR("NONFATAL_ERROR"),
        @c_2("FATAL_ERROR") FATAL_ERROR("FATAL_ERROR"),
        @c_2("CANCELLED") CANCELLED("CANCELLED")
    }
}
