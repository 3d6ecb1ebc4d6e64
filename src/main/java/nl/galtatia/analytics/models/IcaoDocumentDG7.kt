/*
 * Carries the signature images as AnalyticsImage entries; the list may be null.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class IcaoDocumentDG7(

    @SerializedName("signatureImages") val signatureImages: List<AnalyticsImage>? = null

)
