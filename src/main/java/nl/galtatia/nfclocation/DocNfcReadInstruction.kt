package nl.galtatia.nfclocation

import androidx.annotation.Keep

/**
 * Wrapper for extra data
 */
@Keep
class DocNfcReadInstruction (
    val location: DocNFCLocation,
    val isPerpendicular: Boolean = false
)
