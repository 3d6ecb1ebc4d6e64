package com.pelmelin.core.resultpage.model

import androidx.annotation.DimenRes
import androidx.annotation.Keep

/**
 * Empty room of the given height between rows; it has no card background.
 */
@Keep
internal data class ResultPageSpacer(@DimenRes val heightResId: Int) : ResultPageItem()
