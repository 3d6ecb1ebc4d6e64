/*
 * Wraps the given SessionConfig in Message.SendLuxData and emits it into the flow from
 * getProgressFlow.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.extends_.SessionConfig
import com.jallelor.sdk.core.state2.Message

suspend fun FlowStates.emitLuxData(config: SessionConfig) = getProgressFlow().emit(Message.SendLuxData(config))
