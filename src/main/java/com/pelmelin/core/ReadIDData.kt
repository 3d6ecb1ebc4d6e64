/*
 * Keeps the state of one document-reading run in a single process-wide object: the configured
 * flow, document info, NFC access key, candidate document types, results, a failure and a stack of
 * session snapshots. Assigning readIDSession empties the snapshot stack and saves the new
 * session's state as its base entry. restoreReadIDSessionState then undoes the latest save or
 * rolls back to that base. resetData rebuilds the per-run fields from the current flow, so setFlow
 * must be called before any reset.
 */
package com.pelmelin.core

import androidx.annotation.Keep
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.NFCAccessKey
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.flows.base.DocumentTypeFlowInterface
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCOnlyFlowInterface
import com.pelmelin.core.flows.base.VIZOnlyOnePageFlowInterface
import com.pelmelin.core.results.BaseResult
import com.pelmelin.core.results.Failure
import com.pelmelin.core.utils.LogUtils
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.ReadIDSessionInternalStateProxy

@Keep
object ReadIDData {
    private const val TAG = "ReadIDData"

    internal const val INTERNAL_SETTING_BOOLEAN_AA_ENABLED = "boolean_setting_aa_enabled"
    internal const val INTERNAL_SETTING_BOOLEAN_EAC_CA_ENABLED = "boolean_setting_eac_ca_enabled"
    internal const val INTERNAL_SETTING_INTEGER_EXTENDED_LENGTH_MAX_BUFFER_BLOCK_SIZE = "integer_setting_extended_length_max_buffer_block_size"
    internal const val INTERNAL_SETTING_INTEGER_MINIMUM_ISO_DEP_TIMEOUT = "integer_setting_minimum_iso_dep_timeout"

    internal const val INTERNAL_SETTING_DEFAULT_AA_ENABLED = true
    internal const val INTERNAL_SETTING_DEFAULT_EAC_CA_ENABLED = true
    internal const val INTERNAL_SETTING_DEFAULT_EXTENDED_LENGTH_MAX_BUFFER_BLOCK_SIZE = 0
    internal const val INTERNAL_SETTING_DEFAULT_MINIMUM_ISO_DEP_TIMEOUT = 30000

    const val VERSION_NAME = "4.120.0-SNAPSHOT"

    /**
     * On each reset, set from an NFC-only flow and cleared for any other flow; nfcAccessKey below
     * follows the same rule.
     */
    internal var documentInfo: DocumentInfo? = null
    internal var nfcAccessKey: NFCAccessKey? = null
    private var failure: Failure? = null
    var readIDSession: ReadIDSession? = null
        /**
         * Old snapshots belong to the previous session, so they are dropped before the new one is
         * stored. The flow's opaqueID, if any, is copied onto the session. The final save makes
         * the session's starting state entry 0, the base that resets return to. Assigning null
         * leaves the stack empty and the flag null.
         */
        internal set(value) {
            readIDSessionStates.clear()
            field = value
            flow?.opaqueID?.let { field?.opaqueId = it }
            // The server's switch for this session: the redesigned NFC read screen or the legacy one.
            useNfcUXRedesign = field?.let {
                ReadIDSessionInternalStateProxy.getInternalState(it, "FeatureUseNfcUXRedesign")
            } as? Boolean
            saveReadIDSessionState()
        }
    internal var lastPageType: PageType? = null
    internal var accessControlErrorCount = 0
    internal var isManualInputUsed = false
    internal var shouldPreventRemoveDocumentDialog = false
    internal var isQRCodeRequired = false
    internal var hasBothVizPages = false
    internal var isFallbackRequired = false
    private var flow: Flow? = null
    internal var useVulkan: Boolean? = null
    internal var useNfcUXRedesign: Boolean? = null
    private var selectedInternalDocumentTypes: MutableList<InternalDocumentType>? = null
    /**
     * Index 0 is the current type; starts as PASSPORT until a flow or selection replaces it.
     */
    private var internalDocumentTypes = mutableListOf(InternalDocumentType.PASSPORT)
    /**
     * Used as a stack: entry 0 is the base state, later entries are intermediate saves.
     */
    private val readIDSessionStates = mutableListOf<ReadIDSession.ReadIDSessionState>()
    private val results = mutableListOf<BaseResult>()

    fun getFlow(): Flow? = flow

    fun setFlow(flow: Flow) {
        this.flow = flow
    }

    internal fun getFailure(): Failure? = failure

    fun setFailure(failure: Failure?) {
        this.failure = failure
    }

    internal fun getInternalDocumentTypes(): List<InternalDocumentType> = internalDocumentTypes

    /**
     * Throws if the list is empty, for example after setInternalDocumentTypes(emptyList()).
     */
    internal val internalDocumentType: InternalDocumentType
        get() = internalDocumentTypes[0]

    /**
     * Matches with isInstance, so a supertype argument returns whichever matching result was
     * stored first.
     */
    fun <T : BaseResult> getResult(clazz: Class<T>): T? =
        results.firstOrNull { clazz.isInstance(it) }?.let { clazz.cast(it) }

    internal fun resetData(resetFailure: Boolean, resetSelectedTypes: Boolean) {
        LogUtils.i(TAG, "Reset data")

        if (resetSelectedTypes) {
            selectedInternalDocumentTypes = null
        }
        resetInternalDocumentTypes()

        lastPageType = null

        // Local copy so the smart casts below work on the mutable property.
        val flow = flow
        if (flow is NFCOnlyFlowInterface) {
            documentInfo = flow.documentInfo
            nfcAccessKey = flow.nfcAccessKey
        } else {
            documentInfo = null
            nfcAccessKey = null
        }

        // Rolls the session back to its base snapshot and trims the stack down to that entry.
        restoreReadIDSessionState(true)
        isManualInputUsed = false
        shouldPreventRemoveDocumentDialog = false
        isQRCodeRequired = false
        hasBothVizPages = false
        isFallbackRequired = false

        results.clear()

        // Without resetFailure, the failure and the access-control error count carry over into the
        // next attempt.
        if (resetFailure) {
            failure = null
            accessControlErrorCount = 0
        }
    }

    internal fun resetInternalDocumentTypes() {
        // A user selection takes precedence over the flow's allowed types; copying it keeps later
        // edits to the working list from changing the selection.
        if (selectedInternalDocumentTypes != null) {
            // User type selection, use this selection as init selections
            internalDocumentTypes = selectedInternalDocumentTypes!!.toMutableList()
        } else {
            // With no flow set, the list keeps its current contents.
            val flow = flow ?: return
            when (flow) {
                is DocumentTypeFlowInterface -> {
                    // Multiple document types are set, use these types as initial selection
                    internalDocumentTypes =
                        InternalDocumentType.fromDocumentTypes(flow.allowedDocumentTypes).toMutableList()
                }
                is VIZOnlyOnePageFlowInterface -> {
                    // Multiple document types/page types are set, use these types as initial selection
                    internalDocumentTypes =
                        InternalDocumentType.fromPageTypes(flow.allowedPageTypes).toMutableList()
                }
                is NFCOnlyFlowInterface -> {
                    // One NFC access key will have one document type
                    val nfcAccessKey = nfcAccessKey
                        ?: error("NFC access key is not set!")
                    // Reads the key already held in nfcAccessKey, not the flow's, so it must have
                    // been set before this call.
                    setInternalDocumentType(InternalDocumentType.fromDocumentType(nfcAccessKey.documentType))
                }
                else -> {
                    // Only the three flow interfaces above are supported; any other flow fails
                    // here.
                    error("Unexpected flow: ${flow::class.java.simpleName}")
                }
            }
        }
    }

    /**
     * With stack [s0, s1, s2] and first false, s2 is dropped and s1 restored, leaving [s0, s1].
     * With first true, s2 is dropped, s0 is restored, and the stack becomes [s0]. With only [s0],
     * s0 is restored either way.
     */
    internal fun restoreReadIDSessionState(first: Boolean) {
        // The first snapshot, the session as it was set, is never dropped: it is what every reset
        // rolls back to.
        if (readIDSessionStates.size > 1) {
            readIDSessionStates.removeAt(readIDSessionStates.lastIndex)
        }
        if (readIDSessionStates.isNotEmpty()) {
            val state = readIDSessionStates[if (first) 0 else readIDSessionStates.size - 1]
            readIDSession?.restoreState(state)
            // The recognizer's scores of a page rolled out (its scan taken again, a reset) go with it: the chip read's log
            // and analytics take a side's scores as its page's, and the state holds the pages, not the scores.
            readIDSession?.let { session ->
                if (session.vizImages?.frontVizImage == null) ReadIDSessionInternalStateProxy.setInternalState(session, "AnalyticsVizScoresFront", null)
                if (session.vizImages?.backVizImage == null) ReadIDSessionInternalStateProxy.setInternalState(session, "AnalyticsVizScoresBack", null)
            }
            // Only the base snapshot is kept, so the next save starts a fresh history on top of
            // it.
            if (first) {
                readIDSessionStates.clear()
                readIDSessionStates.add(state)
            }
        }
    }

    internal fun saveReadIDSessionState() {
        // Does nothing while no session is set.
        readIDSession?.let { readIDSessionStates.add(it.saveState()) }
    }

    internal fun setInternalDocumentType(internalDocumentType: InternalDocumentType) {
        internalDocumentTypes.clear()
        internalDocumentTypes.add(internalDocumentType)
    }

    internal fun setInternalDocumentTypes(internalDocumentTypes: List<InternalDocumentType>) {
        this.internalDocumentTypes.clear()
        internalDocumentTypes.forEach(this.internalDocumentTypes::add)
    }

    fun <T : BaseResult> setResult(result: T) {
        // Keeps at most one result per exact runtime class; a subclass instance is stored
        // separately from its parent's.
        results.removeAll { it::class.java == result::class.java }
        results.add(result)
    }

    internal fun setSelectedInternalDocumentTypes(selectedInternalDocumentTypes: List<InternalDocumentType>?) {
        // Stores a copy so the caller's list cannot change it later; null clears the selection.
        this.selectedInternalDocumentTypes = selectedInternalDocumentTypes?.toList()?.toMutableList()
    }
}
