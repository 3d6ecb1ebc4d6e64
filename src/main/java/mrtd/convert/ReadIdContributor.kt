/*
 * Turns a chip reading session into weighted contributions to consolidated identity data, each
 * tagged with the chip source. The verification status, if there is one, goes in first: it feeds
 * the chip verification and clone detection results and sets the weight. That weight is 0.5 when
 * there is no status, and it is then applied to every document field. Missing field values are
 * passed on as null instead of being skipped, except empty personal numbers and document codes.
 */
package mrtd.convert

import java.io.Serializable

import nl.galtatia.mrtd.model.ConsolidatedIdentityData
import nl.galtatia.mrtd.model.ConsolidatedIdentityData.OptionalStatus
import nl.galtatia.mrtd.model.ConsolidatedIdentityData.Status
import nl.galtatia.mrtd.model.ConsolidatedValue
import nl.galtatia.mrtd.model.ConsolidatedValue.Source
import nl.galtatia.mrtd.model.DocumentContent
import nl.galtatia.mrtd.model.EDLDocumentContent
import nl.galtatia.mrtd.model.ICAODocumentContent
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.VerificationStatus
import nl.galtatia.mrtd.model.VerificationStatus.Verdict

/** Helpers to convert a [ReadIDSession] into a [ConsolidatedIdentityData].  */
object ReadIdContributor {
    /**
     * Shared source attached to every value built here, marking it as read over NFC from the chip.
     */
    private val nfcSource =
        Source(ConsolidatedValue.SourceType.CHIP, "ReadID NFC")

    /**
     * Returns the weight for the document fields. A verified chip gives 1.0 if aa or eacca also
     * succeeded, otherwise 0.9; any other case returns the input unchanged. Example: all three
     * checks succeed but nothing optional is present, so the result is 0.9, while a failed ds
     * returns 0.5.
     */
    private fun contributeVerification(
        data: ConsolidatedIdentityData,
        status: VerificationStatus,
        weight: Float
    ): Float {
        var weight = weight
        if (isChipVerified(status)) {
            // The verified result always carries 0.9, even when the returned weight becomes 1.0.
            data.contributeToChipVerification(
                toConsolidatedValue<Status>(
                    Status.SUCCEEDED, 0.9f
                )
            )
            // The clone detection value below uses this updated weight, not the input.
            weight = if (hasOptionalSuccess(status)) 1f else 0.9f
        } else if (hasChipFailure(status)) {
            // Reached when not all three checks succeeded and at least one failed, so one failure
            // is enough.
            data.contributeToChipVerification(
                toConsolidatedValue<Status>(
                    Status.FAILED, weight
                )
            )
        } else {
            // No check failed but not all succeeded, for example one is not present.
            data.contributeToChipVerification(
                toConsolidatedValue<Status>(
                    Status.NOT_CHECKED, weight
                )
            )
        }

        val optionalStatus: OptionalStatus
        // Success is tested before failure, so aa succeeded with eacca failed yields SUCCEEDED.
        if (hasOptionalSuccess(status)) {
            optionalStatus = OptionalStatus.SUCCEEDED
        } else if (hasOptionalFailure(status)) {
            optionalStatus = OptionalStatus.FAILED
        } else if (status.aa === Verdict.NOT_PRESENT
            && status.eacca === Verdict.NOT_PRESENT
        ) {
            // Only when both are absent; aa absent with eacca not checked falls through to
            // NOT_CHECKED.
            optionalStatus = OptionalStatus.NOT_AVAILABLE
        } else {
            optionalStatus = OptionalStatus.NOT_CHECKED
        }
        data.contributeToChipCloneDetection(toConsolidatedValue<OptionalStatus>(optionalStatus, weight))

        return weight
    }

    /**
     * A null input gives null, so absent fields are handed to the contributeTo calls as null.
     */
    private fun <T : Serializable> toConsolidatedValue(
        `object`: T?,
        weight: Float
    ): ConsolidatedValue<T>? {
        return if (`object` != null) ConsolidatedValue<T>(`object`, weight, nfcSource) else null
    }

    /**
     * Every field gets the same weight: common fields first, then the fields of the specific
     * content type.
     */
    private fun contributeDocumentContent(
        data: ConsolidatedIdentityData,
        content: DocumentContent,
        weight: Float
    ) {
        data.contributeToDocumentNumber(toConsolidatedValue<String>(content.documentNumber, weight))
        data.contributeToDateOfExpiry(toConsolidatedValue(content.dateOfExpiry, weight))
        data.contributeToIssuingCountry(toConsolidatedValue<String>(content.issuingCountry, weight))

        data.contributeToPrimaryIdentifier(toConsolidatedValue<String>(content.primaryIdentifier, weight))
        data.contributeToSecondaryIdentifier(toConsolidatedValue<String>(content.secondaryIdentifier, weight))
        data.contributeToNameOfHolder(toConsolidatedValue(content.nameOfHolder, weight))
        val personalNumber = content.personalNumber
        // Unlike most fields, a null or empty personal number makes no contribution at all.
        if (personalNumber != null && personalNumber.length != 0) {
            data.contributeToPersonalNumber(
                toConsolidatedValue<String>(
                    personalNumber, weight
                )
            )
        }
        data.contributeToDateOfBirth(toConsolidatedValue(content.dateOfBirth, weight))

        if (content is ICAODocumentContent) {
            val documentCode = content.documentCode
            if (documentCode != null && documentCode.length != 0) {
                // Filler '<' characters become spaces and are then trimmed, for example "P<"
                // becomes "P".
                data.contributeToDocumentCode(
                    toConsolidatedValue<String>(
                        documentCode.replace('<', ' ').trim(),
                        weight
                    )
                )
            }
            data.contributeToGender(toConsolidatedValue(content.gender, weight))
            data.contributeToNationality(toConsolidatedValue<String>(content.nationality, weight))
        } else if (content is EDLDocumentContent) {
            // EDL content has no document code of its own here, so "D" is fixed.
            data.contributeToDocumentCode(toConsolidatedValue<String>("D", weight))
            data.contributeToPlaceOfBirth(toConsolidatedValue<String>(content.placeOfBirth, weight))
        }
    }

    /**
     * All three must be PRESENT_SUCCEEDED; a single absent or unchecked verdict means not
     * verified.
     */
    private fun isChipVerified(status: VerificationStatus): Boolean {
        return status.ht === Verdict.PRESENT_SUCCEEDED
                && status.ds === Verdict.PRESENT_SUCCEEDED
                && status.cs === Verdict.PRESENT_SUCCEEDED
    }

    private fun hasOptionalFailure(status: VerificationStatus): Boolean {
        return status.aa === Verdict.PRESENT_FAILED
                || status.eacca === Verdict.PRESENT_FAILED
    }

    private fun hasOptionalSuccess(status: VerificationStatus): Boolean {
        return status.aa === Verdict.PRESENT_SUCCEEDED
                || status.eacca === Verdict.PRESENT_SUCCEEDED
    }

    private fun hasChipFailure(status: VerificationStatus): Boolean {
        return status.ht === Verdict.PRESENT_FAILED
                || status.ds === Verdict.PRESENT_FAILED
                || status.cs === Verdict.PRESENT_FAILED
    }

    /** Updates [ConsolidatedIdentityData] with data from a chip.  */
    fun contribute(consolidatedIdentityData: ConsolidatedIdentityData, readIDSession: ReadIDSession) {
        // Default weight, kept when the session has no verification status.
        var weight = 0.5f
        val verificationStatus = readIDSession.nfcSession.verificationStatus
        if (verificationStatus != null) {
            weight = contributeVerification(
                consolidatedIdentityData, verificationStatus, 0.5f
            )
        }

        val content = readIDSession.documentContent
        // Runs after verification so the fields use the weight derived from it.
        if (content != null) {
            contributeDocumentContent(consolidatedIdentityData, content, weight)
        }
    }
}
