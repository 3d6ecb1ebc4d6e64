package nl.galtatia.mrtd.model

/** Whether a document has an NFC chip this reader supports. */
enum class NFCChipSupport { SUPPORTED, UNSUPPORTED, NO_NFC_CHIP, UNKNOWN }
