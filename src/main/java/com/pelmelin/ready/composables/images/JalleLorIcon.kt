/*
 * Builds a 48dp stroked icon in ready_alternate, drawn as one unfilled path with a 1.5 stroke and
 * round caps. Separate moves split it into several pieces. Four rounded corner brackets, symmetric
 * about (24,24), frame a face-like mark: two short verticals, a longer vertical that bends left at
 * its foot, and a downward arc below. The getter reads LocalContext, so it must run during
 * composition and builds a new vector on each access.
 */
package com.pelmelin.ready.composables.images

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.pelmelin.ready.R

internal val JalleLorIcon: ImageVector
    @Composable get() = ImageVector.Builder(
        name = "com.pelmelin.ready.composables.images.JalleLorIcon",
        defaultWidth = 48.dp,
        defaultHeight = 48.dp,
        viewportWidth = 48f,
        viewportHeight = 48f
    ).apply {
        path(
            stroke = SolidColor(Color(LocalContext.current.getColor(R.color.ready_alternate))),
            strokeLineWidth = 1.5f,
            strokeLineCap = StrokeCap.Round
        ) {
            // Top-left bracket: up from (6.82,16.84), round a 2.86-radius corner, then right to
            // (16.84,6.82). Each arm is 7.16 long.
            moveTo(6.82f, 16.84f)
            verticalLineTo(9.68f)
            curveToRelative(0f, -1.58f, 1.28f, -2.86f, 2.86f, -2.86f)
            horizontalLineToRelative(7.16f)
            // A relative move to (41.18,31.16) starts the bottom-right bracket, which ends at
            // (31.16,41.18).
            moveToRelative(24.34f, 24.34f)
            verticalLineToRelative(7.16f)
            curveToRelative(0f, 1.58f, -1.28f, 2.86f, -2.86f, 2.86f)
            horizontalLineToRelative(-7.16f)
            // Moving straight up 34.36 to (31.16,6.82) starts the top-right bracket, which ends at
            // (41.18,16.84).
            moveToRelative(0f, -34.36f)
            horizontalLineToRelative(7.16f)
            curveToRelative(1.58f, 0f, 2.86f, 1.28f, 2.86f, 2.86f)
            verticalLineToRelative(7.16f)
            // Bottom-left bracket, from (16.84,41.18) round to (6.82,31.16); all four brackets
            // span 6.82 to 41.18 on both axes.
            moveTo(16.84f, 41.18f)
            horizontalLineTo(9.68f)
            curveToRelative(-1.58f, 0f, -2.86f, -1.28f, -2.86f, -2.86f)
            verticalLineToRelative(-7.16f)
            // The two 2.87-long verticals at x 14.55 and x 33.45 both run from y 15.4 to 18.27.
            moveToRelative(7.73f, -15.76f)
            verticalLineToRelative(2.87f)
            moveToRelative(18.9f, -2.87f)
            verticalLineToRelative(2.87f)
            // This middle line starts at (25.43,15.4) and drops to y 22.23. It then curves and
            // runs left, ending at (22.57,25.43).
            moveToRelative(-8.02f, -2.87f)
            verticalLineToRelative(6.83f)
            curveToRelative(0f, 1.08f, -0.61f, 2.08f, -1.58f, 2.56f)
            lineToRelative(-1.28f, 0.64f)
            // The move to (16.27,29.73) starts a cubic that ends at (31.73,29.73) and bows about
            // 3.8 units downward.
            moveToRelative(-6.3f, 4.3f)
            curveToRelative(3.9f, 5.07f, 11.55f, 5.07f, 15.46f, 0f)
        }
    }.build()
