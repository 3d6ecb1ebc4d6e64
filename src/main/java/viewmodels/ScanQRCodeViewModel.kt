package viewmodels

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import app.readid.settings.ActivationIntent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import ready.ReadyRestClient

/** The QR scan screen's state: the failure to show, the torch, and whether the camera may be used. */
class ScanQRCodeViewModel(application: Application) : AndroidViewModel(application) {

    data class ScanQRCodeState(
        val error: Throwable? = null,
        val isTorchOn: Boolean = false,
        val cameraPermissionGranted: Boolean = false,
        val scanning: Boolean = false,
    )

    private val mutableState = MutableStateFlow(ScanQRCodeState())
    val state: StateFlow<ScanQRCodeState> = mutableState.asStateFlow()

    /**
     * Scans again, so the failure shown is dropped (its dialog's OK does only this); the camera
     * permission is read anew, since the user may have just granted it.
     */
    fun resumeScanning() {
        val granted = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED
        mutableState.update { it.copy(error = null, cameraPermissionGranted = granted, scanning = true) }
    }

    /** The screen shows the camera only while it may be used, so a later resumeScanning starts it anew. */
    fun stopScanning() {
        mutableState.update { it.copy(cameraPermissionGranted = false, scanning = false) }
    }

    fun setTorchOn(on: Boolean) {
        mutableState.update { it.copy(isTorchOn = on) }
    }

    /** Holds a scanned code's validation failure, in the backend's failure kinds the screen shows. */
    fun setQrError(error: Throwable?) {
        val shown = when (error) {
            is ActivationIntent.Network -> ReadyRestClient.NoInternetConnection(error)
            // not reached for want of a network (no host name resolved, no connection made), or no answer in time
            is ActivationIntent.Unreachable -> if (error.cause is java.net.UnknownHostException || error.cause is java.net.ConnectException) ReadyRestClient.NoInternetConnection(error) else ReadyRestClient.ConnectionTimeout(error)
            else -> error
        }
        mutableState.update { it.copy(error = shown) }
    }
}
