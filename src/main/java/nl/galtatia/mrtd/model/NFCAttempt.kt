package nl.galtatia.mrtd.model

import java.io.Serializable

/** One attempt at reading the chip: the access protocol order and APDU length it ran with, and when. */
class NFCAttempt(
    val accessControlPriority: MRTDConfiguration.AccessControlPriority?,
    val extendedLengthEnabled: Boolean?,
    val timestamp: Long?,
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 1
    }
}
