/*
 * Builds a right-pointing chevron filled with ready_primary_light. The viewport is 22 units but
 * the default size is 24dp, so each unit is drawn at 24/22, about 1.09dp. The getter reads
 * LocalContext, so it must run during composition.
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

internal val ChevronRightIcon: ImageVector
    @Composable get() = ImageVector.Builder(
        name = "com.pelmelin.ready.composables.images.ChevronRightIcon",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 22f,
        viewportHeight = 22f
    ).apply {
        path(
            fill = SolidColor(Color(LocalContext.current.getColor(R.color.ready_primary_light)))
        ) {
            // Trace: (8.59,16.34) to (13.17,11.75), to (8.59,7.16), to (10,5.75), to the tip at
            // (16,11.75), to (10,17.75), then closes. Each arm is about 1.41 thick.
            moveTo(8.59f, 16.34f)
            lineToRelative(4.58f, -4.59f)
            lineToRelative(-4.58f, -4.59f)
            lineTo(10f, 5.75f)
            lineToRelative(6f, 6f)
            lineToRelative(-6f, 6f)
            close()
        }
    }.build()
