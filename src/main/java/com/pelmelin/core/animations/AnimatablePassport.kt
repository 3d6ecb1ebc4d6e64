package com.pelmelin.core.animations

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.Keep
import app.service.DrawableResources

/**
 * A closed passport: its cover in front, its back cover behind.
 */
@Keep
open class AnimatablePassport @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AnimatableDocumentBase(context, attrs, defStyleAttr) {

    init {
        setInitialFrontImageResource(DrawableResources.passportCover)
        setInitialBackImageResource(DrawableResources.passportCover)
    }
}
