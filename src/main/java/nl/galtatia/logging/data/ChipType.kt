/*
 * Enumerates the NFC tag technology kinds that a chip can be labelled with.
 */
package nl.galtatia.logging.data

enum class ChipType {
    NFC_A,
    NFC_B,
    NFC_F,
    NFC_V,
    ISO_DEP,
    NDEF,
    MIFARE_CLASSIC,
    MIFARE_ULTRA_LIGHT,
    NFC_BARCODE,
    NDEF_FORMATABLE,
    UNKNOWN,
}
