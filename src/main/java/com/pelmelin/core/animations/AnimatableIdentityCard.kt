/*
 * Adds no behaviour to AnimatableDocumentBase; its JvmOverloads constructors pass each argument
 * straight to it.
 */
package com.pelmelin.core.animations

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.Keep

@Keep
class AnimatableIdentityCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AnimatableDocumentBase(context, attrs, defStyleAttr)
