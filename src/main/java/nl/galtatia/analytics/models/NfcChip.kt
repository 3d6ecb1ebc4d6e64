/*
 * Holds two nullable chip properties under fixed JSON keys, and both default to null when they are
 * not passed.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NfcChip(
    @SerializedName("accessControlStatus")
    val accessControlStatus: AccessControlStatus? = null,

    @SerializedName("extendedLengthSupported")
    val extendedLengthSupported: Boolean? = null
)
