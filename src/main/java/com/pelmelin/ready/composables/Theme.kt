/*
 * Wraps composable content in a Material theme and a configuration local. If the hosting context
 * is a MainActivity, it builds UI resources from that activity; otherwise it uses default
 * UIResources. It passes them to the view model and exposes the view model's collected theme
 * through LocalConfiguration. The color scheme follows the system dark mode setting.
 */
package com.pelmelin.ready.composables

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.ready.activities.MainActivity
import com.pelmelin.ready.ui.colors.LocalConfiguration
import com.pelmelin.ready.ui.colors.ReadyConfiguration
import face.ConfigViewModel

@Composable
fun ReadyTheme(
    config: ConfigViewModel = ConfigViewModel(),
    content: @Composable () -> Unit,
) {
    val activity = LocalContext.current as? MainActivity
    val uiResources = activity?.buildUiResources() ?: UIResources()
    // This runs on every recomposition of ReadyTheme, so setResources is called again each time.
    config.setResources(ReadyConfiguration(uiResources))
    val theme by config.theme.collectAsStateWithLifecycle()
    MaterialTheme(
        colorScheme = getColors(isSystemInDarkTheme()),
    ) {
        CompositionLocalProvider(LocalConfiguration provides theme, content = content)
    }
}

/**
 * Picks the dark or light Material scheme by condition; only the background is set from a color
 * resource, and the other colors keep the Material defaults.
 */
@Composable
fun getColors(condition: Boolean): ColorScheme {
    return if (condition) {
        darkColorScheme(
            background = colorResource(id = 2131100463),
        )
    } else {
        lightColorScheme(
            background = colorResource(id = 2131100463),
        )
    }
}
