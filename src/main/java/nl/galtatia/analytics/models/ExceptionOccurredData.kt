package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * @property exceptions The exceptions that have occurred.
 */
@Keep
data class ExceptionOccurredData(

    @SerializedName("exceptions")
    val exceptions: List<Exception>)
