/*
 * Builds a 24dp left-pointing arrow filled with ready_background_color. The color is read from
 * LocalContext, so the getter must run during composition and builds a fresh vector on each
 * access.
 */
package com.pelmelin.ready.composables.images

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.pelmelin.ready.R

internal val ArrowBackIcon: ImageVector
    @Composable
    get() = ImageVector.Builder(
        name = "com.pelmelin.ready.composables.ReadyTheme.ArrowBackIcon",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f
    ).apply {
        path(
            fill = SolidColor(Color(LocalContext.current.getColor(R.color.ready_background_color)))
        ) {
            // Outline trace: from (20,11) left to (7.83,11), up to the head, out to the tip at
            // (4,12), and back. This gives a shaft two units thick between y 11 and 13, and a head
            // whose arms are about 1.41 wide.
            moveTo(20f, 11f)
            horizontalLineTo(7.83f)
            lineToRelative(5.59f, -5.59f)
            lineTo(12f, 4f)
            lineToRelative(-8f, 8f)
            lineToRelative(8f, 8f)
            lineToRelative(1.41f, -1.41f)
            lineTo(7.83f, 13f)
            horizontalLineTo(20f)
            verticalLineToRelative(-2f)
            close()
        }
    }.build()
