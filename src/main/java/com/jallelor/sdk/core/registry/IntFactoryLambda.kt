/*
 * Zero-argument function object that hands out a RequestSpec produced by RequestFactory whenever
 * it is invoked.
 */
package com.jallelor.sdk.core.registry

import com.jallelor.sdk.core.request.RequestFactory
import com.jallelor.sdk.core.throws_window.RequestSpec
import kotlin.jvm.internal.Lambda

internal object IntFactoryLambda : Lambda<RequestSpec>(0), () -> RequestSpec {

    /**
     * A new RequestFactory is constructed on every call and never reused.
     */
    private fun buildInt() = RequestFactory().create()

    override fun invoke() = getInt()

    fun getInt(): RequestSpec {
        return buildInt()
    }
}
