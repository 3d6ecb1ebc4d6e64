/*
 * Gives callers an instance-based view of the global ReadIDData holder: every property and method
 * reads or writes ReadIDData directly and keeps no state of its own. Because of that, separate
 * ReadIDDataRepository instances see and change the same session, failure, document and NFC data.
 * LoggingRepository, for example, reads flow and readIDSession through it.
 */
package com.pelmelin.core.repositories

import androidx.annotation.Keep
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.NFCAccessKey
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.flows.base.NFCFlowInterface
import com.pelmelin.core.results.BaseResult
import com.pelmelin.core.results.Failure
import nl.galtatia.mrtd.model.ReadIDSession

@Keep
class ReadIDDataRepository {

    var failure: Failure?
        get() = ReadIDData.getFailure()
        set(value) { ReadIDData.setFailure(value) }

    /**
     * The setter stores a copy made by toList, so later changes to the caller's list do not reach
     * ReadIDData.
     */
    var internalDocumentTypes: List<InternalDocumentType>
        get() = ReadIDData.getInternalDocumentTypes()
        set(value) { ReadIDData.setInternalDocumentTypes(value.toList()) }

    var readIDSession: ReadIDSession?
        get() = ReadIDData.readIDSession
        set(value) { ReadIDData.readIDSession = value }

    var lastPageType: PageType?
        set(value) { ReadIDData.lastPageType = value }
        get() = ReadIDData.lastPageType

    /**
     * The getter reports true whenever the current flow is not an NFCFlowInterface, including when
     * flow is null. So setting false reads back false only inside an NFC flow.
     */
    var shouldPreventRemoveDocumentDialog: Boolean
        get() = ReadIDData.shouldPreventRemoveDocumentDialog || flow !is NFCFlowInterface
        set(value) { ReadIDData.shouldPreventRemoveDocumentDialog = value }

    fun hasBothVizPages(): Boolean = ReadIDData.hasBothVizPages

    fun setHasBothVizPages(hasBothVizPages: Boolean) {
        ReadIDData.hasBothVizPages = hasBothVizPages
    }

    val documentInfo get() = ReadIDData.documentInfo
    val internalDocumentType get() = ReadIDData.internalDocumentType
    val nfcAccessKey get() = ReadIDData.nfcAccessKey
    val accessControlErrorCount get() = ReadIDData.accessControlErrorCount
    val flow get() = ReadIDData.getFlow()

    fun useVulkan(): Boolean? = ReadIDData.useVulkan

    fun useNfcUXRedesign(): Boolean? = ReadIDData.useNfcUXRedesign

    fun saveSessionState() = ReadIDData.saveReadIDSessionState()

    /**
     * fullReset defaults to false here, while resetData has no default and needs both flags.
     */
    fun restoreSessionState(fullReset: Boolean = false) =
        ReadIDData.restoreReadIDSessionState(fullReset)

    fun resetData(fullReset: Boolean, keepLightMode: Boolean) {
        ReadIDData.resetData(fullReset, keepLightMode)
    }

    fun setResult(result: BaseResult) = ReadIDData.setResult(result)

    fun <T : BaseResult> getResult(type: Class<T>): T? = ReadIDData.getResult(type)

    /**
     * Writes the access key and document info together; passing null for either clears that stored
     * value.
     */
    fun setNfcAccessData(accessKey: NFCAccessKey?, documentInfo: DocumentInfo?) {
        ReadIDData.nfcAccessKey = accessKey
        ReadIDData.documentInfo = documentInfo
    }

    /**
     * Adds one to the stored count, so 2 becomes 3; accessControlErrorCount only reads it back.
     */
    fun increaseAccessControlErrorCount() {
        ReadIDData.accessControlErrorCount += 1
    }

    var isQRCodeRequired: Boolean
        get() = ReadIDData.isQRCodeRequired
        set(value) { ReadIDData.isQRCodeRequired = value }

    var isFallbackRequired: Boolean
        set(value) { ReadIDData.isFallbackRequired = value }
        get() = ReadIDData.isFallbackRequired

    var isManualInputUsed: Boolean
        get() = ReadIDData.isManualInputUsed
        set(value) { ReadIDData.isManualInputUsed = value }

    /**
     * The list is passed on as given, without the toList copy that the internalDocumentTypes
     * setter makes.
     */
    fun setSelectedInternalDocumentTypes(selectedInternalDocumentTypes: List<InternalDocumentType>) {
        ReadIDData.setSelectedInternalDocumentTypes(selectedInternalDocumentTypes)
    }

    fun resetInternalDocumentTypes() {
        ReadIDData.resetInternalDocumentTypes()
    }

    fun setInternalDocumentType(internalDocumentType: InternalDocumentType) {
        ReadIDData.setInternalDocumentType(internalDocumentType)
    }
}
