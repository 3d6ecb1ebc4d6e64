package app.capture

import json.FieldLabel

/**
 * Version strings are stored as given, with no parsing.
 */
class ReaderConfiguration {
    var coreVersion: String? = null
    var mobileCountryCode: String? = null

    @FieldLabel("NFCVersion")
    var nfcVersion: String? = null

    @FieldLabel("OCRModelVersion")
    var ocrModelVersion: String? = null

    @FieldLabel("OCRVersion")
    var ocrVersion: String? = null

    /**
     * Both nested settings start as empty objects, not null, so they are always present unless set
     * to null.
     */
    @FieldLabel("MRTDConfiguration")
    var mrtdConfiguration: MrtdConfiguration? = MrtdConfiguration()

    @FieldLabel("MRTDConfigurationPreferences")
    var mrtdConfigurationPreferences: ChipPreferences? = ChipPreferences()
}
