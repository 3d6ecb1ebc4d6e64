/*
 * Carries the NFC reading details for one log record: tag timings, attempt counts, technologies
 * seen, device power and orientation state, and per-phase performance metrics. Most fields start
 * as null, so a value appears only once something assigns it. The exceptions are attempts,
 * nfcPerformanceMetrics and extendedLengthFallbackTriggered, which start as an empty list, a new
 * object and false.
 */
package nl.galtatia.logging.data

import app.capture.ChipSessionState
import app.capture.CaptureEventLog
import app.capture.ReaderStatisticsByPhase
import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
class NFC {
    internal var timeouts: Int? = null
    internal var tagTechnology: List<String>? = null
    internal var tagFoundTimestamps: List<Long>? = null
    internal var tagLostTimestamps: List<Long>? = null
    internal var readTime: Long? = null
    internal var findTime: Long? = null
    internal var readAttempts: Int? = null
    internal var resumeAttempts: Int? = null
    internal var attempts: MutableList<ChipSessionState> = mutableListOf()
    var nfcTraceLog: ByteArray? = null
    /**
     * Explicit names keep the serialized keys as NFCTypeA and NFCTypeB instead of the property
     * names.
     */
    @SerializedName("NFCTypeA")
    internal var nfcTypeA: Boolean? = null
    @SerializedName("NFCTypeB")
    internal var nfcTypeB: Boolean? = null
    internal var deviceOrientation: NFCDeviceOrientation? = null
    internal var batterySavingOrLowPowerMode: Boolean? = null
    internal var batteryLevel: Float? = null
    internal var batteryIsCharging: Boolean? = null
    internal var nfcServiceAbnormalPatternDetected: Boolean? = null
    internal var nfcCommunicationStatusCodeCounts: CaptureEventLog? = null
    internal var nfcPerformanceMetrics: ReaderStatisticsByPhase? = ReaderStatisticsByPhase()
    internal var nfcUxRedesign: Boolean? = null
    internal var extendedLengthFallbackTriggered: Boolean = false
}
