package com.jallelor.sdk.core.state2

import android.graphics.Rect
import com.jallelor.sdk.core.util.DoubleVector

/**
 * Pairs the starting and target face rectangles, both in camera space, with the target and the
 * starting face vector, and compares by value.
 */
data class TargetDetails(
    val startFaceRectInCameraSpace: Rect,
    val targetFaceRectInCameraSpace: Rect,
    val target: FaceTarget,
    val startFaceVectorMatrixInCameraSpace: DoubleVector,
    val targetVector: Transform,
)
