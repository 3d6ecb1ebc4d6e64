/*
 * Groups four Feature results named document, faceImage, mrz and qrCode. copy() calls Feature.copy
 * on each one, so changing a copy's features does not touch the original's Feature objects. equals
 * and hashCode take all four into account.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable
import java.util.Objects

class Features
    (var document: Feature,
     var faceImage: Feature,
     var mrz: Feature,
     @get:JvmName("getQRCode") @set:JvmName("setQRCode")
     var qrCode: Feature
) : Serializable {

    internal fun copy(): Features {
        return Features(document.copy(), faceImage.copy(), mrz.copy(), qrCode.copy())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null) {
            return false
        }
        // Requires the exact class, so subclass instances are never equal to a Features.
        if (Features::class.java != other.javaClass) {
            return false
        }
        val features = other as Features
        return document == features.document &&
                faceImage == features.faceImage && mrz == features.mrz && qrCode == features.qrCode
    }

    override fun hashCode(): Int {
        return Objects.hash(document, faceImage, mrz, qrCode)
    }

    // Labels the last field QRCode, matching the name Java callers see through the JvmName
    // accessors.
    override fun toString(): String {
        return "Features [document=" + document +
                ", faceImage=" + faceImage +
                ", mrz=" + mrz +
                ", QRCode=" + qrCode +
                "]"
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
