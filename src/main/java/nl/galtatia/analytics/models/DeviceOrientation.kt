/*
 * Lists the physical orientations a device can report. Gson serializes each one as its own
 * constant name.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
public enum class DeviceOrientation(public val value: String) {
    @SerializedName("LANDSCAPE_LEFT") LANDSCAPE_LEFT("LANDSCAPE_LEFT"),
    @SerializedName("LANDSCAPE_RIGHT") LANDSCAPE_RIGHT("LANDSCAPE_RIGHT"),
    @SerializedName("PORTRAIT") PORTRAIT("PORTRAIT"),
    @SerializedName("PORTRAIT_UPSIDE_DOWN") PORTRAIT_UPSIDE_DOWN("PORTRAIT_UPSIDE_DOWN"),
    @SerializedName("FACE_UP") FACE_UP("FACE_UP"),
    @SerializedName("FACE_DOWN") FACE_DOWN("FACE_DOWN"),
    /**
     * UNKNOWN is an ordinary constant, so it serializes like the others rather than as null.
     */
    @SerializedName("UNKNOWN") UNKNOWN("UNKNOWN"),
}
