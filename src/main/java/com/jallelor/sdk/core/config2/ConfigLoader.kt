package com.jallelor.sdk.core.config2

import com.jallelor.sdk.core.throws_window.RequestSpec

/** The tags a session reports for the camera request it captured with: the request's fields that are set. */
object ConfigLoader {
    @JvmStatic
    fun loadConfig(spec: RequestSpec): Array<String> =
        listOfNotNull(spec.label, spec.detail, spec.hint, spec.view?.toString(), spec.extras?.toString(), spec.scale?.toString())
            .toTypedArray()
}
