/*
 * A mutable, serializable record of library versions and read settings. Every property starts as
 * null, including the nested configuration and preferences references.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

/** The library versions a session was made with. */
class Lib : Serializable {
    var coreVersion: String? = null
    var mobileCountryCode: String? = null
    var ocrVersion: String? = null
    var nfcVersion: String? = null
    var mrtdConfiguration: MRTDConfiguration? = null
    var mrtdConfigurationPreferences: MRTDConfigurationPreferences? = null

    companion object {
        private const val serialVersionUID: Long = 1
    }
}
