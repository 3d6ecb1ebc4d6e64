/*
 * Defines the 56 by 56 counterpart: a white disc and a darker gray shape with no diagonal bar. It
 * is cached the same way, through a private lazy value that is built on first read and reused
 * afterwards. Colors are fixed ARGB values, so it needs no Context.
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

public val ReadyTorchOn: ImageVector
  get() {
          return torchOnIconLazy.value
  }

private val torchOnIconLazy: Lazy<ImageVector> = lazy {
        ImageVector.Builder(name = "ReadyTorchOn", defaultWidth = 56.0f.dp, defaultHeight = 56.0.dp,
                viewportWidth = 56.0f, viewportHeight = 56.0f).apply {
            // Same disc as the off state: center (28, 28), radius 22.
            group {
                path(fill = SolidColor(Color(0xFFFFFFFF)), stroke = null, strokeLineWidth = 1.0f, strokeLineCap = StrokeCap.Butt, strokeLineJoin =
                        StrokeJoin.Miter, strokeLineMiter = 1.0f, pathFillType = PathFillType.NonZero) {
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
            // EvenOdd fill over three subpaths: a cap starting at (22, 18.94), a body starting at
            // (22, 21.18), and a small circle.
            path(fill = SolidColor(Color(0xFF404040)), stroke = null, strokeLineWidth = 1.0f,
                    strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Miter,
                    strokeLineMiter = 1.0f, pathFillType = PathFillType.EvenOdd) {
                moveTo(22.0f, 18.94f)
                verticalLineToRelative(-0.98f)
                curveToRelative(0.0f, -1.08f, 0.88f, -1.96f, 1.96f, -1.96f)
                horizontalLineToRelative(7.83f)
                curveToRelative(1.07f, 0.0f, 1.95f, 0.88f, 1.95f, 1.96f)
                verticalLineToRelative(0.98f)
                horizontalLineTo(22.0f)
                close()
                // The body narrows from the 11.74-wide cap to x 24.66 through 31.1 at y 24.1 and
                // reaches down to about y 39 with rounded lower corners.
                moveToRelative(0.0f, 2.24f)
                verticalLineTo(20.2f)
                horizontalLineToRelative(11.74f)
                verticalLineToRelative(0.98f)
                lineTo(31.1f, 24.1f)
                verticalLineToRelative(12.93f)
                curveToRelative(0.0f, 1.08f, -0.88f, 1.96f, -1.96f, 1.96f)
                horizontalLineToRelative(-2.52f)
                curveToRelative(-1.07f, 0.0f, -1.96f, -0.88f, -1.96f, -1.96f)
                verticalLineTo(24.11f)
                lineTo(22.0f, 21.18f)
                close()
                // close() returned the pen to (22, 21.18), so this move starts at (26.4, 27.05).
                // The four curves trace a circle of radius 1.47 around (27.87, 27.05) that lies
                // wholly inside the body, so EvenOdd leaves it as a hole.
                moveToRelative(4.4f, 5.87f)
                curveToRelative(0.0f, 0.81f, 0.66f, 1.47f, 1.47f, 1.47f)
                curveToRelative(0.81f, 0.0f, 1.47f, -0.66f, 1.47f, -1.47f)
                curveToRelative(0.0f, -0.81f, -0.66f, -1.47f, -1.47f, -1.47f)
                curveToRelative(-0.81f, 0.0f, -1.47f, 0.66f, -1.47f, 1.47f)
                close()
            }
        }
        .build()
}
