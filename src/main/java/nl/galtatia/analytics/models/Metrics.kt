/*
 * Holds four optional NfcMetric entries, each bound by SerializedName to a fixed JSON key, so any
 * of them may be absent.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Metrics(
    @SerializedName("accessControl")
    val accessControl: NfcMetric? = null,

    @SerializedName("document")
    val document: NfcMetric? = null,

    @SerializedName("ldsBuffering")
    val ldsBuffering: NfcMetric? = null,

    @SerializedName("verification")
    val verification: NfcMetric? = null
)
