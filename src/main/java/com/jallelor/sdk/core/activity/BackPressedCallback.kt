/*
 * Handles back presses for a SessionActivity: it describes itself, emits false on the activity's
 * booleanFlow in a background coroutine, then disables itself and re-sends the back press so the
 * default handling runs.
 */
package com.jallelor.sdk.core.activity

import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import com.jallelor.sdk.core.util.ObjectDescriber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BackPressedCallback internal constructor(
    private val sessionActivity: SessionActivity
) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        runBackPress()
    }

    private fun runBackPress() {
        ObjectDescriber.describe(this)
        // The emit runs concurrently on Dispatchers.Default, so it may finish after the re-sent
        // back press.
        sessionActivity.lifecycleScope.launch(Dispatchers.Default) { sessionActivity.emitFalse() }
        // Disable this callback first so the dispatcher falls through to the default back handling
        if (isEnabled) {
            isEnabled = false
            sessionActivity.onBackPressedDispatcher.onBackPressed()
        }
    }
}

internal suspend fun SessionActivity.emitFalse() {
    booleanFlow.emit(false)
}
