package nl.galtatia.analytics.models

import androidx.annotation.Keep
import b4.c_2

/**
 * Every phase metric defaults to null, so a session that never reached a phase simply leaves it
 * unset.
 */
@Keep
data class Metrics(
    @c_2("accessControl")
    val accessControl: NfcMetric? = null,

    @c_2("document")
    val document: NfcMetric? = null,

    @c_2("ldsBuffering")
    val ldsBuffering: NfcMetric? = null,

    @c_2("verification")
    val verification: NfcMetric? = null
)
