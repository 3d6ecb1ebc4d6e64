package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

@Keep
data class IcaoDocumentDG12 (

    @FieldLabel("dateOfIssue")
    val dateOfIssue: kotlin.String? = null,

    @FieldLabel("endorsementsObservationsInfo")
    val endorsementsObservationsInfo: FieldInfo,

    @FieldLabel("imageOfBackInfo")
    val imageOfBackInfo: FieldInfo,

    @FieldLabel("imageOfFrontInfo")
    val imageOfFrontInfo: FieldInfo,

    @FieldLabel("issuingAuthority")
    val issuingAuthority: kotlin.String? = null,

    @FieldLabel("otherPersonDetailsInfo")
    val otherPersonDetailsInfo: FieldInfo,

    @FieldLabel("personalizationDeviceSerialNumber")
    val personalizationDeviceSerialNumber: kotlin.String? = null,

    @FieldLabel("personalizationTime")
    val personalizationTime: kotlin.String? = null,

    @FieldLabel("tagPresenceList")
    val tagPresenceList: kotlin.collections.List<kotlin.Int>,

    @FieldLabel("taxExitRequirementsInfo")
    val taxExitRequirementsInfo: FieldInfo

)
