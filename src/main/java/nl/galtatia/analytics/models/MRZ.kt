/*
 * Holds the machine-readable zone read from an identity document as a record mapped to JSON by
 * Gson. It combines plain fields for expiry, codes, issuing state and birth year with a
 * DocumentType for the zone layout. It also holds GenderType and FieldInfo entries for
 * nationality, the two optional data blocks and the primary and secondary identifiers.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName key pins the JSON name to the current property name, so renaming a property
 * does not change the serialized key. Properties without a default must be passed by every Kotlin
 * caller: genderType, mrzLineCount, mrzLineLength and the five FieldInfo entries.
 */
@Keep
data class MRZ(
    @SerializedName("dateOfExpiry")
    val dateOfExpiry: String? = null,

    @SerializedName("documentCode")
    val documentCode: String? = null,

    @SerializedName("documentType")
    val documentType: DocumentType? = null,

    @SerializedName("documentVersion")
    val documentVersion: String? = null,

    @SerializedName("genderType")
    val genderType: GenderType,

    @SerializedName("issuingStateOrOrganization")
    val issuingStateOrOrganization: String? = null,

    @SerializedName("issuingStateOrOrganizationEqualsNationality")
    val issuingStateOrOrganizationEqualsNationality: Boolean? = null,

    @SerializedName("mrzLineCount")
    val mrzLineCount: Int,

    @SerializedName("mrzLineLength")
    val mrzLineLength: Int,

    @SerializedName("nationalityInfo")
    val nationalityInfo: FieldInfo,

    @SerializedName("optionalData1Info")
    val optionalData1Info: FieldInfo,

    @SerializedName("optionalData2Info")
    val optionalData2Info: FieldInfo,

    @SerializedName("primaryIdentifierInfo")
    val primaryIdentifierInfo: FieldInfo,

    @SerializedName("secondaryIdentifierInfo")
    val secondaryIdentifierInfo: FieldInfo,

    @SerializedName("yearOfBirth")
    val yearOfBirth: String? = null,
) {
    /**
     * Each constant's value and its SerializedName key equal its name, so serialized text and name cannot
     * diverge; adding a constant needs all three kept identical.
     */
    @Keep
    enum class DocumentType(val value: String) {
        @SerializedName("CUSTOM")
        CUSTOM("CUSTOM"),

        @SerializedName("EDL")
        EDL("EDL"),

        @SerializedName("TD1")
        TD1("TD1"),

        @SerializedName("TD2")
        TD2("TD2"),

        @SerializedName("TD3")
        TD3("TD3"),

        @SerializedName("MRV_A")
        MRV_A("MRV_A"),

        @SerializedName("MRV_B")
        MRV_B("MRV_B"),

        /**
         * The semicolon closes the constant list, so a constant added after CNIS has to take the
         * semicolon with it.
         */
        @SerializedName("CNIS")
        CNIS("CNIS");
    }
}
