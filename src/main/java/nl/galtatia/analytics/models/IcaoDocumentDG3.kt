/*
 * Holds a single size, read from the JSON key size into propertySize.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class IcaoDocumentDG3(

    @SerializedName("size") val propertySize: Int

)
