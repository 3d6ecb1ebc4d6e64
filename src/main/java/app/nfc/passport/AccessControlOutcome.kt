package app.nfc.passport

import java.io.Serializable
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.AccessControlType
import passport.StopCondition

class AccessControlOutcome private constructor(
    private val type: AccessControlType,
    /** The outcome of the access control. */
    val verdict: AccessControlStatus.Verdict,
    /** The reason that may have led to the verdict. */
    val reasonCode: AccessControlStatus.ReasonCode,
    val readerStatus: StopCondition
) : Serializable {
    constructor(
        type: AccessControlType,
        accessControlStatus: AccessControlStatus,
        readerStatus: StopCondition
    ) : this(
        type,
        verdictFor(type, accessControlStatus),
        reasonCodeFor(type, accessControlStatus),
        readerStatus
    )

    companion object {
        /**
         * Get the reason that may lead to the verdict for this type of access control.
         *
         * @param type   the access control type
         * @param status the status from which to get the reason
         * @return the reason
         */
        private fun reasonCodeFor(
            type: AccessControlType,
            status: AccessControlStatus
        ): AccessControlStatus.ReasonCode {
            var reasonCode = AccessControlStatus.ReasonCode.UNKNOWN
            when (type) {
                AccessControlType.BAC, AccessControlType.BAP -> reasonCode =
                    status.bacReason
                AccessControlType.PACE -> reasonCode =
                    status.paceReason
                AccessControlType.TA -> reasonCode =
                    status.eactaReason
                AccessControlType.UNKNOWN -> reasonCode = AccessControlStatus.ReasonCode.UNKNOWN
                else ->
                    reasonCode = AccessControlStatus.ReasonCode.UNKNOWN
            }
            return if (reasonCode != null) {
                reasonCode
            } else {
                AccessControlStatus.ReasonCode.UNKNOWN
            }
        }

        /**
         * Get the verdict for this type of access control.
         *
         * @param type   the access control type
         * @param status the status from which to get the verdict
         * @return the verdict
         */
        private fun verdictFor(
            type: AccessControlType,
            status: AccessControlStatus
        ): AccessControlStatus.Verdict {
            return when (type) {
                AccessControlType.BAC, AccessControlType.BAP -> status.bac
                AccessControlType.PACE -> status.pace
                AccessControlType.TA -> status.eacta
                AccessControlType.UNKNOWN -> AccessControlStatus.Verdict.UNKNOWN
                else -> AccessControlStatus.Verdict.UNKNOWN
            }
        }
    }
}
