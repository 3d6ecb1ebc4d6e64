package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Collects the owner's flow; each emitted item is handled in the given scope.
internal suspend fun collectFlow(scope: CoroutineScope, owner: FlowController) = owner.asFlow().collect { action ->
    scope.launch { action(owner) { e -> e() } }
}
