/*
 * Holds one labelled result-page row with up to two values, each given as text or as a string
 * resource id, plus an optional colour and a Status.
 */
package com.pelmelin.core.resultpage.model

import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.annotation.StringRes
import com.pelmelin.core.configuration.UIResources
import resources.Drawables

/**
 * Both value ids default to 0, which is Android's null resource id, for rows that give only text.
 */
@Keep
internal data class ResultPageLabelText(
    val uiResources: UIResources,
    @StringRes val labelResId: Int,
    val labelArgument: Any? = null,
    val value: String? = null,
    @StringRes val valueResId: Int = 0,
    val valueColor: UIResources.ReadIDColor? = null,
    val value2: String? = null,
    @StringRes val value2ResId: Int = 0,
    val status: Status = Status.NONE,
    @DrawableRes override var backgroundResource: Int = Drawables.resultPageItemBackground
) : ResultPageItem(backgroundResource)
