/*
 * Turns a read session's document content and verification status into resource IDs, statuses and
 * result-page rows. The label lookups return a resource ID, and most return 0 when there is
 * nothing to show; addLabelText skips 0, so a missing value leaves out its row. Each check
 * function pairs a Status with a message ID. The row helpers append label rows, while
 * removeTrailingSectionHeader and addEmptyStateSection inspect the finished list, so they belong
 * after all rows are added.
 */
package com.pelmelin.nfc.viewmodels

import app.service.DrawableResources
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.resultpage.model.ResultPageLabelText
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.core.resultpage.model.ResultPageText
import com.pelmelin.core.resultpage.model.Status
import com.pelmelin.core.utils.FormatUtils
import java.util.Date
import java.util.Locale
import nl.galtatia.mrtd.model.CategoryInfo
import nl.galtatia.mrtd.model.ICAODocumentContent
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.VerificationStatus
import app.res.DrawableRes
import app.service.ResourceIds

/**
 * The category is matched in upper case, so "b1" and "B1" give the same drawable. "ALL" and any
 * unmatched category both give 0.
 */
internal fun CategoryInfo.getDrivingCategoryLabel() = when (this.drivingCategory.uppercase(Locale.ROOT)) {
    "A" -> DrawableResources.CATEGORY_A
    "A1", "A2" -> DrawableResources.CATEGORY_A1_OR_A2
    "AM" -> DrawableResources.CATEGORY_AM
    "B" -> DrawableResources.CATEGORY_B
    "B1" -> DrawableResources.CATEGORY_B1
    "B+" -> DrawableResources.CATEGORY_B_PLUS
    "BE" -> DrawableResources.CATEGORY_BE
    "C" -> DrawableResources.CATEGORY_C
    "C1" -> DrawableResources.CATEGORY_C1
    "C1E" -> DrawableResources.CATEGORY_C1E
    "CE" -> DrawableResources.CATEGORY_CE
    "D" -> DrawableResources.CATEGORY_D
    "D1" -> DrawableResources.CATEGORY_D1
    "D1E" -> DrawableResources.CATEGORY_D1E
    "DE" -> DrawableResources.CATEGORY_DE
    "T" -> DrawableResources.CATEGORY_T
    "ALL" -> 0

    else -> 0
}

/**
 * A null gender gives 0, so addLabelText omits the row. Any other gender value outside the three
 * listed gets the not-available text instead.
 */
internal fun getGenderLabel(gender: ICAODocumentContent.Gender?): Int {
    return when (gender) {
        ICAODocumentContent.Gender.MALE -> ResourceIds.genderMale
        ICAODocumentContent.Gender.FEMALE -> ResourceIds.genderFemale
        ICAODocumentContent.Gender.UNSPECIFIED -> ResourceIds.genderUnspecified
        null -> 0
        else -> ResourceIds.notAvailable
    }
}

/**
 * There is no else branch, so this when must name every ReasonCode constant. A new constant stops
 * this from compiling until it is mapped here. Null gives 0, so the row is skipped.
 */
internal fun getReasonCodeLabel(reasonCode: VerificationStatus.ReasonCode?): Int {
    return when (reasonCode) {
        VerificationStatus.ReasonCode.SUCCEEDED -> ResourceIds.reasonSucceeded
        VerificationStatus.ReasonCode.NOT_SUPPORTED -> ResourceIds.reasonNotSupported
        VerificationStatus.ReasonCode.UNEXPECTED_EXCEPTION_FAILURE -> ResourceIds.reasonUnexpectedExceptionFailure
        VerificationStatus.ReasonCode.UNSUPPORTED_KEY_TYPE_FAILURE -> ResourceIds.reasonUnsupportedKeyTypeFailure
        VerificationStatus.ReasonCode.UNSUPPORTED_SIGNATURE_ALGORITHM_FAILURE -> ResourceIds.reasonUnsupportedSignatureAlgorithmFailure
        VerificationStatus.ReasonCode.UNSUPPORTED_DIGEST_ALGORITHM_FAILURE -> ResourceIds.reasonUnsupportedDigestAlgorithmFailure
        VerificationStatus.ReasonCode.SIGNATURE_CHECKED -> ResourceIds.reasonSignatureChecked
        VerificationStatus.ReasonCode.SIGNATURE_FAILURE -> ResourceIds.reasonSignatureFailure
        VerificationStatus.ReasonCode.READ_ERROR_SOD_FAILURE -> ResourceIds.reasonReadErrorSodFailure
        VerificationStatus.ReasonCode.FOUND_A_CHAIN_SUCCEEDED -> ResourceIds.reasonFoundAChainSucceeded
        VerificationStatus.ReasonCode.COULD_NOT_BUILD_CHAIN_FAILURE -> ResourceIds.reasonCouldNotBuildChainFailure
        VerificationStatus.ReasonCode.NO_CSCA_TRUST_ANCHORS_FOUND_FAILURE -> ResourceIds.reasonNoCscaTrustAnchorsFoundFailure
        VerificationStatus.ReasonCode.ALL_HASHES_MATCH -> ResourceIds.reasonAllHashesMatch
        VerificationStatus.ReasonCode.STORED_HASH_NOT_FOUND_FAILURE -> ResourceIds.reasonStoredHashNotFoundFailure
        VerificationStatus.ReasonCode.HASH_MISMATCH_FAILURE -> ResourceIds.reasonHashMismatchFailure
        VerificationStatus.ReasonCode.READ_ERROR_CONFIGURATION_FAILURE -> ResourceIds.reasonReadErrorConfigurationFailure
        VerificationStatus.ReasonCode.CERTIFICATE_EXPIRED -> ResourceIds.reasonCertificateExpired
        VerificationStatus.ReasonCode.PRESENCE_DETECTED -> ResourceIds.reasonPresenceDetected
        VerificationStatus.ReasonCode.NON_MATCH_ALERT -> ResourceIds.reasonNonMatchAlert
        VerificationStatus.ReasonCode.NO_VERIFIER -> ResourceIds.reasonNoVerifier
        VerificationStatus.ReasonCode.UNKNOWN -> ResourceIds.reasonUnknown
        null -> 0
    }
}

/**
 * Checks if the document's date of expiry has passed and returns the appropriate status and message.
 *
 * Compares the stored expiry date string against the current date. If the date is in the past,
 * returns Status.ERROR with the expired message. Otherwise, returns Status.SUCCESS with
 * the not-expired message.
 *
 * Returns Status.ERROR with default text if the date is null or cannot be parsed.
 */
internal fun ReadIDSession.checkDateOfExpiry(): Pair<Status, Int> {
    val dateOfExpiry = this.documentContent?.interpretedDateOfExpiry
    if (dateOfExpiry != null) {
        // Today's date is formatted as dd.MM.yyyy and parsed back through the same FormatUtils
        // parser as the expiry string. If that parse returns null, the raw current Date() with its
        // time of day is used.
        val currentDate = FormatUtils.formatStringToDate(java.text.SimpleDateFormat("dd.MM.yyyy", Locale.ROOT).format(Date())) ?: Date()
        val expiryDate = FormatUtils.formatStringToDate(dateOfExpiry)

        if (expiryDate != null) {
            return when {
                // after() is strict, so an expiry equal to the current parsed date still counts as
                // not expired.
                currentDate.after(expiryDate) -> {
                    Status.ERROR to ResourceIds.documentExpired
                }

                else -> {
                    Status.SUCCESS to ResourceIds.documentNotExpired
                }
            }
        }
    }
    return Status.ERROR to ResourceIds.notAvailable
}

/**
 * Evaluates AA (Active Authentication) and EACCA (Extended Access Control with Chip Authentication)
 * verification status and returns the appropriate status and message.
 *
 * Returns Status.SUCCESS if either AA or EACCA verification succeeded.
 * Returns Status.ERROR if either AA or EACCA verification failed.
 * Returns Status.WARNING if both AA and EACCA were not present in the document.
 * Returns Status.ERROR with default message if the AA or EACCA verdict is null or unknown.
 */
internal fun VerificationStatus.checkAaAndEacStatus(): Pair<Status, Int> {
    // The branches are checked in order, so success wins. For example, aa PRESENT_SUCCEEDED with
    // eacca PRESENT_FAILED gives SUCCESS, not ERROR.
    return when {
        this.aa == VerificationStatus.Verdict.PRESENT_SUCCEEDED ||
                this.eacca == VerificationStatus.Verdict.PRESENT_SUCCEEDED ->
            Status.SUCCESS to ResourceIds.authenticationSucceeded

        this.aa == VerificationStatus.Verdict.PRESENT_FAILED ||
                this.eacca == VerificationStatus.Verdict.PRESENT_FAILED ->
            Status.ERROR to ResourceIds.authenticationFailed

        this.aa == VerificationStatus.Verdict.NOT_PRESENT &&
                this.eacca == VerificationStatus.Verdict.NOT_PRESENT ->
            Status.WARNING to ResourceIds.authenticationNotPresent

        // This branch is reached only when neither verdict succeeded or failed, the two are not
        // both NOT_PRESENT, and neither is null or UNKNOWN. For example, aa PRESENT_NOT_CHECKED
        // with eacca NOT_PRESENT gives authenticationNotVerified.
        !isNullOrUnknown(this.aa)
                && !isNullOrUnknown(this.eacca) ->
            Status.ERROR to ResourceIds.authenticationNotVerified

        else -> Status.ERROR to ResourceIds.notAvailable
    }
}

/**
 * Removes at most one item, so only a single header with no rows after it is dropped. An empty
 * list is left unchanged.
 */
internal fun MutableList<in ResultPageItem>.removeTrailingSectionHeader() {
    if (this.lastOrNull() is ResultPageSectionHeader) {
        this.removeAt(this.lastIndex)
    }
}

internal fun MutableList<in ResultPageItem>.addEmptyStateSection(
    uiResources: UIResources
) {
    // The header and text are added only when no rows were added at all. Call this after
    // removeTrailingSectionHeader, or a leftover header keeps the list non-empty.
    if (this.isEmpty()) {
        this.add(
            ResultPageSectionHeader(
                uiResources = uiResources,
                titleResId = ResourceIds.emptyResultsHeader
            )
        )

        this.add(
            ResultPageText(
                uiResources = uiResources,
                valueResId = ResourceIds.emptyResultsText,
                backgroundResource = DrawableRes.emptyResultsIcon
            )
        )
    }
}

internal fun MutableList<in ResultPageItem>.addLabelText(
    uiResources: UIResources,
    labelRes: Int,
    contentRes: Int
) {
    // 0 means no value, matching the 0 returned by the label lookups for null or unmatched input.
    // labelRes itself is not checked.
    if (contentRes == 0) return

    this.add(
        ResultPageLabelText(
            uiResources = uiResources,
            labelResId = labelRes,
            valueResId = contentRes,
        )
    )
}

internal fun MutableList<in ResultPageItem>.addOptionalText(
    uiResources: UIResources,
    labelRes: Int,
    optionalText: String?
) {
    // Null and empty strings both skip the row, so a blank field never shows an empty value.
    if (optionalText.isNullOrEmpty()) return

    this.add(
        ResultPageLabelText(
            uiResources = uiResources,
            labelResId = labelRes,
            value = optionalText
        )
    )
}

/**
 * This is an extension on the nullable type. Null matches neither constant, so it gives false.
 */
private fun VerificationStatus.Verdict?.isFailedOrNotPresent() =
    this == VerificationStatus.Verdict.PRESENT_FAILED ||
            this == VerificationStatus.Verdict.NOT_PRESENT

/**
 * All three verdicts must be PRESENT_SUCCEEDED for a valid result. Any single failed or absent
 * verdict makes the document invalid.
 */
internal fun VerificationStatus.checkDocumentIntegrity(): Pair<Status, Int> {
    return when {
        this.cs == VerificationStatus.Verdict.PRESENT_SUCCEEDED &&
                this.ds == VerificationStatus.Verdict.PRESENT_SUCCEEDED &&
                this.ht == VerificationStatus.Verdict.PRESENT_SUCCEEDED ->
            Status.SUCCESS to ResourceIds.documentIntegrityValid

        this.cs.isFailedOrNotPresent() ||
                this.ds.isFailedOrNotPresent() ||
                this.ht.isFailedOrNotPresent() ->
            Status.ERROR to ResourceIds.documentIntegrityInvalid

        else -> Status.ERROR to ResourceIds.notAvailable
    }
}

/**
 * Used by checkAaAndEacStatus to tell a verdict that was actually evaluated apart from one with no
 * usable result.
 */
private fun isNullOrUnknown(verdict: VerificationStatus.Verdict?): Boolean = when (verdict) {
    VerificationStatus.Verdict.UNKNOWN, null -> true
    else -> false
}

internal fun getVerdictLabel(verdict: VerificationStatus.Verdict?): Int {
    return when (verdict) {
        VerificationStatus.Verdict.PRESENT_SUCCEEDED -> ResourceIds.verdictPresentSucceeded
        VerificationStatus.Verdict.PRESENT_FAILED -> ResourceIds.verdictPresentFailed
        VerificationStatus.Verdict.PRESENT_NOT_CHECKED -> ResourceIds.verdictPresentNotChecked
        VerificationStatus.Verdict.NOT_PRESENT -> ResourceIds.verdictNotPresent
        else -> ResourceIds.verdictUnknown // Verdict.UNKNOWN or null
    }
}
