/*
 * Holds the digest algorithms, signing certificate, LDS version and raw data, all as strings.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so an instance can be built from any subset and unset values stay
 * null rather than empty.
 */
@Keep
data class DocumentEFSod(
    @SerializedName("digestAlgorithm")
    val digestAlgorithm: String? = null,
    @SerializedName("digestEncryptionAlgorithm")
    val digestEncryptionAlgorithm: String? = null,
    @SerializedName("docSigningCertificate")
    val docSigningCertificate: String? = null,
    @SerializedName("ldsVersion")
    val ldsVersion: String? = null,
    @SerializedName("rawData")
    val rawData: String? = null
)
