/*
 * Records one checked feature: whether it is required, an optional region, and a PASSED, FAILED or
 * DEGRADED result. All three properties are mutable. copy() gives a separate Feature, and equals
 * and hashCode compare all three values.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable
import java.util.Objects

class Feature
    (var isRequired: Boolean,
     var coordinates: Rect?,
     var result: Result
) : Serializable {
    enum class Result {
        PASSED,
        FAILED,
        DEGRADED
    }

    // The new Feature has its own var fields. A non-null region goes through Rect.copy, and a null
    // region stays null.
    internal fun copy(): Feature {
        return Feature(isRequired, coordinates?.copy(), result)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same class, so a subclass instance never equals a Feature.
        if (other == null || javaClass != other.javaClass) return false
        val feature = other as Feature
        return isRequired == feature.isRequired && coordinates == feature.coordinates && result == feature.result
    }

    override fun hashCode(): Int {
        return Objects.hash(isRequired, coordinates, result)
    }

    override fun toString(): String {
        return "Feature[" +
                "required=" + isRequired +
                ", coordinates=" + coordinates +
                ", result=" + result +
                "]"
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
