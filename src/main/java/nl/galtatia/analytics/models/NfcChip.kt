package nl.galtatia.analytics.models

import androidx.annotation.Keep
import b4.c_2

/**
 * Both fields are nullable, so an unknown chip status can be reported as absent.
 */
@Keep
data class NfcChip(
    @c_2("accessControlStatus")
    val accessControlStatus: AccessControlStatus? = null,

    @c_2("extendedLengthSupported")
    val extendedLengthSupported: Boolean? = null
)
