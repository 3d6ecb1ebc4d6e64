/*
 * Maps a JSON object whose faceImages key holds a required list of IcaoDocumentDG2FaceImagesInner
 * entries.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class IcaoDocumentDG2 (

    @SerializedName("faceImages")
    val faceImages: kotlin.collections.List<IcaoDocumentDG2FaceImagesInner>

)
