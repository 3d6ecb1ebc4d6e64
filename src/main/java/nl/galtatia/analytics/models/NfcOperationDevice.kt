package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * Both capability values are optional; null means the value was not recorded.
 */
@Keep
data class NfcOperationDevice(
    @FieldLabel("extendedLengthSupported")
    val extendedLengthSupported: Boolean? = null,
    @FieldLabel("maxTransceiveLength")
    val maxTransceiveLength: Int? = null,
)
