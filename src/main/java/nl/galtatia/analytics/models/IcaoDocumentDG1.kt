package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * DG1 Information
 *
 * @property dateOfExpiry Date of expiry
 * @property documentCode Document code
 * @property genderType Gender
 * @property issuingStateOrOrganization Issuing state
 * @property issuingStateOrOrganizationEqualsNationality Whether document issuing state
 * equals nationality information in data group
 * @property mrzBitString Machine readable zone bit string
 * @property mrzLength Machine readable zone length
 * @property nationalityInfo Nationality information
 * @property ocrSubstitutions Optical character recognition substitution information
 * @property optionalData1Info Optional data 1 information
 * @property optionalData2Info Optional data 2 information
 * @property primaryIdentifierInfo Primary identifier information
 * @property secondaryIdentifierInfo Secondary identifier information
 * @property yearOfBirth Year of birth
 */
@Keep
data class IcaoDocumentDG1(
    @SerializedName("dateOfExpiry") val dateOfExpiry: String? = null,
    @SerializedName("documentCode") val documentCode: String? = null,
    @SerializedName("genderType") val genderType: GenderType,
    @SerializedName("issuingStateOrOrganization") val issuingStateOrOrganization: String? = null,
    @SerializedName("issuingStateOrOrganizationEqualsNationality") val issuingStateOrOrganizationEqualsNationality: Boolean? = null,
    @SerializedName("mrzBitString") val mrzBitString: String? = null,
    @SerializedName("mrzLength") val mrzLength: Int? = null,
    @SerializedName("nationalityInfo") val nationalityInfo: FieldInfo,
    @SerializedName("ocrSubstitutions") val ocrSubstitutions: OcrSubstitutions? = null,
    @SerializedName("optionalData1Info") val optionalData1Info: FieldInfo,
    @SerializedName("optionalData2Info") val optionalData2Info: FieldInfo,
    @SerializedName("primaryIdentifierInfo") val primaryIdentifierInfo: FieldInfo,
    @SerializedName("secondaryIdentifierInfo") val secondaryIdentifierInfo: FieldInfo,
    @SerializedName("yearOfBirth") val yearOfBirth: String? = null
)
