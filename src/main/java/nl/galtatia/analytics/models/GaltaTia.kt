package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Only completion, computeFramework and deviceOrientation are required; cancelledAfter,
 * captureTrace, ocrModelVersion and result stay null when not supplied. SerializedName values match
 * the property names exactly.
 */
@Keep
public data class GaltaTia(
    @field:SerializedName("cancelledAfter")
    public val cancelledAfter: Long? = null,
    @field:SerializedName("captureTrace")
    public val captureTrace: CaptureTrace? = null,
    @field:SerializedName("completion")
    public val completion: Completion,
    @field:SerializedName("computeFramework")
    public val computeFramework: ComputeFramework,
    @field:SerializedName("deviceOrientation")
    public val deviceOrientation: GaltaTiaDeviceOrientation,
    @field:SerializedName("ocrModelVersion")
    public val ocrModelVersion: String? = null,
    @field:SerializedName("result")
    public val result: GaltaTiaResult? = null,
)
