/*
 * Maps configuration and capture models from the MRTD library onto the app's analytics records.
 * copyConfig copies configuration fields one by one, turning enums into their names and the
 * allowed FID list into a sorted list without duplicates through DataConverter. The other methods
 * convert single values and give null for null input. The shared instance is built once, on first
 * access, with DataConverter.instance.
 */
package app.mapping

import app.api.ApiCallAnalytics
import app.capture.MrtdConfiguration
import nl.galtatia.logging.data.ChipType
import nl.galtatia.logging.data.Dimension
import nl.galtatia.mrtd.model.MRTDConfiguration
import nl.galtatia.mrtd.model.api.APICall

class ModelMapper2(private val converter: DataConverter) {

    /**
     * Writes into dst and returns it. documentType and accessControlPriority become null when
     * absent, and allowedFIDs becomes null when the source list is null, empty or all null.
     */
    fun copyConfig(src: MRTDConfiguration, dst: MrtdConfiguration = MrtdConfiguration()): MrtdConfiguration {
        dst.aaEnabled = src.aaEnabled
        dst.allowedFIDs = converter.toSortedIntList(src.allowedFIDs)
        dst.bacByDefaultEnabled = src.bacByDefaultEnabled
        dst.clientServerBaseUrl = src.clientServerBaseUrl
        dst.clientServerHttpRetries = src.clientServerHttpRetries
        dst.clientServerHttpWaitPeriod = src.clientServerHttpWaitPeriod
        dst.cscaKeyStoreType = src.cscaKeyStoreTypeName
        dst.debugModeEnabled = src.debugModeEnabled
        dst.documentType = src.documentType?.name
        dst.dscsEnabled = src.dscsEnabled
        dst.eaccaEnabled = src.eaccaEnabled
        dst.extendedLengthAPDUEnabled = src.extendedLengthAPDUEnabled
        dst.extendedLengthMaxBufferBlockSize = src.extendedLengthMaxBufferBlockSize
        dst.nfcMinimalIsoDepTimeout = src.nfcMinimalIsoDepTimeout
        dst.nfcReaderModePresenceCheckDelay = src.nfcReaderModePresenceCheckDelay
        dst.paceEnabled = src.paceEnabled
        dst.accessControlPriority = src.accessControlPriority?.name
        return dst
    }

    /**
     * Only the duration and the timeout flag are carried over to the record.
     */
    fun toApiCallRecord(src: APICall?): ApiCallAnalytics? {
        if (src == null) {
            return null
        }
        return ApiCallAnalytics().also { record: ApiCallAnalytics ->
            record.setDuration(src.duration)
            record.setTimeout(src.isTimeout)
        }
    }

    fun toDimension(src: nl.galtatia.mrtd.model.Dimension?): Dimension? {
        if (src == null) {
            return null
        }
        return Dimension.of(src.width, src.height)
    }

    /**
     * Each listed library value has its own constant; any other value maps to UNKNOWN rather than
     * failing.
     */
    fun toChipType(src: nl.galtatia.mrtd.model.ChipType): ChipType {
        return when (src) {
            nl.galtatia.mrtd.model.ChipType.IsoDep -> ChipType.ISO_DEP
            nl.galtatia.mrtd.model.ChipType.MifareClassic -> ChipType.MIFARE_CLASSIC
            nl.galtatia.mrtd.model.ChipType.MifareUltralight -> ChipType.MIFARE_ULTRA_LIGHT
            nl.galtatia.mrtd.model.ChipType.Ndef -> ChipType.NDEF
            nl.galtatia.mrtd.model.ChipType.NdefFormatable -> ChipType.NDEF_FORMATABLE
            nl.galtatia.mrtd.model.ChipType.NfcA -> ChipType.NFC_A
            nl.galtatia.mrtd.model.ChipType.NfcB -> ChipType.NFC_B
            nl.galtatia.mrtd.model.ChipType.NfcBarcode -> ChipType.NFC_BARCODE
            nl.galtatia.mrtd.model.ChipType.NfcF -> ChipType.NFC_F
            nl.galtatia.mrtd.model.ChipType.NfcV -> ChipType.NFC_V
            else -> ChipType.UNKNOWN
        }
    }

    private object InstanceHolder {
        val instance: ModelMapper2 = ModelMapper2(DataConverter.instance)
    }

    companion object {
        val instance: ModelMapper2
            get() = InstanceHolder.instance
    }
}
