package com.pelmelin.core.utils

import android.content.Context
import android.content.res.ColorStateList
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
}
