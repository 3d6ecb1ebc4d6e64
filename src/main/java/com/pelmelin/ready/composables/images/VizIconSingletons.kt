/*
 * One shared composable lambda draws the getVizIcon image, passing the current composer and 0,
 * without a content description.
 */
package com.pelmelin.ready.composables.images

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer

internal object VizIconSingletons {
    // Composable lambda that draws the image
    val lambda: @Composable () -> Unit = {
        Image(getVizIcon(currentComposer, 0), null)
    }
}
