/*
 * A mutable, serializable log of one session's NFC activity: find and read times, tag types and
 * technologies, found and lost timestamps, per-phase metrics, status word counts and the list of
 * read attempts. Every property starts as null.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

/** The NFC log of a session. */
class NFC : Serializable {
    var findTime: Long? = null
    var readTime: Long? = null
    var nfcTypeA: Boolean? = null
    var nfcTypeB: Boolean? = null
    var tagTechnology: List<String>? = null
    /**
     * Found and lost timestamps are kept in separate lists, so nothing here pairs them by index.
     */
    var tagFoundTimestamps: List<Long>? = null
    var tagLostTimestamps: List<Long>? = null
    var isExtendedLengthFallbackTriggered: Boolean? = null
    var nfcPerformanceMetrics: NFCPerformanceMetrics? = null
    var nfcCommunicationStatusCodeCounts: NFCCommunicationStatusCodeCounts? = null
    var attempts: List<NFCAttempt>? = null

    companion object {
        private const val serialVersionUID: Long = 1
    }
}
