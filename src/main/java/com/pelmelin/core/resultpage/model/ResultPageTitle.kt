/*
 * Holds the result-page title as one string resource id and leaves the background to
 * ResultPageItem's default.
 */
package com.pelmelin.core.resultpage.model

import androidx.annotation.Keep
import androidx.annotation.StringRes
import com.pelmelin.core.configuration.UIResources

@Keep
internal data class ResultPageTitle(
    val uiResources: UIResources,
    @StringRes val valueResId: Int
) : ResultPageItem()
