/*
 * Holds certificate details as a Gson model; each SerializedName pins a JSON key, so renaming a
 * property leaves the wire format unchanged.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops shrinking from removing or renaming the class and fields that Gson reads by
 * reflection.
 */
@Keep
data class Certificate(
    @SerializedName("issuerDN")
    val issuerDN: String,
    @SerializedName("notAfterTimestamp")
    val notAfterTimestamp: Long,
    @SerializedName("notBeforeTimestamp")
    val notBeforeTimestamp: Long,
    @SerializedName("serialNumber")
    val serialNumber: String,
    @SerializedName("signatureAlgorithm")
    val signatureAlgorithm: String,
    @SerializedName("subjectDN")
    val subjectDN: String,
    @SerializedName("version")
    val version: Int,
)
