/*
 * Holds document and holder details mapped to JSON by SerializedName keys; number and names come
 * as FieldInfo objects, while issue and expiry dates are Long timestamps.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Only the three FieldInfo fields must be passed in; all others default to null, and birth is kept
 * only as a year.
 */
@Keep
data class EdlDocumentDG1(
    @field:SerializedName("chipIdentifier")
    val chipIdentifier: String? = null,
    @field:SerializedName("countryCode")
    val countryCode: String? = null,
    @field:SerializedName("dateOfExpiryTimestamp")
    val dateOfExpiryTimestamp: Long? = null,
    @field:SerializedName("dateOfIssueTimestamp")
    val dateOfIssueTimestamp: Long? = null,
    @field:SerializedName("documentNumberInfo")
    val documentNumberInfo: FieldInfo,
    @field:SerializedName("givenNamesInfo")
    val givenNamesInfo: FieldInfo,
    @field:SerializedName("issuer")
    val issuer: String? = null,
    @field:SerializedName("lastNameInfo")
    val lastNameInfo: FieldInfo,
    @field:SerializedName("yearOfBirth")
    val yearOfBirth: Int? = null
)
