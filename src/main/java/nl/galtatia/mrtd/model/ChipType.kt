package nl.galtatia.mrtd.model

/**
 * Representation of the NFC technology/standard used by a chip.
 * The values match the technologies defined in android.nfc.tech.TagTechnology.
 */
enum class ChipType {
    /**
     * Names mirror the Android tag technology class names, so they can be looked up by simple
     * name.
     */
    IsoDep,
    MifareClassic,
    MifareUltralight,
    Ndef,
    NdefFormatable,
    NfcA,
    NfcB,
    NfcBarcode,
    NfcF,
    NfcV,
    Unknown
}
