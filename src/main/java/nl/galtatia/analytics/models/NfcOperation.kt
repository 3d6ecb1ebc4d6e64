package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * Wire names come from each FieldLabel, so renaming a Kotlin property leaves the serialized key
 * unchanged. Nullable fields with a null default are optional; accessControlPriority, device,
 * extendedLengthEnabled, paceEnabled, resumeAttempts and the three lists must always be supplied,
 * and paceEnabled may be passed as null.
 */
@Keep
data class NfcOperation(
    @FieldLabel("accessControlPriority")
    val accessControlPriority: AccessControlPriority,
    @FieldLabel("batteryLevel")
    val batteryLevel: Float? = null,
    @FieldLabel("batterySavingOrLowPowerMode")
    val batterySavingOrLowPowerMode: Boolean? = null,
    @FieldLabel("device")
    val device: NfcOperationDevice,
    @FieldLabel("extendedLengthEnabled")
    val extendedLengthEnabled: Boolean,
    @FieldLabel("extendedLengthFallbackTriggered")
    val extendedLengthFallbackTriggered: Boolean? = null,
    @FieldLabel("findTime")
    val findTime: Long? = null,
    @FieldLabel("metrics")
    val metrics: Metrics? = null,
    @FieldLabel("paceEnabled")
    val paceEnabled: Boolean?,
    @FieldLabel("resumeAttempts")
    val resumeAttempts: Int,
    @FieldLabel("tagFoundTimestamps")
    val tagFoundTimestamps: List<Long>,
    @FieldLabel("tagLostTimestamps")
    val tagLostTimestamps: List<Long>,
    @FieldLabel("tagTechnology")
    val tagTechnology: List<String>,
    @FieldLabel("traceLog")
    val traceLog: String? = null
) {
    /**
     * Keep protects the constants from shrinking or renaming, and value repeats each constant name
     * so the emitted string matches its FieldLabel.
     */
    @Keep
    enum class AccessControlPriority(val value: String) {
        @FieldLabel("BAC_PACE")
        BAC_PACE("BAC_PACE"),
        @FieldLabel("PACE_BAC")
        PACE_BAC("PACE_BAC"),
        @FieldLabel("BAC")
        BAC("BAC"),
        @FieldLabel("PACE")
        PACE("PACE"),
        @FieldLabel("PACE_IOS16_NATIVE")
        PACE_IOS16_NATIVE("PACE_IOS16_NATIVE"),
    }
}
