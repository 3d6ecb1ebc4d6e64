package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

@Keep
data class Certificate(
    @FieldLabel("issuerDN")
    val issuerDN: String,
    @FieldLabel("notAfterTimestamp")
    val notAfterTimestamp: Long,
    @FieldLabel("notBeforeTimestamp")
    val notBeforeTimestamp: Long,
    @FieldLabel("serialNumber")
    val serialNumber: String,
    @FieldLabel("signatureAlgorithm")
    val signatureAlgorithm: String,
    @FieldLabel("subjectDN")
    val subjectDN: String,
    @FieldLabel("version")
    val version: Int,
)
