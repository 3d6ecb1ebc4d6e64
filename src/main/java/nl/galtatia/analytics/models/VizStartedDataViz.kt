package nl.galtatia.analytics.models

import androidx.annotation.Keep
import b4.c_2

/**
 * computeFrameworksSupported defaults to null and may be omitted; the other three fields are
 * required.
 */
@Keep
data class VizStartedDataViz(
    @c_2("computeFrameworksSupported")
    val computeFrameworksSupported: List<ComputeFramework>? = null,
    @c_2("libVersion")
    val libVersion: String,
    @c_2("captureRequest")
    val captureRequest: GaltaTiaRequest,
    @c_2("startupCount")
    val startupCount: Int
)
