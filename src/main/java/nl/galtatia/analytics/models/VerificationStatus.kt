/*
 * Gson-mapped verification outcome with one required certificate list and optional fields per
 * check. The checks aa, cs, ds, eacCa and ht each get a verdict and reason pair, and aa and eacCa
 * also carry a result object. Every optional field defaults to null, so an unrecorded check simply
 * has no values.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * SerializedName keys repeat the property names, so renaming a property leaves its JSON key
 * unchanged.
 */
@Keep
public data class VerificationStatus(
    @field:SerializedName("aaReason")
    public val aaReason: ChipVerificationReason? = null,
    @field:SerializedName("aaResult")
    public val aaResult: ActiveAuthenticationResult? = null,
    @field:SerializedName("aaVerdict")
    public val aaVerdict: ChipVerificationVerdict? = null,
    @field:SerializedName("certificateChain")
    public val certificateChain: List<Certificate>,
    @field:SerializedName("csReason")
    public val csReason: ChipVerificationReason? = null,
    @field:SerializedName("csVerdict")
    public val csVerdict: ChipVerificationVerdict? = null,
    @field:SerializedName("dsReason")
    public val dsReason: ChipVerificationReason? = null,
    @field:SerializedName("dsVerdict")
    public val dsVerdict: ChipVerificationVerdict? = null,
    @field:SerializedName("eacCaReason")
    public val eacCaReason: ChipVerificationReason? = null,
    @field:SerializedName("eacCaResult")
    public val eacCaResult: EacCaResult? = null,
    @field:SerializedName("eacCaVerdict")
    public val eacCaVerdict: ChipVerificationVerdict? = null,
    @field:SerializedName("htReason")
    public val htReason: ChipVerificationReason? = null,
    @field:SerializedName("htVerdict")
    public val htVerdict: ChipVerificationVerdict? = null,
)
