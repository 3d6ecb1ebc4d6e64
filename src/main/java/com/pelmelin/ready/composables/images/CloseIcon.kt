/*
 * Builds a 24dp X-shaped close icon. The path is filled white, while the builder's tintColor is
 * ready_black. Under the default SrcIn tint blend, that tint replaces the fill when the painter
 * draws with the vector's own tint. Both colors come from LocalContext, so the getter must run
 * during composition.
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

internal val CloseIcon: ImageVector
    @Composable get() = ImageVector.Builder(
        name = "com.pelmelin.ready.composables.ReadyTheme.CloseIcon",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
        tintColor = Color(LocalContext.current.getColor(R.color.ready_black))
    ).apply {
        path(fill = SolidColor(Color(LocalContext.current.getColor(android.R.color.white)))) {
            // Twelve points outline two crossing bars, each about 1.41 thick. They meet at the
            // centre (12,12), and their ends run out to 5 and 19 on each axis.
            moveTo(19f, 6.41f)
            lineTo(17.59f, 5f)
            lineTo(12f, 10.59f)
            lineTo(6.41f, 5f)
            lineTo(5f, 6.41f)
            lineTo(10.59f, 12f)
            lineTo(5f, 17.59f)
            lineTo(6.41f, 19f)
            lineTo(12f, 13.41f)
            lineTo(17.59f, 19f)
            lineTo(19f, 17.59f)
            lineTo(13.41f, 12f)
            close()
        }
    }.build()
