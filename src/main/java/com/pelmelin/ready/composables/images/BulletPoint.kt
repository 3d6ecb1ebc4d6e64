/*
 * Builds an 8dp filled circle in the ready_bullet_point color for use as a list bullet. The getter
 * is composable because the color comes from LocalContext.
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

internal val BulletPoint: ImageVector
    @Composable get() = ImageVector.Builder(
        name = "com.pelmelin.ready.composables.images.BulletPoint",
        defaultWidth = 8.dp,
        defaultHeight = 8.dp,
        viewportWidth = 8f,
        viewportHeight = 8f
    ).apply {
        path(
            fill = SolidColor(Color(LocalContext.current.getColor(R.color.ready_bullet_point)))
        ) {
            // Two radius-4 arcs from (4,0) to (4,8) and back fill the whole 8-unit viewport with a
            // circle centred at (4,4).
            moveTo(4f, 0f)
            arcToRelative(4f, 4f, 0f, true, false, 0f, 8f)
            arcToRelative(4f, 4f, 0f, true, false, 0f, -8f)
            close()
        }
    }.build()
