/*
 * Converts results between the app.passport types and the nl.galtatia.mrtd.model types. The two
 * public extension functions, toAccessControlStatus and toVerificationStatus, build their result
 * objects argument by argument. Private helpers translate each enum and nested object along the
 * way. Helpers that take a nullable enum return UNKNOWN for null, so the built objects never hold
 * a null verdict or reason. Document types convert in both directions, while access control types
 * convert only to the model side. No state is shared, so the functions can be called in any order.
 */
package mrtd.convert

import app.passport.AaSettings
import app.passport.AccessConfig
import app.passport.AccessControlType2
import app.passport.ActiveAuthKeyInfo
import app.passport.CaResult
import app.passport.DocumentType2
import mrtd.data.HashMatchInfo
import app.passport.ResultCodes
import nl.galtatia.mrtd.model.AAConfig
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.AccessControlStatus.AccessCredentialType
import nl.galtatia.mrtd.model.AccessControlStatus.ReasonCode
import nl.galtatia.mrtd.model.AccessControlStatus.Verdict
import nl.galtatia.mrtd.model.AccessControlType
import nl.galtatia.mrtd.model.ActiveAuthenticationResult
import nl.galtatia.mrtd.model.CAResult
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.HashMatchResult
import nl.galtatia.mrtd.model.VerificationStatus

/**
 * Constants map by name. The when has no else branch, so a new DocumentType constant must be
 * handled here, and a new DocumentType2 constant in the reverse function below, before the code
 * compiles.
 */
internal fun DocumentType.toInternalDocumentType(): DocumentType2 {
    return when (this) {
        DocumentType.ICAO_MRTD -> DocumentType2.ICAO_MRTD
        DocumentType.EU_EDL -> DocumentType2.EU_EDL
    }
}

/**
 * Inverse of toInternalDocumentType, so a round trip gives back the same constant: EU_EDL becomes
 * DocumentType2.EU_EDL, then EU_EDL again.
 */
internal fun DocumentType2.toDocumentType(): DocumentType {
    return when (this) {
        DocumentType2.ICAO_MRTD -> DocumentType.ICAO_MRTD
        DocumentType2.EU_EDL -> DocumentType.EU_EDL
    }
}

/**
 * This mapping runs in one direction only. UNKNOWN passes through as UNKNOWN instead of being
 * rejected.
 */
internal fun AccessControlType2.toAccessControlType(): AccessControlType {
    return when (this) {
        AccessControlType2.BAC -> AccessControlType.BAC
        AccessControlType2.BAP -> AccessControlType.BAP
        AccessControlType2.PACE -> AccessControlType.PACE
        AccessControlType2.TA -> AccessControlType.TA
        AccessControlType2.UNKNOWN -> AccessControlType.UNKNOWN
    }
}

/**
 * Takes a non-null value. The data group loop in toAccessControlStatus drops null entries before
 * calling this.
 */
private fun toAccessCredentialType(kind: AccessConfig.AuthMethod): AccessCredentialType {
    return when (kind) {
        AccessConfig.AuthMethod.NONE -> AccessCredentialType.NONE
        AccessConfig.AuthMethod.UNKNOWN -> AccessCredentialType.UNKNOWN
        AccessConfig.AuthMethod.BAC -> AccessCredentialType.BAC
        AccessConfig.AuthMethod.BAP -> AccessCredentialType.BAP
        AccessConfig.AuthMethod.CAN -> AccessCredentialType.CAN
    }
}

/**
 * Null and UNKNOWN both become UNKNOWN, so the AccessControlStatus always receives a non-null
 * reason code.
 */
private fun toAccessControlReasonCode(reason: AccessConfig.ResultReason?): ReasonCode {
    return when (reason) {
        AccessConfig.ResultReason.SUCCEEDED -> ReasonCode.SUCCEEDED
        AccessConfig.ResultReason.PRESENCE_DETECTED -> ReasonCode.PRESENCE_DETECTED
        AccessConfig.ResultReason.NOT_SUPPORTED -> ReasonCode.NOT_SUPPORTED
        AccessConfig.ResultReason.UNEXPECTED_EXCEPTION_FAILURE -> ReasonCode.UNEXPECTED_EXCEPTION_FAILURE
        AccessConfig.ResultReason.UNSUPPORTED_KEY_TYPE_FAILURE -> ReasonCode.UNSUPPORTED_KEY_TYPE_FAILURE
        AccessConfig.ResultReason.READ_ERROR_CONFIG_FAILURE -> ReasonCode.READ_ERROR_CONFIG_FAILURE
        AccessConfig.ResultReason.USING_ALTERNATIVE_CONTROL -> ReasonCode.USING_ALTERNATIVE_CONTROL
        AccessConfig.ResultReason.INSUFFICIENT_CREDENTIALS -> ReasonCode.INSUFFICIENT_CREDENTIALS
        null, AccessConfig.ResultReason.UNKNOWN -> ReasonCode.UNKNOWN
    }
}

/**
 * Null and UNKNOWN both become Verdict.UNKNOWN. The four presence states map one to one.
 */
private fun toAccessControlVerdict(verdict: AccessConfig.PresenceState?): Verdict {
    return when (verdict) {
        AccessConfig.PresenceState.NOT_PRESENT -> Verdict.NOT_PRESENT
        AccessConfig.PresenceState.PRESENT_NOT_PERFORMED -> Verdict.PRESENT_NOT_PERFORMED
        AccessConfig.PresenceState.PRESENT_FAILED -> Verdict.PRESENT_FAILED
        AccessConfig.PresenceState.PRESENT_SUCCEEDED -> Verdict.PRESENT_SUCCEEDED
        null, AccessConfig.PresenceState.UNKNOWN -> Verdict.UNKNOWN
    }
}

/**
 * Fills AccessControlStatus positionally, so the argument order must match its constructor. For
 * PACE, BAC and chip authentication, the verdict comes from the matching Status field and the
 * reason from the matching AccessControl field. Key specs, paceInfo and the raw results are passed
 * on unchanged.
 */
fun AccessConfig.toAccessControlStatus(): AccessControlStatus {
    return AccessControlStatus(
        toAccessControlVerdict(paceStatus),
        toAccessControlReasonCode(paceAccessControl),
        paceKeySpec,
        paceInfo,
        paceResult,
        toAccessControlVerdict(bacStatus),
        toAccessControlReasonCode(bacAccessControl),
        bacKeySpec,
        bacResult,
        toAccessControlVerdict(chipAuthStatus),
        toAccessControlReasonCode(chipAuthAccessControl),
        taResult,
        (dataGroups as List<AccessConfig.AuthMethod?>?)?.let { list ->
            val out = mutableListOf<AccessCredentialType>()
            // Null elements are skipped, so the output can be shorter than the input: [BAC, null,
            // CAN] gives [BAC, CAN]. A null dataGroups list passes null rather than an empty list.
            list.forEach { item ->
                item?.let { toAccessCredentialType(it) }?.let { converted ->
                    out.add(converted)
                }
            }
            // The built list is the lambda's result and becomes the final constructor argument.
            out
        },
    )
}

/**
 * The constructor arguments are positional: public key, digest algorithm, then signature algorithm.
 */
private fun toAaConfig(keyInfo: ActiveAuthKeyInfo): AAConfig {
    return AAConfig(keyInfo.publicKey, keyInfo.digestAlgorithm, keyInfo.signatureAlgorithm)
}

/**
 * Copies the shared secret, public key, private key, oid and response into CAResult in that order,
 * without transforming any of them.
 */
private fun toCaResult(result: CaResult): CAResult {
    return CAResult(result.sharedSecret, result.publicKey, result.privateKey, result.oid, result.response)
}

/**
 * A null keyInfo yields a null AAConfig. The challenge and response are passed through as they
 * are.
 */
private fun toActiveAuthenticationResult(result: AaSettings): ActiveAuthenticationResult {
    return ActiveAuthenticationResult(
        result.keyInfo?.let(::toAaConfig),
        result.challenge,
        result.response,
    )
}

/**
 * A null reason and UNKNOWN both become UNKNOWN. Every other constant maps one to one by name, and
 * with no else branch a new ResultCodes.VerificationResult constant must be added here before the code
 * compiles.
 */
private fun toVerificationReasonCode(reason: ResultCodes.VerificationResult?): VerificationStatus.ReasonCode {
    return when (reason) {
        ResultCodes.VerificationResult.ALL_HASHES_MATCH -> VerificationStatus.ReasonCode.ALL_HASHES_MATCH
        ResultCodes.VerificationResult.CERTIFICATE_EXPIRED -> VerificationStatus.ReasonCode.CERTIFICATE_EXPIRED
        ResultCodes.VerificationResult.COULD_NOT_BUILD_CHAIN_FAILURE -> VerificationStatus.ReasonCode.COULD_NOT_BUILD_CHAIN_FAILURE
        ResultCodes.VerificationResult.FOUND_A_CHAIN_SUCCEEDED -> VerificationStatus.ReasonCode.FOUND_A_CHAIN_SUCCEEDED
        ResultCodes.VerificationResult.HASH_MISMATCH_FAILURE -> VerificationStatus.ReasonCode.HASH_MISMATCH_FAILURE
        ResultCodes.VerificationResult.NO_CSCA_TRUST_ANCHORS_FOUND_FAILURE -> VerificationStatus.ReasonCode.NO_CSCA_TRUST_ANCHORS_FOUND_FAILURE
        ResultCodes.VerificationResult.NO_VERIFIER -> VerificationStatus.ReasonCode.NO_VERIFIER
        ResultCodes.VerificationResult.NON_MATCH_ALERT -> VerificationStatus.ReasonCode.NON_MATCH_ALERT
        ResultCodes.VerificationResult.NOT_SUPPORTED -> VerificationStatus.ReasonCode.NOT_SUPPORTED
        ResultCodes.VerificationResult.PRESENCE_DETECTED -> VerificationStatus.ReasonCode.PRESENCE_DETECTED
        ResultCodes.VerificationResult.READ_ERROR_CONFIGURATION_FAILURE -> VerificationStatus.ReasonCode.READ_ERROR_CONFIGURATION_FAILURE
        ResultCodes.VerificationResult.READ_ERROR_SOD_FAILURE -> VerificationStatus.ReasonCode.READ_ERROR_SOD_FAILURE
        ResultCodes.VerificationResult.SIGNATURE_CHECKED -> VerificationStatus.ReasonCode.SIGNATURE_CHECKED
        ResultCodes.VerificationResult.SIGNATURE_FAILURE -> VerificationStatus.ReasonCode.SIGNATURE_FAILURE
        ResultCodes.VerificationResult.STORED_HASH_NOT_FOUND_FAILURE -> VerificationStatus.ReasonCode.STORED_HASH_NOT_FOUND_FAILURE
        ResultCodes.VerificationResult.SUCCEEDED -> VerificationStatus.ReasonCode.SUCCEEDED
        ResultCodes.VerificationResult.UNEXPECTED_EXCEPTION_FAILURE -> VerificationStatus.ReasonCode.UNEXPECTED_EXCEPTION_FAILURE
        ResultCodes.VerificationResult.UNSUPPORTED_DIGEST_ALGORITHM_FAILURE -> VerificationStatus.ReasonCode.UNSUPPORTED_DIGEST_ALGORITHM_FAILURE
        ResultCodes.VerificationResult.UNSUPPORTED_KEY_TYPE_FAILURE -> VerificationStatus.ReasonCode.UNSUPPORTED_KEY_TYPE_FAILURE
        ResultCodes.VerificationResult.UNSUPPORTED_SIGNATURE_ALGORITHM_FAILURE -> VerificationStatus.ReasonCode.UNSUPPORTED_SIGNATURE_ALGORITHM_FAILURE
        null, ResultCodes.VerificationResult.UNKNOWN -> VerificationStatus.ReasonCode.UNKNOWN
    }
}

/**
 * The third presence state is PRESENT_NOT_CHECKED here, while the access control verdict uses
 * PRESENT_NOT_PERFORMED. Each side maps only to its own counterpart. Null and UNKNOWN become
 * UNKNOWN.
 */
private fun toVerificationVerdict(verdict: ResultCodes.ChipPresenceStatus?): VerificationStatus.Verdict {
    return when (verdict) {
        ResultCodes.ChipPresenceStatus.NOT_PRESENT -> VerificationStatus.Verdict.NOT_PRESENT
        ResultCodes.ChipPresenceStatus.PRESENT_FAILED -> VerificationStatus.Verdict.PRESENT_FAILED
        ResultCodes.ChipPresenceStatus.PRESENT_NOT_CHECKED -> VerificationStatus.Verdict.PRESENT_NOT_CHECKED
        ResultCodes.ChipPresenceStatus.PRESENT_SUCCEEDED -> VerificationStatus.Verdict.PRESENT_SUCCEEDED
        null, ResultCodes.ChipPresenceStatus.UNKNOWN -> VerificationStatus.Verdict.UNKNOWN
    }
}

/**
 * Keeps the stored hash first and the computed hash second, matching the HashMatchInfo field
 * order.
 */
private fun toHashMatchResult(info: HashMatchInfo): HashMatchResult {
    return HashMatchResult(info.storedHash, info.computedHash)
}

/**
 * Arguments are positional. Each check (data groups, chip authentication, PACE, BAC, TA,
 * signature) takes its verdict from a Status field and its reason from a Verification field. The
 * data group hash map keeps its Int keys and converts each value, so {1: info} becomes {1:
 * HashMatchResult(stored, computed)}. The result is a new mutable map, and a null map stays null.
 * sodInfo and chipAuthKeys stay null when absent. Certificates and both Nma keys are passed
 * through unchanged.
 */
fun ResultCodes.toVerificationStatus(): VerificationStatus {
    return VerificationStatus(
        toVerificationVerdict(dataGroupStatus),
        toVerificationReasonCode(dataGroupVerification),
        (dataGroupHashes as Map<Int, HashMatchInfo>?)?.mapValues { (_, value) ->
            toHashMatchResult(value)
        }?.toMutableMap(),
        toVerificationVerdict(chipAuthStatus),
        toVerificationReasonCode(chipAuthVerification),
        toVerificationVerdict(paceStatus),
        toVerificationReasonCode(paceVerification),
        certificates as List<java.security.cert.Certificate>?,
        toVerificationVerdict(bacStatus),
        toVerificationReasonCode(bacVerification),
        sodInfo?.let(::toActiveAuthenticationResult),
        toVerificationVerdict(taStatus),
        toVerificationReasonCode(taVerification),
        chipAuthKeys?.let(::toCaResult),
        toVerificationVerdict(signatureStatus),
        toVerificationReasonCode(signatureVerification),
        formalNmaKey,
        actualNmaKey,
    )
}
