package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

@Keep
data class DocumentEdlDataGroups(
    @field:FieldLabel("dg1")
    val dg1: EdlDocumentDG1? = null,
    @field:FieldLabel("dg5")
    val dg5: EdlDocumentDG5? = null,
    @field:FieldLabel("dg6")
    val dg6: EdlDocumentDG6? = null,
    @field:FieldLabel("dg11")
    val dg11: EdlDocumentDG11? = null,
    @field:FieldLabel("dg12")
    val dg12: EdlDocumentDG12? = null,
    @field:FieldLabel("efCom")
    val efCom: DocumentEFCom? = null,
    @field:FieldLabel("efSod")
    val efSod: DocumentEFSod? = null
)
