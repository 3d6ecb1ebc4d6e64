/*
 * Gson-mapped record carrying only a required completion value, kept from shrinking.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
public data class GaltaTiaCustom(
    @field:SerializedName("completion")
    public val completion: Completion,
)
