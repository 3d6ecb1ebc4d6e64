package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * Only completion, computeFramework and deviceOrientation are required; cancelledAfter,
 * captureTrace, ocrModelVersion and result stay null when not supplied. FieldLabel values match
 * the property names exactly.
 */
@Keep
public data class GaltaTia(
    @field:FieldLabel("cancelledAfter")
    public val cancelledAfter: Long? = null,
    @field:FieldLabel("captureTrace")
    public val captureTrace: CaptureTrace? = null,
    @field:FieldLabel("completion")
    public val completion: Completion,
    @field:FieldLabel("computeFramework")
    public val computeFramework: ComputeFramework,
    @field:FieldLabel("deviceOrientation")
    public val deviceOrientation: GaltaTiaDeviceOrientation,
    @field:FieldLabel("ocrModelVersion")
    public val ocrModelVersion: String? = null,
    @field:FieldLabel("result")
    public val result: GaltaTiaResult? = null,
)
