/*
 * Forwards each orientation reading, with its context, to the view model's orientation logging.
 * Readings arrive only while the listener is enabled.
 */
package app.nfc.ui

import android.content.Context
import android.view.OrientationEventListener

class OrientationListener(
  private val context: Context,
  private val viewModel: NfcReadViewModel,
) :
  OrientationEventListener(context) {
  override fun onOrientationChanged(orientation: Int) {
    viewModel.logDeviceOrientation(context, orientation)
  }
}
