package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

@Keep
data class IcaoDocumentDG11 (

    @FieldLabel("custodyInformationInfo")
    val custodyInformationInfo: FieldInfo? = null,

    @FieldLabel("fullDateOfBirthInfo")
    val fullDateOfBirthInfo: FieldInfo? = null,

    @FieldLabel("nameOfHolderInfo")
    val nameOfHolderInfo: FieldInfo? = null,

    @FieldLabel("otherNamesInfo")
    val otherNamesInfo: FieldInfo? = null,

    @FieldLabel("otherValidTdNumbersInfo")
    val otherValidTdNumbersInfo: FieldInfo? = null,

    @FieldLabel("permanentAddressInfo")
    val permanentAddressInfo: FieldInfo? = null,

    @FieldLabel("personalSummaryInfo")
    val personalSummaryInfo: FieldInfo? = null,

    @FieldLabel("personalNumberInfo")
    val personalNumberInfo: FieldInfo? = null,

    @FieldLabel("placeOfBirthInfo")
    val placeOfBirthInfo: FieldInfo? = null,

    @FieldLabel("professionInfo")
    val professionInfo: FieldInfo? = null,

    @FieldLabel("proofOfCitizenshipInfo")
    val proofOfCitizenshipInfo: FieldInfo? = null,

    @FieldLabel("telephoneInfo")
    val telephoneInfo: FieldInfo? = null,

    @FieldLabel("titleInfo")
    val titleInfo: FieldInfo? = null
)
