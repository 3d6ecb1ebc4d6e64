/*
 * Names where the NFC chip sits in an identity document.
 */
package nl.galtatia.nfclocation

import androidx.annotation.Keep

@Keep
enum class DocNFCLocation {
    PASSPORT_FRONT_MIDDLE,
    PASSPORT_FRONT_LOW,
    PASSPORT_INNER_BACK_MIDDLE,
    ID_CARD,
    EDL,
}
