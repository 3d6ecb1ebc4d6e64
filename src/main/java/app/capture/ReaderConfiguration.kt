/*
 * Groups version strings, a mobile country code and chip reading settings with their preferences.
 */
package app.capture

import com.google.gson.annotations.SerializedName

class ReaderConfiguration {
    var coreVersion: String? = null
    var mobileCountryCode: String? = null

    @SerializedName("NFCVersion")
    var nfcVersion: String? = null

    @SerializedName("OCRModelVersion")
    var ocrModelVersion: String? = null

    @SerializedName("OCRVersion")
    var ocrVersion: String? = null

    /**
     * Like the next property, starts as a new instance, so JSON without this key leaves it
     * non-null; an explicit null still clears it.
     */
    @SerializedName("MRTDConfiguration")
    var mrtdConfiguration: MrtdConfiguration? = MrtdConfiguration()

    @SerializedName("MRTDConfigurationPreferences")
    var mrtdConfigurationPreferences: ChipPreferences? = ChipPreferences()
}
