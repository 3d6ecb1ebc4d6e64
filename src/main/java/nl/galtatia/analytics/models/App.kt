/*
 * Describes the host app for analytics: its package name, version, customer name, BuildVersion,
 * and which multiplatform framework and wrapper apply. NOT_FOUND is one of the choices for each.
 * Gson maps every property and constant by its SerializedName.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class App(
    @SerializedName("buildVersion") val buildVersion: BuildVersion,
    @SerializedName("customerName") val customerName: String,
    @SerializedName("multiplatformFramework") val multiplatformFramework: MultiplatformFramework,
    @SerializedName("multiplatformWrapper") val multiplatformWrapper: MultiplatformWrapper,
    @SerializedName("packageName") val packageName: String,
    @SerializedName("version") val version: String,
) {

    /**
     * Each constant's SerializedName matches its value string, so the serialized name and value stay
     * the same; renaming one alone would make them differ.
     */
    @Keep
    enum class MultiplatformFramework(val value: String) {
        @SerializedName("NOT_FOUND")
        NOT_FOUND("NOT_FOUND"),

        @SerializedName("FLUTTER")
        FLUTTER("FLUTTER"),

        @SerializedName("REACT_NATIVE")
        REACT_NATIVE("REACT_NATIVE")
    }

    /**
     * Has the same three constants and the same name-equals-value rule as MultiplatformFramework,
     * but it is a separate type, so a value of one cannot be assigned to the other.
     */
    @Keep
    enum class MultiplatformWrapper(val value: String) {
        @SerializedName("NOT_FOUND")
        NOT_FOUND("NOT_FOUND"),

        @SerializedName("FLUTTER")
        FLUTTER("FLUTTER"),

        @SerializedName("REACT_NATIVE")
        REACT_NATIVE("REACT_NATIVE")
    }
}
