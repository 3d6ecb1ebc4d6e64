package scanner

import android.content.Context
import android.graphics.Outline
import android.util.Log
import android.view.View
import android.view.ViewOutlineProvider
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.pelmelin.ready.activities.MainActivity
import java.util.concurrent.Executors

/**
 * Scans with CameraX: a preview use case for the view and an analysis use case whose frames go to
 * [frameProcessor], which decodes their luminance plane with ZXing. The camera is bound to the
 * preview's lifecycle owner (the activity).
 */
open class DefaultQRCodeScannerState : ReadyQRCodeScannerState {
    /** The frame callback the camera's analysis use case calls; null while nothing is scanned. */
    @Volatile
    var frameProcessor: ImageAnalysis.Analyzer? = null
        protected set

    private var camera: Camera? = null
    private var torchOn = false

    override fun readQrCode(previewView: PreviewView, context: Context, cornerRadius: Int, onQrFound: (String) -> Unit) {
        val radius = cornerRadius * context.resources.displayMetrics.density
        previewView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        previewView.clipToOutline = true

        val mainExecutor = ContextCompat.getMainExecutor(context)
        frameProcessor = QrCodeAnalyzer { text ->
            mainExecutor.execute {
                // Only the first code counts: the scan ends with it.
                if (frameProcessor != null) {
                    clearFrameProcessor()
                    onQrFound(text)
                }
            }
        }

        val owner = context as? LifecycleOwner ?: return
        try {
            val providerFuture = ProcessCameraProvider.getInstance(context)
            providerFuture.addListener({
                try {
                    bind(providerFuture.get(), owner, previewView)
                } catch (e: Exception) {
                    Log.w(TAG, "No camera to scan with: $e")
                }
            }, mainExecutor)
        } catch (e: IllegalStateException) {
            // No camera implementation: frames reach frameProcessor only if something else hands them on.
            Log.w(TAG, "No camera to scan with: ${e.message}")
        }
    }

    private fun bind(provider: ProcessCameraProvider, owner: LifecycleOwner, previewView: PreviewView) {
        val preview = Preview.Builder().build().also { it.setSurfaceProvider(previewView.surfaceProvider) }
        val analysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
        analysis.setAnalyzer(analysisExecutor) { image ->
            frameProcessor?.analyze(image) ?: image.close()
        }
        provider.unbindAll()
        camera = provider.bindToLifecycle(owner, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
        (owner as? MainActivity)?.scannerCamera = provider
        setTorchOn(torchOn)
    }

    override fun setTorchOn(on: Boolean) {
        torchOn = on
        camera?.cameraControl?.enableTorch(on)
    }

    override fun clearFrameProcessor() {
        frameProcessor = null
    }

    /** Decodes a QR code from a frame's luminance (Y) plane; a frame without one is passed over. */
    private class QrCodeAnalyzer(private val onFound: (String) -> Unit) : ImageAnalysis.Analyzer {
        private val reader = MultiFormatReader().apply {
            setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE)))
        }

        override fun analyze(image: ImageProxy) {
            image.use {
                val plane = it.planes[0]
                val buffer = plane.buffer.duplicate()
                val bytes = ByteArray(buffer.remaining()).also { data -> buffer.get(data) }
                val source = PlanarYUVLuminanceSource(bytes, plane.rowStride, it.height, 0, 0, it.width, it.height, false)
                try {
                    onFound(reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text)
                } catch (e: NotFoundException) {
                    // no QR code in this frame
                } finally {
                    reader.reset()
                }
            }
        }
    }

    private companion object {
        const val TAG = "QRCodeScanner"
        val analysisExecutor = Executors.newSingleThreadExecutor()
    }
}
