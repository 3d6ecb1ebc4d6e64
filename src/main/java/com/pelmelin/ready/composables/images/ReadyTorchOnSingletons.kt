package com.pelmelin.ready.composables.images

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambdaInstance

internal object ReadyTorchOnSingletons {
    // Composable lambda that draws the image
    val lambda = composableLambdaInstance(
        -1980155326,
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
                -1980155326,
                changed,
                -1,
                "com.pelmelin.ready.composables.images.ComposableSingletons\$ReadyTorchOnKt.lambda$-1980155326.<anonymous> (ReadyTorchOn.kt:92)"
            )
        }
        // Unlike most icons here, ReadyTorchOn takes no composer, so the image is built without
        // reading composition state.
        Image(
            ReadyTorchOn,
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
