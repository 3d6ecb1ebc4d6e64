/*
 * Defines the envelope that each analytics session event implements, with every property bound to
 * a fixed JSON key, and maps each known event class to its type string. Concrete events add a
 * typed "data" payload on top of these fields, and Source lists the three origins an event can
 * report.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.UUID
import kotlin.reflect.KClass

@Keep interface SessionEvent {
    @get:SerializedName("id") val id: UUID
    @get:SerializedName("type") val type: String
    @get:SerializedName("version") val version: Int
    @get:SerializedName("source") val source: Source
    @get:SerializedName("sourceSequenceNumber") val sourceSequenceNumber: Int
    @get:SerializedName("sourceTimestamp") val sourceTimestamp: Long
    @get:SerializedName("sessionId") val sessionId: UUID
    @get:SerializedName("correlationId") val correlationId: String?

    @[Keep] companion object {
        // Being inline and reified, it turns T into its class object at the call site, so
        // getTypeFor<NfcStartedEvent>() gives the same result as passing NfcStartedEvent::class.
        inline fun <reified T: SessionEvent> getTypeFor(): String {
            return getTypeFor(T::class)
        }

        // Each branch compares class objects for equality, so a subclass of a listed class does
        // not match and reaches the error branch. For example, VizFinishedEvent::class gives
        // "ReadID.VIZ.Finished", while any unlisted class throws IllegalStateException.
        fun getTypeFor(clazz: KClass<*>): String {
            return when (clazz) {
                SessionCreatedSdkEvent::class -> "ReadID.Session.Created"
                SessionCommittedSdkEvent::class -> "ReadID.Session.Committed"
                SessionReceivedEvent::class -> "ReadID.Session.Received"
                FlowStartedEvent::class -> "ReadID.Flow.Started"
                MetadataRetrievedEvent::class -> "ReadID.Metadata.Retrieved"
                ExceptionOccurredEvent::class -> "ReadID.Exception.Occurred"
                DebugOccurredEvent::class -> "ReadID.Debug.Occurred"
                FinishTransitionedEvent::class -> "ReadID.Finish.Transitioned"
                FlowFinishedEvent::class -> "ReadID.Flow.Finished"
                VizStartedEvent::class -> "ReadID.VIZ.Started"
                VizFinishedEvent::class -> "ReadID.VIZ.Finished"
                NfcStartedEvent::class -> "ReadID.NFC.Started"
                NfcFinishedEvent::class -> "ReadID.NFC.Finished"
                NfcVerifiedEvent::class -> "ReadID.NFC.Verified"
                else -> error("Unknown subclass of SessionEvent: $clazz")
            }
        }
    }

    @Suppress("EnumEntryName") @Keep enum class Source(val value: String) {
        @SerializedName("ReadID.SDK.Base") ReadIDPeriodSDKPeriodBase("ReadID.SDK.Base"),
        @SerializedName("ReadID.SDK.UI") ReadIDPeriodSDKPeriodUI("ReadID.SDK.UI"),
        @SerializedName("ReadID.Server") ReadIDPeriodServer("ReadID.Server"),
    }
}
