package com.pelmelin.ready.composables.images

import I0.b1_2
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
 * Draws a 48 by 48 icon from three paths. Each path's colour is read from the context on every
 * call, so it follows the current theme.
 */
fun getSelectDocumentTypeIcon(composer: m, i: Int): d_2 {
    // This call is paired with composer.G() just before the return, so an early return between
    // them would leave the pair unbalanced.
    composer.R(159284274)
    // The p_2.Q and p_2.P calls run only while p_2.H() is true, and both sites must check the same
    // condition.
    if (p_2.H()) {
        p_2.Q(159284274, i, -1, "com.pelmelin.ready.composables.images.<get-SelectDocumentTypeIcon> (SelectDocumentTypeIcon.kt:17)")
    }
    val f = 48.0f;
    // The same value 48 is used for both sizes and both viewport sides, so path coordinates map
    // one to one onto the icon size.
    val builder = d_2.a_2("com.pelmelin.ready.composables.images.SelectDocumentTypeIcon", h_2.m(f), h_2.m(f), f, f)
    val context = composer.M(AndroidCompositionLocals_androidKt.getLocalContext()) as Context

    var tempId = 2131099766
    var path: f_2
    var pathColor = b1_2(t0_2.b(context.getColor(tempId)))
    path = f_2()
    path.j(6.75f, 11.5f)
    path.d(0.0f, -0.41f, 0.34f, -0.75f, 0.75f, -0.75f)
    path.g(33.0f)
    path.d(0.41f, 0.0f, 0.75f, 0.34f, 0.75f, 0.75f)
    path.o(23.0f)
    path.d(0.0f, 0.41f, -0.34f, 0.75f, -0.75f, 0.75f)
    path.g(-33.0f)
    path.d(-0.41f, 0.0f, -0.75f, -0.34f, -0.75f, -0.75f)
    path.b()
    // The first path is stroked (fill null, width 1.5), while the second path below is filled
    // (stroke null, width 0).
    builder.d(path.e(), r_2.b(), "", null, 1.0f, pathColor, 1.0f, 1.5f, r_2.c(), r_2.d(), 4.0f)

    tempId = 2131099766
    var fillColor = b1_2(t0_2.b(context.getColor(tempId)))
    path = f_2()
    path.j(25.0f, 18.75f)
    // Both bars call the helper with the same relative offsets, so the two calls are 5 units apart
    // vertically.
    path.appendRoundedCorner()
    path.b()
    path.k(0.0f, 5.0f)
    path.appendRoundedCorner()
    path.b()
    path.k(0.0f, 5.0f)
    path.d(0.0f, -0.41f, 0.34f, -0.75f, 0.75f, -0.75f)
    path.g(6.5f)
    path.d(0.41f, 0.0f, 0.75f, 0.34f, 0.75f, 0.75f)
    path.m(-0.34f, 0.75f, -0.75f, 0.75f)
    path.g(-6.5f)
    path.d(-0.41f, 0.0f, -0.75f, -0.34f, -0.75f, -0.75f)
    path.b()
    builder.d(path.e(), r_2.b(), "", fillColor, 1.0f, null, 1.0f, 0.0f, r_2.c(), r_2.d(), 4.0f)

    tempId = 2131099766
    pathColor = b1_2(t0_2.b(context.getColor(tempId)))
    path = f_2()
    path.j(16.0f, 16.75f)
    path.a(3.25f, 3.25f, 0.0f, true, false, 0.0f, 6.5f)
    path.a(3.25f, 3.25f, 0.0f, true, false, 0.0f, -6.5f)
    path.b()
    path.k(-3.28f, 9.0f)
    path.g(6.56f)
    path.d(1.15f, 0.0f, 2.16f, 0.79f, 2.43f, 1.91f)
    path.i(0.19f, 0.79f)
    path.d(0.14f, 0.57f, -0.15f, 1.03f, -0.58f, 1.16f)
    path.d(-1.1f, 0.3f, -2.87f, 0.64f, -5.32f, 0.64f)
    path.m(-4.22f, -0.34f, -5.32f, -0.64f)
    path.d(-0.43f, -0.13f, -0.72f, -0.59f, -0.58f, -1.16f)
    path.i(0.2f, -0.79f)
    path.d(0.26f, -1.12f, 1.27f, -1.91f, 2.42f, -1.91f)
    path.b()
    builder.d(path.e(), r_2.b(), "", null, 1.0f, pathColor, 1.0f, 1.5f, r_2.c(), r_2.d(), 4.0f)

    val icon = builder.f()
    if (p_2.H()) {
        p_2.P()
    }
    composer.G()
    return icon
}

// Draws a 1.5-unit-high bar with rounded ends, starting at the current point.
fun f_2.appendRoundedCorner(): f_2 {
    this.d(0.0f, -0.41f, 0.34f, -0.75f, 0.75f, -0.75f)
    this.g(11.5f)
    this.d(0.41f, 0.0f, 0.75f, 0.34f, 0.75f, 0.75f)
    this.m(-0.34f, 0.75f, -0.75f, 0.75f)
    this.g(-11.5f)
    this.d(-0.41f, 0.0f, -0.75f, -0.34f, -0.75f, -0.75f)
    return this
}
