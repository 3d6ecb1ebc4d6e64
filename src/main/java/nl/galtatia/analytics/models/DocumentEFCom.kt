/*
 * Holds an LDS version, a tag list and an optional Unicode version as strings.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Kotlin callers must pass the first two fields, while unicodeVersion defaults to null.
 */
@Keep
data class DocumentEFCom(
    @SerializedName("ldsVersion")
    val ldsVersion: String,
    @SerializedName("tagList")
    val tagList: String,
    @SerializedName("unicodeVersion")
    val unicodeVersion: String? = null,

)
