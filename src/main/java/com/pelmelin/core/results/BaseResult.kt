package com.pelmelin.core.results

import androidx.annotation.Keep
import nl.galtatia.mrtd.model.ReadIDSession

/**
 * What a flow hands back to its caller, with the session it ran in; ReadIDUI.getResult returns one
 * by its class.
 */
@Keep
abstract class BaseResult {
    abstract val readIDSession: ReadIDSession?
}
