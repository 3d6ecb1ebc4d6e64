package com.jallelor.sdk.core.state2

import android.graphics.Rect

/**
 * The target a face is led to: its rect in camera space and the shape it is drawn as.
 */
class FaceTarget(val rect: Rect, val shape: Shape) {
    enum class Shape { OVAL }
}
