/*
 * Carries a result-page text that is given only by a string resource id.
 */
package com.pelmelin.core.resultpage.model

import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.annotation.StringRes
import com.pelmelin.core.configuration.UIResources

/**
 * Unlike most rows, its background defaults to 0, Android's null resource id, rather than the
 * shared item drawable.
 */
@Keep
internal data class ResultPageText(
    val uiResources: UIResources,
    @StringRes val valueResId: Int,
    @DrawableRes override var backgroundResource: Int = 0
) : ResultPageItem(backgroundResource)
