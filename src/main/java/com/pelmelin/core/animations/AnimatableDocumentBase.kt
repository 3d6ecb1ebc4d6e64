/*
 * Each subclass gets a starting image width percentage of 0.43. It is set in the base init, so it
 * runs before any subclass init block.
 */
package com.pelmelin.core.animations

import android.content.Context
import android.util.AttributeSet

abstract class AnimatableDocumentBase(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    AnimatableDocument(context, attrs, defStyleAttr) {

    init {
        setInitialImageWidthPercentage(0.43f)
    }
}
