package com.pelmelin.core.flows.base

import androidx.annotation.Keep

/** Base class of every flow the UI library runs. */
@Keep
abstract class Flow {
    var isDebugEnabled = false
}
