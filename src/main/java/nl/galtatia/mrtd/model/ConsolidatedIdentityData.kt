/*
 * Gathers one ConsolidatedValue per identity field and per check outcome, each starting empty at
 * confidence 0. Source modules feed candidates through the contributeTo methods, and each method
 * passes its argument to that field's consolidate. A field therefore keeps the candidate that
 * arrived with the strictly highest confidence, and among equal confidences the first one to
 * arrive wins. copy builds a second instance by contributing copies of every field.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

/**
 * Represents consolidated identity data retrieved from multiple input source modules. The values
 * in the input source modules carry a confidence level, where the input source module with the
 * highest confidence level wins.
 *
 *
 * Note: The contributors must make sure that the values offered are valid according to the ICAO
 * 9303 standard. The values offered here will be used to fill the respective fields here, without
 * any validation.
 */
class ConsolidatedIdentityData : Serializable {
    /**
     * Used by chipVerification. OptionalStatus adds NOT_AVAILABLE for chipCloneDetection,
     * MandatoryStatus with PENDING serves selfieVerificationStatus, and ApprovalStatus serves
     * visualVerification.
     */
    enum class Status {
        SUCCEEDED, FAILED, NOT_CHECKED
    }

    enum class OptionalStatus {
        SUCCEEDED, FAILED, NOT_CHECKED, NOT_AVAILABLE
    }

    enum class MandatoryStatus {
        SUCCEEDED, FAILED, PENDING
    }

    enum class ApprovalStatus {
        DISAPPROVED_AUTOMATIC, DISAPPROVED_MANUAL, APPROVED_AUTOMATIC, APPROVED_MANUAL
    }

    /**
     * The fields are val and never replaced. Only their contents change through consolidate, so
     * references handed out stay live and show later contributions.
     */
    val documentCode = ConsolidatedValue<String>()
    val documentNumber = ConsolidatedValue<String>()
    val dateOfExpiry = ConsolidatedValue<String>()
    val issuingCountry = ConsolidatedValue<String>()
    val primaryIdentifier = ConsolidatedValue<String>()
    val secondaryIdentifier = ConsolidatedValue<String>()
    val nameOfHolder = ConsolidatedValue<String>()
    val personalNumber = ConsolidatedValue<String>()
    val placeOfBirth = ConsolidatedValue<String>()
    val dateOfBirth = ConsolidatedValue<String>()
    val gender = ConsolidatedValue<ICAODocumentContent.Gender>()
    val nationality = ConsolidatedValue<String>()
    val chipVerification = ConsolidatedValue<Status>()
    val chipCloneDetection = ConsolidatedValue<OptionalStatus>()
    val visualVerification = ConsolidatedValue<ApprovalStatus>()
    val selfieVerificationStatus = ConsolidatedValue<MandatoryStatus>()
    val selfieVerificationProfile = ConsolidatedValue<String>()

    /**
     * A null argument is ignored, and a candidate at confidence 0 or below never beats the empty
     * start. For example, 0.6 from the chip followed by 0.4 from a visual source keeps the chip
     * value, while a later 0.8 replaces it.
     */
    fun contributeToDocumentCode(cv: ConsolidatedValue<String>?) {
        documentCode.consolidate(cv)
    }

    fun contributeToDocumentNumber(cv: ConsolidatedValue<String>?) {
        documentNumber.consolidate(cv)
    }

    fun contributeToDateOfExpiry(cv: ConsolidatedValue<String>?) {
        dateOfExpiry.consolidate(cv)
    }

    fun contributeToIssuingCountry(cv: ConsolidatedValue<String>?) {
        issuingCountry.consolidate(cv)
    }

    fun contributeToPrimaryIdentifier(cv: ConsolidatedValue<String>?) {
        primaryIdentifier.consolidate(cv)
    }

    fun contributeToSecondaryIdentifier(cv: ConsolidatedValue<String>?) {
        secondaryIdentifier.consolidate(cv)
    }

    fun contributeToNameOfHolder(cv: ConsolidatedValue<String>?) {
        nameOfHolder.consolidate(cv)
    }

    fun contributeToPersonalNumber(cv: ConsolidatedValue<String>?) {
        personalNumber.consolidate(cv)
    }

    fun contributeToPlaceOfBirth(cv: ConsolidatedValue<String>?) {
        placeOfBirth.consolidate(cv)
    }

    fun contributeToDateOfBirth(cv: ConsolidatedValue<String>?) {
        dateOfBirth.consolidate(cv)
    }

    fun contributeToGender(cv: ConsolidatedValue<ICAODocumentContent.Gender>?) {
        gender.consolidate(cv)
    }

    fun contributeToNationality(cv: ConsolidatedValue<String>?) {
        nationality.consolidate(cv)
    }

    /**
     * Only confidence numbers are compared. The source type is stored with the winner but not
     * checked, so chip and visual results compete directly.
     */
    fun contributeToChipVerification(cv: ConsolidatedValue<Status>?) {
        chipVerification.consolidate(cv)
    }

    fun contributeToChipCloneDetection(cv: ConsolidatedValue<OptionalStatus>?) {
        chipCloneDetection.consolidate(cv)
    }

    fun contributeToVisualVerification(cv: ConsolidatedValue<ApprovalStatus>?) {
        visualVerification.consolidate(cv)
    }

    fun contributeToSelfieVerificationStatus(cv: ConsolidatedValue<MandatoryStatus>?) {
        selfieVerificationStatus.consolidate(cv)
    }

    fun contributeToSelfieVerificationProfile(cv: ConsolidatedValue<String>?) {
        selfieVerificationProfile.consolidate(cv)
    }

    /**
     * Each field of the fresh instance starts at 0, so contributing a copy restores it whenever
     * the original confidence is above 0. A field still at 0 stays empty either way. The new
     * holders share their value and Source objects with this instance.
     */
    internal fun copy(): ConsolidatedIdentityData {
        val copy = ConsolidatedIdentityData()
        copy.contributeToChipCloneDetection(chipCloneDetection.copy())
        copy.contributeToChipVerification(chipVerification.copy())
        copy.contributeToDateOfBirth(dateOfBirth.copy())
        copy.contributeToDateOfExpiry(dateOfExpiry.copy())
        copy.contributeToDocumentCode(documentCode.copy())
        copy.contributeToDocumentNumber(documentNumber.copy())
        copy.contributeToGender(gender.copy())
        copy.contributeToIssuingCountry(issuingCountry.copy())
        copy.contributeToNameOfHolder(nameOfHolder.copy())
        copy.contributeToNationality(nationality.copy())
        copy.contributeToPersonalNumber(personalNumber.copy())
        copy.contributeToPlaceOfBirth(placeOfBirth.copy())
        copy.contributeToPrimaryIdentifier(primaryIdentifier.copy())
        copy.contributeToSecondaryIdentifier(secondaryIdentifier.copy())
        copy.contributeToSelfieVerificationProfile(selfieVerificationProfile.copy())
        copy.contributeToSelfieVerificationStatus(selfieVerificationStatus.copy())
        copy.contributeToVisualVerification(visualVerification.copy())
        return copy
    }

    companion object {
        private const val serialVersionUID = 37773234L
    }
}
