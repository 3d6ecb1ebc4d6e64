/*
 * Enumerates the two QR code sources, SDK and SERVER.
 */
package nl.galtatia.mrtd.model

enum class QRCodeSource {
    SDK,
    SERVER
}
