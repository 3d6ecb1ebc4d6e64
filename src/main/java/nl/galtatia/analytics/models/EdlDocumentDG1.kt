package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * Kept for reflective serialization. The three FieldInfo values have no default and must always be
 * supplied; dates are stored as Long timestamps and may be null.
 */
@Keep
data class EdlDocumentDG1(
    @field:FieldLabel("chipIdentifier")
    val chipIdentifier: String? = null,
    @field:FieldLabel("countryCode")
    val countryCode: String? = null,
    @field:FieldLabel("dateOfExpiryTimestamp")
    val dateOfExpiryTimestamp: Long? = null,
    @field:FieldLabel("dateOfIssueTimestamp")
    val dateOfIssueTimestamp: Long? = null,
    @field:FieldLabel("documentNumberInfo")
    val documentNumberInfo: FieldInfo,
    @field:FieldLabel("givenNamesInfo")
    val givenNamesInfo: FieldInfo,
    @field:FieldLabel("issuer")
    val issuer: String? = null,
    @field:FieldLabel("lastNameInfo")
    val lastNameInfo: FieldInfo,
    @field:FieldLabel("yearOfBirth")
    val yearOfBirth: Int? = null
)
