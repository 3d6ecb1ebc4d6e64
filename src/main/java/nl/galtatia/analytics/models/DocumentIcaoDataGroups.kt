/*
 * Gathers the optional parts of an Icao document record into one immutable value that Gson maps
 * from JSON. Its efCom and efSod types are the same ones DocumentEdlDataGroups uses, and any part
 * missing from the JSON stays null.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so callers can build a partial instance by naming only the
 * parts they have. Data class equality and copy cover all twelve properties.
 */
@Keep
data class DocumentIcaoDataGroups(
    @field:SerializedName("dg1")
    val dg1: IcaoDocumentDG1? = null,
    @field:SerializedName("dg2")
    val dg2: IcaoDocumentDG2? = null,
    @field:SerializedName("dg3")
    val dg3: IcaoDocumentDG3? = null,
    @field:SerializedName("dg4")
    val dg4: IcaoDocumentDG4? = null,
    @field:SerializedName("dg7")
    val dg7: IcaoDocumentDG7? = null,
    @field:SerializedName("dg11")
    val dg11: IcaoDocumentDG11? = null,
    @field:SerializedName("dg12")
    val dg12: IcaoDocumentDG12? = null,
    @field:SerializedName("dg13")
    val dg13: IcaoDocumentDG13? = null,
    @field:SerializedName("dg14")
    val dg14: IcaoDocumentDG14? = null,
    @field:SerializedName("dg15")
    val dg15: IcaoDocumentDG15? = null,
    @field:SerializedName("efCom")
    val efCom: DocumentEFCom? = null,
    @field:SerializedName("efSod")
    val efSod: DocumentEFSod? = null
)
