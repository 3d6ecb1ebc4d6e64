/*
 * Builds colour state lists and rounded button backgrounds from the flow's UIResources, resolving
 * each ReadIDColor through UIResources' get operator with the given Context.
 */
package com.pelmelin.core.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.pelmelin.core.configuration.UIResources

object ColorUtils {

    /**
     * The colour for a control's states: [activeColor] while pressed or selected, [disabledColor] (when given) while
     * disabled, [color] otherwise.
     */
    fun getColorStateList(
        context: Context,
        uiResources: UIResources,
        color: UIResources.ReadIDColor,
        activeColor: UIResources.ReadIDColor,
        disabledColor: UIResources.ReadIDColor? = null,
    ): ColorStateList {
        // ColorStateList takes the first entry whose states match, so order matters: disabled
        // first beats pressed, and the empty catch-all must stay last or it would shadow the rest.
        val states = mutableListOf<IntArray>()
        val colors = mutableListOf<Int>()
        if (disabledColor != null) {
            states += intArrayOf(-android.R.attr.state_enabled)
            colors += uiResources[context, disabledColor]
        }
        states += intArrayOf(android.R.attr.state_pressed)
        colors += uiResources[context, activeColor]
        states += intArrayOf(android.R.attr.state_selected)
        colors += uiResources[context, activeColor]
        states += intArrayOf()
        colors += uiResources[context, color]
        return ColorStateList(states.toTypedArray(), colors.toIntArray())
    }

    /**
     * A button's rounded background in the given colour, with a border in [borderColor].
     */
    fun getButtonBackground(
        context: Context,
        uiResources: UIResources,
        color: UIResources.ReadIDColor,
        borderColor: UIResources.ReadIDColor,
    ): Drawable = GradientDrawable().apply {
        // Sizes are dp times density: at density 2.75 the 24 dp radius is 66 px and the 1 dp
        // border 2.75, truncated to 2 px.
        val density = context.resources.displayMetrics.density
        cornerRadius = BUTTON_CORNER_RADIUS_DP * density
        setColor(uiResources[context, color])
        // coerceAtLeast(1) keeps a border where density is below 1, such as 0.75, which would
        // truncate 1 dp to 0 px.
        setStroke((BUTTON_BORDER_DP * density).toInt().coerceAtLeast(1), uiResources[context, borderColor])
    }

    private const val BUTTON_CORNER_RADIUS_DP = 24f
    private const val BUTTON_BORDER_DP = 1f
}
