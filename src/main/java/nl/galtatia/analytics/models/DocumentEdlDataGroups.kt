/*
 * Holds the optional parts of an Edl document record as one immutable value that Gson maps to and
 * from JSON, and any part absent from the JSON stays null.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Putting SerializedName on the field lets Gson read each JSON key from the backing field, and
 * Keep stops shrinking from removing the class.
 */
@Keep
data class DocumentEdlDataGroups(
    @field:SerializedName("dg1")
    val dg1: EdlDocumentDG1? = null,
    @field:SerializedName("dg5")
    val dg5: EdlDocumentDG5? = null,
    @field:SerializedName("dg6")
    val dg6: EdlDocumentDG6? = null,
    @field:SerializedName("dg11")
    val dg11: EdlDocumentDG11? = null,
    @field:SerializedName("dg12")
    val dg12: EdlDocumentDG12? = null,
    @field:SerializedName("efCom")
    val efCom: DocumentEFCom? = null,
    @field:SerializedName("efSod")
    val efSod: DocumentEFSod? = null
)
