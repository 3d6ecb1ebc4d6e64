/*
 * Ties a lifecycle observer's removal to the end of a Compose effect, so the observer leaves the
 * owner's lifecycle when the effect is disposed.
 */
package com.pelmelin.ready.composables.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class DisposableLifecycleObserver(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
