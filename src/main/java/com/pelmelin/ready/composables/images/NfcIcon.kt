/*
 * Builds, inside composition, an outline-only 48 by 48 glyph: a stroked circle and four nested
 * open arcs, all in the color context.getColor resolves for the given id. Every read of the getter
 * runs the builder again.
 */
package com.pelmelin.ready.composables.images

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

val NfcIcon: ImageVector
    @Composable
    get() {
        return ImageVector.Builder(name = "com.pelmelin.ready.composables.images.NfcIcon", defaultWidth = 48.0.dp, defaultHeight =
                48.0.dp, viewportWidth = 48.0f, viewportHeight = 48.0f).apply {
            val context = LocalContext.current
            // With fill = null only the outline shows; the circle spans x 6.7 to 41.3, so it is
            // centered on (24, 24) with radius 17.3.
            path(fill = null, stroke = SolidColor(Color(context.getColor(2131099766))),
                    strokeLineWidth = 1.4f, strokeLineCap = DefaultStrokeLineCap, strokeLineJoin =
                            DefaultStrokeLineJoin, strokeLineMiter = 4.0f, pathFillType = DefaultFillType) {
                moveTo(6.7f, 24.0f)
                curveToRelative(0.0f, -4.59f, 1.82f, -8.99f, 5.07f, -12.23f)
                curveTo(15.01f, 8.53f, 19.41f, 6.7f, 24.0f, 6.7f)
                curveToRelative(9.55f, 0.0f, 17.3f, 7.75f, 17.3f, 17.3f)
                reflectiveCurveTo(33.55f, 41.3f, 24.0f, 41.3f)
                curveToRelative(-4.59f, 0.0f, -8.99f, -1.82f, -12.23f, -5.07f)
                curveTo(8.53f, 32.99f, 6.7f, 28.59f, 6.7f, 24.0f)
                close()
            }
            // The arcs use round caps at width 1.92 and are never closed, so each stays an open
            // stroke. Every moveToRelative counts from where the previous arc ended. For example,
            // the first arc goes from (28.89, 33.61) to (28.89, 14.1), and the move of (−4.43,
            // 16.64) starts the second at (24.46, 30.74).
            path(fill = null, stroke = SolidColor(Color(context.getColor(2131099766))),
                    strokeLineWidth = 1.92f, strokeLineCap = StrokeCap.Round, strokeLineJoin =
                    DefaultStrokeLineJoin, strokeLineMiter = 4.0f, pathFillType = DefaultFillType) {
                moveTo(28.89f, 33.61f)
                curveToRelative(1.98f, -2.96f, 3.03f, -6.33f, 3.03f, -9.75f)
                curveToRelative(0.0f, -3.43f, -1.05f, -6.8f, -3.03f, -9.76f)
                moveToRelative(-4.43f, 16.64f)
                curveToRelative(1.4f, -2.09f, 2.14f, -4.47f, 2.14f, -6.88f)
                curveToRelative(0.0f, -2.42f, -0.74f, -4.8f, -2.14f, -6.9f)
                moveToRelative(-4.6f, 11.49f)
                curveToRelative(0.93f, -1.4f, 1.42f, -2.98f, 1.42f, -4.6f)
                curveToRelative(0.0f, -1.6f, -0.5f, -3.19f, -1.43f, -4.59f)
                // The innermost arc starts at (15.7, 21.56), ends near (15.71, 26.44) and, like
                // the others, bulges right, turning near y 23.8.
                moveToRelative(-4.15f, 2.3f)
                reflectiveCurveToRelative(0.72f, 0.83f, 0.72f, 2.23f)
                curveToRelative(0.0f, 1.71f, -0.71f, 2.65f, -0.71f, 2.65f)
            }
        }
        .build()
    }
