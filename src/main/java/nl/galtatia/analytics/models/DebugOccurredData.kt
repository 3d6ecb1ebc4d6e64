/*
 * Holds a free-form debug map that Gson serializes under the "debug" key.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
public data class DebugOccurredData(
        @SerializedName("debug") public val debug: Map<String, Any>,
)
