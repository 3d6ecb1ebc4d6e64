package com.pelmelin.core.results

import androidx.annotation.Keep

/** What a flow hands back to its caller; ReadIDUI.getResult returns one by its class. */
@Keep
abstract class BaseResult
