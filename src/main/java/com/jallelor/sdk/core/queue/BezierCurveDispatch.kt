package com.jallelor.sdk.core.queue

import com.jallelor.sdk.core.curves.BezierCurve

/**
 * The dispatch form RenderStep calls BezierCurve by: it writes the curve's points into the
 * step's program.
 */
internal fun BezierCurve.Companion.dispatch(os: Array<Any?>, a: Int, b: Int, c: Int): Any? {
    (os[0] as BezierCurve).setTotalPoints((os[1] as Number).toInt())
    return null
}
