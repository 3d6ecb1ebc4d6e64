/*
 * Sealed result type holding either a DefaultResourceException error or a metering area given as a
 * RectF.
 */
package com.jallelor.sdk.core.state2

import android.graphics.RectF
import com.jallelor.sdk.api.exception.DefaultResourceException

sealed class Result2 {
    /**
     * Being internal, Error can be built only within this module.
     */
    internal data class Error(val exception: DefaultResourceException) : Result2()
    data class MeteringAreaDefined(private val area: RectF) : Result2()
}
