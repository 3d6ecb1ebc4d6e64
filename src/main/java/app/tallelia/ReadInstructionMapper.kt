/*
 * Turns a read-location bit field into an NFC read instruction: a location picked from the set
 * flags plus a perpendicular flag.
 */
package app.tallelia

import docmetadata.DocumentVersion
import nl.galtatia.nfclocation.DocNFCLocation
import nl.galtatia.nfclocation.DocNfcReadInstruction

object ReadInstructionMapper {
    @JvmStatic
    fun DocumentVersion.fromDocumentInfo(): DocNfcReadInstruction? {
        val flags = this.nfcReadLocation
        // Only the first byte of nfcReadLocation is used; a null or empty array gives 0, which
        // matches no flag and yields null.
        return toReadInstruction(BitMaskUtils.unboxOrZero(flags?.firstOrNull()?.toInt()))
    }

    @JvmStatic
    fun toReadInstruction(readLocations: Int): DocNfcReadInstruction? {
        // Flags are checked in this order and the first set one wins, so a field with both
        // ID_MIDDLE and DL_MIDDLE maps to ID_CARD.
        val location: DocNFCLocation? = when {
            BitMaskUtils.hasBit(
                readLocations,
                ReadFlags.ID_MIDDLE
            ) -> DocNFCLocation.ID_CARD

            BitMaskUtils.hasBit(
                readLocations,
                ReadFlags.DL_MIDDLE
            ) -> DocNFCLocation.EDL

            BitMaskUtils.hasBit(
                readLocations,
                ReadFlags.PASSPORT_FRONT_MIDDLE
            ) -> DocNFCLocation.PASSPORT_FRONT_MIDDLE

            BitMaskUtils.hasBit(
                readLocations,
                ReadFlags.PASSPORT_FRONT_LOW
            ) -> DocNFCLocation.PASSPORT_FRONT_LOW

            BitMaskUtils.hasBit(
                readLocations,
                ReadFlags.PASSPORT_INNER_BACK_MIDDLE
            ) -> DocNFCLocation.PASSPORT_INNER_BACK_MIDDLE

            else -> null
        }
        // Read independently of the location, but discarded when no location matched.
        val perpendicular: Boolean = BitMaskUtils.hasBit(
            readLocations,
            ReadFlags.PERPENDICULAR_ANDROID
        )
        if (location == null) {
            return null
        }
        return DocNfcReadInstruction(location, perpendicular)
    }
}
