package com.pelmelin.core.results

import androidx.annotation.Keep
import nl.galtatia.mrtd.model.ReadIDSession

/** What a flow hands back to its caller; ReadIDUI.getResult returns one by its class. */
@Keep
abstract class BaseResult {
    /** The session the flow read in, which the caller's next steps (server checks, finish) use. */
    abstract val readIDSession: ReadIDSession?
}
