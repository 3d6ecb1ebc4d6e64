/*
 * Holds bounds in camera space alongside bounds in screen space.
 */
package com.jallelor.sdk.core.state2

import android.graphics.Rect

data class SpaceBounds(val cameraSpaceBounds: Rect, val screenSpaceBounds: Rect)
