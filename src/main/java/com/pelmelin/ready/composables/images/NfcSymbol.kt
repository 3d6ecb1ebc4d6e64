/*
 * Builds, inside composition, one filled shape in a 440 by 243 viewport, colored by
 * context.getColor for the given id. It has three subpaths: a top band notched upward in its lower
 * edge, a round disc, and a bottom band notched downward in its upper edge. Each getter read
 * builds a new ImageVector.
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

val NfcSymbol: ImageVector
    @Composable
    get() {
        // 200 dp by 110.45 dp keeps the viewport ratio, since 200 × 243 / 440 ≈ 110.45, so the
        // symbol is not stretched at its default size.
        return ImageVector.Builder(name = "com.pelmelin.ready.composables.images.NfcSymbol", defaultWidth = 200.0.dp, defaultHeight
            = 110.45.dp, viewportWidth = 440.0f, viewportHeight =
        243.0f).apply {
            val context = LocalContext.current
            path(fill = SolidColor(Color(context.getColor(2131100448))), stroke = null,
                    strokeLineWidth = 0.0f, strokeLineCap = DefaultStrokeLineCap, strokeLineJoin =
                    DefaultStrokeLineJoin, strokeLineMiter = 4.0f, pathFillType = DefaultFillType) {
                // Top band: x 20 to 420, y 20 to 111, leaving a 20-unit margin; between x 155 and
                // 285 the curves rise to y 68.24 at x 259 and come back to y 111, carving the
                // notch.
                moveTo(20.0f, 20.0f)
                verticalLineToRelative(91.0f)
                horizontalLineToRelative(135.0f)
                curveToRelative(0.67f, -8.22f, 3.95f, -16.0f, 8.2f, -23.0f)
                curveToRelative(20.04f, -33.0f, 64.46f, -43.46f, 95.8f, -19.76f)
                curveToRelative(6.87f, 5.19f, 12.63f, 11.44f, 17.18f, 18.76f)
                curveToRelative(4.54f, 7.28f, 8.12f, 15.38f, 8.82f, 24.0f)
                horizontalLineToRelative(135.0f)
                verticalLineTo(20.0f)
                horizontalLineTo(20.0f)
                // The top band has no close(); filling closes it implicitly. This move from (20,
                // 20) starts the disc at (213, 75.44), and its six relative curves sum to zero in
                // x and y, so the outline ends where it began.
                moveToRelative(193.0f, 55.44f)
                curveToRelative(-7.05f, 1.11f, -14.04f, 3.7f, -20.0f, 7.66f)
                curveToRelative(-4.65f, 3.1f, -8.62f, 7.31f, -11.78f, 11.9f)
                curveToRelative(-22.65f, 32.95f, 6.38f, 78.76f, 45.78f, 72.56f)
                curveToRelative(6.7f, -1.05f, 13.3f, -3.42f, 19.0f, -7.11f)
                curveToRelative(5.04f, -3.26f, 9.29f, -7.47f, 12.64f, -12.45f)
                curveToRelative(22.27f, -33.04f, -5.79f, -78.83f, -45.64f, -72.56f)
                // Bottom band: y 131 to 222 across x 20 to 420; its top edge dips between x 299
                // and 141, lowest at (220, 188).
                moveTo(20.0f, 131.0f)
                verticalLineToRelative(91.0f)
                horizontalLineToRelative(400.0f)
                verticalLineToRelative(-91.0f)
                horizontalLineTo(299.0f)
                curveToRelative(-3.42f, 0.0f, -8.53f, -0.92f, -11.69f, 0.6f)
                curveToRelative(-2.79f, 1.36f, -3.11f, 5.75f, -3.9f, 8.4f)
                curveToRelative(-1.81f, 6.09f, -4.39f, 11.66f, -7.85f, 17.0f)
                curveToRelative(-11.92f, 18.43f, -33.45f, 31.0f, -55.56f, 31.0f)
                reflectiveCurveToRelative(-43.63f, -12.57f, -55.56f, -31.0f)
                curveToRelative(-3.42f, -5.29f, -6.21f, -10.95f, -8.0f, -17.0f)
                curveToRelative(-0.79f, -2.68f, -0.9f, -7.01f, -3.75f, -8.4f)
                curveToRelative(-3.16f, -1.52f, -8.27f, -0.6f, -11.69f, -0.6f)
                horizontalLineTo(20.0f)
                close()
            }
        }
        .build()
    }
