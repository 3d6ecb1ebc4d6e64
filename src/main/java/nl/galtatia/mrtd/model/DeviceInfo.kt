/*
 * A mutable, serializable description of the reading device. The strings start as null, the
 * extended-length flag starts as false and the transceive limit starts as 0 until they are set.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

/** The device a session was read on. */
class DeviceInfo : Serializable {
    var brand: String? = null
    var isExtendedLengthApduSupported: Boolean = false
    var manufacturer: String? = null
    var maxTransceiveLength: Int = 0
    var model: String? = null
    var osVersion: String? = null
    var platform: String? = null

    companion object {
        private const val serialVersionUID: Long = 1
    }
}
