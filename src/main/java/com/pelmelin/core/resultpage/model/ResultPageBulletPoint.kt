/*
 * Bullet point row; it passes no background, so the value stays 0 and setBackgrounds leaves it
 * alone.
 */
package com.pelmelin.core.resultpage.model

import androidx.annotation.Keep
import com.pelmelin.core.configuration.UIResources

@Keep
internal data class ResultPageBulletPoint(
    val uiResources: UIResources,
    val valueResId: Int,
    val paddingTop: Boolean = false
) : ResultPageItem()
