package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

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
    @FieldLabel("dateOfExpiry") val dateOfExpiry: String? = null,
    @FieldLabel("documentCode") val documentCode: String? = null,
    @FieldLabel("genderType") val genderType: GenderType,
    @FieldLabel("issuingStateOrOrganization") val issuingStateOrOrganization: String? = null,
    @FieldLabel("issuingStateOrOrganizationEqualsNationality") val issuingStateOrOrganizationEqualsNationality: Boolean? = null,
    @FieldLabel("mrzBitString") val mrzBitString: String? = null,
    @FieldLabel("mrzLength") val mrzLength: Int? = null,
    @FieldLabel("nationalityInfo") val nationalityInfo: FieldInfo,
    @FieldLabel("ocrSubstitutions") val ocrSubstitutions: OcrSubstitutions? = null,
    @FieldLabel("optionalData1Info") val optionalData1Info: FieldInfo,
    @FieldLabel("optionalData2Info") val optionalData2Info: FieldInfo,
    @FieldLabel("primaryIdentifierInfo") val primaryIdentifierInfo: FieldInfo,
    @FieldLabel("secondaryIdentifierInfo") val secondaryIdentifierInfo: FieldInfo,
    @FieldLabel("yearOfBirth") val yearOfBirth: String? = null
)
