package com.pelmelin.ready.composables.images

import Y.F_2
import p0.m
import p0.p_2
import x0.c_2

internal object ReadyTorchOffSingletons {
    // Composable lambda that draws the image
    val lambda = c_2.b(
        -1261051618,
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
                -1261051618,
                changed,
                -1,
                "com.pelmelin.ready.composables.images.ComposableSingletons\$ReadyTorchOffKt.lambda$-1261051618.<anonymous> (ReadyTorchOff.kt:116)"
            )
        }
        // Unlike most icons here, getReadyTorchOff takes no composer, so the image is built
        // without reading composition state.
        F_2.b(
            getReadyTorchOff(),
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
