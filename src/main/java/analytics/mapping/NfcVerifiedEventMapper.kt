/*
 * Converts a chip VerificationStatus from the reader model into the analytics NfcVerifiedEvent.
 * toNfcVerifiedEvent hands the status to toVerificationStatus, which pairs a reason and a verdict
 * for each of the aa, cs, ds, eacca and ht checks and passes nested parts to the other helpers.
 * Reasons and verdicts map by name one to one. Byte arrays from active authentication become
 * Base64 strings, and certificates are reduced to a few X.509 fields. The object keeps no state,
 * so calls are independent.
 */
package analytics.mapping

import java.security.cert.X509Certificate

import nl.galtatia.analytics.AnalyticsManager
import nl.galtatia.analytics.models.ActiveAuthenticationConfiguration
import nl.galtatia.analytics.models.ActiveAuthenticationResult
import nl.galtatia.analytics.models.Certificate
import nl.galtatia.analytics.models.ChipVerificationReason
import nl.galtatia.analytics.models.ChipVerificationVerdict
import nl.galtatia.analytics.models.EacCaResult
import nl.galtatia.analytics.models.NfcVerifiedData
import nl.galtatia.analytics.models.NfcVerifiedDataNfc
import nl.galtatia.analytics.models.NfcVerifiedEvent
import nl.galtatia.analytics.utils.AnalyticsUtils
import nl.galtatia.mrtd.model.AAConfig
import nl.galtatia.mrtd.model.CAResult
import nl.galtatia.mrtd.model.VerificationStatus

internal object NfcVerifiedEventMapper {
    /**
     * Key.getEncoded returns null for a key that has no encoded form. In that case the public key
     * field is null rather than an error.
     */
    private fun toActiveAuthenticationConfiguration(config: AAConfig): ActiveAuthenticationConfiguration =
        ActiveAuthenticationConfiguration(
            config.digestAlgorithm,
            config.publicKey.encoded?.let { AnalyticsUtils.toBase64String(it) },
            config.signatureAlgorithm,
        )

    /**
     * Each part is mapped only when it is present; a missing config, challenge or response stays
     * null in the result.
     */
    private fun toActiveAuthenticationResult(result: nl.galtatia.mrtd.model.ActiveAuthenticationResult): ActiveAuthenticationResult = ActiveAuthenticationResult(
        result.aaConfig?.let(::toActiveAuthenticationConfiguration),
        result.challenge?.let(AnalyticsUtils::toBase64String),
        result.response?.let(AnalyticsUtils::toBase64String),
    )

    /**
     * Validity bounds are sent as epoch milliseconds and the serial number as its decimal string.
     * Certificates that are not X.509 map to null, and the caller drops them.
     */
    private fun toCertificate(certificate: java.security.cert.Certificate): Certificate? = when (certificate) {
        is X509Certificate -> Certificate(
            certificate.issuerDN.toString(),
            certificate.notAfter.time,
            certificate.notBefore.time,
            certificate.serialNumber.toString(),
            certificate.sigAlgName,
            certificate.subjectDN.toString(),
            certificate.version,
        )
        else -> null
    }

    /**
     * This is an exhaustive when without else: each reader ReasonCode maps to the analytics reason
     * of the same name. A new code will not compile until it is added here.
     */
    private fun toChipVerificationReason(code: VerificationStatus.ReasonCode): ChipVerificationReason = when (code) {
        VerificationStatus.ReasonCode.ALL_HASHES_MATCH -> ChipVerificationReason.ALL_HASHES_MATCH
        VerificationStatus.ReasonCode.CERTIFICATE_EXPIRED -> ChipVerificationReason.CERTIFICATE_EXPIRED
        VerificationStatus.ReasonCode.COULD_NOT_BUILD_CHAIN_FAILURE -> ChipVerificationReason.COULD_NOT_BUILD_CHAIN_FAILURE
        VerificationStatus.ReasonCode.FOUND_A_CHAIN_SUCCEEDED -> ChipVerificationReason.FOUND_A_CHAIN_SUCCEEDED
        VerificationStatus.ReasonCode.HASH_MISMATCH_FAILURE -> ChipVerificationReason.HASH_MISMATCH_FAILURE
        VerificationStatus.ReasonCode.NO_CSCA_TRUST_ANCHORS_FOUND_FAILURE -> ChipVerificationReason.NO_CSCA_TRUST_ANCHORS_FOUND_FAILURE
        VerificationStatus.ReasonCode.NO_VERIFIER -> ChipVerificationReason.NO_VERIFIER
        VerificationStatus.ReasonCode.NON_MATCH_ALERT -> ChipVerificationReason.NON_MATCH_ALERT
        VerificationStatus.ReasonCode.NOT_SUPPORTED -> ChipVerificationReason.NOT_SUPPORTED
        VerificationStatus.ReasonCode.PRESENCE_DETECTED -> ChipVerificationReason.PRESENCE_DETECTED
        VerificationStatus.ReasonCode.READ_ERROR_CONFIGURATION_FAILURE -> ChipVerificationReason.READ_ERROR_CONFIGURATION_FAILURE
        VerificationStatus.ReasonCode.READ_ERROR_SOD_FAILURE -> ChipVerificationReason.READ_ERROR_SOD_FAILURE
        VerificationStatus.ReasonCode.SIGNATURE_CHECKED -> ChipVerificationReason.SIGNATURE_CHECKED
        VerificationStatus.ReasonCode.SIGNATURE_FAILURE -> ChipVerificationReason.SIGNATURE_FAILURE
        VerificationStatus.ReasonCode.STORED_HASH_NOT_FOUND_FAILURE -> ChipVerificationReason.STORED_HASH_NOT_FOUND_FAILURE
        VerificationStatus.ReasonCode.SUCCEEDED -> ChipVerificationReason.SUCCEEDED
        VerificationStatus.ReasonCode.UNEXPECTED_EXCEPTION_FAILURE -> ChipVerificationReason.UNEXPECTED_EXCEPTION_FAILURE
        VerificationStatus.ReasonCode.UNKNOWN -> ChipVerificationReason.UNKNOWN
        VerificationStatus.ReasonCode.UNSUPPORTED_DIGEST_ALGORITHM_FAILURE -> ChipVerificationReason.UNSUPPORTED_DIGEST_ALGORITHM_FAILURE
        VerificationStatus.ReasonCode.UNSUPPORTED_KEY_TYPE_FAILURE -> ChipVerificationReason.UNSUPPORTED_KEY_TYPE_FAILURE
        VerificationStatus.ReasonCode.UNSUPPORTED_SIGNATURE_ALGORITHM_FAILURE -> ChipVerificationReason.UNSUPPORTED_SIGNATURE_ALGORITHM_FAILURE
    }

    /**
     * Verdicts use the same by-name mapping, and UNKNOWN is passed through as UNKNOWN rather than
     * treated as a failure.
     */
    private fun toChipVerificationVerdict(verdict: VerificationStatus.Verdict): ChipVerificationVerdict = when (verdict) {
        VerificationStatus.Verdict.NOT_PRESENT -> ChipVerificationVerdict.NOT_PRESENT
        VerificationStatus.Verdict.PRESENT_FAILED -> ChipVerificationVerdict.PRESENT_FAILED
        VerificationStatus.Verdict.PRESENT_NOT_CHECKED -> ChipVerificationVerdict.PRESENT_NOT_CHECKED
        VerificationStatus.Verdict.PRESENT_SUCCEEDED -> ChipVerificationVerdict.PRESENT_SUCCEEDED
        VerificationStatus.Verdict.UNKNOWN -> ChipVerificationVerdict.UNKNOWN
    }

    /**
     * The key id is sent in its toString form, or as null when absent, and the oid is passed
     * through unchanged.
     */
    private fun toEacCaResult(result: CAResult): EacCaResult = EacCaResult(
        result.getKeyId()?.toString(),
        result.oid,
    )

    /**
     * The arguments are positional, so the reason, result and verdict of each check must stay in
     * the constructor's order. A null certificate chain gives an empty list, and entries that are
     * not X.509 are dropped. For example, a chain of three with one other certificate type yields
     * two entries.
     */
    private fun toVerificationStatus(status: VerificationStatus): nl.galtatia.analytics.models.VerificationStatus =
        nl.galtatia.analytics.models.VerificationStatus(
            toChipVerificationReason(status.aaReason),
            status.aaResult?.let(::toActiveAuthenticationResult),
            toChipVerificationVerdict(status.aa),
            status.certificateChain?.mapNotNull(::toCertificate) ?: emptyList(),
            toChipVerificationReason(status.csReason),
            toChipVerificationVerdict(status.cs),
            toChipVerificationReason(status.dsReason),
            toChipVerificationVerdict(status.ds),
            toChipVerificationReason(status.eaccaReason),
            status.eaccaResult?.let(::toEacCaResult),
            toChipVerificationVerdict(status.eacca),
            toChipVerificationReason(status.htReason),
            toChipVerificationVerdict(status.ht),
        )

    /**
     * This only wraps the mapped status with the session data; all conversion happens in
     * toVerificationStatus.
     */
    fun toNfcVerifiedEvent(
        sessionEventData: AnalyticsManager.SessionEventData,
        verificationStatus: VerificationStatus,
    ): NfcVerifiedEvent = NfcVerifiedEvent(
        sessionEventData,
        NfcVerifiedData(
            NfcVerifiedDataNfc(
                toVerificationStatus(verificationStatus),
            ),
        ),
    )
}
