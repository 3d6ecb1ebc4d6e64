package com.pelmelin.core.resultpage.model

import androidx.annotation.Keep
import com.pelmelin.core.configuration.UIResources

/**
 * A thin line between rows, in the flow's row separator colour; it has no card background.
 */
@Keep
internal data class ResultPageDivider(val uiResources: UIResources) : ResultPageItem()
