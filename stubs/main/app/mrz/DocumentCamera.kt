/*
 * Stand-in for the device's back camera (a device this machine lacks): it shows the scan screen
 * the images of files, one frame each, in order, on a thread of its own, as the camera's preview
 * callback would. A test sets [DocumentCamera.frameFiles]; a run points the `readid.camera.frames`
 * system property at the files (paths joined by the path separator).
 */
package app.mrz

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

object DocumentCamera {

    @JvmStatic
    var frameFiles: List<File> = System.getProperty("readid.camera.frames")
        ?.split(File.pathSeparator)?.filter(String::isNotEmpty)?.map(::File) ?: emptyList()

    /**
     * Hands the frames to [onFrame] until it returns true (the frame was taken) or the files run
     * out; the returned function stops the camera.
     */
    fun open(onFrame: (Bitmap) -> Boolean): () -> Unit {
        val stopped = AtomicBoolean(false)
        val files = frameFiles
        Thread({
            for (file in files) {
                if (stopped.get()) break
                // from its bytes: Robolectric's native decodeFile fails on this thread (java.io not opened to it)
                val frame = file.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) } ?: continue
                if (!stopped.get() && onFrame(frame)) break
            }
        }, "DocumentCamera").apply { isDaemon = true }.start()
        return { stopped.set(true) }
    }
}
