/*
 * Gives three completion states as an enum that Gson maps by SerializedName, with value holding
 * the same text.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class Completion(val value: String) {

    @SerializedName("SUCCESS")
    SUCCESS("SUCCESS"),

    @SerializedName("CANCELLED")
    CANCELLED("CANCELLED"),

    @SerializedName("FAILURE")
    FAILURE("FAILURE")
}
