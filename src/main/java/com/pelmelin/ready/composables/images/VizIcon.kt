/*
 * Builds a 48 by 48 stroked vector icon from two paths in one color: an outline with a raised
 * section in its top edge, and a circle inside it. getVizIcon opens a replace group on the
 * composer and resolves the color resource through the Context read from LocalContext. It then
 * assembles both paths and returns a newly built ImageVector on every call.
 */
package com.pelmelin.ready.composables.images

import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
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
fun getVizIcon(composer: Composer, i: Int): ImageVector {
    // Must stay paired with composer.endReplaceGroup() before the return.
    composer.startReplaceGroup(1691694876)
    if (isTraceInProgress()) {
        traceEventStart(1691694876, i, -1, "com.pelmelin.ready.composables.images.<get-VizIcon> (VizIcon.kt:17)")
    }
    val f = 48.0f;
    val builder = ImageVector.Builder("com.pelmelin.ready.composables.images.VizIcon", Dp(f), Dp(f), f, f)
    // The context is used only to resolve the same color resource id for both paths.
    val context = composer.consume(LocalContext) as Context

    var tempId = 2131099766
    var path: PathBuilder
    var pathColor = SolidColor(Color(context.getColor(tempId)))
    path = PathBuilder()
    // Traced from (6.75, 33.5): the outline spans x 6.75..41.25. Its top edge sits at y 14.75
    // except between about x 15.9 and 32.1, where slanted segments lift it to y 10.75.
    path.moveTo(6.75f, 33.5f)
    path.verticalLineTo(16.0f)
    path.curveToRelative(0.0f, -0.69f, 0.56f, -1.25f, 1.25f, -1.25f)
    path.horizontalLineToRelative(6.45f)
    path.curveToRelative(0.6f, 0.0f, 1.16f, -0.31f, 1.48f, -0.82f)
    path.lineToRelative(1.62f, -2.6f)
    path.curveToRelative(0.23f, -0.36f, 0.63f, -0.58f, 1.06f, -0.58f)
    path.horizontalLineToRelative(10.78f)
    path.curveToRelative(0.43f, 0.0f, 0.83f, 0.22f, 1.06f, 0.59f)
    path.lineToRelative(1.62f, 2.59f)
    path.curveToRelative(0.32f, 0.5f, 0.88f, 0.82f, 1.48f, 0.82f)
    path.lineTo(40.0f, 14.78f)
    path.curveToRelative(0.7f, 0.0f, 1.25f, 0.56f, 1.25f, 1.25f)
    path.verticalLineTo(33.5f)
    path.curveToRelative(0.0f, 0.69f, -0.56f, 1.25f, -1.25f, 1.25f)
    path.horizontalLineTo(8.0f)
    path.curveToRelative(-0.69f, 0.0f, -1.25f, -0.56f, -1.25f, -1.25f)
    path.close()
    // Fill is null, so the color paints only a 1.5-unit stroke with the default cap and join.
    builder.addPath(path.nodes, DefaultFillType, "", null, 1.0f, pathColor, 1.0f, 1.5f, DefaultStrokeLineCap, DefaultStrokeLineJoin, 4.0f)

    tempId = 2131099766
    pathColor = SolidColor(Color(context.getColor(tempId)))
    path = PathBuilder()
    // Four cubic segments with a half-extent of 7.17 approximate a circle centred at (23.92,
    // 23.42). Each reflective curve mirrors the previous control point, so the joins between
    // segments stay smooth.
    path.moveTo(31.09f, 23.42f)
    path.curveToRelative(0.0f, 3.96f, -3.21f, 7.17f, -7.17f, 7.17f)
    path.reflectiveCurveToRelative(-7.17f, -3.21f, -7.17f, -7.17f)
    path.reflectiveCurveToRelative(3.21f, -7.17f, 7.17f, -7.17f)
    path.reflectiveCurveToRelative(7.17f, 3.21f, 7.17f, 7.17f)
    path.close()
    // Unlike the first path, this one takes its last two style arguments from StrokeCap and StrokeJoin
    // instead of the vector defaults.
    builder.addPath(path.nodes, DefaultFillType, "", null, 1.0f, pathColor, 1.0f, 1.5f, StrokeCap.Round, StrokeJoin.Round, 4.0f)

    // No caching happens here, so a fresh ImageVector is built on each call.
    val icon = builder.build()
    if (isTraceInProgress()) {
        traceEventEnd()
    }
    composer.endReplaceGroup()
    return icon
}
