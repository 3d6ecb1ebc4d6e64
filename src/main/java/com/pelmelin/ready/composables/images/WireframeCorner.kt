/*
 * Builds a 10 by 10 vector of an L-shaped corner: one stroked, unclosed path along the left and
 * top edges of the viewport, in a color resolved from the context. getWireframeCorner wraps the
 * build in a replace group on the composer and returns a new ImageVector on each call.
 */
package com.pelmelin.ready.composables.images

import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.Color

import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin

import android.content.Context

import androidx.compose.ui.platform.LocalContext

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import androidx.compose.ui.unit.Dp

@OptIn(InternalComposeApi::class)
fun getWireframeCorner(composer: Composer, i: Int): ImageVector {
    // Paired with composer.endReplaceGroup() before the return.
    composer.startReplaceGroup(497118073)
    if (isTraceInProgress()) {
        traceEventStart(497118073, i, -1, "com.pelmelin.ready.composables.images.<get-WireframeCorner> (WireframeCorner.kt:15)")
    }
    val f = 10.0f;
    val builder = ImageVector.Builder("com.pelmelin.ready.composables.images.WireframeCorner", Dp(f), Dp(f), f, f)
    val context = composer.consume(LocalContext) as Context

    val tempId = 2131100460
    val pathColor = SolidColor(Color(context.getColor(tempId)))
    val path = PathBuilder()
    // From (0, 0) the pen goes down to (0, 10), back up to (0, 0), then right to (10, 0). The path
    // is never closed, so its two ends stay open.
    path.moveTo(0.0f, 0.0f)
    path.verticalLineToRelative(10.0f)
    path.verticalLineTo(0.0f)
    path.horizontalLineToRelative(10.0f)
    // The 3-unit stroke is centred on the lines x 0 and y 0, so half its width, 1.5 units, lies
    // outside the 0..10 viewport.
    builder.addPath(path.nodes, DefaultFillType, "", null, 1.0f, pathColor, 1.0f, 3.0f, DefaultStrokeLineCap, DefaultStrokeLineJoin, 4.0f)

    val icon = builder.build()
    if (isTraceInProgress()) {
        traceEventEnd()
    }
    composer.endReplaceGroup()
    return icon
}
