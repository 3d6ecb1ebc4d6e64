/*
 * Marks a section heading on the result page by its title string resource id.
 */
package com.pelmelin.core.resultpage.model

import androidx.annotation.Keep
import androidx.annotation.StringRes
import com.pelmelin.core.configuration.UIResources

@Keep
internal data class ResultPageSectionHeader(
    val uiResources: UIResources,
    @StringRes val titleResId: Int
) : ResultPageItem()
