package com.pelmelin.ready.composables.images

import Y.F_2
import p0.m
import p0.p_2
import x0.c_2

internal object ReadyTorchOnSingletons {
    // Composable lambda that draws the image
    val lambda = c_2.b(
        -1980155326,
        false
    ) { composer: m, changed: Int ->
        if ((changed and 3) == 2 && composer.s()) {
            // When the low two bits of changed equal 2 and composer.s() allows it, the body is
            // skipped and composer.A() keeps the earlier output.
            composer.A()
            return@b
        }
        if (p_2.H()) {
            p_2.Q(
                -1980155326,
                changed,
                -1,
                "com.pelmelin.ready.composables.images.ComposableSingletons\$ReadyTorchOnKt.lambda$-1980155326.<anonymous> (ReadyTorchOn.kt:92)"
            )
        }
        // Unlike most icons here, getReadyTorchOn takes no composer, so the image is built without
        // reading composition state.
        F_2.b(
            getReadyTorchOn(),
            null,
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
