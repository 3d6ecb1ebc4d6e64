/*
 * Maps a JSON object, via Gson, into strings, FieldInfo entries and a list of integers; each
 * SerializedName key matches its property name.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class IcaoDocumentDG12 (

    @SerializedName("dateOfIssue")
    val dateOfIssue: kotlin.String? = null,

    @SerializedName("endorsementsObservationsInfo")
    val endorsementsObservationsInfo: FieldInfo,

    @SerializedName("imageOfBackInfo")
    val imageOfBackInfo: FieldInfo,

    @SerializedName("imageOfFrontInfo")
    val imageOfFrontInfo: FieldInfo,

    @SerializedName("issuingAuthority")
    val issuingAuthority: kotlin.String? = null,

    @SerializedName("otherPersonDetailsInfo")
    val otherPersonDetailsInfo: FieldInfo,

    @SerializedName("personalizationDeviceSerialNumber")
    val personalizationDeviceSerialNumber: kotlin.String? = null,

    @SerializedName("personalizationTime")
    val personalizationTime: kotlin.String? = null,

    @SerializedName("tagPresenceList")
    val tagPresenceList: kotlin.collections.List<kotlin.Int>,

    @SerializedName("taxExitRequirementsInfo")
    val taxExitRequirementsInfo: FieldInfo

)
