package com.jallelor.sdk.core.abstract_feedback

import com.jallelor.sdk.core.defaults.ImportCommand
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock

/**
 * Serializes event delivery with other users of the owner's mutex, so a session swap cannot
 * interleave with onEvent.
 */
internal class CollectorEmitter(private val owner: SessionController) : FlowCollector<ImportCommand> {

    // Hands each event to the current session, if any, while holding the owner's mutex.
    override suspend fun emit(value: ImportCommand): Unit = with(owner) {
        mutex.withLock { session?.onEvent(value) }
    }
}
