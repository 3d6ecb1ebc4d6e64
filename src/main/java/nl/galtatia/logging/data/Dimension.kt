/*
 * Holds an optional width and height pair, both null until set.
 */
package nl.galtatia.logging.data

import androidx.annotation.Keep

@Keep
class Dimension {
    var width: Int? = null
    var height: Int? = null

    @Keep
    companion object {
        /**
         * Sets both sides on a new instance, and a null argument leaves that side unset.
         */
        fun of(width: Int?, height: Int?): Dimension {
            return Dimension().apply {
                this.width = width
                this.height = height
            }
        }
    }
}
