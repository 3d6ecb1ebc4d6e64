package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * Both config and libVersion are required and non-null for every record.
 */
@Keep
data class NfcStartedDataNfc(
    @FieldLabel("config")
    val config: NfcConfig,
    @FieldLabel("libVersion")
    val libVersion: String
)
