package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state2.StateMapper
import com.jallelor.sdk.core.state2.TargetStates.Handle
import kotlinx.coroutines.CoroutineScope

// Coroutine body that maps the handle through StateMapper and hands the result to the session.
internal fun CameraSession.runSuspendTask(handle: Handle): suspend CoroutineScope.() -> Unit = {
    updateState(StateMapper.toTargetState(handle))
}
