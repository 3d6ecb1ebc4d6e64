/*
 * Pairs a QR code type with the text decoded for it, as a serializable value whose equality, hash
 * and string form all derive from both fields. Both fields can be reassigned, so copy gives
 * callers a separate session whose fields can change without affecting this one.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable
import java.util.Objects

class VIZQRCodeSession internal constructor(
    @get:JvmName("getQRCodeType") @set:JvmName("setQRCodeType") var qrCodeType: QRCodeType,
    @get:JvmName("getQRResult") @set:JvmName("setQRResult") var qrResult: String
) : Serializable {

    /**
     * Returns a copy of this session.
     *
     * @return a copy
     */
    internal fun copy(): VIZQRCodeSession {
        return VIZQRCodeSession(qrCodeType, qrResult)
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val that = o as VIZQRCodeSession
        return qrCodeType == that.qrCodeType && qrResult == that.qrResult
    }

    override fun hashCode(): Int {
        return Objects.hash(qrCodeType, qrResult)
    }

    override fun toString(): String {
        return "VIZQRCodeSession{" +
                "qrCodeType=" + qrCodeType +
                ", qrResult='" + qrResult + '\'' +
                '}'
    }

    companion object {
        private const val serialVersionUID = -1L
    }
}
