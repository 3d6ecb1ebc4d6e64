/*
 * Image row holding a bitmap, optional size and content description resource IDs, transition and
 * screen names and an enlarge icon flag; like the licence row, it starts with the single
 * background, which setBackgrounds may later change by position.
 */
package com.pelmelin.core.resultpage.model

import android.graphics.Bitmap
import androidx.annotation.Keep
import com.pelmelin.core.configuration.UIResources
import backgrounds.ResultPageBackgrounds

@Keep
internal data class ResultPageImage(
    val uiResources: UIResources,
    val bitmap: Bitmap,
    val widthResId: Int = 0,
    val heightResId: Int = 0,
    val contentDescriptionResId: Int = 0,
    val transitionName: String,
    val screenName: String,
    val showEnlargeIcon: Boolean = true,
    /** False where the image keeps its own width (widthResId) rather than the row's. */
    val isFullWidth: Boolean = true,
    override var backgroundResource: Int = ResultPageBackgrounds.BACKGROUND_SINGLE
) : ResultPageItem(backgroundResource)
