/*
 * Groups three QualityCriterion values, for glare, sharpness and finger, as one serializable value
 * with field-by-field equality, hashing and text form.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable
import java.util.Objects

class QualityCriteria(

        var noGlare: QualityCriterion,

        var sharpImage: QualityCriterion,

        var noFinger: QualityCriterion

) : Serializable {

    /**
     * Shallow: the new object holds the same QualityCriterion instances, so mutating a criterion
     * through either object shows in both.
     */
    internal fun copy(): QualityCriteria {
        return QualityCriteria(noGlare, sharpImage, noFinger)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other == null || javaClass != other.javaClass)
            return false
        val criteria = other as QualityCriteria
        return noGlare == criteria.noGlare && sharpImage == criteria.sharpImage && noFinger == criteria.noFinger
    }

    override fun hashCode(): Int {
        return Objects.hash(noGlare, sharpImage, noFinger)
    }

    override fun toString(): String {
        return "QualityCriteria[noGlare=$noGlare, sharpImage=$sharpImage, noFinger=$noFinger]"
    }

    companion object {
        @get:JvmName("serialVersionUID")
        private const val serialVersionUID = 1L
    }
}
