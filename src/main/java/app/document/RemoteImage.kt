/*
 * Offers a plain image with only size and MIME type whose pixels are fetched from a URL when a
 * Bitmap is requested. getImage returns a completable for the Bitmap class alone. Its andThen
 * issues an asynchronous request that accepts JPEG 2000 or JPEG and hands back the decoded bitmap,
 * or an IOException when the response is not an image.
 */
package app.document

import android.graphics.Bitmap
import java.io.IOException
import java.net.URL
import mime.parts.ImagePart
import net.jalvovia.HttpRequest
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.mrtd.model.Image
import nl.galtatia.mrtd.util.Completable
import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.mrtd.util.SuccessHandler

class RemoteImage(
    private val connectorConfiguration: ConnectorConfiguration,
    inWidth: Int,
    inHeight: Int,
    inMimeType: String,
    private val dataSource: URL
) : Image(
    inWidth,
    inHeight,
    inMimeType
) {

    override fun getImage(clazz: Class<*>): Completable<Any?>? =
        if (clazz == Bitmap::class.java) {
            ImageBitmapCompletable(clazz)
        } else {
            null
        }

    private inner class ImageBitmapCompletable(
        private val clazz: Class<*>
    ) : Completable<Any?> {

        /**
         * Cancelling only suppresses delivery of a bitmap or a non-image error once the response
         * arrives. Network failures still reach errorHandler through executeAsync.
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
                    .andThen({ mimePart ->
                        if (!cancelled && mimePart is ImagePart && clazz == Bitmap::class.java) {
                            successHandler.onSuccess(mimePart.bitmap)
                        } else if (!cancelled) {
                            errorHandler.onError(IOException("Response is not an image"))
                        }
                    }, errorHandler)
            } catch (ioe: IOException) {
                // Catches errors thrown while the request is being set up and reports them
                // synchronously.
                errorHandler.onError(ioe)
            }
        }

        override fun cancel() {
            cancelled = true
        }
    }
}
