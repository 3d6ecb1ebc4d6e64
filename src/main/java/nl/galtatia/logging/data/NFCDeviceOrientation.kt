/*
 * Records orientation around an NFC read: what the configuration allows, what was presented, and
 * the display orientation at screen entry, at exit and when the tag was found.
 */
package nl.galtatia.logging.data

import app.capture.DisplayOrientations
import androidx.annotation.Keep

@Keep
class NFCDeviceOrientation {
    var configuration: ConfigurationOrientation? = null
    var presented: PresentedOrientation? = null
    var screenEnter: DisplayOrientations? = null
    var screenExit: DisplayOrientations? = null
    var tagFound: DisplayOrientations? = null
    @Keep
    enum class ConfigurationOrientation { ALLOW_ALL, LANDSCAPE_ONLY, PORTRAIT_ONLY }
    @Keep
    enum class PresentedOrientation { BOTH, LANDSCAPE, PORTRAIT }
}
