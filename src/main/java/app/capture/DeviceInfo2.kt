/*
 * Records the reading device's identity, OS version and NFC capabilities, each nullable until
 * filled in.
 */
package app.capture

import com.google.gson.annotations.SerializedName

class DeviceInfo2 {
    var brand: String? = null
    var canReadNFC: Boolean? = null
    var computeFramework: String? = null
    var computeFrameworksSupported: String? = null
    var extendedLengthApduSupported: Boolean? = null
    var manufacturer: String? = null
    var maxTransceiveLength: Int? = null
    var model: String? = null

    /**
     * Serialized under the key OSVersion rather than the property name.
     */
    @SerializedName("OSVersion")
    var osVersion: String? = null

    var platform: String? = null
}
