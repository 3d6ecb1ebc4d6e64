/*
 * Builds, inside composition, a 22-unit glyph from two filled paths that share one color, resolved
 * through the current Context. The first path traces a square frame left open at its top-right
 * corner, plus a small corner bracket in that gap. The second is a short diagonal bar reaching
 * from the frame's middle toward the bracket. Because the getter is @Composable and reads
 * LocalContext, only composable code can call it, and every read runs the builder again and
 * returns a new ImageVector.
 */
package com.pelmelin.ready.composables.images

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

public val LaunchIcon: ImageVector
    @Composable
    get() {
        // The 22 by 22 viewport is drawn at 24 dp by default, so one viewport unit spans 24/22 ≈
        // 1.09 dp; all coordinates below are viewport units.
        return ImageVector.Builder(name = "com.pelmelin.ready.composables.images.LaunchIcon", defaultWidth = 24.0.dp, defaultHeight =
                24.0.dp, viewportWidth = 22.0f, viewportHeight = 22.0f).apply {
            val context = LocalContext.current
            // Fills with the color that context.getColor resolves for the given id, with no
            // stroke; the second path passes the same id, so both parts get one color.
            path(fill = SolidColor(Color(context.getColor(2131099791))), stroke = null
                    , strokeLineWidth = 0.0f, strokeLineCap = DefaultStrokeLineCap, strokeLineJoin =
                    DefaultStrokeLineJoin, strokeLineMiter = 4.0f, pathFillType = DefaultFillType) {
                // Outer edge of the frame: from (15.5, 17.56) it runs left along the bottom, up
                // the left side and along the top to x 11, with corners rounded by about 2.06
                // units (6.5 − 4.44).
                moveTo(15.5f, 17.56f)
                horizontalLineToRelative(-9.0f)
                curveToRelative(-0.55f, 0.0f, -1.07f, -0.21f, -1.46f, -0.6f)
                curveToRelative(-0.39f, -0.39f, -0.6f, -0.91f, -0.6f, -1.46f)
                verticalLineToRelative(-9.0f)
                curveToRelative(0.0f, -0.55f, 0.21f, -1.07f, 0.6f, -1.46f)
                curveToRelative(0.39f, -0.39f, 0.91f, -0.6f, 1.46f, -0.6f)
                horizontalLineTo(11.0f)
                // These four short curves turn a half circle of radius 0.56, joining the outer top
                // edge at y 4.44 to the inner one at y 5.56 and giving the wall a rounded end 1.12
                // units thick.
                curveToRelative(0.15f, 0.0f, 0.3f, 0.06f, 0.4f, 0.16f)
                curveToRelative(0.1f, 0.1f, 0.16f, 0.25f, 0.16f, 0.4f)
                curveToRelative(0.0f, 0.15f, -0.06f, 0.3f, -0.16f, 0.4f)
                curveToRelative(-0.1f, 0.1f, -0.25f, 0.16f, -0.4f, 0.16f)
                // The inner edge runs back the other way 1.12 units inside the outer one (5.56
                // against 4.44, 16.44 against 17.56), so the fill covers only the wall between the
                // edges, not a solid square.
                horizontalLineTo(6.5f)
                curveToRelative(-0.25f, 0.0f, -0.49f, 0.1f, -0.66f, 0.28f)
                curveTo(5.66f, 6.0f, 5.56f, 6.25f, 5.56f, 6.5f)
                verticalLineToRelative(9.0f)
                curveToRelative(0.0f, 0.25f, 0.1f, 0.49f, 0.28f, 0.66f)
                curveToRelative(0.17f, 0.18f, 0.41f, 0.28f, 0.66f, 0.28f)
                horizontalLineToRelative(9.0f)
                curveToRelative(0.25f, 0.0f, 0.49f, -0.1f, 0.66f, -0.28f)
                curveToRelative(0.18f, -0.17f, 0.28f, -0.41f, 0.28f, -0.66f)
                // The right wall stops at y 11 while the top wall stopped at x 11, which leaves
                // the frame's top-right corner open.
                verticalLineTo(11.0f)
                curveToRelative(0.0f, -0.15f, 0.06f, -0.3f, 0.16f, -0.4f)
                curveToRelative(0.1f, -0.1f, 0.25f, -0.16f, 0.4f, -0.16f)
                curveToRelative(0.15f, 0.0f, 0.3f, 0.06f, 0.4f, 0.16f)
                curveToRelative(0.1f, 0.1f, 0.16f, 0.25f, 0.16f, 0.4f)
                verticalLineToRelative(4.5f)
                curveToRelative(0.0f, 0.55f, -0.21f, 1.07f, -0.6f, 1.46f)
                curveToRelative(-0.39f, 0.39f, -0.91f, 0.6f, -1.46f, 0.6f)
                close()
                // close() returned the pen to (15.5, 17.56), so this relative move lands at (17,
                // 8.56), the bracket's lower tip; its arms run up to y 4.44 and left to x 13.44.
                moveToRelative(1.5f, -9.0f)
                curveToRelative(-0.15f, 0.0f, -0.3f, -0.06f, -0.4f, -0.16f)
                curveToRelative(-0.1f, -0.11f, -0.16f, -0.25f, -0.16f, -0.4f)
                verticalLineTo(5.56f)
                horizontalLineTo(14.0f)
                curveToRelative(-0.15f, 0.0f, -0.3f, -0.06f, -0.4f, -0.16f)
                curveToRelative(-0.1f, -0.1f, -0.16f, -0.25f, -0.16f, -0.4f)
                curveToRelative(0.0f, -0.15f, 0.06f, -0.3f, 0.16f, -0.4f)
                curveToRelative(0.1f, -0.1f, 0.25f, -0.16f, 0.4f, -0.16f)
                horizontalLineToRelative(3.0f)
                curveToRelative(0.15f, 0.0f, 0.3f, 0.06f, 0.4f, 0.16f)
                curveToRelative(0.1f, 0.1f, 0.16f, 0.25f, 0.16f, 0.4f)
                verticalLineToRelative(3.0f)
                curveToRelative(0.0f, 0.15f, -0.06f, 0.29f, -0.16f, 0.4f)
                curveToRelative(-0.1f, 0.1f, -0.25f, 0.16f, -0.4f, 0.16f)
                close()
            }
            // The diagonal bar starts at (12.13, 10.44), rounds its lower end, then its straight
            // edge climbs 4.88 units right and up to about (16.63, 4.62), just inside the bracket.
            path(fill = SolidColor(Color(context.getColor(2131099791))), stroke = null
                    , strokeLineWidth = 0.0f, strokeLineCap = DefaultStrokeLineCap, strokeLineJoin =
                    DefaultStrokeLineJoin, strokeLineMiter = 4.0f, pathFillType = DefaultFillType) {
                moveTo(12.13f, 10.44f)
                curveToRelative(-0.15f, -0.01f, -0.28f, -0.08f, -0.38f, -0.19f)
                curveToRelative(-0.1f, -0.1f, -0.14f, -0.24f, -0.14f, -0.38f)
                curveToRelative(0.0f, -0.13f, 0.05f, -0.27f, 0.14f, -0.37f)
                lineToRelative(4.88f, -4.88f)
                curveToRelative(0.05f, -0.05f, 0.1f, -0.1f, 0.18f, -0.13f)
                curveToRelative(0.07f, -0.03f, 0.14f, -0.04f, 0.22f, -0.04f)
                curveToRelative(0.07f, 0.0f, 0.15f, 0.0f, 0.22f, 0.04f)
                curveToRelative(0.07f, 0.03f, 0.13f, 0.07f, 0.18f, 0.12f)
                curveToRelative(0.06f, 0.05f, 0.1f, 0.12f, 0.13f, 0.19f)
                reflectiveCurveToRelative(0.04f, 0.14f, 0.04f, 0.22f)
                curveToRelative(0.0f, 0.07f, -0.02f, 0.15f, -0.05f, 0.22f)
                curveToRelative(-0.03f, 0.07f, -0.07f, 0.13f, -0.13f, 0.18f)
                lineToRelative(-4.92f, 4.83f)
                curveToRelative(-0.1f, 0.1f, -0.23f, 0.18f, -0.38f, 0.19f)
                close()
            }
        }
        .build()
    }
