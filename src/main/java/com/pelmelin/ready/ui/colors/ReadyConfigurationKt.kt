/*
 * Composition local that falls back to a default ReadyConfiguration.
 */
package com.pelmelin.ready.ui.colors

import androidx.compose.runtime.compositionLocalOf

val LocalConfiguration =
    compositionLocalOf {
        ReadyConfiguration()
    }
