package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * ldsVersion and tagList are required; only unicodeVersion may be left null.
 */
@Keep
data class DocumentEFCom(
    @FieldLabel("ldsVersion")
    val ldsVersion: String,
    @FieldLabel("tagList")
    val tagList: String,
    @FieldLabel("unicodeVersion")
    val unicodeVersion: String? = null,

)
