/*
 * Decides which screen follows a visual-zone capture step, and commits the session when the flow
 * allows it. resolveNavigation reads the current flow and the stored VIZ result from the data
 * repository. It then checks in a fixed order: confirmation, missing pages, session commit, and
 * finally the result section, the NFC step or the finish screen. isCaptureIncomplete and
 * canCommitSession decide which flow interfaces need both document sides and which may commit
 * without a chip read. storeResult writes the committed session back with the captured data and
 * fills in chip defaults where the result has none.
 */
package app.viz.pages

import androidx.fragment.app.Fragment
import app.viz.result.VizResultFragment
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.events.NFCProcessStarted
import com.pelmelin.core.events.VIZProcessFinished
import com.pelmelin.core.events.VIZSecondCaptureReason
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCFlowInterface
import com.pelmelin.core.flows.base.NFCWithVIZBothSidesFlowInterface
import com.pelmelin.core.flows.base.NFCWithVIZFallbackFlowInterface
import com.pelmelin.core.flows.base.NFCWithVIZFlowInterface
import com.pelmelin.core.flows.base.VIZOnlyBothSidesFlowInterface
import com.pelmelin.core.fragments.Finish
import com.pelmelin.core.repositories.FragmentClassRepository
import com.pelmelin.core.repositories.InstructionsRepository
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.repositories.SessionRepository
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.ChipUtils
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.utils.ReflectionUtils
import com.pelmelin.core.utils.SessionError
import com.pelmelin.core.utils.convertDocNFCLocation
import com.pelmelin.mrz.fragments.VIZAnimationFragment
import com.pelmelin.mrz.fragments.VIZConfirmationFragment
import com.pelmelin.mrz.fragments.VizScanFragment
import com.pelmelin.mrz.results.VIZResult
import com.pelmelin.mrz.utils.getVIZResult
import com.pelmelin.mrz.utils.shouldShowVizConfirmation
import com.pelmelin.mrz.utils.shouldShowVizResultSection
import com.pelmelin.mrz.utils.trackEvent
import nl.galtatia.mrtd.model.ReadIDSession
import kotlin.coroutines.cancellation.CancellationException

class FlowNavigator(
    private val readIdDataRepository: ReadIDDataRepository,
    private val fragmentClassRepository: FragmentClassRepository,
    private val instructionsRepository: InstructionsRepository,
    private val sessionRepository: SessionRepository
) {

    /**
     * Picks the capture screen for another page. It returns the animated instruction screen when
     * the instructions repository says instructions should still show for this flow and document
     * type, and the plain scanner otherwise. Both-sides flows also log a second-capture event on
     * every call.
     */
    private fun fragmentClassFor(flow: Flow): Class<out Fragment> {
        if (flow is VIZOnlyBothSidesFlowInterface || flow is NFCWithVIZBothSidesFlowInterface) {
            flow.trackEvent(VIZSecondCaptureReason("both_sides_flow"))
        }
        val internalDocumentType = readIdDataRepository.internalDocumentType
        val hasVizInstructions = instructionsRepository.shouldShowVizInstructions(flow, internalDocumentType)
        return if (hasVizInstructions) VIZAnimationFragment::class.java else VizScanFragment::class.java
    }

    /**
     * Rebuilds the stored result around the given session and keeps the captured pages, MRZ data,
     * access key and document info. When the result or any of its chip fields is null, the
     * ChipUtils defaults fill in chip support and both NFC locations.
     */
    internal fun storeResult(session: ReadIDSession?, result: VIZResult?) {
        val mrzData = result?.mrzData
        val frontCaptureResult = result?.frontCaptureResult
        val backCaptureResult = result?.backCaptureResult
        val nfcAccessKey = result?.nfcAccessKey
        val documentInfo = result?.documentInfo
        val nfcChipSupport = result?.nfcChipSupport ?: ChipUtils.defaultNFCChipSupport
        val documentNfcLocation = result?.documentNFCLocation ?: convertDocNFCLocation(ChipUtils.defaultDocNfcReadInstruction.location)
        val deviceNfcLocation = result?.deviceNFCLocation ?: ChipUtils.defaultDeviceNFCLocation
        readIdDataRepository.setResult(VIZResult(
            readIDSession = session,
            mrzData = mrzData,
            frontCaptureResult = frontCaptureResult,
            backCaptureResult = backCaptureResult,
            nfcAccessKey = nfcAccessKey,
            documentInfo = documentInfo,
            nfcChipSupport = nfcChipSupport,
            documentNFCLocation = documentNfcLocation,
            deviceNFCLocation = deviceNfcLocation
        ))
    }

    /**
     * True when another page must be captured. That needs three things: the flow requires both
     * sides (QR code required, a both-sides flow, or a fallback flow with the fallback active), at
     * least one side is missing, and the front page is not a visa. A null result counts as missing
     * both sides, and its null page type is outside the visa set, so it is incomplete for those
     * flows.
     */
    private fun isCaptureIncomplete(flow: Flow, result: VIZResult?) =
        (readIdDataRepository.isQRCodeRequired ||
                flow is VIZOnlyBothSidesFlowInterface ||
                flow is NFCWithVIZBothSidesFlowInterface ||
                (flow is NFCWithVIZFallbackFlowInterface && readIdDataRepository.isFallbackRequired)) &&
                (result?.frontCaptureResult == null ||
                        result.backCaptureResult == null) &&
                // a visa has one page only: PageTypeMapper gives it no other side to scan
                result?.frontCaptureResult?.pageType !in setOf(PageType.MACHINE_READABLE_VISA_TYPE_A, PageType.MACHINE_READABLE_VISA_TYPE_B)

    /**
     * Flows without NFC always commit here. An NFC-with-VIZ flow commits only if it asks to commit
     * without NFC and no access key is stored. A fallback flow commits only once both sides exist
     * and the fallback is required. Any other NFC flow is not committed by this method.
     */
    private fun canCommitSession(flow: Flow, result: VIZResult?) =
        flow !is NFCFlowInterface ||
                (flow is NFCWithVIZFlowInterface &&
                        flow.shouldCommitSessionWithoutNFC() &&
                        readIdDataRepository.nfcAccessKey == null) ||
                (flow is NFCWithVIZFallbackFlowInterface &&
                        result?.frontCaptureResult != null &&
                        result.backCaptureResult != null &&
                        readIdDataRepository.isFallbackRequired)

    suspend fun resolveNavigation(currentScreen: Screen, onResult: () -> Unit): NavigationRequest? {
        // Without a flow the session is treated as expired, and the caller is asked to cancel with
        // that failure.
        val flow = readIdDataRepository.flow ?: return NavigationRequest.CancelWithFailure(FailureReason.SESSION_EXPIRED)
        val result = readIdDataRepository.getVIZResult()

        // Confirmation check (only on the VIZ scan screen)
        if (currentScreen == Screen.VIZ_SCAN && flow.shouldShowVizConfirmation(result, readIdDataRepository.lastPageType)) {
            // Returning here skips the page check, the instructions flag and the commit for this
            // call.
            return NavigationRequest.NextToFragment(VIZConfirmationFragment::class.java)
        }
        // Incomplete capture check
        if (isCaptureIncomplete(flow, result)) {
            return NavigationRequest.NextToFragment(fragmentClassFor(flow))
        }
        // Update VIZ instructions flag
        instructionsRepository.markVizInstructionsUnderstood(readIdDataRepository.internalDocumentType)
        // Session commit
        if (canCommitSession(flow, result)) {
            try {
                val session = sessionRepository.commitSession(readIdDataRepository.readIDSession, flow)
                // Stored only after the commit succeeds, so the result carries the committed
                // session.
                // A flow the caller started since, this one ended meanwhile, keeps its own result.
                if (readIdDataRepository.flow === flow) storeResult(session, result)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine stops instead of being reported as a
                // commit error.
                throw e
            } catch (e: Exception) {
                // Any other failure ends navigation with a commit error, and no result is stored;
                // onResult is handed on to the error request.
                return NavigationRequest.ErrorOnSession(SessionError.COMMIT, e, onResult)
            }
        }
        // Find next screen
        val nextScreen = when {
            flow.shouldShowVizResultSection(result) -> VizResultFragment::class.java
            else -> {
                flow.trackEvent(VIZProcessFinished())
                // The chip is read next only for NFC flows that have an access key and no active
                // fallback; every other flow goes to the finish screen.
                if (flow is NFCFlowInterface &&
                    readIdDataRepository.nfcAccessKey != null &&
                    !readIdDataRepository.isFallbackRequired) {
                    flow.trackEvent(NFCProcessStarted())
                    fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC)
                } else Finish::class.java
            }
        }
        // When no fragment class is resolved, no navigation request is returned.
        return nextScreen?.let { NavigationRequest.NextToFragment(it) }
    }
}
