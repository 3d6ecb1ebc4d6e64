/*
 * Builds a 24dp information icon: a stroked ring with a filled dot above an upright that has a
 * foot, all in the ready_black color resource. The getter is composable because it reads
 * LocalContext. It therefore builds a new ImageVector on every access and can only be called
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

internal val AboutIcon: ImageVector
    @Composable get() = ImageVector.Builder(
        name = "com.pelmelin.ready.composables.images.AboutIcon",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f
    ).apply {
        // Read once and used for both paths, so ring and glyph always share the same color.
        val context = LocalContext.current
        path(
            stroke = SolidColor(Color(context.getColor(R.color.ready_black))),
            strokeLineWidth = 2f
        ) {
            // Two half-circle arcs of radius 9 go from (12,3) down to (12,21) and back, forming a
            // ring centred at (12,12).
            moveTo(12f, 3f)
            arcToRelative(9f, 9f, 0f, true, false, 0f, 18f)
            arcToRelative(9f, 9f, 0f, true, false, 0f, -18f)
            close()
        }
        path(
            fill = SolidColor(Color(context.getColor(R.color.ready_black)))
        ) {
            // The same two-arc trick with radius 1.2 makes a filled dot centred at (11.6,7.4).
            moveTo(11.6f, 6.2f)
            arcToRelative(1.2f, 1.2f, 0f, true, false, 0f, 2.4f)
            arcToRelative(1.2f, 1.2f, 0f, true, false, 0f, -2.4f)
            close()
            // After close the pen returns to (11.6,6.2), so this move lands at (11.2,15.5). The
            // outline then traces a foot from x 10 to 14 between y 15.5 and 17.1, and an upright
            // from x 11.2 to 13 reaching up to y 10.3. It also adds a short serif extending left
            // to x 10, with every corner rounded by 0.4.
            moveToRelative(-0.4f, 9.3f)
            horizontalLineToRelative(-0.8f)
            curveToRelative(-0.22f, 0f, -0.4f, 0.18f, -0.4f, 0.4f)
            verticalLineToRelative(0.8f)
            curveToRelative(0f, 0.22f, 0.18f, 0.4f, 0.4f, 0.4f)
            horizontalLineToRelative(3.2f)
            curveToRelative(0.22f, 0f, 0.4f, -0.18f, 0.4f, -0.4f)
            verticalLineToRelative(-0.8f)
            curveToRelative(0f, -0.22f, -0.18f, -0.4f, -0.4f, -0.4f)
            horizontalLineTo(13f)
            verticalLineToRelative(-4.8f)
            curveToRelative(0f, -0.22f, -0.18f, -0.4f, -0.4f, -0.4f)
            horizontalLineToRelative(-2.2f)
            curveToRelative(-0.22f, 0f, -0.4f, 0.18f, -0.4f, 0.4f)
            verticalLineToRelative(0.7f)
            curveToRelative(0f, 0.22f, 0.18f, 0.4f, 0.4f, 0.4f)
            horizontalLineToRelative(0.8f)
            verticalLineToRelative(3.7f)
            close()
        }
    }.build()
