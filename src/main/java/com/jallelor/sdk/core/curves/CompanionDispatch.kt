package com.jallelor.sdk.core.curves

import android.graphics.Rect
import android.util.Size

// The dispatch form PreviewController calls these overlays by: the sum of the
// first two keys picks the member, as in the other overlays; the third key doesn't count.

internal fun FlowStates.Companion.dispatch(os: Array<Any?>, a: Int, b: Int, c: Int): Any? {
    val states = os[0] as FlowStates
    when (a + b) {
        0 -> states.applyPair((os[1] as Number).toInt(), (os[2] as Number).toInt())
        else -> states.applyValue((os[1] as Number).toInt())
    }
    return null
}

internal fun RenderState.Companion.dispatch(os: Array<Any?>, a: Int, b: Int, c: Int): Any? {
    val state = os[0] as RenderState
    return when (a + b) {
        0 -> state.setDimensions((os[1] as Number).toInt(), (os[2] as Number).toInt())
        1 -> state.getScale()
        2 -> state.setBounds(os[1] as Rect, os[2] as Size)
        3 -> state.getAlpha()
        else -> state.setIndex((os[1] as Number).toInt())
    }
}
