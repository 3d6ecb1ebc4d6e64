package com.pelmelin.ready.ui.colors

import com.pelmelin.core.configuration.UIResources

/**
 * What the app's composables are drawn with, through LocalConfiguration: the UI resources. Equal
 * resources make equal configurations, so setting the same theme again changes nothing.
 */
data class ReadyConfiguration(val uiResources: UIResources = UIResources()) {
    val resources: UIResources get() = uiResources

    fun resources(): UIResources = uiResources

    val colors: UIResources get() = uiResources
}
