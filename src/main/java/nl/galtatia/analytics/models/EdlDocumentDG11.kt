package nl.galtatia.analytics.models

import androidx.annotation.Keep
import b4.c_2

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
    @c_2("bsnInfo")
    val bsnInfo: FieldInfo,

    @c_2("firstNameGbaInfo")
    val firstNameGbaInfo: FieldInfo,

    @c_2("firstNameIcaoInfo")
    val firstNameIcaoInfo: FieldInfo,

    @c_2("genderType")
    val genderType: GenderType,

    @c_2("lastNameGbaInfo")
    val lastNameGbaInfo: FieldInfo,

    @c_2("nationalityInfo")
    val nationalityInfo: FieldInfo,

    @c_2("placeOfBirthInfo")
    val placeOfBirthInfo: FieldInfo
)
