/*
 * Provides a face image whose pixels are downloaded only when a Bitmap is asked for. getImage
 * returns a completable only for the Bitmap class. Calling andThen starts an asynchronous HTTP
 * request to the stored URL that accepts JPEG 2000 or JPEG. The response reaches the caller as a
 * decoded bitmap or as an IOException.
 */
package app.document

import android.graphics.Bitmap
import java.io.IOException
import java.net.URL
import mime.parts.ImagePart
import net.jalvovia.HttpRequest
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.mrtd.model.FaceImage
import nl.galtatia.mrtd.model.Image
import nl.galtatia.mrtd.util.Completable
import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.mrtd.util.SuccessHandler

class RemoteFaceImage(
    private val connectorConfiguration: ConnectorConfiguration,
    inWidth: Int,
    inHeight: Int,
    mimeType: String,
    space: Image.ImageColorSpace,
    source: FaceImage.SourceType,
    private val dataSource: URL
) : FaceImage(
    inWidth,
    inHeight,
    mimeType,
    space,
    source,
    null
) {
    override fun getImage(clazz: Class<*>): Completable<Any?>? =
        if (clazz == Bitmap::class.java) {
            FaceBitmapCompletable(clazz)
        } else {
            // Any other requested class is unsupported and yields null instead of a completable.
            null
        }

    private inner class FaceBitmapCompletable(
        private val clazz: Class<*>
    ) : Completable<Any?> {

        /**
         * Set by cancel and checked only when a response arrives, so the request keeps running.
         * After cancel no bitmap and no "not an image" error is delivered, but request failures
         * still go straight to errorHandler.
         */
        private var cancelled = false

        override fun andThen(
            successHandler: SuccessHandler<Any?>,
            errorHandler: ErrorHandler
        ) {
            try {
                HttpRequest(
                    dataSource,
                    connectorConfiguration,
                    null,
                    arrayOf("image/jp2", "image/jpeg2000", "image/jpeg")
                ).executeAsync()
                    .andThen({ mimeResponsePart ->
                        if (!cancelled && mimeResponsePart is ImagePart && clazz == Bitmap::class.java) {
                            successHandler.onSuccess(mimeResponsePart.bitmap)
                        } else if (!cancelled) {
                            errorHandler.onError(IOException("Response part is not an image"))
                        }
                    }, errorHandler)
            } catch (ioe: IOException) {
                // Failures while building or starting the request are reported synchronously
                // through the same error handler.
                errorHandler.onError(ioe)
            }
        }

        override fun cancel() {
            cancelled = true
        }
    }
}
