/*
 * Describes a flow at its start, for Gson serialization: which flow variant runs, a required
 * instance identifier and its configuration. Unlike the finished-flow model, instanceId here is
 * non-null and has no default.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.util.UUID

@Keep
data class FlowStartedDataFlow(
    @field:SerializedName("name")
    val name: Name,
    @field:SerializedName("instanceId")
    val instanceId: UUID,
    @field:SerializedName("configuration")
    val configuration: Configuration,
) {
    @Keep
    enum class Name(val value: String) {
        @SerializedName("VIZOnlyOnePageFlow")
        VIZOnlyOnePageFlow("VIZOnlyOnePageFlow"),

        @SerializedName("VIZOnlyBothSidesFlow")
        VIZOnlyBothSidesFlow("VIZOnlyBothSidesFlow"),

        @SerializedName("NFCWithAccessControlFlow")
        NFCWithAccessControlFlow("NFCWithAccessControlFlow"),

        @SerializedName("NFCOnlyFlow")
        NFCOnlyFlow("NFCOnlyFlow"),

        @SerializedName("NFCWithVIZFlow")
        NFCWithVIZFlow("NFCWithVIZFlow"),

        @SerializedName("NFCWithVIZBothSidesFlow")
        NFCWithVIZBothSidesFlow("NFCWithVIZBothSidesFlow"),

        @SerializedName("NFCWithVIZFallbackFlow")
        NFCWithVIZFallbackFlow("NFCWithVIZFallbackFlow"),
    }
}
