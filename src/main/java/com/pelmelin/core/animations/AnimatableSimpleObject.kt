package com.pelmelin.core.animations

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.Keep

/**
 * An object that only moves: a flat phone, card or passport seen from the side.
 */
@Keep
class AnimatableSimpleObject @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AnimatableObject(context, attrs, defStyleAttr)
