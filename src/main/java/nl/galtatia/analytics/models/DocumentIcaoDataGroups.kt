package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

@Keep
data class DocumentIcaoDataGroups(
    @field:FieldLabel("dg1")
    val dg1: IcaoDocumentDG1? = null,
    @field:FieldLabel("dg2")
    val dg2: IcaoDocumentDG2? = null,
    @field:FieldLabel("dg3")
    val dg3: IcaoDocumentDG3? = null,
    @field:FieldLabel("dg4")
    val dg4: IcaoDocumentDG4? = null,
    @field:FieldLabel("dg7")
    val dg7: IcaoDocumentDG7? = null,
    @field:FieldLabel("dg11")
    val dg11: IcaoDocumentDG11? = null,
    @field:FieldLabel("dg12")
    val dg12: IcaoDocumentDG12? = null,
    @field:FieldLabel("dg13")
    val dg13: IcaoDocumentDG13? = null,
    @field:FieldLabel("dg14")
    val dg14: IcaoDocumentDG14? = null,
    @field:FieldLabel("dg15")
    val dg15: IcaoDocumentDG15? = null,
    @field:FieldLabel("efCom")
    val efCom: DocumentEFCom? = null,
    @field:FieldLabel("efSod")
    val efSod: DocumentEFSod? = null
)
