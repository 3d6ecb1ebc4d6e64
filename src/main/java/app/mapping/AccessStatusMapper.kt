package app.mapping

import app.capture.SecurityProtocolInfo
import nl.galtatia.mrtd.model.AccessControlStatus
import org.jmrtd.lds.PACEInfo

/**
 * The access status mapper singleton class
 *
 */
class AccessStatusMapper {
    companion object {
        /**
         * Gets the instance of the access status mapper
         * 
         * @return The mapper instance
         */
        val instance
            get() = Holder.instance
    }

    /**
     * Extracts the credentials access control list mapped enum names
     * 
     * @param status The access control status
     * @return The list of mapped enum names
     */
    private fun credentialTypeNames(status: AccessControlStatus) =
        status.credentialTypesUsed?.map(AccessControlStatus.AccessCredentialType::name) ?: listOf()

    /**
     * Extracts the relevant security information from the PACE information to fill the security protocol
     * 
     * @param paceInfo The PACE information
     * @param record The security protocol information
     */
    private fun fillPaceInfo(paceInfo: PACEInfo?, record: SecurityProtocolInfo) {
        // A null PACE info leaves the record's PACE algorithm and domain fields untouched.
        paceInfo?.let {
            record.usedPACEAlgorithmOID = it.objectIdentifier
            it.parameterId?.let { domain ->
                if (domain.bitLength() <= Int.SIZE_BITS) {
                    record.usedPACEDomainParametersID = domain.toInt()
                }
            }
        }
    }

    /**
     * Maps the access status to a protocol information record group
     * 
     * @param status The access status
     * @param record The security protocol information
     * 
     * @return The protocol information record
     */
    fun mapStatus(status: AccessControlStatus?, record: SecurityProtocolInfo?) = status?.let { rec ->
        record?.apply {
            // Mutates the caller's record in place; a null status yields null, and a null record
            // yields null without reading status.
            bacVerdict = rec.bac.name
            bacReason = rec.bacReason.name
            paceVerdict = rec.pace.name
            paceReason = rec.paceReason.name
            // PACE details are copied only when PACE was present, whether it succeeded or failed.
            when (rec.pace) {
                AccessControlStatus.Verdict.PRESENT_SUCCEEDED,
                AccessControlStatus.Verdict.PRESENT_FAILED -> fillPaceInfo(rec.paceInfo, this)
                else -> {
                    // No PACE information to fill
                }
            }
            // Null credential list becomes an empty list, never null.
            credentialTypesUsed = credentialTypeNames(rec)
        }
    }

    /**
     * Holder for the singleton patterns
     *
     */
    private object Holder {
        // The only instance
        val instance = AccessStatusMapper()
    }
}
