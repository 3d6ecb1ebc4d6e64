package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/*
 * ====================
 *   E D L   M O D E L S
 * ====================
 *
 * EdlDocumentDG11 contains data about the Data Group 11 of the electronic Document
 *
 * @property bsnInfo                    Burger Service Nummer
 * @property firstNameGbaInfo           First Name According to a GBA database
 * @property firstNameIcaoInfo          First Name According to the Document itself
 * @property genderType                 Gender of a person
 * @property lastNameGbaInfo            Last Name According to a GBA database
 * @property nationalityInfo            Nationality of a person
 * @property placeOfBirthInfo           Place of Birth of a person
 */
@Keep
data class EdlDocumentDG11(
    @SerializedName("bsnInfo")
    val bsnInfo: FieldInfo,

    @SerializedName("firstNameGbaInfo")
    val firstNameGbaInfo: FieldInfo,

    @SerializedName("firstNameIcaoInfo")
    val firstNameIcaoInfo: FieldInfo,

    @SerializedName("genderType")
    val genderType: GenderType,

    @SerializedName("lastNameGbaInfo")
    val lastNameGbaInfo: FieldInfo,

    @SerializedName("nationalityInfo")
    val nationalityInfo: FieldInfo,

    @SerializedName("placeOfBirthInfo")
    val placeOfBirthInfo: FieldInfo
)
