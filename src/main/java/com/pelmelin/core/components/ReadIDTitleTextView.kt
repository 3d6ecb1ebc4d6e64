package com.pelmelin.core.components

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.Keep
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat

/** A screen's or section's title: text that accessibility services announce as a heading. */
@Keep
class ReadIDTitleTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        ViewCompat.setAccessibilityHeading(this, true)
    }
}
