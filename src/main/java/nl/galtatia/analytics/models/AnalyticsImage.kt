package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

@Keep
data class AnalyticsImage(
    @FieldLabel("colorSpace") val colorSpace: Int? = null,
    @FieldLabel("height") val height: Int,
    @FieldLabel("mimeType") val mimeType: String,
    @FieldLabel("recordSize") val recordSize: Int,
    @FieldLabel("type") val type: Int? = null,
    @FieldLabel("width") val width: Int
)
