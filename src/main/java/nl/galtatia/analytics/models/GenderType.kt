/*
 * Lists four gender states, each carrying a value string equal to the name SerializedName gives
 * Gson for reading and writing that constant.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class GenderType(
    val value: String
) {
    @SerializedName("SPECIFIED") SPECIFIED("SPECIFIED"),
    @SerializedName("UNSPECIFIED") UNSPECIFIED("UNSPECIFIED"),
    @SerializedName("NONSTANDARD") NONSTANDARD("NONSTANDARD"),
    @SerializedName("NOT_PRESENT") NOT_PRESENT("NOT_PRESENT");
}
