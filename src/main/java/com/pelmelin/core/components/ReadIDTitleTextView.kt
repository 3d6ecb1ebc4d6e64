package com.pelmelin.core.components

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat

/**
 * A screen's or an instruction's title: a text view that accessibility services announce as a heading.
 */
class ReadIDTitleTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        ViewCompat.setAccessibilityHeading(this, true)
    }
}
