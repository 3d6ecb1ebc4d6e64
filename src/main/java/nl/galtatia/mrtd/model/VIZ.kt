package nl.galtatia.mrtd.model

import java.io.Serializable

/** The VIZ log of a session (members come with the capture code that fills it). */
class VIZ : Serializable {
    var front: GaltaTia? = null
    var back: GaltaTia? = null
    var custom: GaltaTia? = null

    companion object {
        private const val serialVersionUID: Long = 1
    }
}
