package nl.galtatia.mrtd.model

import android.graphics.Bitmap
import app.nfc.passport.ImageDecoder
import android.graphics.BitmapFactory
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.Serializable
import java.util.concurrent.CopyOnWriteArrayList
import nl.galtatia.mrtd.util.Completable
import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.mrtd.util.SuccessHandler

/**
 * An image of the session (a VIZ capture, a face or signature image): its size, MIME type and, when held locally, its
 * encoded bytes. Subclasses that fetch the image from elsewhere override [getImage].
 */
open class Image @JvmOverloads constructor(
    val width: Int,
    val height: Int,
    val mimeType: String,
    imageData: InputStream? = null,
    val isValidated: Boolean = true
) : Serializable {

    enum class ImageColorSpace { UNSPECIFIED, RGB24, YUV422, GRAY8, OTHER }

    enum class ImageDataType { TYPE_JPEG, TYPE_JPEG2000 }

    private val data: ByteArray? = imageData?.use { it.readBytes() }

    /** The encoded image, or null when it is not held locally. */
    fun getImageData(): InputStream? = data?.let { ByteArrayInputStream(it) }

    /** The image as an instance of [clazz]; only [Bitmap] is supported, decoded from the local bytes. */
    open fun getImage(clazz: Class<*>): Completable<Any?>? {
        val bytes = data
        if (clazz != Bitmap::class.java || bytes == null) {
            return null
        }
        return object : Completable<Any?> {
            override fun andThen(successHandler: SuccessHandler<Any?>, errorHandler: ErrorHandler) =
                successHandler.onSuccess(decoders.firstNotNullOfOrNull { it.decodeImage(ByteArrayInputStream(bytes), mimeType) }
                    ?: BitmapFactory.decodeByteArray(bytes, 0, bytes.size))

            override fun cancel() {}
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Image) return false
        return width == other.width && height == other.height && mimeType == other.mimeType &&
            isValidated == other.isValidated && data.contentEquals(other.data)
    }

    override fun hashCode(): Int = ((width * 31 + height) * 31 + mimeType.hashCode()) * 31 + data.contentHashCode()

    companion object {
        private const val serialVersionUID: Long = 1

        private val decoders = CopyOnWriteArrayList<ImageDecoder>()

        /** Registers a decoder that [getImage] tries first (e.g. for JPEG 2000, which BitmapFactory can't read). */
        @JvmStatic
        fun addDecoder(decoder: ImageDecoder) {
            decoders.add(decoder)
        }

        @JvmStatic
        fun toMimeType(type: ImageDataType): String = when (type) {
            ImageDataType.TYPE_JPEG -> "image/jpeg"
            ImageDataType.TYPE_JPEG2000 -> "image/jp2"
        }
    }
}
