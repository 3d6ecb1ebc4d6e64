/*
 * Carries one unlabelled result-page text value with an optional colour, drawn on the shared item
 * background by default.
 */
package com.pelmelin.core.resultpage.model

import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import com.pelmelin.core.configuration.UIResources
import resources.Drawables

/**
 * The data class gives equals and copy over all four fields.
 */
@Keep
internal data class ResultPageMrzText(
    val uiResources: UIResources,
    val value: String,
    val textColor: UIResources.ReadIDColor? = null,
    @DrawableRes override var backgroundResource: Int = Drawables.resultPageItemBackground
) : ResultPageItem(backgroundResource)
