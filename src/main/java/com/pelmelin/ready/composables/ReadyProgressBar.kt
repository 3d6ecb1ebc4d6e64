/*
 * Offers a circular, an indeterminate linear and a determinate linear progress indicator that
 * follow one color rule: an explicit color wins, otherwise the configured loading color is used.
 * Each one reads the configuration and context on every composition.
 */
package com.pelmelin.ready.composables

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.pelmelin.core.configuration.UIResources.ReadIDColor
import com.pelmelin.ready.ui.colors.LocalConfiguration

@Composable
fun ReadyCircularProgressBar(modifier: Modifier = Modifier, color: Color? = null) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current.uiResources
    // A null color falls back to the configured loading color: passing Color.Red draws red, and
    // leaving it out draws the configured color.
    val progressBarColor = color ?: Color(configuration.get(context, ReadIDColor.LOADING_COLOR))
    CircularProgressIndicator(
        modifier = modifier,
        color = progressBarColor
    )
}

/**
 * With no progress value, the bar animates continuously instead of showing an amount.
 */
@Composable
fun ReadyIndeterminateLinearProgressBar(modifier: Modifier = Modifier, color: Color? = null) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current.uiResources
    val progressBarColor = color ?: Color(configuration.get(context, ReadIDColor.LOADING_COLOR))
    LinearProgressIndicator(
        modifier = modifier,
        color = progressBarColor
    )
}

@Composable
fun ReadyLinearProgressBar(
    progress: Float,
    modifier: Modifier = Modifier,
    color: Color? = null
) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current.uiResources
    val progressBarColor = color ?: Color(configuration.get(context, ReadIDColor.LOADING_COLOR))
    // The Material 3 indicator takes progress as a lambda and reads it as a fraction, so 0.25
    // fills a quarter of the bar.
    LinearProgressIndicator(
        progress = { progress },
        modifier = modifier,
        color = progressBarColor
    )
}
