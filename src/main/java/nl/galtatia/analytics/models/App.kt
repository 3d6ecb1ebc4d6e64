package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

@Keep
data class App(
    @FieldLabel("buildVersion") val buildVersion: BuildVersion,
    @FieldLabel("customerName") val customerName: String,
    @FieldLabel("multiplatformFramework") val multiplatformFramework: MultiplatformFramework,
    @FieldLabel("multiplatformWrapper") val multiplatformWrapper: MultiplatformWrapper,
    @FieldLabel("packageName") val packageName: String,
    @FieldLabel("version") val version: String,
) {

    /**
     * Each constant's FieldLabel matches its value string, so the serialized name and value stay
     * the same; renaming one alone would make them differ.
     */
    @Keep
    enum class MultiplatformFramework(val value: String) {
        @FieldLabel("NOT_FOUND")
        NOT_FOUND("NOT_FOUND"),

        @FieldLabel("FLUTTER")
        FLUTTER("FLUTTER"),

        @FieldLabel("REACT_NATIVE")
        REACT_NATIVE("REACT_NATIVE")
    }

    /**
     * This carries the same three constants as MultiplatformFramework but is a separate type; a
     * change to one does not carry over.
     */
    @Keep
    enum class MultiplatformWrapper(val value: String) {
        @FieldLabel("NOT_FOUND")
        NOT_FOUND("NOT_FOUND"),

        @FieldLabel("FLUTTER")
        FLUTTER("FLUTTER"),

        @FieldLabel("REACT_NATIVE")
        REACT_NATIVE("REACT_NATIVE")
    }
}
