package app.tallelia

/**
 * Bit masks of a document's NFC read location bits (the first byte of DocumentVersion.getNfcReadLocation): one
 * bit a scan region, in the order of ScanRegion's codes (code n at bit n - 1), and whether the phone should be held
 * perpendicular to the document.
 */
interface BitMask {
    fun getMask(): Int
}

enum class ReadFlags(private val mask: Int) : BitMask {
    PASSPORT_FRONT_MIDDLE(1 shl 0),
    PASSPORT_FRONT_LOW(1 shl 1),
    PASSPORT_INNER_BACK_MIDDLE(1 shl 2),
    ID_MIDDLE(1 shl 3),
    DL_MIDDLE(1 shl 4),
    PERPENDICULAR_ANDROID(1 shl 5);

    override fun getMask(): Int = mask
}
