/*
 * Keeps per-session NFC bookkeeping (a counter, access key, payload, retry count and
 * access-control outcomes keyed by counter) inside a ReadIDSession's internal state under the
 * "NFCState" key. Every write reads the stored SessionData, changes it and stores it back. Reads
 * fall back to a new empty instance when nothing of that type is stored. hasFailedLastAccess
 * judges the outcome recorded under the highest counter.
 */
package app.nfc.passport

import java.io.Serializable
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.AccessControlType
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.ReadIDSessionInternalStateProxy
import org.jmrtd.AccessKeySpec
import passport.StopCondition

object NfcSessionState {
    private class SessionData : Serializable {
        val results = HashMap<Int, AccessControlOutcome>()
        var count = 0
        var accessKey: AccessKeySpec? = null
        var payload: Serializable? = null
        var retryCount: Int = 0
    }

    private fun updateState(readIDSession: ReadIDSession, block: (SessionData) -> Unit) {
        // With nothing stored yet, block runs on a new instance that is then saved, so the first
        // write creates the state.
        val sessionData = getSessionState(readIDSession).apply(block)
        ReadIDSessionInternalStateProxy.setInternalState(readIDSession, "NFCState", sessionData)
    }

    private fun getSessionState(readIDSession: ReadIDSession) =
        ReadIDSessionInternalStateProxy.getInternalState(readIDSession, "NFCState").let {
            when (it) {
                is SessionData -> it
                else -> {
                    SessionData()
                }
            }
        }

    fun incrementCount(readIDSession: ReadIDSession) {
        updateState(readIDSession) {
            it.count++
        }
    }

    fun getCount(readIDSession: ReadIDSession): Int {
        return getSessionState(readIDSession).count
    }

    fun storeAccessKey(accessKey: AccessKeySpec, readIDSession: ReadIDSession) {
        updateState(readIDSession) {
            it.accessKey = accessKey
        }
    }

    fun getAccessKey(readIDSession: ReadIDSession): AccessKeySpec? =
        getSessionState(readIDSession).accessKey

    fun recordAccessControl(
        readIDSession: ReadIDSession,
        type: AccessControlType,
        accessControlStatus: AccessControlStatus,
        readerStatus: StopCondition
    ) {
        updateState(readIDSession) {
            // Outcomes are keyed by the current count, so two recordings with no incrementCount
            // between them leave only the second.
            it.results[it.count] = AccessControlOutcome(
                type,
                accessControlStatus,
                readerStatus
            )
        }
    }

    /** Checks the outcome recorded under the highest count. */
    fun hasFailedLastAccess(readIDSession: ReadIDSession): Boolean {
        val results = getSessionState(readIDSession).results
        // The highest key is the newest attempt as long as count only rises; an empty map gives
        // false.
        return results.keys.maxOrNull()?.let { key ->
            results[key].isFatalFailure()
        } ?: false
    }

    fun setPayload(readIDSession: ReadIDSession, serializable: Serializable?) {
        updateState(readIDSession) {
            it.payload = serializable
        }
    }

    /**
     * Example: PRESENT_FAILED with INSUFFICIENT_CREDENTIALS skips the second branch and is fatal
     * only if the reader stopped with FAILED_FATAL and COULD_NOT_SELECT_AID; PRESENT_SUCCEEDED is
     * never fatal.
     */
    private fun AccessControlOutcome?.isFatalFailure(): Boolean =
        when (this) {
            null -> false

            else -> {
                with(this) {
                    when {
                        AccessControlStatus.Verdict.PRESENT_SUCCEEDED == verdict -> false
                        AccessControlStatus.Verdict.PRESENT_FAILED == verdict &&
                            AccessControlStatus.ReasonCode.INSUFFICIENT_CREDENTIALS != reasonCode -> true

                        else -> {
                            readerStatus.run {
                                if (this == StopCondition.FAILED_FATAL && this.statusCode == StopCondition.StatusCode.COULD_NOT_SELECT_AID)
                                    true
                                else false
                            }
                        }
                    }
                }
            }
        }

    fun getExtendedLengthFeature(readIDSession: ReadIDSession): Boolean? =
        ReadIDSessionInternalStateProxy.getInternalState(readIDSession, "FeatureExtendedLength") as? Boolean

    fun getPayload(readIDSession: ReadIDSession): Serializable? =
        getSessionState(readIDSession).payload

    fun bumpRetryCount(readIDSession: ReadIDSession, readFileData: Boolean) {
        if (readFileData) {
            updateState(readIDSession) {
                // Retries count only when readFileData is true and a payload has already been set.
                if (it.payload != null) {
                    it.retryCount++
                }
            }
        }
    }

    fun getRetryCount(readIDSession: ReadIDSession): Int =
        getSessionState(readIDSession).retryCount
}
