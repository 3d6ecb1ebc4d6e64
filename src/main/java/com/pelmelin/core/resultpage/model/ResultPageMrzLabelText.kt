/*
 * Carries a string-resource label, a required text value, an optional Bitmap and a text colour for
 * one result-page row.
 */
package com.pelmelin.core.resultpage.model

import android.graphics.Bitmap
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.annotation.StringRes
import com.pelmelin.core.configuration.UIResources
import resources.Drawables

/**
 * backgroundResource overrides the ResultPageItem property and is also passed to its constructor.
 */
@Keep
internal data class ResultPageMrzLabelText(
    val uiResources: UIResources,
    @StringRes val labelResId: Int,
    val value: String,
    val bitmap: Bitmap? = null,
    val textColor: UIResources.ReadIDColor? = null,
    @DrawableRes override var backgroundResource: Int = Drawables.resultPageItemBackground
) : ResultPageItem(backgroundResource)
