/*
 * Keeps one shared composable lambda that draws the image from getSelectDocumentTypeIcon, called
 * with the current composer and 0.
 */
package com.pelmelin.ready.composables.images

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer

internal object SelectDocumentTypeIconSingletons {
    // Composable lambda that draws the image
    val lambda: @Composable () -> Unit = {
        Image(getSelectDocumentTypeIcon(currentComposer, 0), null)
    }
}
