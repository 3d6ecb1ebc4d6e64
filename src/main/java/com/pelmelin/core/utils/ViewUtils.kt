package com.pelmelin.core.utils

import android.widget.TextView
import com.pelmelin.core.configuration.UIResources

/**
 * Makes the text a link-coloured help button that runs [onClick].
 */
fun TextView.initAsHelpButton(uiResources: UIResources, onClick: () -> Unit) {
    setTextColor(uiResources[context, UIResources.ReadIDColor.REPLAY_BUTTON_COLOR])
    setOnClickListener { onClick() }
}
