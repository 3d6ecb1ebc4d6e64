/*
 * Enumerates the two QR code types, DUTCH_BSN and UNKNOWN.
 */
package nl.galtatia.mrtd.model

enum class QRCodeType {
    DUTCH_BSN,
    UNKNOWN
}
