/*
 * Holds thirteen nullable FieldInfo values that Gson maps from JSON keys of the same names.
 * Because every parameter defaults to null, Kotlin generates a no-argument constructor, so any key
 * missing from the JSON leaves its property null.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class IcaoDocumentDG11 (

    @SerializedName("custodyInformationInfo")
    val custodyInformationInfo: FieldInfo? = null,

    @SerializedName("fullDateOfBirthInfo")
    val fullDateOfBirthInfo: FieldInfo? = null,

    @SerializedName("nameOfHolderInfo")
    val nameOfHolderInfo: FieldInfo? = null,

    @SerializedName("otherNamesInfo")
    val otherNamesInfo: FieldInfo? = null,

    @SerializedName("otherValidTdNumbersInfo")
    val otherValidTdNumbersInfo: FieldInfo? = null,

    @SerializedName("permanentAddressInfo")
    val permanentAddressInfo: FieldInfo? = null,

    @SerializedName("personalSummaryInfo")
    val personalSummaryInfo: FieldInfo? = null,

    @SerializedName("personalNumberInfo")
    val personalNumberInfo: FieldInfo? = null,

    @SerializedName("placeOfBirthInfo")
    val placeOfBirthInfo: FieldInfo? = null,

    @SerializedName("professionInfo")
    val professionInfo: FieldInfo? = null,

    @SerializedName("proofOfCitizenshipInfo")
    val proofOfCitizenshipInfo: FieldInfo? = null,

    @SerializedName("telephoneInfo")
    val telephoneInfo: FieldInfo? = null,

    @SerializedName("titleInfo")
    val titleInfo: FieldInfo? = null
)
