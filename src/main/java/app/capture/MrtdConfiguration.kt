/*
 * Carries settings for reading a document chip: which access and verification steps are on, NFC
 * buffer and timeout values, and the client server's URL and retry values. Every property is
 * nullable and starts null, so a JSON key that is absent leaves its property null.
 */
package app.capture

import com.google.gson.annotations.SerializedName

class MrtdConfiguration {
    @SerializedName("AAEnabled")
    var aaEnabled: Boolean? = null

    var accessControlPriority: String? = null
    var allowResumeNFCReading: Boolean? = null
    /**
     * Null means no list was given, which differs from an empty list.
     */
    var allowedFIDs: List<Int>? = null

    @SerializedName("BACByDefaultEnabled")
    var bacByDefaultEnabled: Boolean? = null

    var clientServerBaseUrl: String? = null
    /**
     * Retry count and wait period for client-server HTTP calls; no unit is fixed here.
     */
    var clientServerHttpRetries: Int? = null
    var clientServerHttpWaitPeriod: Int? = null

    @SerializedName("CSCAKeyStoreType")
    var cscaKeyStoreType: String? = null

    var debugModeEnabled: Boolean? = null
    var documentType: String? = null

    @SerializedName("DSCSEnabled")
    var dscsEnabled: Boolean? = null

    @SerializedName("EACCAEnabled")
    var eaccaEnabled: Boolean? = null

    var extendedLengthAPDUEnabled: Boolean? = null
    var extendedLengthMaxBufferBlockSize: Int? = null

    @SerializedName("NFCMaxBufferBlockSize")
    var nfcMaxBufferBlockSize: Int? = null

    @SerializedName("NFCMinimalIsoDepTimeout")
    var nfcMinimalIsoDepTimeout: Int? = null

    @SerializedName("NFCReaderModePresenceCheckDelay")
    var nfcReaderModePresenceCheckDelay: Int? = null

    @SerializedName("PACEEnabled")
    var paceEnabled: Boolean? = null

}
