package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * Every group defaults to null, so unset groups stay distinct from NOT_PRESENT. Groups 8 to 10
 * have no field, and adding one needs a matching FieldLabel.
 */
@Keep
data class DocumentDataGroupsResult(
    @FieldLabel("dg1")  val dg1:DgResult? = null,
    @FieldLabel("dg2")  val dg2:DgResult? = null,
    @FieldLabel("dg3")  val dg3:DgResult? = null,
    @FieldLabel("dg4")  val dg4:DgResult? = null,
    @FieldLabel("dg5")  val dg5:DgResult? = null,
    @FieldLabel("dg6")  val dg6:DgResult? = null,
    @FieldLabel("dg7")  val dg7:DgResult? = null,
    @FieldLabel("dg11") val dg11:DgResult? = null,
    @FieldLabel("dg12") val dg12:DgResult? = null,
    @FieldLabel("dg13") val dg13:DgResult? = null,
    @FieldLabel("dg14") val dg14:DgResult? = null,
    @FieldLabel("dg15") val dg15:DgResult? = null,
)
