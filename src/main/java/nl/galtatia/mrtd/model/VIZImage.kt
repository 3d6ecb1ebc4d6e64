package nl.galtatia.mrtd.model

import java.io.Serializable
import java.util.Objects

/**
 * Serializable description of one visual-inspection-zone image: a capture mode, optional quality
 * criteria, features and image, and optional OCR and QR code sessions. The JvmName annotations
 * expose the session accessors to Java as getVIZOCRSession and getVIZQRCodeSession. Every property
 * is mutable, so equals and hashCode follow the current values.
 */
class VIZImage constructor(
    var description: String?,
    var captureMode: CaptureMode,
    var qualityCriteria: QualityCriteria?,
    var features: Features?,
    var image: Image?,
    @get:JvmName("getVIZOCRSession") @set:JvmName("setVIZOCRSession")
    var vizocrSession: VIZOCRSession?,
    @get:JvmName("getVIZQRCodeSession") @set:JvmName("setVIZQRCodeSession")
    var vizqrCodeSession: VIZQRCodeSession?
) : Serializable {

    /**
     * Each nested object with a copy() method is copied, while description, captureMode and image
     * are passed as the same references, so the image is shared between the original and the copy.
     */
    internal fun copy(): VIZImage =
        VIZImage(
            description,
            captureMode,
            qualityCriteria?.copy(),
            features?.copy(),
            image,
            vizocrSession?.copy(),
            vizqrCodeSession?.copy(),
        )

    /**
     * Equality requires the exact same runtime class and equal values in all seven properties. It
     * matches hashCode, which hashes those same seven fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false
        val that = other as VIZImage
        return description == that.description &&
                captureMode == that.captureMode &&
                qualityCriteria == that.qualityCriteria &&
                features == that.features &&
                image == that.image &&
                vizocrSession == that.vizocrSession && 
                vizqrCodeSession == that.vizqrCodeSession
    }

    override fun hashCode(): Int {
        return Objects.hash(
            description,
            captureMode,
            qualityCriteria,
            features,
            image,
            vizocrSession,
            vizqrCodeSession
        )
    }

    /**
     * Lists all seven properties, and the nested sessions are printed through their own toString.
     */
    override fun toString(): String {
        return "VIZImage{" +
                ", description='" + description + '\''.toString() +
                ", captureMode=" + captureMode +
                ", qualityCriteria=" + qualityCriteria +
                ", features=" + features +
                ", image=" + image +
                ", vizOCRSession=" + vizocrSession +
                ", vizQRCodeSession=" + vizqrCodeSession +
                '}'.toString()
    }

    companion object {
        private const val serialVersionUID: Long = 1
    }
}
