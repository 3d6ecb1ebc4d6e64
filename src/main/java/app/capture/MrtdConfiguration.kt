package app.capture

import json.FieldLabel

/**
 * Every option is nullable; null means not set, which differs from false or zero.
 */
class MrtdConfiguration {
    @FieldLabel("AAEnabled")
    var aaEnabled: Boolean? = null

    var accessControlPriority: String? = null
    var allowResumeNFCReading: Boolean? = null
    /**
     * Null means no list was given; an empty list is a separate value.
     */
    var allowedFIDs: List<Int>? = null

    @FieldLabel("BACByDefaultEnabled")
    var bacByDefaultEnabled: Boolean? = null

    var clientServerBaseUrl: String? = null
    /**
     * Retries and the wait period are stored as given; their units and defaults are decided
     * elsewhere.
     */
    var clientServerHttpRetries: Int? = null
    var clientServerHttpWaitPeriod: Int? = null

    @FieldLabel("CSCAKeyStoreType")
    var cscaKeyStoreType: String? = null

    var debugModeEnabled: Boolean? = null
    var documentType: String? = null

    @FieldLabel("DSCSEnabled")
    var dscsEnabled: Boolean? = null

    @FieldLabel("EACCAEnabled")
    var eaccaEnabled: Boolean? = null

    var extendedLengthAPDUEnabled: Boolean? = null
    var extendedLengthMaxBufferBlockSize: Int? = null

    /**
     * These labels fix the capitalised key names that the property names alone would not give.
     */
    @FieldLabel("NFCMaxBufferBlockSize")
    var nfcMaxBufferBlockSize: Int? = null

    @FieldLabel("NFCMinimalIsoDepTimeout")
    var nfcMinimalIsoDepTimeout: Int? = null

    @FieldLabel("NFCReaderModePresenceCheckDelay")
    var nfcReaderModePresenceCheckDelay: Int? = null

    @FieldLabel("PACEEnabled")
    var paceEnabled: Boolean? = null

}
