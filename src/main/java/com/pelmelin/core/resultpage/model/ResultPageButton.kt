package com.pelmelin.core.resultpage.model

import androidx.annotation.Keep
import androidx.annotation.StringRes
import com.pelmelin.core.configuration.UIResources

/**
 * A button row in the flow's primary button colours; a tap runs [onClick].
 */
@Keep
internal data class ResultPageButton(
    val uiResources: UIResources,
    @StringRes val textResId: Int,
    val onClick: () -> Unit
) : ResultPageItem()
