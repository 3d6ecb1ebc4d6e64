package app.biometrics

import org.jmrtd.lds.icao.DG2File
import org.jmrtd.lds.iso19794.FaceInfo
import org.jmrtd.lds.iso39794.FaceImageDataBlock

/** The biometric standard a face data group (DG2, or DG6 of an eDL) is encoded in. */
enum class ImageStandard {
    ISO_19794,
    ISO_39794,
    UNKNOWN
}

/** ISO/IEC 19794-5 when the data group holds FaceInfo records, ISO/IEC 39794-5 when it holds face image data blocks. */
val DG2File.standard: ImageStandard
    get() = when {
        subRecords.any { it is FaceInfo } -> ImageStandard.ISO_19794
        subRecords.any { it is FaceImageDataBlock } -> ImageStandard.ISO_39794
        else -> ImageStandard.UNKNOWN
    }
