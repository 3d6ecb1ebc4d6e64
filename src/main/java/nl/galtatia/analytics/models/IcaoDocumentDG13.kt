package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The property is propertySize, but SerializedName keeps its serialized key as "size".
 */
@Keep
data class IcaoDocumentDG13 (

    @SerializedName("size")
    val propertySize: Int

)
