/*
 * Holds an optional height and width; either may be null.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

class Dimension(val height: Int? = null, val width: Int? = null) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
