package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * Every field is an optional String defaulting to null, so an instance with no arguments is valid.
 */
@Keep
data class DocumentEFSod(
    @FieldLabel("digestAlgorithm")
    val digestAlgorithm: String? = null,
    @FieldLabel("digestEncryptionAlgorithm")
    val digestEncryptionAlgorithm: String? = null,
    @FieldLabel("docSigningCertificate")
    val docSigningCertificate: String? = null,
    @FieldLabel("ldsVersion")
    val ldsVersion: String? = null,
    @FieldLabel("rawData")
    val rawData: String? = null
)
