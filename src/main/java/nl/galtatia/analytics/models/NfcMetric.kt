/*
 * Records traffic statistics for one NFC read: the APDU count, bytes received and sent, the
 * duration, the largest command and response APDU sizes, an optional reader status and a list of
 * status-code counts. All the numbers are Int fields, so each total has to fit in Int range.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NfcMetric(
    @SerializedName("apduEventCount") val apduEventCount: Int,
    @SerializedName("bytesReceived") val bytesReceived: Int,
    @SerializedName("bytesSent") val bytesSent: Int,
    @SerializedName("duration") val duration: Int,
    @SerializedName("maxCommandApduSize") val maxCommandApduSize: Int,
    @SerializedName("maxResponseApduSize") val maxResponseApduSize: Int,
    @SerializedName("readerStatus") val readerStatus: ReaderStatus? = null,
    @SerializedName("statusCodes") val statusCodes: List<NfcStatusCodeCountsType>
) {

    /**
     * Each value string equals its serialized name, and readerStatus defaults to null when no
     * constant is given.
     */
    @Keep
    enum class ReaderStatus(val value: String) {
        @SerializedName("INIT") INIT("INIT"),
        @SerializedName("SUCCESS") SUCCESS("SUCCESS"),
        @SerializedName("SKIPPED") SKIPPED("SKIPPED"),
        @SerializedName("NONFATAL_ERROR") NONFATAL_ERROR("NONFATAL_ERROR"),
        @SerializedName("FATAL_ERROR") FATAL_ERROR("FATAL_ERROR"),
        @SerializedName("CANCELLED") CANCELLED("CANCELLED")
    }
}
