/*
 * Forwards each orientation reading, in degrees, with its Context to updateDeviceOrientation;
 * Android delivers readings only after enable() is called.
 */
package app.nfc.resultpage

import android.content.Context
import android.view.OrientationEventListener

class NfcOrientationListener(
    private val context: Context,
    private val viewModel: NfcReadViewModel,
) : OrientationEventListener(context) {

    override fun onOrientationChanged(orientationDegrees: Int) {
        viewModel.updateDeviceOrientation(context, orientationDegrees)
    }

}
