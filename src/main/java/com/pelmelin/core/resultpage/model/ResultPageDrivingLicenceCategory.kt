/*
 * Driving licence category row with an image, a name and issue and expiry dates; it starts with
 * the single background, which setBackgrounds may replace.
 */
package com.pelmelin.core.resultpage.model

import androidx.annotation.Keep
import com.pelmelin.core.configuration.UIResources
import backgrounds.ResultPageBackgrounds

@Keep
internal data class ResultPageDrivingLicenceCategory(
    val uiResources: UIResources,
    val imageResId: Int,
    val name: String,
    val dateOfIssuance: String,
    val dateOfExpiry: String,
    override var backgroundResource: Int = ResultPageBackgrounds.BACKGROUND_SINGLE
) : ResultPageItem(backgroundResource)
