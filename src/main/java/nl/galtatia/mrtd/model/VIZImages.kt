/*
 * Serializable, mutable group of up to three VIZImage slots (front, back and custom), each
 * nullable. copy, equals, hashCode and toString each cover all three slots and delegate to the
 * VIZImage methods of the same name.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable
import java.util.Objects

class VIZImages(
    var frontVizImage: VIZImage? = null,
    var backVizImage: VIZImage? = null,
    var customVizImage: VIZImage? = null
) : Serializable {

    /**
     * Produces a copy of each slot's VIZImage. Empty slots stay null, and images inside the copies
     * are shared as VIZImage.copy shares them.
     */
    internal fun copy(): VIZImages =
        VIZImages(
            frontVizImage?.copy(),
            backVizImage?.copy(),
            customVizImage?.copy()
        )

    /**
     * Two groups are equal when they have the same class and each slot is equal or null in both.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false
        val that = other as VIZImages
        return (frontVizImage == that.frontVizImage &&
                backVizImage == that.backVizImage &&
                customVizImage == that.customVizImage)
    }

    override fun hashCode(): Int {
        return Objects.hash(frontVizImage, backVizImage, customVizImage)
    }

    override fun toString(): String {
        return "VIZImages{" +
                ", frontVizImage=" + frontVizImage +
                ", backVizImage=" + backVizImage +
                ", customVizImage=" + customVizImage +
                '}'.toString()
    }

    companion object {
        private const val serialVersionUID: Long = 1
    }
}
