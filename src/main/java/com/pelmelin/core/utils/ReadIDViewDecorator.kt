package com.pelmelin.core.utils

import android.content.res.ColorStateList
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.configuration.UIResources.ReadIDColor

/**
 * Gives the screens' controls the flow's colours.
 */
object ReadIDViewDecorator {

    fun styleProgressBar(progressBar: ProgressBar, uiResources: UIResources) {
        progressBar.indeterminateTintList =
            ColorStateList.valueOf(uiResources[progressBar.context, ReadIDColor.LOADING_COLOR])
    }

    fun stylePrimaryButtonBackground(view: View, uiResources: UIResources) {
        view.background = ColorUtils.getButtonBackground(
            view.context, uiResources, ReadIDColor.PRIMARY_BUTTON_COLOR, ReadIDColor.PRIMARY_BUTTON_COLOR
        )
    }

    fun stylePrimaryButtonText(textView: TextView, uiResources: UIResources) {
        textView.setTextColor(uiResources[textView.context, ReadIDColor.PRIMARY_BUTTON_TEXT_COLOR])
        textView.isAllCaps = uiResources[textView.context, UIResources.ReadIDBoolean.BUTTON_ALL_CAPS]
    }

    fun styleSecondaryButton(textView: TextView, uiResources: UIResources) {
        val context = textView.context
        textView.background = ColorUtils.getButtonBackground(
            context, uiResources, ReadIDColor.SECONDARY_BUTTON_COLOR, ReadIDColor.SECONDARY_BUTTON_BORDER_COLOR
        )
        textView.setTextColor(uiResources[context, ReadIDColor.SECONDARY_BUTTON_TEXT_COLOR])
        textView.isAllCaps = uiResources[context, UIResources.ReadIDBoolean.BUTTON_ALL_CAPS]
    }
}
