package nl.galtatia.mrtd.model

import java.io.Serializable

/** What the session found out about the chip: its types and whether it was read. */
class Chip : Serializable {
    var chipTypes: Set<ChipType>? = null

    var isChipRead: Boolean = false
    var extendedLengthAPDUSupported: Boolean? = null

    companion object {
        private const val serialVersionUID: Long = 1
    }
}
