/*
 * Pairs an optional key identifier with an optional protocol name, both null unless supplied.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class EacCaResult(
    @field:SerializedName("keyId")
    val keyId: String? = null,
    @field:SerializedName("protocol")
    val protocol: String? = null
)
