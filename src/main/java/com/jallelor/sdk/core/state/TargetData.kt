/*
 * Groups a target's Rect bounds, a region slice string and pizzaSize.
 */
package com.jallelor.sdk.core.state

import android.graphics.Rect

/**
 * Data class equality and copy cover all three properties.
 */
data class TargetData(val targetSize: Rect, val regionSlice: String, val pizzaSize: Int)
