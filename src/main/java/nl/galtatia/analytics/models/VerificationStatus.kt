package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

@Keep
public data class VerificationStatus(
    @field:FieldLabel("aaReason")
    public val aaReason: ChipVerificationReason? = null,
    @field:FieldLabel("aaResult")
    public val aaResult: ActiveAuthenticationResult? = null,
    @field:FieldLabel("aaVerdict")
    public val aaVerdict: ChipVerificationVerdict? = null,
    @field:FieldLabel("certificateChain")
    public val certificateChain: List<Certificate>,
    @field:FieldLabel("csReason")
    public val csReason: ChipVerificationReason? = null,
    @field:FieldLabel("csVerdict")
    public val csVerdict: ChipVerificationVerdict? = null,
    @field:FieldLabel("dsReason")
    public val dsReason: ChipVerificationReason? = null,
    @field:FieldLabel("dsVerdict")
    public val dsVerdict: ChipVerificationVerdict? = null,
    @field:FieldLabel("eacCaReason")
    public val eacCaReason: ChipVerificationReason? = null,
    @field:FieldLabel("eacCaResult")
    public val eacCaResult: EacCaResult? = null,
    @field:FieldLabel("eacCaVerdict")
    public val eacCaVerdict: ChipVerificationVerdict? = null,
    @field:FieldLabel("htReason")
    public val htReason: ChipVerificationReason? = null,
    @field:FieldLabel("htVerdict")
    public val htVerdict: ChipVerificationVerdict? = null,
)
