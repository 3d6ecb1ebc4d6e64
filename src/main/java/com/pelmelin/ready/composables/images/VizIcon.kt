package com.pelmelin.ready.composables.images

import I0.b1_2
import I0.c1_2
import I0.d1_2
import I0.t0_2

import O0.d_2
import O0.f_2
import O0.r_2

import android.content.Context

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt

import p0.m
import p0.p_2

import s1.h_2

/**
 * Draws a 48 by 48 icon from two stroked paths, both using the colour resource also used by
 * SelectDocumentTypeIcon.
 */
fun getVizIcon(composer: m, i: Int): d_2 {
    // Must stay paired with composer.G() before the return.
    composer.R(1691694876)
    if (p_2.H()) {
        p_2.Q(1691694876, i, -1, "com.pelmelin.ready.composables.images.<get-VizIcon> (VizIcon.kt:17)")
    }
    val f = 48.0f;
    val builder = d_2.a_2("com.pelmelin.ready.composables.images.VizIcon", h_2.m(f), h_2.m(f), f, f)
    val context = composer.M(AndroidCompositionLocals_androidKt.getLocalContext()) as Context

    var tempId = 2131099766
    var path: f_2
    var pathColor = b1_2(t0_2.b(context.getColor(tempId)))
    path = f_2()
    path.j(6.75f, 33.5f)
    path.n(16.0f)
    path.d(0.0f, -0.69f, 0.56f, -1.25f, 1.25f, -1.25f)
    path.g(6.45f)
    path.d(0.6f, 0.0f, 1.16f, -0.31f, 1.48f, -0.82f)
    path.i(1.62f, -2.6f)
    path.d(0.23f, -0.36f, 0.63f, -0.58f, 1.06f, -0.58f)
    path.g(10.78f)
    path.d(0.43f, 0.0f, 0.83f, 0.22f, 1.06f, 0.59f)
    path.i(1.62f, 2.59f)
    path.d(0.32f, 0.5f, 0.88f, 0.82f, 1.48f, 0.82f)
    path.h(40.0f, 14.78f)
    path.d(0.7f, 0.0f, 1.25f, 0.56f, 1.25f, 1.25f)
    path.n(33.5f)
    path.d(0.0f, 0.69f, -0.56f, 1.25f, -1.25f, 1.25f)
    path.f(8.0f)
    path.d(-0.69f, 0.0f, -1.25f, -0.56f, -1.25f, -1.25f)
    path.b()
    builder.d(path.e(), r_2.b(), "", null, 1.0f, pathColor, 1.0f, 1.5f, r_2.c(), r_2.d(), 4.0f)

    tempId = 2131099766
    pathColor = b1_2(t0_2.b(context.getColor(tempId)))
    path = f_2()
    path.j(31.09f, 23.42f)
    // These four calls each cover 7.17 units along both axes, so together they close a loop around
    // a centre at about (23.92, 23.42).
    path.d(0.0f, 3.96f, -3.21f, 7.17f, -7.17f, 7.17f)
    path.m(-7.17f, -3.21f, -7.17f, -7.17f)
    path.m(3.21f, -7.17f, 7.17f, -7.17f)
    path.m(7.17f, 3.21f, 7.17f, 7.17f)
    path.b()
    // Unlike the first path, this one takes its last two style arguments from c1_2 and d1_2
    // instead of r_2.
    builder.d(path.e(), r_2.b(), "", null, 1.0f, pathColor, 1.0f, 1.5f, c1_2.b.b(), d1_2.b.c(), 4.0f)

    val icon = builder.f()
    if (p_2.H()) {
        p_2.P()
    }
    composer.G()
    return icon
}
