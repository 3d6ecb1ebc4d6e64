package nl.galtatia.analytics.models

import androidx.annotation.Keep

import serialization.FieldLabel

import java.util.UUID

/**
 * Start of one flow run. Unlike the finished side, instanceId is required here.
 */
@Keep
data class FlowStartedDataFlow(
    @field:FieldLabel("name")
    val name: Name,
    @field:FieldLabel("instanceId")
    val instanceId: UUID,
    @field:FieldLabel("configuration")
    val configuration: Configuration,
) {
    /**
     * Names of flows as sent; the label, value and constant name match, so renaming a constant
     * changes the sent name.
     */
    @Keep
    enum class Name(val value: String) {
        @FieldLabel("VIZOnlyOnePageFlow")
        VIZOnlyOnePageFlow("VIZOnlyOnePageFlow"),

        @FieldLabel("VIZOnlyBothSidesFlow")
        VIZOnlyBothSidesFlow("VIZOnlyBothSidesFlow"),

        @FieldLabel("NFCWithAccessControlFlow")
        NFCWithAccessControlFlow("NFCWithAccessControlFlow"),

        @FieldLabel("NFCOnlyFlow")
        NFCOnlyFlow("NFCOnlyFlow"),

        @FieldLabel("NFCWithVIZFlow")
        NFCWithVIZFlow("NFCWithVIZFlow"),

        @FieldLabel("NFCWithVIZBothSidesFlow")
        NFCWithVIZBothSidesFlow("NFCWithVIZBothSidesFlow"),

        @FieldLabel("NFCWithVIZFallbackFlow")
        NFCWithVIZFallbackFlow("NFCWithVIZFallbackFlow"),
    }
}
