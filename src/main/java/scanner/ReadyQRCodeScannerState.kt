package scanner

import android.content.Context
import androidx.camera.view.PreviewView

/** Scans QR codes in the camera's frames, shown in a preview, and switches the torch. */
interface ReadyQRCodeScannerState {
    /**
     * Shows the back camera in [previewView] (with corners rounded by [cornerRadius] dp) and hands
     * the text of the first QR code its frames show to [onQrFound], on the main thread.
     */
    fun readQrCode(previewView: PreviewView, context: Context, cornerRadius: Int, onQrFound: (String) -> Unit)

    fun setTorchOn(on: Boolean)

    /** Stops handing frames to the QR decoder; the camera itself is released with its lifecycle. */
    fun clearFrameProcessor()
}
