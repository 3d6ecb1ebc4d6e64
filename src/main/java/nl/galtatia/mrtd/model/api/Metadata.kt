package nl.galtatia.mrtd.model.api

import java.io.Serializable

/**
 * The metadata calls made for a session: document info (EDL and ICAO share it) and device info.
 */
class Metadata : Serializable {
    var getDocumentInfo: APICall? = null
    var getDeviceInfo: APICall? = null
}
