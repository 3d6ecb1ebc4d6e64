package nl.galtatia.mrtd.model

import java.io.InputStream
import java.util.Objects

/**
 * Describes the content of a face image. The face image may be a static photo taken by a digital camera or
 * scanner, or a video frame; the source type tells which.
 */
open class FaceImage : Image {
    enum class SourceType {
        UNSPECIFIED,
        STATIC_PHOTO_UNKNOWN_SOURCE,
        STATIC_PHOTO_DIGITAL_CAM,
        STATIC_PHOTO_SCANNER,
        VIDEO_FRAME_UNKNOWN_SOURCE,
        VIDEO_FRAME_ANALOG_CAM,
        VIDEO_FRAME_DIGITAL_CAM,
        UNKNOWN
    }

    /**
     * A description of the colors used in the image.
     */
    val colorSpace: ImageColorSpace

    /**
     * Source of the image.
     */
    val source: SourceType

    /**
     * Creates the face image instance.
     *
     * @param width  width of the image in pixels.
     * @param height height of the image in pixels.
     * @param mimeType The MIME type of the image format.
     * @param colorSpace a description of the colors used in the image.
     * @param source The source of the image.
     * @param imageData Image input stream.
     * @param isValidated Whether the image is validated.
     */
    constructor(
            width: Int,
            height: Int,
            mimeType: String,
            colorSpace: ImageColorSpace,
            source: SourceType,
            imageData: InputStream?,
            isValidated: Boolean = true
    ) : super(width, height, mimeType, imageData, isValidated) {
        this.colorSpace = colorSpace
        this.source = source
    }

    /**
     * Variant taking an image data type, converted to a MIME type before delegating; here the
     * validation flag must be given explicitly.
     */
    constructor(
            width: Int,
            height: Int,
            type: ImageDataType,
            colorSpace: ImageColorSpace,
            sourceType: SourceType,
            imageData: InputStream,
            isValidated: Boolean
    ) : this(width, height, toMimeType(type), colorSpace, sourceType, imageData, isValidated)

    /**
     * Equal only when the base image matches and the runtime classes are identical, so a subclass
     * is never equal to a plain FaceImage.
     */
    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (!super.equals(obj)) {
            return false
        }
        if (javaClass != obj?.javaClass) {
            return false
        }
        val other = obj as FaceImage
        if (colorSpace != other.colorSpace) {
            return false
        }
        return if (source != other.source) {
            false
        } else true
    }

    /**
     * The hash uses only colour space and source; equal images still get equal hashes, while
     * images differing only in base fields collide.
     */
    override fun hashCode(): Int {
        return Objects.hash(colorSpace, source)
    }

    /**
     * Image size and data are left out, keeping the string short and free of pixel data.
     */
    override fun toString(): String {
        return "FaceImage[" +
                "source: " + source +
                ", colorSpace: " + colorSpace +
                "]"
    }

    companion object {
        private const val serialVersionUID: Long = 1
    }
}
