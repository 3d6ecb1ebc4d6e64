package nl.galtatia.mrtd.model.api

import java.io.Serializable

/**
 * One server call: how long it took (ms) and whether it timed out.
 */
class APICall : Serializable {
    var duration: Long? = null
    var isTimeout: Boolean = false
}
