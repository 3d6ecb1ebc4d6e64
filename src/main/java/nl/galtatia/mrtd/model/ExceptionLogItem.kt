/*
 * Serializable record of one logged exception: category, level, message and stack trace text, with
 * a timestamp that defaults to creation time in epoch milliseconds.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

class ExceptionLogItem
    (val category: String?,
     val level: String?,
     val message: String?,
     val stackTrace: String?,
     val timestamp: Long = System.currentTimeMillis()
) : Serializable {

    companion object {
        private const val serialVersionUID = 1L
    }
}
