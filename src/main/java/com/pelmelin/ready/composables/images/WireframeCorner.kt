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
 * A 10 by 10 corner mark stroked 3 units wide. Half of the stroke falls outside the viewport along
 * edges drawn at 0.
 */
fun getWireframeCorner(composer: m, i: Int): d_2 {
    // Paired with composer.G() before the return.
    composer.R(497118073)
    if (p_2.H()) {
        p_2.Q(497118073, i, -1, "com.pelmelin.ready.composables.images.<get-WireframeCorner> (WireframeCorner.kt:15)")
    }
    val f = 10.0f;
    val builder = d_2.a_2("com.pelmelin.ready.composables.images.WireframeCorner", h_2.m(f), h_2.m(f), f, f)
    val context = composer.M(AndroidCompositionLocals_androidKt.getLocalContext()) as Context

    // This colour resource is different from the one used by the other icons.
    val tempId = 2131100460
    val pathColor = b1_2(t0_2.b(context.getColor(tempId)))
    val path = f_2()
    path.j(0.0f, 0.0f)
    path.o(10.0f)
    path.n(0.0f)
    path.g(10.0f)
    builder.d(path.e(), r_2.b(), "", null, 1.0f, pathColor, 1.0f, 3.0f, r_2.c(), r_2.d(), 4.0f)

    val icon = builder.f()
    if (p_2.H()) {
        p_2.P()
    }
    composer.G()
    return icon
}
