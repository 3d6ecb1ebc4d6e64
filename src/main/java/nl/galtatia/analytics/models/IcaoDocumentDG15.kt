/*
 * Maps a JSON object with two optional strings, rawData and typeOfPublicKey, each defaulting to
 * null.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class IcaoDocumentDG15 (

    @SerializedName("rawData")
    val rawData: kotlin.String? = null,

    @SerializedName("typeOfPublicKey")
    val typeOfPublicKey: kotlin.String? = null

)
