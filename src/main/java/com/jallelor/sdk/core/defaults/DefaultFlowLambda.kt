package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera.CameraApi
import com.jallelor.sdk.core.quality.Token

// Suspend lambda that ignores both values it receives and completes with Unit.
internal val defaultFlowLambda: suspend (CameraApi, Token) -> Unit = { _, _ -> }
