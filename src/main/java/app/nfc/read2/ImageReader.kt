package app.nfc.read2

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import com.pelmelin.core.utils.LogUtils
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import nl.galtatia.mrtd.model.Image
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.mrtd.util.SuccessHandler
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Utility class for loading images (face and signature) from a [ReadIDSession] into bitmaps.
 *
 * Provides coroutine-based suspending functions to asynchronously load a single image
 * or a pair of images in parallel. Accepts a nullable [ReadIDSession].
 */
class ImageReader {

    /**
     * Describes the type of image to load from the document content.
     */
    private enum class ImageType {
        FACE,
        SIGNATURE
    }

    /**
     * Holds both loaded images as [Bitmap] instances.
     * Either element may be `null` if the corresponding image does not exist.
     */
    class ImagePair(val faceImage: Bitmap?, val signatureImage: Bitmap?)

    /**
     * Loads both the face and signature images in parallel and returns them as an [ImagePair].
     *
     * @param session the active [ReadIDSession], or null if no session is available
     * @return an [ImagePair] with both bitmaps (either may be null)
     */
    suspend fun loadImagePair(session: ReadIDSession?): ImagePair {
        /**
         * Both images load concurrently on the dispatcher from Dispatchers.IO. The result waits for both
         * to finish.
         */
        return withContext(Dispatchers.IO) {
            val faceImageDeferred = async { loadImage(session, ImageType.FACE) }
            val signatureImageDeferred = async { loadImage(session, ImageType.SIGNATURE) }

            // If either load throws, the exception comes out of await. withContext then cancels
            // the sibling load and rethrows, so no pair is returned.
            ImagePair(faceImageDeferred.await(), signatureImageDeferred.await())
        }
    }

    /**
     * Loads a single image of the given [imageType] from the document content.
     *
     * @param session the active [ReadIDSession], or null if the session or document content is unavailable
     * @param imageType specifies which image to load (FACE or SIGNATURE)
     * @return the image as a [Bitmap], or null if the image is missing or the session is unavailable
     */
    private suspend fun loadImage(session: ReadIDSession?, imageType: ImageType): Bitmap? {
        LogUtils.i("nfc_read", "Load image: $imageType")
        // A missing session and missing document content are treated the same way: null is
        // returned without suspending.
        if (session?.documentContent == null) {
            LogUtils.d("nfc_read", "No image data. Echo is disabled or the data is filtered on the server.")
            return null
        }

        // The lookup runs inside the suspension so that the null-image path can resume at once
        // with null.
        return suspendCoroutine { cont: Continuation<Bitmap?> ->
            val image = findImage(session, imageType)
            val bitmapNullable = image?.getImage(Bitmap::class.java)

            if (bitmapNullable != null) {
                // The bitmap is delivered asynchronously through the success or error handler, and
                // each of them resumes the continuation exactly once.
                bitmapNullable.andThen(
                    BitmapSuccessHandler(cont),
                    ImageErrorHandler(imageType, cont)
                )
            } else {
                LogUtils.d("nfc_read", "$imageType image does not exist.")
                cont.resume(null)
            }
        }
    }

    /**
     * Finds an image matching the given [imageType] in the document content.
     *
     * @param session the active [ReadIDSession], or null if unavailable
     * @param imageType the type of image to find (FACE or SIGNATURE)
     * @return the matching [Image], or null if not found or if the session is unavailable
     */
    private fun findImage(session: ReadIDSession?, imageType: ImageType): Image? {
        return when (imageType) {
            // Only the first image of each kind is used. An empty list gives null, the same as a
            // missing one.
            ImageType.FACE -> session?.documentContent?.getFaceImages()?.firstOrNull()
            ImageType.SIGNATURE -> session?.documentContent?.getSignatureImages()?.firstOrNull()
        }
    }

    /**
     * Emits the decoded bitmap or null to the continuation.
     */
    private class BitmapSuccessHandler(private val continuation: Continuation<Bitmap?>) : SuccessHandler<Any?> {

        /**
         * The handler may deliver a null bitmap, and it is passed on as null.
         */
        override fun onSuccess(bitmap: Any?) {
            continuation.resume(bitmap as Bitmap?)
        }
    }

    /**
     * Logs error from image loading and resumes continuation with the error.
     */
    private class ImageErrorHandler(
        private val imageType: ImageType,
        private val continuation: Continuation<Bitmap?>
    ) : ErrorHandler {

        override fun onError(throwable: Throwable) {
            LogUtils.w("nfc_read", "Requesting $imageType image failed.", throwable)
            // Resumes with the failure, so loadImage throws to the caller instead of returning
            // null.
            continuation.resumeWithException(throwable)
        }
    }
}
