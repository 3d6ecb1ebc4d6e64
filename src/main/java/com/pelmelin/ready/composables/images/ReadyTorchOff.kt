/*
 * Defines a 56 by 56 icon: a light disc holding a gray shape crossed by a diagonal bar, using
 * fixed ARGB colors instead of Context resources, so no composition is needed. The public getter
 * only forwards to a private lazy value. The builder runs on the first read, and later reads
 * return that same ImageVector.
 */
package com.pelmelin.ready.composables.images

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.group
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

public val ReadyTorchOff: ImageVector
  get() {
          // Kotlin's default lazy is synchronized, so even concurrent first reads build one
          // instance.
          return torchOffIconLazy.value
  }

private val torchOffIconLazy: Lazy<ImageVector> = lazy {
        ImageVector.Builder(name = "ReadyTorchOff", defaultWidth = 56.0f.dp, defaultHeight = 56.0.dp,
                viewportWidth = 56.0f, viewportHeight = 56.0f).apply {
            // The group sets no transform, so the disc is drawn exactly as its path gives it.
            group {
                path(fill = SolidColor(Color(0xFFEBEBEB)), stroke = null, strokeLineWidth = 1.0f, strokeLineCap = StrokeCap.Butt, strokeLineJoin =
                        StrokeJoin.Miter, strokeLineMiter = 1.0f, pathFillType = PathFillType.NonZero) {
                    // Disc centered on (28, 28) with radius 22, leaving a 6-unit margin to the
                    // edges; the zero-length lines between the quarter curves add nothing visible.
                    moveTo(6.0f, 28.0f)
                    curveToRelative(0.0f, -12.15f, 9.85f, -22.0f, 22.0f, -22.0f)
                    horizontalLineToRelative(0.0f)
                    curveToRelative(12.15f, 0.0f, 22.0f, 9.85f, 22.0f, 22.0f)
                    verticalLineToRelative(0.0f)
                    curveToRelative(0.0f, 12.15f, -9.85f, 22.0f, -22.0f, 22.0f)
                    horizontalLineToRelative(0.0f)
                    curveToRelative(-12.15f, 0.0f, -22.0f, -9.85f, -22.0f, -22.0f)
                    close()
                }
            }
            // EvenOdd fill over three closed subpaths. Since close() returns the pen to a
            // subpath's start, each relative move counts from there: (22, 17.96), then (22, 20.2),
            // then (31.09, 24.6).
            path(fill = SolidColor(Color(0xFF666666)), stroke = null, strokeLineWidth = 1.0f,
                    strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Miter,
                    strokeLineMiter = 1.0f, pathFillType = PathFillType.EvenOdd) {
                moveTo(22.0f, 17.96f)
                verticalLineToRelative(0.98f)
                horizontalLineToRelative(11.74f)
                verticalLineToRelative(-0.98f)
                curveToRelative(0.0f, -1.08f, -0.88f, -1.96f, -1.95f, -1.96f)
                horizontalLineToRelative(-7.83f)
                curveTo(22.88f, 16.0f, 22.0f, 16.88f, 22.0f, 17.96f)
                close()
                moveToRelative(0.0f, 2.24f)
                verticalLineToRelative(0.98f)
                lineToRelative(2.65f, 2.93f)
                verticalLineToRelative(4.17f)
                lineToRelative(1.92f, -1.91f)
                curveToRelative(0.14f, -0.27f, 0.36f, -0.49f, 0.62f, -0.63f)
                lineToRelative(5.55f, -5.54f)
                horizontalLineTo(22.0f)
                close()
                moveToRelative(9.09f, 4.4f)
                lineToRelative(-1.87f, 1.87f)
                // These curves follow a circle of radius 1.47 around (27.87, 27.05), the same
                // circle ReadyTorchOn cuts as a hole, biting a rounded notch into this piece.
                curveToRelative(0.08f, 0.18f, 0.12f, 0.37f, 0.12f, 0.58f)
                curveToRelative(0.0f, 0.81f, -0.66f, 1.47f, -1.47f, 1.47f)
                curveToRelative(-0.2f, 0.0f, -0.4f, -0.05f, -0.57f, -0.12f)
                lineToRelative(-2.65f, 2.64f)
                verticalLineToRelative(6.0f)
                curveToRelative(0.0f, 1.08f, 0.89f, 1.96f, 1.96f, 1.96f)
                horizontalLineToRelative(2.52f)
                curveToRelative(1.08f, 0.0f, 1.96f, -0.88f, 1.96f, -1.96f)
                verticalLineTo(24.6f)
                close()
            }
            // The bar is drawn last, so it sits on top. Its straight edges run 18.57 units from
            // the lower left at (17.69, 36.63) toward the upper right. Its 0.4-wide stroke uses
            // the disc color 0xFFEBEBEB, outlining the bar against the gray beneath.
            path(fill = SolidColor(Color(0xFF666666)), stroke = SolidColor(Color(0xFFEBEBEB)),
                    strokeLineWidth = 0.4f, strokeLineCap = StrokeCap.Butt, strokeLineJoin =
                            StrokeJoin.Miter, strokeLineMiter = 1.0f, pathFillType = PathFillType.NonZero) {
                moveTo(17.69f, 36.63f)
                curveToRelative(-0.38f, -0.38f, -0.38f, -0.99f, 0.0f, -1.38f)
                lineToRelative(18.57f, -18.56f)
                curveToRelative(0.38f, -0.38f, 0.99f, -0.38f, 1.37f, 0.0f)
                lineToRelative(0.0f, 0.0f)
                curveToRelative(0.38f, 0.38f, 0.38f, 0.99f, 0.0f, 1.37f)
                lineToRelative(-18.56f, 18.57f)
                curveToRelative(-0.38f, 0.38f, -0.99f, 0.38f, -1.38f, 0.0f)
                close()
            }
        }
        .build()
}
