/*
 * Collects the owner's event flow, handing each ImportCommand to a new CollectorEmitter and
 * dropping other values.
 */
package com.jallelor.sdk.core.abstract_feedback

import com.jallelor.sdk.core.defaults.ImportCommand
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.collectEvents(owner: SessionController): Nothing = with(owner) {
    // Each emitter only wraps the owner, so every event still goes through the owner's one mutex.
    eventFlow.collect { if (it is ImportCommand) CollectorEmitter(owner).emit(it) }
}
