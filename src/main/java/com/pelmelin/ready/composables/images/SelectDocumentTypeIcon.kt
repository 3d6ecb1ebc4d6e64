/*
 * Builds a 48 by 48 vector icon from three paths: a stroked rounded-rectangle outline, three solid
 * horizontal bars, and a stroked circle above a rounded shape. getSelectDocumentTypeIcon opens a
 * replace group on the given composer and reads the Context from LocalContext to turn one color
 * resource id into each path's color. It then builds and returns a new ImageVector on every call.
 * appendRoundedCorner draws two of the bars, and the third, shorter bar is written out inline.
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
fun getSelectDocumentTypeIcon(composer: Composer, i: Int): ImageVector {
    // This call is paired with composer.endReplaceGroup() just before the return, so an early return between
    // them would leave the pair unbalanced.
    composer.startReplaceGroup(159284274)
    // The traceEventStart and traceEventEnd calls run only while isTraceInProgress() is true, and both sites must check the same
    // condition.
    if (isTraceInProgress()) {
        traceEventStart(159284274, i, -1, "com.pelmelin.ready.composables.images.<get-SelectDocumentTypeIcon> (SelectDocumentTypeIcon.kt:17)")
    }
    val f = 48.0f;
    // The default size and the viewport are both 48, so one path unit equals one dp when the icon
    // is drawn at its default size.
    val builder = ImageVector.Builder("com.pelmelin.ready.composables.images.SelectDocumentTypeIcon", Dp(f), Dp(f), f, f)
    val context = composer.consume(LocalContext) as Context

    var tempId = 2131099766
    var path: PathBuilder
    var pathColor = SolidColor(Color(context.getColor(tempId)))
    path = PathBuilder()
    // Traced from (6.75, 11.5): corners of radius 0.75 and straight runs of 33 and 23 give an
    // outline that spans x 6.75..41.25 and y 10.75..35.25.
    path.moveTo(6.75f, 11.5f)
    path.curveToRelative(0.0f, -0.41f, 0.34f, -0.75f, 0.75f, -0.75f)
    path.horizontalLineToRelative(33.0f)
    path.curveToRelative(0.41f, 0.0f, 0.75f, 0.34f, 0.75f, 0.75f)
    path.verticalLineToRelative(23.0f)
    path.curveToRelative(0.0f, 0.41f, -0.34f, 0.75f, -0.75f, 0.75f)
    path.horizontalLineToRelative(-33.0f)
    path.curveToRelative(-0.41f, 0.0f, -0.75f, -0.34f, -0.75f, -0.75f)
    path.close()
    // Fill is null and the color goes to the stroke, 1.5 units wide, so only the outline is
    // painted.
    builder.addPath(path.nodes, DefaultFillType, "", null, 1.0f, pathColor, 1.0f, 1.5f, DefaultStrokeLineCap, DefaultStrokeLineJoin, 4.0f)

    tempId = 2131099766
    var fillColor = SolidColor(Color(context.getColor(tempId)))
    path = PathBuilder()
    // Each bar starts at its left midpoint, so this one spans x 25..38 and y 18..19.5.
    path.moveTo(25.0f, 18.75f)
    path.appendRoundedCorner()
    path.close()
    // After close the current point returns to the subpath start (25, 18.75), so each relative
    // move of 5 puts the next bar 5 units lower.
    path.moveToRelative(0.0f, 5.0f)
    path.appendRoundedCorner()
    path.close()
    path.moveToRelative(0.0f, 5.0f)
    // The third bar repeats the corner pattern with a 6.5 run, which makes it 0.75 + 6.5 + 0.75 =
    // 8 units wide instead of 13.
    path.curveToRelative(0.0f, -0.41f, 0.34f, -0.75f, 0.75f, -0.75f)
    path.horizontalLineToRelative(6.5f)
    path.curveToRelative(0.41f, 0.0f, 0.75f, 0.34f, 0.75f, 0.75f)
    path.reflectiveCurveToRelative(-0.34f, 0.75f, -0.75f, 0.75f)
    path.horizontalLineToRelative(-6.5f)
    path.curveToRelative(-0.41f, 0.0f, -0.75f, -0.34f, -0.75f, -0.75f)
    path.close()
    // Here the color is the fill and the stroke is null with width 0, so the bars are solid.
    builder.addPath(path.nodes, DefaultFillType, "", fillColor, 1.0f, null, 1.0f, 0.0f, DefaultStrokeLineCap, DefaultStrokeLineJoin, 4.0f)

    tempId = 2131099766
    pathColor = SolidColor(Color(context.getColor(tempId)))
    path = PathBuilder()
    path.moveTo(16.0f, 16.75f)
    // Two large arcs of radius 3.25 go from (16, 16.75) to (16, 23.25) and back, forming a full
    // circle centred at (16, 20).
    path.arcToRelative(3.25f, 3.25f, 0.0f, true, false, 0.0f, 6.5f)
    path.arcToRelative(3.25f, 3.25f, 0.0f, true, false, 0.0f, -6.5f)
    path.close()
    // Close returns the pen to (16, 16.75), so this move starts the lower shape at (12.72, 25.75),
    // 2.5 units below the bottom of the circle.
    path.moveToRelative(-3.28f, 9.0f)
    path.horizontalLineToRelative(6.56f)
    path.curveToRelative(1.15f, 0.0f, 2.16f, 0.79f, 2.43f, 1.91f)
    path.lineToRelative(0.19f, 0.79f)
    path.curveToRelative(0.14f, 0.57f, -0.15f, 1.03f, -0.58f, 1.16f)
    path.curveToRelative(-1.1f, 0.3f, -2.87f, 0.64f, -5.32f, 0.64f)
    path.reflectiveCurveToRelative(-4.22f, -0.34f, -5.32f, -0.64f)
    path.curveToRelative(-0.43f, -0.13f, -0.72f, -0.59f, -0.58f, -1.16f)
    path.lineToRelative(0.2f, -0.79f)
    path.curveToRelative(0.26f, -1.12f, 1.27f, -1.91f, 2.42f, -1.91f)
    path.close()
    builder.addPath(path.nodes, DefaultFillType, "", null, 1.0f, pathColor, 1.0f, 1.5f, DefaultStrokeLineCap, DefaultStrokeLineJoin, 4.0f)

    val icon = builder.build()
    if (isTraceInProgress()) {
        traceEventEnd()
    }
    composer.endReplaceGroup()
    return icon
}

// Draws a 1.5-unit-high bar with rounded ends, starting at the current point.
fun PathBuilder.appendRoundedCorner(): PathBuilder {
    // The moves sum to zero on both axes, so the pen ends where it began; the bar is 0.75 + 11.5 +
    // 0.75 = 13 units wide.
    this.curveToRelative(0.0f, -0.41f, 0.34f, -0.75f, 0.75f, -0.75f)
    this.horizontalLineToRelative(11.5f)
    this.curveToRelative(0.41f, 0.0f, 0.75f, 0.34f, 0.75f, 0.75f)
    this.reflectiveCurveToRelative(-0.34f, 0.75f, -0.75f, 0.75f)
    this.horizontalLineToRelative(-11.5f)
    this.curveToRelative(-0.41f, 0.0f, -0.75f, -0.34f, -0.75f, -0.75f)
    return this
}
