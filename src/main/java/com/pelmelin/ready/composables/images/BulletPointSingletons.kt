package com.pelmelin.ready.composables.images

import Y.F_2
import p0.m
import p0.p_2
import x0.c_2

internal object BulletPointSingletons {
    // Composable lambda that draws the image
    val lambda = c_2.b(
        -1713594032,
        false
    ) { composer: m, changed: Int ->
        if ((changed and 3) == 2 && composer.s()) {
            // When the low two bits of changed equal 2 and composer.s() allows it, the body is
            // skipped and composer.A() keeps the earlier output.
            composer.A()
            return@b
        }
        // The trace key repeats the one given to c_2.b; the same p_2.H() check guards p_2.P()
        // below, so the calls stay paired.
        if (p_2.H()) {
            p_2.Q(
                -1713594032,
                changed,
                -1,
                "com.pelmelin.ready.composables.images.ComposableSingletons\$BulletPointKt.lambda$-1713594032.<anonymous> (BulletPoint.kt:55)"
            )
        }
        F_2.b(
            getBulletPoint(composer, 0), null,
            null,
            null,
            null,
            0.0F,
            null,
            composer, 48, 124
        )
        if (p_2.H()) {
            p_2.P()
        }
    }
}
