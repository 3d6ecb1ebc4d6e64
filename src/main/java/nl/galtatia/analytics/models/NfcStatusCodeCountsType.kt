/*
 * Pairs an integer NFC status code with an integer count, which Gson writes as statusCode and
 * count.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NfcStatusCodeCountsType(
    @field:SerializedName("statusCode")
    val statusCode: Int,
    @field:SerializedName("count")
    val count: Int
)
