package com.jallelor.sdk.core.request

import com.jallelor.sdk.core.throws_window.RequestSpec

/** Makes a session's camera request with the defaults: no label, detail or hint, the builder's own settings. */
class RequestFactory {
    fun create(): RequestSpec = RequestSpec.RequestSpecBuilder(null, null, null).build()
}
