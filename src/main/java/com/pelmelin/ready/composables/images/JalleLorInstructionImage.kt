/*
 * Builds a composable ImageVector property from fixed path data, taking every fill and stroke
 * color from Android color resources through the current LocalContext. Paths are painted in the
 * order they are declared, so each later path covers the earlier ones. The order is: an offset
 * copy of a rounded rectangle with strips joining it to the original, the rectangle itself with a
 * border, then a small ellipse, a bar and a framed rectangle. Inside the frame come a filled oval
 * with translucent shapes and outlines over it, a filled band, and small circles joined by
 * segments, all capped by an outline of the oval. Nothing is cached, so each read issues every
 * command again and builds a new vector.
 */
package com.pelmelin.ready.composables.images

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

// Built on every read so the colors follow the current color resources.
internal val JalleLorInstructionImage: ImageVector
    /**
     * The getter is composable because it reads LocalContext.current, so the property can only be
     * read inside a composition. With no remember in the body, each read constructs a new builder
     * and calls build again.
     */
    @Composable
    get() {
        // The context supplies getColor for every path below. Context.getColor resolves a color
        // resource against that context's current configuration and theme, and throws
        // Resources.NotFoundException for an unknown id, which would fail the whole read.
        val context = LocalContext.current
        // Default size and viewport are both 165 by 323, so at default size one viewport unit is
        // one dp. At any other laid-out size every coordinate scales by the same ratio; a width of
        // 330 dp, for example, doubles each x value.
        return ImageVector.Builder(
            name = "com.pelmelin.ready.composables.ReadyTheme.JalleLorInstructionImage",
            defaultWidth = 165.dp,
            defaultHeight = 323.dp,
            viewportWidth = 165f,
            viewportHeight = 323f
        ).apply {
            // Paints the body outline shifted by 2.83 on both axes: its start 2.83, 18.83 is the
            // corner point 0, 16 of the unshifted outline plus the offset. Its far edges reach
            // 161.6 + 2.83 = 164.43 and 320 + 2.83 = 322.83, just inside the 165 by 323 viewport,
            // so a much larger offset would be clipped.
            path(fill = SolidColor(Color(context.getColor(2131099783)))) {
                moveTo(2.83f, 18.83f)
                // Corners use radius 16: each relative curve moves 16 units on both axes, and its
                // control points sit 8.84 along the tangents, so the corner bulges toward the
                // rectangle's corner point.
                curveToRelative(0f, -8.84f, 7.16f, -16f, 16f, -16f)
                horizontalLineToRelative(129.6f)
                // The top-right corner is split into two curves meeting at 159.74, 7.51 (148.43 +
                // 11.31, 2.83 + 4.68). The strips drawn later split the unshifted corner at
                // 156.91, 4.68, exactly 2.83 less on each axis, so the pieces line up.
                curveToRelative(4.41f, 0f, 8.41f, 1.79f, 11.31f, 4.68f)
                curveToRelative(2.9f, 2.9f, 4.69f, 6.9f, 4.69f, 11.32f)
                // 288 is the straight side length: 18.83 + 288 = 306.83, which leaves 16 units of
                // corner at the bottom of the shifted 322.83 edge, matching 16 + 288 = 304 on the
                // unshifted outline.
                verticalLineToRelative(288f)
                curveToRelative(0f, 8.84f, -7.17f, 16f, -16f, 16f)
                horizontalLineTo(18.83f)
                curveToRelative(-4.42f, 0f, -8.42f, -1.8f, -11.31f, -4.69f)
                curveToRelative(-2.9f, -2.9f, -4.7f, -6.9f, -4.7f, -11.31f)
                verticalLineToRelative(-288f)
                close()
            }

            // This and the following six paths fill the gaps between the unshifted outline, with
            // its corner at 0, 16, and the shifted copy above. Here the top-left arc from 0, 16 to
            // 16, 0 is joined by lineToRelative(2.83, 2.83) to the shifted arc, which runs back to
            // 2.83, 18.83, and lineTo(0, 16) closes the wedge.
            path(fill = SolidColor(Color(context.getColor(2131099783)))) {
                moveTo(0f, 16f)
                curveTo(0f, 7.16f, 7.16f, 0f, 16f, 0f)
                lineToRelative(2.83f, 2.83f)
                curveToRelative(-8.84f, 0f, -16f, 7.16f, -16f, 16f)
                lineTo(0f, 16f)
                close()
            }

            // Top edge strip: the segment from 145.6 back to 16 at y 0, the diagonal to 18.83,
            // 2.83 and the shifted segment out to 148.43, 2.83 form a parallelogram 129.6 long
            // whose last line returns to the start.
            path(fill = SolidColor(Color(context.getColor(2131099783)))) {
                moveTo(145.6f, 0f)
                horizontalLineTo(16f)
                lineToRelative(2.83f, 2.83f)
                horizontalLineToRelative(129.6f)
                lineTo(145.6f, 0f)
                close()
            }

            // One path can hold several closed subpaths sharing one fill. Here the first covers
            // the first half of the top-right corner against its shifted copy. The second,
            // starting at 0, 16, covers the left edge from y 16 to 304 between x 0 and its shifted
            // copy at x 2.83.
            path(fill = SolidColor(Color(context.getColor(2131099783)))) {
                moveTo(156.91f, 4.68f)
                curveTo(154.01f, 1.8f, 150.01f, 0f, 145.6f, 0f)
                lineToRelative(2.83f, 2.83f)
                curveToRelative(4.41f, 0f, 8.41f, 1.79f, 11.31f, 4.68f)
                // lineToRelative(-2.83, -2.83) brings the shifted corner point 159.74, 7.51 back
                // to the start 156.91, 4.68, so close adds no further edge.
                lineToRelative(-2.83f, -2.83f)
                close()

                moveTo(0f, 16f)
                verticalLineToRelative(288f)
                lineToRelative(2.83f, 2.83f)
                verticalLineToRelative(-288f)
                lineTo(0f, 16f)
                close()
            }

            // Completes the top-right corner from 161.6, 16 up to 156.92, 4.69 (161.6 − 4.68, 16 −
            // 11.31) against its shifted copy. A second subpath fills the first half of the
            // bottom-left corner, from 0, 304 to 4.69, 315.32.
            path(fill = SolidColor(Color(context.getColor(2131099783)))) {
                moveTo(161.6f, 16f)
                curveToRelative(0f, -4.42f, -1.79f, -8.42f, -4.68f, -11.31f)
                lineToRelative(2.82f, 2.82f)
                curveToRelative(2.9f, 2.9f, 4.69f, 6.9f, 4.69f, 11.32f)
                lineTo(161.6f, 16f)
                close()

                moveTo(0f, 304f)
                curveToRelative(0f, 4.42f, 1.8f, 8.42f, 4.69f, 11.32f)
                lineToRelative(2.82f, 2.82f)
                curveToRelative(-2.9f, -2.9f, -4.68f, -6.9f, -4.68f, -11.31f)
                lineTo(0f, 304f)
                close()
            }

            // Three more subpaths. The first is the right edge between x 161.6 and 164.43 for y 16
            // to 304. The second is the second half of the bottom-left corner ending at 16, 320.
            // The third is the bottom edge from 16 to 145.6 at y 320 against its shifted copy at y
            // 322.83.
            path(fill = SolidColor(Color(context.getColor(2131099783)))) {
                moveTo(161.6f, 304f)
                verticalLineTo(16f)
                lineToRelative(2.83f, 2.83f)
                verticalLineToRelative(288f)
                lineTo(161.6f, 304f)
                close()

                moveTo(4.69f, 315.32f)
                curveTo(7.59f, 318.2f, 11.59f, 320f, 16f, 320f)
                lineToRelative(2.83f, 2.83f)
                curveToRelative(-4.42f, 0f, -8.42f, -1.8f, -11.31f, -4.69f)
                lineToRelative(-2.83f, -2.82f)
                close()

                moveTo(16f, 320f)
                horizontalLineToRelative(129.6f)
                lineToRelative(2.83f, 2.83f)
                horizontalLineTo(18.83f)
                lineTo(16f, 320f)
                close()
            }

            // Bottom-right corner from 145.6, 320 to 161.6, 304 joined to its shifted copy. With
            // this piece every edge and corner of the unshifted outline has a strip reaching the
            // shifted outline.
            path(fill = SolidColor(Color(context.getColor(2131099783)))) {
                moveTo(145.6f, 320f)
                curveToRelative(8.84f, 0f, 16f, -7.16f, 16f, -16f)
                lineToRelative(2.83f, 2.83f)
                curveToRelative(0f, 8.84f, -7.17f, 16f, -16f, 16f)
                lineTo(145.6f, 320f)
                close()
            }

            // The body itself: the unshifted rounded rectangle from 0, 0 to 161.6, 320 with radius
            // 16, painted after the shifted copy and the strips so that it covers whatever part of
            // them lies inside its outline.
            path(fill = SolidColor(Color(context.getColor(2131099788)))) {
                moveTo(0f, 16f)
                curveTo(0f, 7.16f, 7.16f, 0f, 16f, 0f)
                horizontalLineToRelative(129.6f)
                curveToRelative(8.84f, 0f, 16f, 7.16f, 16f, 16f)
                verticalLineToRelative(288f)
                curveToRelative(0f, 8.84f, -7.16f, 16f, -16f, 16f)
                horizontalLineTo(16f)
                curveToRelative(-8.84f, 0f, -16f, -7.16f, -16f, -16f)
                close()
            }

            // Same geometry as the path above with a different color resource. Being declared
            // later it is painted on top, so the earlier fill shows through only where this color
            // is not fully opaque.
            path(fill = SolidColor(Color(context.getColor(2131099781)))) {
                moveTo(0f, 16f)
                curveTo(0f, 7.16f, 7.16f, 0f, 16f, 0f)
                horizontalLineToRelative(129.6f)
                curveToRelative(8.84f, 0f, 16f, 7.16f, 16f, 16f)
                verticalLineToRelative(288f)
                curveToRelative(0f, 8.84f, -7.16f, 16f, -16f, 16f)
                horizontalLineTo(16f)
                curveToRelative(-8.84f, 0f, -16f, -7.16f, -16f, -16f)
                close()
            }

            // Border stroke 4.98 wide on an outline inset by half that width, 2.49. A stroke is
            // centered on its path, so the outer edge lands at 2.49 − 2.49 = 0 on the left and
            // 159.11 + 2.49 = 161.6 on the right, exactly the body's bounds.
            path(
                stroke = SolidColor(Color(context.getColor(2131099789))),
                strokeLineWidth = 4.98f
            ) {
                // The corner radius here is 16 − 2.49 = 13.51, so the border's corners stay
                // concentric with the body corners; the straight runs keep the body's 129.6 and
                // 288 lengths.
                moveTo(2.49f, 16f)
                curveTo(2.49f, 8.54f, 8.54f, 2.49f, 16f, 2.49f)
                horizontalLineToRelative(129.6f)
                curveToRelative(7.46f, 0f, 13.51f, 6.05f, 13.51f, 13.51f)
                verticalLineToRelative(288f)
                curveToRelative(0f, 7.46f, -6.05f, 13.51f, -13.51f, 13.51f)
                horizontalLineTo(16f)
                curveToRelative(-7.46f, 0f, -13.51f, -6.05f, -13.51f, -13.51f)
                close()
            }

            // Filled ellipse with radii 6.4 by 6.43 centered at 79.3, 19.3. It starts at the top
            // point 79.3, 12.87, one arc goes down 12.86 to the bottom point 79.3, 25.73, and a
            // second arc comes back up.
            path(fill = SolidColor(Color(context.getColor(2131099789)))) {
                moveTo(79.3f, 12.87f)
                // Two half arcs are needed because an arc whose start and end points coincide
                // draws nothing. With the end point exactly one vertical diameter away (2 × 6.43 =
                // 12.86), each arc is a half, and isPositiveArc picks which side it bulges to.
                arcToRelative(6.4f, 6.43f, 0f, isMoreThanHalf = true, isPositiveArc = false, 0f, 12.86f)
                arcToRelative(6.4f, 6.43f, 0f, isMoreThanHalf = true, isPositiveArc = false, 0f, -12.86f)
                close()
            }

            // Round-capped bar at y 47.81 from x 50.02 to 110.22. Round caps extend a stroke by
            // half its width at each open end, here 1.77, so the bar spans about 48.25 to 111.99.
            path(
                stroke = SolidColor(Color(context.getColor(2131099790))),
                strokeLineWidth = 3.54f, strokeLineCap = StrokeCap.Round
            ) {
                moveTo(50.02f, 47.81f)
                horizontalLineToRelative(60.2f)
            }

            // Stroked rectangle from 13.72, 75.25 to 147.4, 277.99 (75.25 + 202.74). The round
            // joins round its four outer corners by half the 2.44 width, and close makes the last
            // corner a join rather than two caps.
            path(
                stroke = SolidColor(Color(context.getColor(2131099790))),
                strokeLineWidth = 2.44f, strokeLineCap = StrokeCap.Round, strokeLineJoin = StrokeJoin.Round
            ) {
                moveTo(13.72f, 75.25f)
                horizontalLineTo(147.4f)
                verticalLineToRelative(202.74f)
                horizontalLineTo(13.72f)
                close()
            }

            // Filled oval spanning x 17.4 to 143.12 and y 83.82 to 251.46 (167.64 ± 83.82), built
            // from one explicit curve and one reflected curve for each half.
            path(fill = SolidColor(Color(context.getColor(2131099785)))) {
                moveTo(143.12f, 167.64f)
                curveToRelative(0f, 46.3f, -28.15f, 83.82f, -62.87f, 83.82f)
                // reflectiveCurveTo takes its first control point as the mirror of the previous
                // curve's second control point about the current point. Here 114.97, 251.46
                // mirrored about 80.25, 251.46 gives 45.53, 251.46.
                reflectiveCurveTo(17.4f, 213.93f, 17.4f, 167.64f)
                curveToRelative(0f, -46.3f, 9.3f, -83.82f, 62.86f, -83.82f)
                // The same reflection shapes the top half. The control point 26.7, 83.82 lies
                // 53.56 left of the top point 80.26, so the reflected one lands 53.56 to the
                // right, at 133.82, 83.82. That makes the top symmetric about x 80.26, while the
                // bottom half has control points of its own.
                reflectiveCurveToRelative(62.87f, 37.53f, 62.87f, 83.82f)
                close()
            }

            // Translucent filled outline made of many short curves. Under EvenOdd, any region the
            // outline encloses an even number of times stays empty, so wherever the path crosses
            // itself the overlap is left unpainted instead of filled as under the default NonZero
            // rule.
            path(
                fill = SolidColor(Color(context.getColor(2131099787))), fillAlpha = 0.75f,
                pathFillType = PathFillType.EvenOdd
            ) {
                // Every command after moveTo is relative to the previous end point, so changing
                // one end point moves all points that follow. For example, the first curve ends at
                // 44.26 + 0.97, 232.18 − 0.68 = 45.23, 231.5.
                moveTo(44.26f, 232.18f)
                curveToRelative(0.33f, -0.22f, 0.65f, -0.44f, 0.97f, -0.68f)
                curveToRelative(3.6f, -2.69f, 5.53f, -3.82f, 7.15f, -4.75f)
                curveToRelative(8.42f, -6.66f, 10.35f, -12.7f, 10.52f, -19.05f)
                curveToRelative(-0.76f, -0.42f, -1.53f, -0.87f, -2.31f, -1.35f)
                lineToRelative(-0.14f, -0.1f)
                curveToRelative(-7.85f, -6.75f, -11.95f, -18.35f, -13.4f, -23.29f)
                curveToRelative(-0.28f, -0.92f, -1.84f, -1.34f, -2.78f, -1.52f)
                curveToRelative(-0.7f, -0.13f, -1.33f, -0.52f, -1.6f, -0.7f)
                curveToRelative(-0.1f, -0.08f, -0.18f, -0.17f, -0.25f, -0.27f)
                curveToRelative(-3.91f, -6.13f, -7.46f, -15.92f, -4.15f, -29.63f)
                curveToRelative(0.28f, -1.16f, 1.83f, -1.04f, 2f, 0.14f)
                lineToRelative(2.11f, 15.1f)
                curveToRelative(0.08f, 0.56f, 0.56f, 0.98f, 1.12f, 0.98f)
                horizontalLineToRelative(0.77f)
                curveToRelative(0.64f, 0f, 1.15f, -0.53f, 1.16f, -1.17f)
                curveToRelative(0.25f, -9.25f, 7.2f, -26.68f, 33.96f, -30.8f)
                curveToRelative(0.06f, 0f, 0.12f, -0.02f, 0.18f, -0.04f)
                curveToRelative(5.36f, -1.8f, 16.24f, -6.85f, 21.06f, -13.86f)
                curveToRelative(0.55f, -0.8f, 1.82f, -0.76f, 2.2f, 0.13f)
                curveToRelative(4.27f, 10.1f, 11.05f, 29.9f, 10.74f, 44.56f)
                curveToRelative(-0.01f, 0.64f, 0.5f, 1.18f, 1.15f, 1.18f)
                horizontalLineToRelative(1.14f)
                curveToRelative(0.6f, 0f, 1.1f, -0.47f, 1.13f, -1.08f)
                lineToRelative(0.8f, -16.25f)
                curveToRelative(0.04f, -0.98f, 1.18f, -1.39f, 1.73f, -0.58f)
                curveToRelative(7.41f, 10.97f, -1.73f, 32.02f, -3.56f, 32.93f)
                curveToRelative(-0.72f, 0.36f, -1.44f, 0.18f, -2.06f, -0.18f)
                curveToRelative(-0.85f, -0.49f, -2.2f, -0.22f, -2.42f, 0.73f)
                curveToRelative(-1.6f, 6.74f, -3.43f, 13.81f, -13.13f, 22.96f)
                curveToRelative(1.22f, 22.74f, 11.48f, 26.42f, 23.86f, 30.87f)
                curveToRelative(2.02f, 0.72f, 4.09f, 1.46f, 6.19f, 2.31f)
                curveToRelative(4.77f, 1.24f, 8.13f, 4.65f, 10.85f, 9.03f)
                curveToRelative(0.45f, -0.26f, 0.67f, -0.79f, 0.52f, -1.3f)
                curveToRelative(-4.17f, -14.04f, -9.4f, -41.68f, -8.46f, -104.55f)
                lineToRelative(-0.01f, -0.17f)
                curveToRelative(-4.88f, -34.82f, -24.33f, -48.85f, -52.51f, -48.85f)
                curveToRelative(-22.86f, 0f, -50.59f, 9f, -50.59f, 64.44f)
                curveToRelative(0f, 52.17f, -5.17f, 80.39f, -8.2f, 89.59f)
                curveToRelative(-0.25f, 0.73f, 0.29f, 1.5f, 1.05f, 1.5f)
                curveToRelative(0.15f, 0f, 0.29f, -0.03f, 0.42f, -0.08f)
                lineToRelative(0.8f, -1.14f)
                curveToRelative(2.27f, -6.12f, 8.06f, -8.57f, 13.88f, -11.04f)
                curveToRelative(1.3f, -0.55f, 2.6f, -1.1f, 3.87f, -1.7f)
                curveToRelative(1.51f, -0.78f, 2.92f, -1.55f, 4.24f, -2.32f)
                close()
            }

            // Same color resource and alpha as the path above, drawn as filled strips about 1.8
            // wide instead of a stroke, forming an edge along that outline. The short subpaths at
            // the start sit on that path's vertices in order: 45.23, 231.5 is the end of its first
            // curve.
            path(fill = SolidColor(Color(context.getColor(2131099786))), fillAlpha = 0.75f) {
                moveTo(45.23f, 231.5f)
                lineToRelative(0.53f, 0.72f)
                lineToRelative(-0.53f, -0.72f)
                close()
                // After close the current point is back at that subpath's start, so each
                // moveToRelative steps to the next vertex of the path above. For example, 44.26 +
                // 8.12, 232.18 − 5.43 = 52.38, 226.75, the end of that path's second curve.
                moveToRelative(-0.97f, 0.68f)
                lineToRelative(0.45f, 0.78f)
                lineToRelative(0.02f, -0.02f)
                lineToRelative(0.03f, -0.01f)
                lineToRelative(-0.5f, -0.75f)
                close()
                moveToRelative(8.12f, -5.43f)
                lineToRelative(0.45f, 0.78f)
                lineToRelative(0.05f, -0.03f)
                lineToRelative(0.06f, -0.04f)
                lineToRelative(-0.56f, -0.7f)
                close()
                moveTo(62.9f, 207.7f)
                lineToRelative(0.9f, 0.02f)
                verticalLineToRelative(-0.55f)
                lineToRelative(-0.47f, -0.26f)
                lineToRelative(-0.43f, 0.79f)
                close()
                moveToRelative(-2.31f, -1.35f)
                lineToRelative(-0.47f, 0.77f)
                lineToRelative(0.47f, -0.77f)
                close()
                moveToRelative(-0.14f, -0.1f)
                lineToRelative(0.59f, -0.68f)
                lineToRelative(-0.59f, 0.68f)
                close()
                moveToRelative(-13.4f, -23.29f)
                lineToRelative(-0.87f, 0.26f)
                lineToRelative(0.86f, -0.26f)
                close()
                moveToRelative(-2.78f, -1.52f)
                lineToRelative(-0.17f, 0.88f)
                lineToRelative(0.17f, -0.88f)
                close()
                moveToRelative(-1.6f, -0.7f)
                lineToRelative(0.5f, -0.75f)
                lineToRelative(-0.5f, 0.74f)
                close()
                moveToRelative(-0.25f, -0.27f)
                lineToRelative(0.76f, -0.48f)
                lineToRelative(-0.76f, 0.48f)
                close()
                moveToRelative(-4.15f, -29.63f)
                lineToRelative(-0.87f, -0.21f)
                lineToRelative(0.87f, 0.2f)
                close()
                moveToRelative(2f, 0.14f)
                lineToRelative(-0.9f, 0.12f)
                lineToRelative(0.9f, -0.12f)
                close()
                moveToRelative(2.11f, 15.1f)
                lineToRelative(-0.89f, 0.13f)
                lineToRelative(0.9f, -0.13f)
                close()
                moveToRelative(3.05f, -0.19f)
                lineToRelative(-0.9f, -0.02f)
                lineToRelative(0.9f, 0.02f)
                close()
                moveToRelative(33.96f, -30.8f)
                lineToRelative(-0.14f, -0.88f)
                lineToRelative(0.14f, 0.88f)
                close()
                moveToRelative(0.18f, -0.04f)
                lineToRelative(0.29f, 0.85f)
                lineToRelative(-0.29f, -0.85f)
                close()
                moveToRelative(21.06f, -13.86f)
                lineToRelative(0.74f, 0.51f)
                lineToRelative(-0.74f, -0.5f)
                close()
                moveToRelative(2.2f, 0.13f)
                lineToRelative(0.82f, -0.35f)
                lineToRelative(-0.83f, 0.34f)
                close()
                moveToRelative(10.74f, 44.56f)
                lineToRelative(-0.9f, -0.02f)
                lineToRelative(0.9f, 0.01f)
                close()
                moveToRelative(3.42f, 0.1f)
                lineToRelative(0.9f, 0.05f)
                lineToRelative(-0.9f, -0.05f)
                close()
                moveToRelative(0.8f, -16.25f)
                lineToRelative(0.89f, 0.05f)
                lineToRelative(-0.9f, -0.05f)
                close()
                moveToRelative(1.73f, -0.58f)
                lineToRelative(-0.74f, 0.5f)
                lineToRelative(0.74f, -0.5f)
                close()
                moveToRelative(-3.56f, 32.93f)
                lineToRelative(0.4f, 0.8f)
                lineToRelative(-0.4f, -0.8f)
                close()
                moveToRelative(-2.06f, -0.18f)
                lineToRelative(-0.45f, 0.78f)
                lineToRelative(0.45f, -0.78f)
                close()
                moveToRelative(-2.42f, 0.73f)
                lineToRelative(-0.88f, -0.2f)
                lineToRelative(0.88f, 0.2f)
                close()
                moveTo(98.35f, 205.6f)
                lineToRelative(-0.62f, -0.65f)
                lineToRelative(-0.3f, 0.29f)
                lineToRelative(0.02f, 0.41f)
                lineToRelative(0.9f, -0.05f)
                close()
                moveToRelative(23.86f, 30.87f)
                lineToRelative(-0.3f, 0.84f)
                lineToRelative(0.3f, -0.84f)
                close()
                moveToRelative(6.19f, 2.31f)
                lineToRelative(-0.34f, 0.83f)
                lineToRelative(0.05f, 0.03f)
                lineToRelative(0.06f, 0.01f)
                lineToRelative(0.23f, -0.87f)
                close()
                moveToRelative(10.85f, 9.03f)
                lineToRelative(-0.76f, 0.48f)
                lineToRelative(0.46f, 0.74f)
                lineToRelative(0.75f, -0.44f)
                lineToRelative(-0.45f, -0.78f)
                close()
                moveToRelative(0.52f, -1.3f)
                lineToRelative(-0.86f, 0.26f)
                lineToRelative(0.86f, -0.26f)
                close()
                moveToRelative(-8.46f, -104.55f)
                lineToRelative(-0.9f, -0.01f)
                lineToRelative(0.9f, 0.01f)
                close()
                moveToRelative(-0.01f, -0.17f)
                lineToRelative(-0.89f, 0.12f)
                lineToRelative(0.89f, -0.12f)
                close()
                moveTo(78.79f, 92.93f)
                verticalLineToRelative(-0.9f)
                verticalLineToRelative(0.9f)
                close()
                moveToRelative(-58.8f, 154.03f)
                lineToRelative(0.86f, 0.28f)
                lineToRelative(-0.86f, -0.28f)
                close()
                moveToRelative(1.48f, 1.42f)
                lineToRelative(0.34f, 0.83f)
                lineToRelative(0.24f, -0.1f)
                lineToRelative(0.15f, -0.22f)
                lineToRelative(-0.73f, -0.51f)
                close()
                moveToRelative(0.8f, -1.14f)
                lineToRelative(0.73f, 0.53f)
                lineToRelative(0.07f, -0.1f)
                lineToRelative(0.04f, -0.11f)
                lineToRelative(-0.84f, -0.32f)
                close()
                moveToRelative(13.88f, -11.04f)
                lineToRelative(-0.35f, -0.82f)
                lineToRelative(0.35f, 0.82f)
                close()
                moveToRelative(3.87f, -1.7f)
                lineToRelative(0.38f, 0.82f)
                horizontalLineToRelative(0.02f)
                lineToRelative(0.02f, -0.02f)
                lineToRelative(-0.42f, -0.8f)
                close()
                // From here each subpath is a strip. It runs along one stretch of the outline,
                // steps about 1.8 across, runs back along a parallel curve and steps back before
                // close, so every piece is a thin closed band.
                moveToRelative(4.67f, -3.72f)
                curveToRelative(-0.3f, 0.23f, -0.61f, 0.44f, -0.93f, 0.65f)
                lineToRelative(1f, 1.5f)
                lineToRelative(1f, -0.7f)
                lineToRelative(-1.07f, -1.45f)
                close()
                moveToRelative(7.25f, -4.8f)
                curveToRelative(-1.65f, 0.93f, -3.61f, 2.09f, -7.25f, 4.8f)
                lineToRelative(1.07f, 1.44f)
                curveToRelative(3.57f, -2.66f, 5.47f, -3.78f, 7.07f, -4.69f)
                lineToRelative(-0.9f, -1.56f)
                close()
                moveToRelative(1f, 1.48f)
                curveToRelative(4.28f, -3.4f, 6.97f, -6.67f, 8.6f, -9.95f)
                curveToRelative(1.63f, -3.28f, 2.17f, -6.52f, 2.25f, -9.8f)
                lineToRelative(-1.8f, -0.04f)
                curveToRelative(-0.07f, 3.1f, -0.58f, 6.06f, -2.06f, 9.04f)
                curveToRelative(-1.49f, 3f, -3.98f, 6.07f, -8.1f, 9.34f)
                lineToRelative(1.1f, 1.4f)
                close()
                moveToRelative(10.39f, -20.55f)
                curveToRelative(-0.75f, -0.41f, -1.5f, -0.85f, -2.27f, -1.32f)
                lineToRelative(-0.94f, 1.53f)
                curveToRelative(0.79f, 0.48f, 1.57f, 0.94f, 2.34f, 1.36f)
                lineToRelative(0.87f, -1.57f)
                close()
                moveToRelative(-2.27f, -1.32f)
                lineToRelative(-0.02f, -0.02f)
                lineToRelative(-1.18f, 1.36f)
                lineToRelative(0.26f, 0.19f)
                lineToRelative(0.94f, -1.53f)
                close()
                moveToRelative(-0.02f, -0.02f)
                curveTo(53.4f, 199f, 49.36f, 187.64f, 47.9f, 182.7f)
                lineToRelative(-1.72f, 0.5f)
                curveToRelative(1.47f, 4.96f, 5.62f, 16.79f, 13.68f, 23.72f)
                lineToRelative(1.18f, -1.36f)
                close()
                moveTo(47.9f, 182.7f)
                curveToRelative(-0.25f, -0.86f, -1.04f, -1.34f, -1.62f, -1.6f)
                curveToRelative(-0.64f, -0.3f, -1.35f, -0.46f, -1.84f, -0.55f)
                lineToRelative(-0.34f, 1.76f)
                curveToRelative(0.45f, 0.09f, 1f, 0.22f, 1.44f, 0.42f)
                curveToRelative(0.5f, 0.22f, 0.62f, 0.42f, 0.64f, 0.48f)
                lineToRelative(1.72f, -0.51f)
                close()
                moveToRelative(-3.46f, -2.15f)
                curveToRelative(-0.53f, -0.1f, -1.02f, -0.4f, -1.26f, -0.57f)
                lineToRelative(-1.02f, 1.48f)
                curveToRelative(0.3f, 0.22f, 1.05f, 0.68f, 1.94f, 0.85f)
                lineToRelative(0.34f, -1.76f)
                close()
                moveToRelative(-1.26f, -0.57f)
                verticalLineTo(180f)
                lineToRelative(-1.52f, 0.96f)
                curveToRelative(0.12f, 0.19f, 0.28f, 0.37f, 0.5f, 0.52f)
                lineToRelative(1.02f, -1.48f)
                close()
                moveToRelative(0f, 0f)
                curveToRelative(-3.8f, -5.96f, -7.28f, -15.5f, -4.04f, -28.94f)
                lineToRelative(-1.74f, -0.42f)
                curveToRelative(-3.38f, 13.98f, 0.24f, 24.02f, 4.26f, 30.32f)
                lineToRelative(1.52f, -0.96f)
                close()
                moveToRelative(-4.04f, -28.94f)
                lineToRelative(0.04f, -0.1f)
                lineToRelative(0.02f, -0.01f)
                reflectiveCurveToRelative(0.02f, -0.02f, 0.05f, -0.01f)
                curveToRelative(0.02f, 0f, 0.05f, 0f, 0.07f, 0.03f)
                curveToRelative(0.01f, 0f, 0.04f, 0.04f, 0.06f, 0.14f)
                lineToRelative(1.78f, -0.25f)
                curveToRelative(-0.15f, -1.02f, -0.93f, -1.65f, -1.78f, -1.72f)
                curveToRelative(-0.87f, -0.06f, -1.74f, 0.47f, -1.98f, 1.5f)
                lineToRelative(1.74f, 0.42f)
                close()
                // On a straight stretch the strip is a plain parallelogram: 2.11 by 15.1 along the
                // outline, 1.78 across, then the same in reverse. This matches the
                // lineToRelative(2.11, 15.1) step of the even-odd path.
                moveToRelative(0.24f, 0.05f)
                lineToRelative(2.11f, 15.1f)
                lineToRelative(1.78f, -0.24f)
                lineToRelative(-2.11f, -15.1f)
                lineToRelative(-1.78f, 0.24f)
                close()
                moveToRelative(2.11f, 15.1f)
                curveToRelative(0.14f, 1.01f, 1f, 1.76f, 2.01f, 1.76f)
                verticalLineToRelative(-1.8f)
                curveToRelative(-0.11f, 0f, -0.21f, -0.09f, -0.23f, -0.2f)
                lineToRelative(-1.78f, 0.25f)
                close()
                moveToRelative(2.01f, 1.76f)
                horizontalLineToRelative(0.77f)
                verticalLineToRelative(-1.8f)
                horizontalLineTo(43.5f)
                verticalLineToRelative(1.8f)
                close()
                moveToRelative(0.77f, 0f)
                curveToRelative(1.15f, 0f, 2.03f, -0.95f, 2.06f, -2.04f)
                lineToRelative(-1.8f, -0.05f)
                curveToRelative(0f, 0.18f, -0.14f, 0.29f, -0.26f, 0.29f)
                verticalLineToRelative(1.8f)
                close()
                moveToRelative(2.06f, -2.04f)
                curveToRelative(0.12f, -4.44f, 1.85f, -10.91f, 6.82f, -16.78f)
                curveToRelative(4.96f, -5.84f, 13.18f, -11.13f, 26.37f, -13.16f)
                lineToRelative(-0.27f, -1.77f)
                curveToRelative(-13.57f, 2.08f, -22.2f, 7.56f, -27.47f, 13.77f)
                curveToRelative(-5.25f, 6.2f, -7.11f, 13.07f, -7.24f, 17.89f)
                lineToRelative(1.8f, 0.05f)
                close()
                moveToRelative(33.2f, -29.94f)
                curveToRelative(0.1f, -0.01f, 0.21f, -0.04f, 0.33f, -0.08f)
                lineToRelative(-0.57f, -1.7f)
                horizontalLineToRelative(-0.04f)
                lineToRelative(0.27f, 1.78f)
                close()
                moveToRelative(0.33f, -0.08f)
                curveToRelative(2.73f, -0.91f, 6.85f, -2.65f, 10.9f, -5.05f)
                curveToRelative(4.04f, -2.4f, 8.1f, -5.49f, 10.61f, -9.15f)
                lineToRelative(-1.48f, -1.02f)
                curveToRelative(-2.3f, 3.35f, -6.1f, 6.29f, -10.05f, 8.62f)
                curveToRelative(-3.93f, 2.33f, -7.93f, 4.02f, -10.55f, 4.9f)
                lineToRelative(0.57f, 1.7f)
                close()
                moveToRelative(21.51f, -14.2f)
                curveToRelative(0.08f, -0.12f, 0.23f, -0.19f, 0.38f, -0.18f)
                curveToRelative(0.15f, 0f, 0.22f, 0.07f, 0.25f, 0.15f)
                lineToRelative(1.65f, -0.7f)
                curveToRelative(-0.34f, -0.82f, -1.1f, -1.21f, -1.82f, -1.24f)
                curveToRelative(-0.7f, -0.04f, -1.47f, 0.27f, -1.94f, 0.95f)
                lineToRelative(1.48f, 1.02f)
                close()
                moveToRelative(0.63f, -0.03f)
                curveToRelative(4.26f, 10.08f, 10.98f, 29.74f, 10.67f, 44.19f)
                lineToRelative(1.8f, 0.03f)
                curveToRelative(0.31f, -14.85f, -6.54f, -34.8f, -10.82f, -44.92f)
                lineToRelative(-1.65f, 0.7f)
                close()
                moveToRelative(10.67f, 44.19f)
                curveToRelative(-0.02f, 1.13f, 0.88f, 2.1f, 2.05f, 2.1f)
                verticalLineToRelative(-1.8f)
                curveToRelative(-0.13f, 0f, -0.25f, -0.11f, -0.25f, -0.27f)
                lineToRelative(-1.8f, -0.03f)
                close()
                moveToRelative(2.05f, 2.1f)
                horizontalLineToRelative(1.14f)
                verticalLineToRelative(-1.8f)
                horizontalLineToRelative(-1.14f)
                verticalLineToRelative(1.8f)
                close()
                moveToRelative(1.14f, 0f)
                curveToRelative(1.08f, 0f, 1.97f, -0.85f, 2.02f, -1.93f)
                lineToRelative(-1.8f, -0.1f)
                curveToRelative(0f, 0.13f, -0.1f, 0.23f, -0.22f, 0.23f)
                verticalLineToRelative(1.8f)
                close()
                moveToRelative(2.02f, -1.93f)
                lineToRelative(0.8f, -16.25f)
                lineToRelative(-1.8f, -0.1f)
                lineToRelative(-0.8f, 16.26f)
                lineToRelative(1.8f, 0.09f)
                close()
                moveToRelative(0.8f, -16.25f)
                curveToRelative(0f, -0.07f, 0.02f, -0.1f, 0.04f, -0.13f)
                lineToRelative(0.04f, -0.03f)
                horizontalLineToRelative(-0.01f)
                lineToRelative(0.03f, 0.03f)
                lineToRelative(1.49f, -1f)
                curveToRelative(-0.51f, -0.75f, -1.37f, -0.98f, -2.1f, -0.73f)
                curveToRelative(-0.7f, 0.25f, -1.24f, 0.91f, -1.28f, 1.77f)
                lineToRelative(1.79f, 0.09f)
                close()
                moveToRelative(0.1f, -0.13f)
                curveToRelative(3.48f, 5.16f, 3.13f, 12.83f, 1.55f, 19.53f)
                curveToRelative(-0.78f, 3.32f, -1.84f, 6.33f, -2.82f, 8.55f)
                curveToRelative(-0.5f, 1.11f, -0.95f, 2.02f, -1.34f, 2.66f)
                curveToRelative(-0.2f, 0.32f, -0.36f, 0.56f, -0.49f, 0.73f)
                curveToRelative(-0.15f, 0.2f, -0.2f, 0.2f, -0.12f, 0.15f)
                lineToRelative(0.8f, 1.61f)
                curveToRelative(0.3f, -0.15f, 0.55f, -0.42f, 0.72f, -0.64f)
                curveToRelative(0.2f, -0.25f, 0.42f, -0.56f, 0.63f, -0.93f)
                curveToRelative(0.44f, -0.72f, 0.93f, -1.7f, 1.44f, -2.86f)
                curveToRelative(1.02f, -2.32f, 2.12f, -5.43f, 2.93f, -8.86f)
                curveToRelative(1.6f, -6.79f, 2.11f, -15.12f, -1.81f, -20.94f)
                lineToRelative(-1.5f, 1f)
                close()
                moveToRelative(-3.22f, 31.62f)
                curveToRelative(-0.35f, 0.18f, -0.73f, 0.13f, -1.21f, -0.14f)
                lineToRelative(-0.9f, 1.55f)
                curveToRelative(0.77f, 0.44f, 1.82f, 0.75f, 2.91f, 0.2f)
                lineToRelative(-0.8f, -1.6f)
                close()
                moveToRelative(-1.21f, -0.14f)
                curveToRelative(-0.65f, -0.38f, -1.44f, -0.45f, -2.12f, -0.27f)
                curveToRelative(-0.69f, 0.18f, -1.42f, 0.67f, -1.63f, 1.56f)
                lineToRelative(1.75f, 0.42f)
                curveToRelative(0.02f, -0.06f, 0.08f, -0.18f, 0.33f, -0.25f)
                curveToRelative(0.26f, -0.06f, 0.57f, -0.02f, 0.77f, 0.1f)
                lineToRelative(0.9f, -1.56f)
                close()
                moveToRelative(-3.75f, 1.3f)
                curveToRelative(-0.79f, 3.36f, -1.63f, 6.72f, -3.45f, 10.38f)
                curveToRelative(-1.82f, 3.64f, -4.63f, 7.62f, -9.42f, 12.13f)
                lineToRelative(1.24f, 1.3f)
                curveToRelative(4.91f, -4.63f, 7.87f, -8.77f, 9.79f, -12.63f)
                curveToRelative(1.92f, -3.86f, 2.8f, -7.4f, 3.6f, -10.77f)
                lineToRelative(-1.76f, -0.41f)
                close()
                moveToRelative(-13.15f, 23.21f)
                curveToRelative(0.62f, 11.5f, 3.53f, 18.35f, 8f, 22.88f)
                curveToRelative(4.44f, 4.49f, 10.3f, 6.57f, 16.46f, 8.78f)
                lineToRelative(0.6f, -1.69f)
                curveToRelative(-6.23f, -2.23f, -11.68f, -4.2f, -15.78f, -8.36f)
                curveToRelative(-4.05f, -4.1f, -6.88f, -10.47f, -7.48f, -21.7f)
                lineToRelative(-1.8f, 0.1f)
                close()
                moveToRelative(24.46f, 31.66f)
                curveToRelative(2.01f, 0.73f, 4.07f, 1.46f, 6.15f, 2.3f)
                lineToRelative(0.67f, -1.66f)
                curveToRelative(-2.11f, -0.86f, -4.2f, -1.6f, -6.22f, -2.33f)
                lineToRelative(-0.6f, 1.7f)
                close()
                moveToRelative(6.26f, 2.34f)
                curveToRelative(4.46f, 1.16f, 7.66f, 4.35f, 10.32f, 8.64f)
                lineToRelative(1.52f, -0.95f)
                curveToRelative(-2.77f, -4.48f, -6.3f, -8.11f, -11.39f, -9.43f)
                lineToRelative(-0.45f, 1.74f)
                close()
                moveToRelative(10.74f, 7.12f)
                curveToRelative(0.03f, 0.1f, -0.01f, 0.21f, -0.1f, 0.27f)
                lineToRelative(0.9f, 1.55f)
                curveToRelative(0.8f, -0.46f, 1.2f, -1.42f, 0.92f, -2.33f)
                lineToRelative(-1.72f, 0.5f)
                close()
                moveToRelative(-8.5f, -104.82f)
                curveToRelative(-0.94f, 62.91f, 4.3f, 90.65f, 8.5f, 104.82f)
                lineToRelative(1.72f, -0.51f)
                curveToRelative(-4.13f, -13.92f, -9.36f, -41.46f, -8.42f, -104.28f)
                lineToRelative(-1.8f, -0.03f)
                close()
                moveToRelative(0f, -0.04f)
                verticalLineToRelative(0.04f)
                lineToRelative(1.8f, 0.03f)
                curveToRelative(0f, -0.1f, 0f, -0.22f, -0.02f, -0.32f)
                lineToRelative(-1.78f, 0.25f)
                close()
                // This strip follows the long upper-right curve. The inner edge runs from 78.8,
                // 93.82 through 113.2, 104.97 to 130.42, 141.9, then steps 1.78 right. The outer
                // edge returns through 114.38, 103.62 to 78.8, 92.02, and
                // verticalLineToRelative(1.8) closes the 1.8 gap at the top.
                moveTo(78.8f, 93.82f)
                curveToRelative(13.94f, 0f, 25.61f, 3.47f, 34.4f, 11.15f)
                curveToRelative(8.78f, 7.68f, 14.8f, 19.66f, 17.22f, 36.93f)
                lineToRelative(1.78f, -0.25f)
                curveToRelative(-2.46f, -17.55f, -8.61f, -29.99f, -17.82f, -38.03f)
                curveToRelative(-9.2f, -8.05f, -21.35f, -11.6f, -35.58f, -11.6f)
                verticalLineToRelative(1.8f)
                close()
                moveToRelative(-49.7f, 63.55f)
                curveToRelative(0f, -27.58f, 6.9f, -43.4f, 16.44f, -52.35f)
                curveToRelative(9.54f, -8.96f, 21.91f, -11.2f, 33.25f, -11.2f)
                verticalLineToRelative(-1.8f)
                curveToRelative(-11.53f, 0f, -24.45f, 2.28f, -34.48f, 11.69f)
                curveToRelative(-10.04f, 9.41f, -17f, 25.8f, -17f, 53.66f)
                horizontalLineToRelative(1.8f)
                close()
                moveToRelative(-8.25f, 89.87f)
                curveToRelative(3.08f, -9.34f, 8.25f, -37.67f, 8.25f, -89.87f)
                horizontalLineToRelative(-1.8f)
                curveToRelative(0f, 52.14f, -5.16f, 80.24f, -8.16f, 89.3f)
                lineToRelative(1.7f, 0.57f)
                close()
                moveToRelative(0.2f, 0.32f)
                curveToRelative(-0.06f, 0f, -0.12f, -0.03f, -0.17f, -0.1f)
                curveToRelative(-0.05f, -0.06f, -0.06f, -0.14f, -0.03f, -0.22f)
                lineToRelative(-1.71f, -0.56f)
                curveToRelative(-0.42f, 1.28f, 0.5f, 2.68f, 1.91f, 2.68f)
                verticalLineToRelative(-1.8f)
                close()
                moveToRelative(0.07f, -0.01f)
                lineToRelative(-0.07f, 0.01f)
                verticalLineToRelative(1.8f)
                curveToRelative(0.27f, 0f, 0.52f, -0.06f, 0.76f, -0.15f)
                lineToRelative(-0.69f, -1.66f)
                close()
                moveToRelative(1.08f, 1.34f)
                lineToRelative(0.8f, -1.12f)
                lineToRelative(-1.45f, -1.06f)
                curveToRelative(-0.27f, 0.37f, -0.55f, 0.76f, -0.82f, 1.16f)
                lineToRelative(1.47f, 1.02f)
                close()
                moveToRelative(13.6f, -13.51f)
                curveToRelative(-5.74f, 2.43f, -11.94f, 5f, -14.37f, 11.55f)
                lineToRelative(1.68f, 0.63f)
                curveToRelative(2.12f, -5.7f, 7.49f, -8.03f, 13.4f, -10.53f)
                lineToRelative(-0.7f, -1.66f)
                close()
                moveToRelative(3.84f, -1.69f)
                curveToRelative(-1.25f, 0.59f, -2.53f, 1.13f, -3.84f, 1.69f)
                lineToRelative(0.7f, 1.65f)
                curveToRelative(1.3f, -0.55f, 2.62f, -1.1f, 3.9f, -1.71f)
                lineToRelative(-0.76f, -1.63f)
                close()
                moveToRelative(0.8f, 1.61f)
                curveToRelative(1.52f, -0.79f, 2.94f, -1.57f, 4.27f, -2.34f)
                lineToRelative(-0.9f, -1.56f)
                curveToRelative(-1.3f, 0.76f, -2.7f, 1.53f, -4.2f, 2.31f)
                lineToRelative(0.83f, 1.6f)
                close()
            }

            // Faint patch starting at 98.34, 205.6, beside the vertex 98.35, 205.6 used above. It
            // runs down to 98.58, 209.1, left through 80.36, 217.8 to 62.46, 212.05, up to 62.84,
            // 207.62, and a curve of +35.5 brings it back to 98.34, 205.59 before close.
            path(fill = SolidColor(Color(context.getColor(2131099786))), fillAlpha = 0.2f) {
                moveTo(98.34f, 205.6f)
                curveToRelative(0f, 4.19f, 0.24f, 3.5f, 0.24f, 3.5f)
                reflectiveCurveToRelative(-2.65f, 8.7f, -18.22f, 8.7f)
                curveToRelative(-15.57f, 0f, -17.9f, -5.75f, -17.9f, -5.75f)
                reflectiveCurveToRelative(0.51f, -2.67f, 0.38f, -4.43f)
                curveToRelative(1.73f, 5.6f, 26.1f, 8.54f, 35.5f, -2.03f)
                close()
            }

            // Very faint shading that retraces the right side of the even-odd outline in reverse.
            // It starts at 113.57, 165.87, passes the notch at 100.63, 121.19 and ends the run at
            // 79.48, 135.89, so only the region right of about x 79.5 is tinted.
            path(fill = SolidColor(Color(context.getColor(2131099786))), fillAlpha = 0.05f) {
                moveTo(113.57f, 165.87f)
                curveToRelative(0.31f, -14.64f, -6.47f, -34.45f, -10.74f, -44.56f)
                curveToRelative(-0.38f, -0.88f, -1.65f, -0.91f, -2.2f, -0.12f)
                curveToRelative(-4.62f, 6.73f, -14.83f, 11.65f, -20.38f, 13.62f)
                curveToRelative(-0.46f, 0.17f, -0.77f, 0.6f, -0.77f, 1.08f)
                // The vertical side starts at x 113.57 − 10.74 − 2.2 − 20.38 − 0.77 = 79.48 and y
                // 135.89, and ends at 135.89 + 76.7 = 212.59. The curves after it lead back out to
                // the right, and close returns to 113.57, 165.87.
                verticalLineToRelative(76.7f)
                curveToRelative(10.67f, 0.31f, 16.97f, -5.26f, 17.03f, -5.32f)
                curveToRelative(11.32f, -9.98f, 13.28f, -17.5f, 14.97f, -24.64f)
                curveToRelative(0.22f, -0.95f, 1.57f, -1.22f, 2.42f, -0.72f)
                curveToRelative(0.62f, 0.35f, 1.34f, 0.53f, 2.06f, 0.17f)
                curveToRelative(1.83f, -0.91f, 10.97f, -21.96f, 3.56f, -32.93f)
                curveToRelative(-0.55f, -0.81f, -1.7f, -0.4f, -1.74f, 0.58f)
                lineToRelative(-0.8f, 16.25f)
                curveToRelative(-0.02f, 0.6f, -0.52f, 1.08f, -1.12f, 1.08f)
                horizontalLineToRelative(-1.14f)
                curveToRelative(-0.65f, 0f, -1.16f, -0.54f, -1.15f, -1.19f)
                close()
            }

            // Band filled with one color and outlined 1.2 wide in another; fill is painted before
            // stroke, so the outline lies over the fill's edge. Its straight bottom runs from
            // 152.7 back to 9.6 at y 271.82, then curves up to 30.84, 237.69, dips to 83.44,
            // 254.51 and rises to 127.68, 237.69.
            path(
                fill = SolidColor(Color(context.getColor(2131099782))),
                stroke = SolidColor(Color(context.getColor(2131099786))),
                strokeLineWidth = 1.2f
            ) {
                moveTo(152.7f, 271.82f)
                horizontalLineTo(9.6f)
                curveToRelative(10.14f, -29.8f, 21.24f, -34.13f, 21.24f, -34.13f)
                reflectiveCurveToRelative(13.51f, 16.82f, 52.6f, 16.82f)
                curveToRelative(39.1f, 0f, 44.24f, -16.82f, 44.24f, -16.82f)
                // This curve ends at 127.68 + 25.02, 237.69 + 34.13 = 152.7, 271.82, the starting
                // point, so close adds no extra edge and the stroke meets itself with a join
                // there.
                curveToRelative(13.03f, 3.37f, 17.3f, 23.07f, 25.02f, 34.13f)
                close()
            }

            // Stroke-only path holding five small circles and the straight segments between them,
            // all in one color resource at width 1.1.
            path(
                stroke = SolidColor(Color(context.getColor(2131099784))),
                strokeLineWidth = 1.1f
            ) {
                // Circle of radius about 2.11 centered at 103.1, 150.59, drawn as four quarter
                // curves that start and end at its right point 105.21, 150.59. The other circles
                // are built the same way, centered at 67.36, 143.01, at 55.95, 176.35, at 78.0,
                // 205.9 and at 103.1, 183.16.
                moveTo(105.21f, 150.59f)
                curveToRelative(0f, 1.16f, -0.94f, 2.1f, -2.11f, 2.1f)
                reflectiveCurveToRelative(-2.11f, -0.94f, -2.11f, -2.1f)
                curveToRelative(0f, -1.16f, 0.94f, -2.1f, 2.1f, -2.1f)
                curveToRelative(1.18f, 0f, 2.12f, 0.94f, 2.12f, 2.1f)
                close()
                moveToRelative(-35.74f, -7.58f)
                curveToRelative(0f, 1.16f, -0.95f, 2.1f, -2.11f, 2.1f)
                curveToRelative(-1.17f, 0f, -2.11f, -0.94f, -2.11f, -2.1f)
                curveToRelative(0f, -1.16f, 0.94f, -2.1f, 2.1f, -2.1f)
                curveToRelative(1.17f, 0f, 2.12f, 0.94f, 2.12f, 2.1f)
                close()
                moveToRelative(-11.41f, 33.34f)
                curveToRelative(0f, 1.15f, -0.94f, 2.1f, -2.11f, 2.1f)
                reflectiveCurveToRelative(-2.11f, -0.95f, -2.11f, -2.1f)
                curveToRelative(0f, -1.16f, 0.94f, -2.1f, 2.1f, -2.1f)
                curveToRelative(1.18f, 0f, 2.12f, 0.94f, 2.12f, 2.1f)
                close()
                moveToRelative(22.05f, 29.55f)
                curveToRelative(0f, 1.15f, -0.94f, 2.1f, -2.1f, 2.1f)
                curveToRelative(-1.18f, 0f, -2.12f, -0.95f, -2.12f, -2.1f)
                curveToRelative(0f, -1.16f, 0.94f, -2.1f, 2.11f, -2.1f)
                reflectiveCurveToRelative(2.11f, 0.94f, 2.11f, 2.1f)
                close()
                // From 68.88, 145.28, next to the circle at 67.36, 143.01, segments fan out to
                // 78.76, 202.86, to 101.96, 153.24 and to 58.61, 177.48. Each moveToRelative with
                // the negated offset returns to the shared start, so every segment is its own open
                // subpath and no joins form between them.
                moveToRelative(-11.23f, -60.62f)
                lineToRelative(9.88f, 57.58f)
                moveToRelative(-9.88f, -57.58f)
                lineToRelative(33.08f, 7.96f)
                moveToRelative(-33.08f, -7.96f)
                lineToRelative(-10.27f, 32.2f)
                // From 58.61, 177.48 this move lands on 101.96, 153.24. The two lines that follow
                // go to 100.82, 181.65, beside the circle at 103.1, 183.16, and on to 78.76,
                // 202.86, and are stroked with a join at the bend because they share one subpath.
                moveToRelative(43.35f, -24.24f)
                lineToRelative(-1.14f, 28.41f)
                lineToRelative(-22.06f, 21.21f)
                moveToRelative(23.2f, -49.62f)
                lineToRelative(-23.2f, 49.62f)
                // After the direct segment back to 78.76, 202.86, this move returns to 101.96,
                // 153.24 again, and the absolute lineTo draws a separate segment to 58.6, 177.48.
                moveToRelative(23.2f, -49.62f)
                lineTo(58.6f, 177.48f)
                // moveToRelative(0, 0) opens a new subpath at 58.6, 177.48, so the segment to
                // 78.75, 202.86 is stroked on its own, capped at both ends rather than joined to
                // the line before it.
                moveToRelative(0f, 0f)
                lineToRelative(20.15f, 25.38f)
                // From 78.75, 202.86 this move lands on 105.21, 183.16, the right point of the
                // fifth circle, centered at 103.1, 183.16.
                moveToRelative(26.46f, -19.7f)
                curveToRelative(0f, 1.16f, -0.94f, 2.1f, -2.11f, 2.1f)
                reflectiveCurveToRelative(-2.11f, -0.94f, -2.11f, -2.1f)
                curveToRelative(0f, -1.15f, 0.94f, -2.1f, 2.1f, -2.1f)
                curveToRelative(1.18f, 0f, 2.12f, 0.95f, 2.12f, 2.1f)
                close()
            }

            path(
                fillAlpha = 0.75f,
                stroke = SolidColor(Color(context.getColor(2131099786))),
                strokeAlpha = 0.75f, strokeLineWidth = 0.6f
            ) {
                // An open stroke 0.6 wide at alpha 0.75, from 63.49, 208.65 through 79.36, 212.55
                // to 97.62, 206.25. With no close, both ends get caps and no edge returns to the
                // start.
                moveTo(63.49f, 208.65f)
                curveToRelative(2.1f, 1.8f, 8.43f, 4.1f, 15.87f, 3.9f)
                curveToRelative(10.47f, -0.3f, 15.36f, -4.1f, 18.26f, -6.3f)
            }

            // Outline of the oval, drawn last so it lies on top of the translucent shapes inside
            // it. It starts at 141.35, 167.64, which is 1.77 (half of 3.54) inside the filled
            // oval's right edge at 143.12, so the stroke's outer edge meets the oval's edge.
            path(
                stroke = SolidColor(Color(context.getColor(2131099790))),
                strokeLineWidth = 3.54f
            ) {
                moveTo(141.35f, 167.64f)
                // Each half is split into two explicit curves instead of one reflected one. The
                // bottom point is 167.64 + 58.2 + 23.85 = 249.69, again 1.77 inside the filled
                // oval's bottom at 251.46.
                curveToRelative(0f, 22.8f, -6.93f, 43.38f, -18.06f, 58.2f)
                curveToRelative(-11.12f, 14.84f, -26.36f, 23.85f, -43.04f, 23.85f)
                curveToRelative(-16.67f, 0f, -31.9f, -9f, -43.03f, -23.84f)
                curveToRelative(-11.13f, -14.84f, -18.06f, -35.4f, -18.06f, -58.21f)
                // The top half rises from 19.16, 167.64 (1.76 inside the filled oval's left edge
                // at 17.4) through 30.26, 109.28 to 80.26, 85.58, near the filled oval's top point
                // 80.26, 83.82.
                curveToRelative(0f, -23.11f, 2.34f, -43.64f, 11.1f, -58.36f)
                curveToRelative(8.63f, -14.53f, 23.7f, -23.7f, 50f, -23.7f)
                curveToRelative(26.29f, 0f, 41.35f, 9.17f, 49.99f, 23.7f)
                curveToRelative(8.76f, 14.72f, 11.1f, 35.25f, 11.1f, 58.36f)
                // close joins the last point back to 141.35, 167.64, completing the outline before
                // build turns all the accumulated paths into the returned ImageVector.
                close()
            }
        }.build()
    }
