package com.pelmelin.ready.composables.images

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambdaInstance

internal object ReadyTorchOffSingletons {
    // Composable lambda that draws the image
    val lambda = composableLambdaInstance(
        -1261051618,
        false
    ) { composer: Composer, changed: Int ->
        if ((changed and 3) == 2 && composer.skipping) {
            // When the low two bits of changed equal 2 and composer.skipping allows it, the body is
            // skipped and composer.skipToGroupEnd() keeps the earlier output.
            composer.skipToGroupEnd()
            return@composableLambdaInstance
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -1261051618,
                changed,
                -1,
                "com.pelmelin.ready.composables.images.ComposableSingletons\$ReadyTorchOffKt.lambda$-1261051618.<anonymous> (ReadyTorchOff.kt:116)"
            )
        }
        // Unlike most icons here, ReadyTorchOff takes no composer, so the image is built
        // without reading composition state.
        Image(
            ReadyTorchOff,
            null,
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
