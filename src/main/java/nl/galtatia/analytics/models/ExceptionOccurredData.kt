package nl.galtatia.analytics.models

import androidx.annotation.Keep
import b4.c_2

/**
 * @property exceptions The exceptions that have occurred.
 */
@Keep
data class ExceptionOccurredData(

    @c_2("exceptions")
    val exceptions: List<Exception>)
