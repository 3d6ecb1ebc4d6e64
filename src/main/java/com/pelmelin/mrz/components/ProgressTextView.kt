/*
 * A progress bar with a message line, inflated from a generated binding and exposed through
 * pass-through properties and setters. An optional icon sits at the start of the message, tinted
 * by a colour filter. The bar's track and fill drawables can be tinted separately.
 */
package com.pelmelin.mrz.components

import android.content.Context
import android.graphics.ColorFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.readid.binding.ProgressBinding

class ProgressTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated with this view as the parent, so the layout's views are placed inside this
     * ConstraintLayout.
     */
    private val binding = ProgressBinding.inflate(LayoutInflater.from(context), this)

    var text: CharSequence
        get() = binding.messageText.text
        set(value) {
            binding.messageText.text = value
        }

    var progressPercentage: Int
        get() = binding.progressBar.progress
        set(value) {
            binding.progressBar.progress = value
        }

    fun setText(textId: Int) {
        binding.messageText.setText(textId)
    }

    fun setTextColor(color: Int) {
        binding.messageText.setTextColor(color)
    }

    /**
     * Zero for all four positions clears every compound drawable, not only the icon set by
     * setIcon.
     */
    fun removeIcon() {
        binding.messageText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    fun setIcon(iconRes: Int, colorFilter: ColorFilter) {
        binding.messageText.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)

        // Index 0 is the left drawable just set. A zero iconRes leaves it null, so the call then
        // fails.
        binding.messageText.compoundDrawables[0].colorFilter = colorFilter
    }

    fun setProgressColorFilter(background: ColorFilter, progress: ColorFilter) {
        binding.progressBar.background.colorFilter = background
        binding.progressBar.progressDrawable.colorFilter = progress
    }
}
