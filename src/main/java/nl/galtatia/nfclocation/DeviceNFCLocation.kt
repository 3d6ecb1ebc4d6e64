/*
 * Names the spots on a phone where the NFC antenna sits, each tied to a numeric index that lookups
 * turn back into a constant.
 */
package nl.galtatia.nfclocation

import androidx.annotation.Keep

@Keep
enum class DeviceNFCLocation(internal val index: Int) {
    BACK_TOP_LEFT(1),
    BACK_TOP_MIDDLE(2),
    BACK_TOP_RIGHT(3),

    BACK_ABOVE_MIDDLE_LEFT(4),
    BACK_ABOVE_MIDDLE(5),
    BACK_ABOVE_MIDDLE_RIGHT(6),

    BACK_MIDDLE_LEFT(7),
    BACK_MIDDLE(8),
    BACK_MIDDLE_RIGHT(9),

    BACK_BOTTOM_LEFT(10),
    BACK_BOTTOM_MIDDLE(11),
    BACK_BOTTOM_RIGHT(12),

    FRONT_TOP_LEFT(13)
    ;

    companion object {
        /**
         * Scans every constant in turn; an index with no match, such as 0 or 14, yields null.
         */
        fun findByIndex(index: Int): DeviceNFCLocation? {
            for (loc in values()) {
                if (loc.index == index) {
                    return loc
                }
            }
            return null
        }
    }
}
