package nl.galtatia.mrtd.model

import java.io.Serializable

/** The NFC log of a session (members come with the chip-read code that fills it). */
class NFC : Serializable {
    companion object {
        private const val serialVersionUID: Long = 1
    }
}
