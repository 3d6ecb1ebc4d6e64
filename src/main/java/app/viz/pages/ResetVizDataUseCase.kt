/*
 * Rolls the stored VIZ data back by one captured page so that page can be scanned again.
 * restoreLastPageState restores the session state and clears the both-pages flag. Then, by the
 * last page type, it either resets all data or keeps only the other side of the stored result.
 * Keeping a side also rewrites the last page type and the internal document type to match that
 * side.
 */
package app.viz.pages

import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.VIZOnlyOnePageFlowInterface
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.mrz.results.VIZResult
import com.pelmelin.mrz.utils.getVIZResult

class ResetVizDataUseCase(
    private val readIdDataRepository: ReadIDDataRepository
) {
    /**
     * A null page type clears the internal document types; any other type sets the one derived
     * from it.
     */
    private fun updateLastPageType(pageType: PageType?) {
        readIdDataRepository.lastPageType = pageType
        if (pageType == null) {
            readIdDataRepository.resetInternalDocumentTypes()
        } else {
            readIdDataRepository.setInternalDocumentType(InternalDocumentType.fromPageType(pageType))
        }
    }

    /**
     * Drops the back capture and keeps everything else. One-page flows record no last page type,
     * so their document types are reset. A null result changes only the page state.
     */
    private fun keepFrontPage(flow: Flow?, result: VIZResult?) {
        val pageType = if (flow is VIZOnlyOnePageFlowInterface) null
        else result?.frontCaptureResult?.pageType
        updateLastPageType(pageType)
        result ?: return
        readIdDataRepository.setResult(VIZResult(
            readIDSession = result.readIDSession,
            mrzData = result.mrzData,
            documentInfo = result.documentInfo,
            frontCaptureResult = result.frontCaptureResult,
            backCaptureResult = null,
            nfcAccessKey = result.nfcAccessKey,
            nfcChipSupport = result.nfcChipSupport,
            documentNFCLocation = result.documentNFCLocation,
            deviceNFCLocation = result.deviceNFCLocation
        ))
    }

    /**
     * Works like keepFrontPage in the other direction: it drops the front capture and records the
     * back page's type.
     */
    private fun keepBackPage(flow: Flow?, result: VIZResult?) {
        val pageType = if (flow is VIZOnlyOnePageFlowInterface) null
        else result?.backCaptureResult?.pageType
        updateLastPageType(pageType)
        result ?: return
        readIdDataRepository.setResult(VIZResult(
            readIDSession = result.readIDSession,
            mrzData = result.mrzData,
            documentInfo = result.documentInfo,
            frontCaptureResult = null,
            backCaptureResult = result.backCaptureResult,
            nfcAccessKey = result.nfcAccessKey,
            nfcChipSupport = result.nfcChipSupport,
            documentNFCLocation = result.documentNFCLocation,
            deviceNFCLocation = result.deviceNFCLocation
        ))
    }

    private fun resetData() = readIdDataRepository.resetData(true, false)

    fun restoreLastPageState() {
        val flow = readIdDataRepository.flow
        val result = readIdDataRepository.getVIZResult()
        // Nothing is undone when no page was recorded, and session state and flags are then left
        // untouched.
        val lastPageType = readIdDataRepository.lastPageType ?: return
        readIdDataRepository.restoreSessionState()
        readIdDataRepository.setHasBothVizPages(false)

        // Types in the first group get a full data reset. Second pages keep the first side. For
        // the TD1 and plain identity card types the back is kept when the front was last, so the
        // back counts as the first side there.
        when (lastPageType) {
            PageType.PASSPORT_DATA_PAGE_FRONT,
            PageType.EU_DRIVING_LICENCE_FRONT,
            PageType.DRIVING_LICENCE_FRONT,
            PageType.IDENTITY_CARD_TD1_BACK,
            PageType.IDENTITY_CARD_TD2_FRONT,
            PageType.IDENTITY_CARD_BACK,
            PageType.CNIS_FRONT,
            PageType.MACHINE_READABLE_VISA_TYPE_A,
            PageType.MACHINE_READABLE_VISA_TYPE_B -> resetData()

            PageType.PASSPORT_DATA_PAGE_BACK,
            PageType.IDENTITY_CARD_TD2_BACK,
            PageType.CNIS_BACK,
            PageType.DRIVING_LICENCE_BACK -> keepFrontPage(flow, result)

            PageType.IDENTITY_CARD_TD1_FRONT,
            PageType.IDENTITY_CARD_FRONT -> keepBackPage(flow, result)
        }
    }

    /** The callers that run this use case as a function reset the last page this way. */
    operator fun invoke() = restoreLastPageState()
}
