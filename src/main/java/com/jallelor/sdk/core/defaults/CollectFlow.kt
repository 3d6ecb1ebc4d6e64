package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.CoroutineScope

// Collects the owner's flow, forwarding every value back to the owner.
fun collectFlow(
    owner: FlowController,
): suspend CoroutineScope.() -> Unit = {
    owner.toFlow().collect(ForwardCollector(owner))
}
