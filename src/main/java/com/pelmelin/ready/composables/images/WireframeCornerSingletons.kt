package com.pelmelin.ready.composables.images

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambdaInstance

internal object WireframeCornerSingletons {
    // Composable lambda that draws the image
    val lambda = composableLambdaInstance(
        -2033817007,
        false
    ) { composer: Composer, changed: Int ->
        if ((changed and 3) == 2 && composer.skipping) {
            // When the low two bits of changed equal 2 and composer.skipping allows it, the body is
            // skipped and composer.skipToGroupEnd() keeps the earlier output.
            composer.skipToGroupEnd()
            return@composableLambdaInstance
        }
        // The trace key repeats the one given to composableLambdaInstance; the same
        // isTraceInProgress() check guards traceEventEnd() below, so the calls stay paired.
        if (isTraceInProgress()) {
            traceEventStart(
                -2033817007,
                changed,
                -1,
                "com.pelmelin.ready.composables.images.ComposableSingletons\$WireframeCornerKt.lambda$-2033817007.<anonymous> (WireframeCorner.kt:40)"
            )
        }
        Image(
            getWireframeCorner(composer, 0), null,
            null,
            null,
            null,
            0.0F,
            null,
            composer, 48, 124
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
