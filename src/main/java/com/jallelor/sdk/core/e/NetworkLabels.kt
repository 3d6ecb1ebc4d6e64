package com.jallelor.sdk.core.e

import com.jallelor.sdk.core.j.NetworkType
import java.util.Locale

/** The label a network type has in the telemetry's JSON. */
object NetworkLabels {
    fun labelOf(type: NetworkType): String = type.name.lowercase(Locale.ROOT)
}
