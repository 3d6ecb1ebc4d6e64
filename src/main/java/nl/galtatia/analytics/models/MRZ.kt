package nl.galtatia.analytics.models

import androidx.annotation.Keep
import b4.c_2

@Keep
data class MRZ(
    @c_2("dateOfExpiry")
    val dateOfExpiry: String? = null,

    @c_2("documentCode")
    val documentCode: String? = null,

    @c_2("documentType")
    val documentType: DocumentType? = null,

    @c_2("documentVersion")
    val documentVersion: String? = null,

    @c_2("genderType")
    val genderType: GenderType,

    @c_2("issuingStateOrOrganization")
    val issuingStateOrOrganization: String? = null,

    @c_2("issuingStateOrOrganizationEqualsNationality")
    val issuingStateOrOrganizationEqualsNationality: Boolean? = null,

    @c_2("mrzLineCount")
    val mrzLineCount: Int,

    @c_2("mrzLineLength")
    val mrzLineLength: Int,

    @c_2("nationalityInfo")
    val nationalityInfo: FieldInfo,

    @c_2("optionalData1Info")
    val optionalData1Info: FieldInfo,

    @c_2("optionalData2Info")
    val optionalData2Info: FieldInfo,

    @c_2("primaryIdentifierInfo")
    val primaryIdentifierInfo: FieldInfo,

    @c_2("secondaryIdentifierInfo")
    val secondaryIdentifierInfo: FieldInfo,

    @c_2("yearOfBirth")
    val yearOfBirth: String? = null,
) {
    /**
     * Each constant's value and its c_2 key equal its name, so serialized text and name cannot
     * diverge; adding a constant needs all three kept identical.
     */
    @Keep
    enum class DocumentType(val value: String) {
        @c_2("CUSTOM")
        CUSTOM("CUSTOM"),

        @c_2("EDL")
        EDL("EDL"),

        @c_2("TD1")
        TD1("TD1"),

        @c_2("TD2")
        TD2("TD2"),

        @c_2("TD3")
        TD3("TD3"),

        @c_2("MRV_A")
        MRV_A("MRV_A"),

        @c_2("MRV_B")
        MRV_B("MRV_B"),

        @c_2("CNIS")
        CNIS("CNIS");
    }
}
