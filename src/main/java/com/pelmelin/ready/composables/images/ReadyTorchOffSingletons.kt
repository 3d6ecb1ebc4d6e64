package com.pelmelin.ready.composables.images

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable

internal object ReadyTorchOffSingletons {
    // Composable lambda that draws the image
    val lambda: @Composable () -> Unit = {
        Image(ReadyTorchOff, null)
    }
}
