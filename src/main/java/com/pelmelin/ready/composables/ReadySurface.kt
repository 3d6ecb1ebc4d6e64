/*
 * Wraps content in a Material 3 Surface painted with the configured background color, so callers
 * get the configured backdrop without looking up the color themselves.
 */
package com.pelmelin.ready.composables

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.pelmelin.core.configuration.UIResources.ReadIDColor
import com.pelmelin.ready.ui.colors.LocalConfiguration

@Composable
fun ReadySurface(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current.uiResources
    Surface(
        modifier = modifier,
        color = Color(configuration.get(context, ReadIDColor.BACKGROUND_COLOR)),
        content = content
    )
}
