/*
 * Runs the NFC chip read of an identity document and publishes every screen change as one UiState
 * through LiveData. commitSessionOnce checks chip support, builds the read request into the state
 * and loads the animation data. startNfcRead collects a flow of ReadEvents, and handleReadResult
 * maps each event to a new state. A successful Finished event commits the session remotely and
 * then starts the image download. A failed one goes to handleNfcError, which asks a question,
 * offers a retry or navigates away. The running work is held in job fields and shares the counters
 * readAttemptCount, timeoutCount and nfcErrorCount; the orientation readings are kept for
 * analytics logging only.
 */
package app.nfc.ui

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.OrientationEventListener
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.nfc.read.NfcResultFragment
import app.nfc.read2.ImageReader
import app.nfc.read2.MrtdReader
import app.nfc.read2.ReadNfcDocumentUseCase
import app.nfc.resultpage.NFCAnimationViewData
import app.service.ServiceFactory
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.configuration.VIZFallbackMode
import com.pelmelin.core.events.NFCAnimationFinished
import com.pelmelin.core.events.NFCFinished
import com.pelmelin.core.events.NFCProcessFinished
import com.pelmelin.core.events.NFCReadProcessFinished
import com.pelmelin.core.events.NFCReadProcessStarted
import com.pelmelin.core.events.NFCTagFound
import com.pelmelin.core.events.NFCVerificationProcessFinished
import com.pelmelin.core.events.NFCVerificationProcessStarted
import com.pelmelin.core.events.ReadIDEvent
import com.pelmelin.core.events.VIZProcessStarted
import com.pelmelin.core.events.VIZSecondCaptureReason
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCFlowInterface
import com.pelmelin.core.flows.base.NFCOnlyFlowInterface
import com.pelmelin.core.flows.base.NFCWithVIZFallbackFlowInterface
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.fragments.Finish
import com.pelmelin.core.repositories.FailureRepository
import com.pelmelin.core.repositories.FragmentClassRepository
import com.pelmelin.core.repositories.InstructionsRepository
import com.pelmelin.core.repositories.LoggingRepository
import com.pelmelin.core.repositories.NFCInfoRepository
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.repositories.SessionRepository
import com.pelmelin.core.results.FailureReason
import nl.galtatia.mrtd.model.NFCChipSupport
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.LogUtils
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.utils.ReflectionUtils
import com.pelmelin.core.utils.SessionError
import com.pelmelin.core.viewmodels.NavigableViewModel
import com.pelmelin.mrz.utils.getVIZResult
import com.pelmelin.mrz.utils.shouldShowVizConfirmation
import com.pelmelin.mrz.utils.shouldShowVizResultSection
import com.pelmelin.nfc.utils.nfcResultOptions
import com.pelmelin.nfc.utils.shouldShowNfcResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.roundToInt
import nl.galtatia.analytics.utils.ReadIDOrientationHelper
import nl.galtatia.iddoc.connector.api.Committable
import nl.galtatia.logging.data.Orientation
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.nfcjmrtd.MRTDReadRequest
import nl.galtatia.nfclocation.DocNFCLocation
import nfcread.ReadEvent
import passport.StopCondition
import app.service.ResourceIds
import kotlin.coroutines.cancellation.CancellationException

/**
 * ViewModel for the NFC read screens (animation + NFC read).
 */
class NfcReadViewModel(
    internal val readIDDataRepository: ReadIDDataRepository = ServiceLocator.readIDDataRepository,
    internal val failureRepository: FailureRepository = ServiceLocator.failureRepository,
    private val fragmentClassRepository: FragmentClassRepository = ServiceLocator.fragmentClassRepository,
    private val instructionsRepository: InstructionsRepository = ServiceLocator.instructionsRepository,
    private val loggingRepository: LoggingRepository = ServiceLocator.loggingRepository,
    internal val nfcInfoRepository: NFCInfoRepository = ServiceLocator.nfcInfoRepository,
    private val sessionRepository: SessionRepository = ServiceLocator.sessionRepository,
    internal val downloadImagesUseCase: ImageReader = ServiceFactory.instance.createDefaultHelper(),
    private val createMrtdReadRequestUseCase: MrtdReader = ServiceFactory.instance.createContextHelper(),
    private val readNFCDocumentUseCase: ReadNfcDocumentUseCase = ServiceFactory.instance.createProviderHolder(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
) : NavigableViewModel() {

    /**
     * Raised on each startNfcRead call, on each timeout tick and when commitSessionOnce resumes a
     * committed session's download. Every failure record and navigation request carries it, and
     * canSkipReading compares against it.
     */
    internal var readAttemptCount = 0
    /**
     * The coroutine collecting the current read. A new startNfcRead cancels it, cancelNfcRead
     * cancels and joins it, and a Finished event clears the field, so later cancels no longer
     * reach that coroutine.
     */
    private var sessionCommitJob: Job? = null
    /** The chip check and read request of the screen's last start, dropped when the screen stops reading. */
    private var verificationJob: Job? = null
    /**
     * Non-null while the timeout loop runs. startReadTimeout returns early while it is set, so at
     * most one loop is started through it; cancelReadTimeout clears it so the loop can start
     * again.
     */
    private var readTimeoutJob: Job? = null
    /**
     * Same guard for startAnimationTimer: set while its polling coroutine runs, and cleared by
     * cancelAnimationJob.
     */
    private var animationJob: Job? = null
    /**
     * Set on TagFound. It is reset by each startNfcRead and by cancelNfcRead, and finishNfcFlow
     * reads it to decide whether a running read must be cancelled first.
     */
    var isTagFound = false
        private set
    /**
     * Counts the timeout ticks of the view model's life and is never reset in this class. While it
     * is 0 the loop waits 50 s; after that it waits 30 s.
     */
    private var timeoutCount = 0
    /**
     * Counts generic NFC errors (not wrong-document or access errors). On reaching 10 it goes back
     * to 0 and the restartable question is shown.
     */
    private var nfcErrorCount = 0
    /** The lost reads counted towards the question, for a screen whose view model was made again to take back. */
    internal var lostReads: Int
        get() = nfcErrorCount
        set(value) { nfcErrorCount = value }
    /**
     * True only while cancelNfcRead is suspended joining the read. A finishNfcFlow arriving during
     * that window with a tag found returns at once instead of starting a second cancel.
     */
    private var navigatingAway = false
    private val instructionsPlayCount: Int
    val hasInstructionCarousel: Boolean
    val shouldShowInstructions: Boolean
    /**
     * When true, commitSessionOnce skips the chip support check entirely. It is taken from an
     * NFCOnlyFlowInterface flow at construction and may later be set from outside.
     */
    var preventChipSupportDialog = false
    val uiResources: UIResources

    // ── Orientation (internal, excluded from state) ──────────────────────

    private var deviceOrientation: Orientation? = null
    /**
     * Both orientations stay null until the listener's first callback, which logs the screen-enter
     * orientation. The exit and tag-found logs send whatever was last stored, null included.
     */
    private var screenOrientation: Orientation? = null

    // ── State ────────────────────────────────────────────────────────────

    /**
     * Single source of truth for all NFC-related UI state.
     * Orientation fields are excluded — they are used only for analytics calls.
     */
    data class UiState(
        val nfcScreen: NfcScreen = NfcScreen.ANIMATION,
        val processState: ProcessState,
        val isAnimationLoading: Boolean = false,
        val isReadRequestLoading: Boolean = false,
        val isCommittingSession: Boolean = false,
        val isCancellingNfcRead: Boolean = false,
        val chipSupportError: ChipSupportError? = null,
        val readRequest: MRTDReadRequest? = null,
        val nfcReadError: NfcReadError? = null,
    ) {
        /**
         * True while any one of the four loading flags is set, for example while a read is being
         * cancelled with the cancelling indicator.
         */
        val isLoading: Boolean get() = isAnimationLoading || isReadRequestLoading ||
            isCommittingSession || isCancellingNfcRead

        // The forms the legacy read screen reads.
        val screenState: NfcScreen get() = nfcScreen
        /**
         * Plain alias of nfcReadError. resetUiState and askAgain change the underlying field.
         */
        val error: NfcReadError? get() = nfcReadError
    }

    /**
     * Holds the animation data once startReadingIfReady has loaded it. A non-null value stops
     * further loads, and its read-instruction location chooses the instruction text.
     */
    private val readIDSessionLiveData = MutableLiveData<NFCAnimationViewData?>()
    val animationViewData: LiveData<NFCAnimationViewData?> = readIDSessionLiveData

    // ── UiState LiveData ────────────────────────────────────────────────

    private val uiStateLiveData = MutableLiveData<UiState>()
    /**
     * Written only through setUiState, which drops a state equal to the current one. NfcReadError
     * and ChipSupportError subclasses other than WrongDocumentType are plain classes compared by
     * identity, so each new instance counts as a change and is delivered again.
     */
    val uiState: LiveData<UiState> = uiStateLiveData

    // ── Orientation ──────────────────────────────────────────────────────

    private var orientationListener: OrientationEventListener? = null

    /**
     * Forwards every sensor reading, in degrees, to logDeviceOrientation. It is enabled in init
     * with the application context and disabled in onCleared.
     */
    private class OrientationListener(
        private val context: Context,
        private val viewModel: NfcReadViewModel
    ) : OrientationEventListener(context) {
        override fun onOrientationChanged(orientation: Int) {
            viewModel.logDeviceOrientation(context, orientation)
        }
    }

    // ── Init ─────────────────────────────────────────────────────────────

    init {
        // The flow is read once here, and the vals below are fixed from it for the view model's
        // life. Without a flow there are no instructions, no carousel, default UI resources and a
        // play count of 0.
        val flow = readIDDataRepository.flow
        uiResources = flow?.getUIResources() ?: UIResources()
        shouldShowInstructions = flow != null && instructionsRepository.shouldShowNfcInstructions(flow, readIDDataRepository.internalDocumentType)
        instructionsPlayCount = flow?.instructionsPlayCount ?: 0
        preventChipSupportDialog = (flow as? NFCOnlyFlowInterface)?.preventChipSupportDialog ?: false
        hasInstructionCarousel = flow is NFCFlowInterface && flow.shouldShowInstructionCarousel()

        // With instructions the screen opens on the animation page; otherwise it goes straight to
        // the read page.
        val initialUiScreen = if (shouldShowInstructions) NfcScreen.ANIMATION else NfcScreen.NFC_READ
        // readIDSessionLiveData is still empty at this point, so the default instruction text is
        // used. readAttemptCount is 0, so skipping is offered only when the flow allows it after 0
        // attempts.
        setUiState(UiState(
            nfcScreen = initialUiScreen,
            processState = waitingState(instructionTextResource())
        ))

        loggingRepository.logNFCUXRedesign(false)

        val context = ServiceLocator.applicationContext
        // The listener receives the application context rather than an activity. It holds this
        // view model until onCleared disables it.
        orientationListener = OrientationListener(context, this).apply { enable() }
    }

    /**
     * Converts the current screen rotation and the raw sensor angle through the helper. Only the
     * first call logs the screen-enter event, since both fields are still null then; every later
     * call just overwrites the stored values.
     */
    private fun logDeviceOrientation(context: Context, orientation: Int) {
        val orientationHelper = ReadIDOrientationHelper
        val deviceOrientation = orientationHelper.toOrientation(orientationHelper.getScreenDeviceOrientation(context))
        val screenOrientation = orientationHelper.toOrientation(orientationHelper.getPhysicalDeviceOrientation(context, orientation))

        if (this.deviceOrientation == null || this.screenOrientation == null) {
            loggingRepository.logNFCDeviceOrientationOnScreenEnter(deviceOrientation, screenOrientation)
        }
        this.deviceOrientation = deviceOrientation
        this.screenOrientation = screenOrientation
    }

    // ── NFC logic ────────────────────────────────────────────────────────

    fun commitSessionOnce() {
        // A read this screen committed, its images still coming (the app came back meanwhile), is not read again.
        if (readAttemptCount > 0 && (readIDDataRepository.readIDSession as? Committable)?.commitStatus == Committable.CommitStatus.COMMITTED) return
        // So is one read and committed before the activity was made again (its view model, with the images' download, cleared, or
        // with their result, stored while the app was away, not yet shown): its images come and its results follow.
        if ((readIDDataRepository.readIDSession as? Committable)?.commitStatus == Committable.CommitStatus.COMMITTED && readIDDataRepository.readIDSession?.documentContent != null) return downloadImagesAndStoreResult().also { readAttemptCount++ }
        verificationJob?.cancel() // a check still waiting (NFC switched off and on again) ends, as startNfcAccessKeyFlow ends it
        // A read still being committed (its view model, with the commit's answer, cleared as the activity was made again) goes on once committed.
        if ((readIDDataRepository.readIDSession as? Committable)?.commitStatus == Committable.CommitStatus.SENDING) return viewModelScope.launch { while ((readIDDataRepository.readIDSession as? Committable)?.commitStatus == Committable.CommitStatus.SENDING) delay(100); commitSessionOnce() }.let { verificationJob = it }
        // The main path: it sets the request loading flag, runs computeAccess, then needs a
        // session. Without a session it cancels with SESSION_EXPIRED. Every exit, early or normal,
        // clears isReadRequestLoading again.
        viewModelScope.launch {
            // The job is stored from inside the coroutine, so startNfcAccessKeyFlow or a later
            // call can cancel this check. The ensureActive calls in checkChipSupport and
            // createMrtdReadRequest then stop it before it writes any state.
            verificationJob = coroutineContext[Job]
            setUiState { copy(isReadRequestLoading = true) }
            // The session is captured before computeAccess runs and checked for null only after
            // it.
            val readIDSession = readIDDataRepository.readIDSession
            computeAccess(this@NfcReadViewModel)
            if (readIDSession == null) {
                navigateTo(NavigationRequest.CancelWithFailure(FailureReason.SESSION_EXPIRED, false, readAttemptCount))
                setUiState { copy(isReadRequestLoading = false) }
                return@launch
            }

            // On a failed check, checkChipSupport has already put the chip error and a waiting
            // state into the UI state, so only the loading flag is left to clear.
            if (!preventChipSupportDialog && !checkChipSupport(readIDSession)) {
                setUiState { copy(isReadRequestLoading = false) }
                return@launch
            }

            // The read request is built first; the animation data load that follows may then
            // switch the instruction text.
            createMrtdReadRequest(readIDSession)
            startReadingIfReady(readIDSession)
            setUiState { copy(isReadRequestLoading = false) }
        }
    }

    /**
     * Nothing is tracked when the flow or its tracker is null.
     */
    internal fun trackEvent(flow: Flow?, event: ReadIDEvent) {
        flow?.readIDTracker?.trackEvent(event)
    }

    /**
     * Returns without work once the animation data exists, when there is no flow, or when neither
     * instructions nor a carousel are shown.
     */
    private fun startReadingIfReady(readIDSession: ReadIDSession) {
        if (readIDSessionLiveData.value != null) return
        val flow = readIDDataRepository.flow ?: return
        if (!shouldShowInstructions && !hasInstructionCarousel) return

        viewModelScope.launch {
            setUiState { copy(isAnimationLoading = true) }

            // Both loads start before either is awaited, so they overlap at their suspension
            // points within viewModelScope.
            val viewDataDeferred = async { fetchDeviceLocation(this@NfcReadViewModel, readIDSession) }
            val instructionDataDeferred = async {
                fetchNfcReadInstruction(this@NfcReadViewModel, readIDSession)
            }

            val flowUiResources = flow.getUIResources()
            val recordedFlowInstructionsPlayCount = flow.instructionsPlayCount
            val documentType = readIDDataRepository.internalDocumentType
            val viewData = viewDataDeferred.await()
            val instructionData = instructionDataDeferred.await()

            // The data is stored first so that instructionTextResource below can see its location.
            readIDSessionLiveData.value = NFCAnimationViewData(
                flowUiResources,
                recordedFlowInstructionsPlayCount,
                documentType,
                viewData,
                instructionData,
                false,
            )
            // The waiting state is rebuilt now that a passport inner-back location can switch the
            // text; isAnimationLoading is cleared in the same update.
            val pState = waitingState(instructionTextResource())
            setUiState { copy(processState = pState, isAnimationLoading = false) }
        }
    }

    /**
     * Called only from onNfcReadFinished, which goes on to the fallback only when this returns
     * true and both VIZ pages are not already captured.
     */
    private fun needsVizFallback(flow: NFCWithVIZFallbackFlowInterface, docType: InternalDocumentType): Boolean {
        // Passports need no VIZ fallback unless the flow always scans both sides; every other
        // document type needs it.
        // A visa has one page only, scanned already: PageTypeMapper gives it no other side to fall back to.
        if (docType == InternalDocumentType.MACHINE_READABLE_VISA_TYPE_A || docType == InternalDocumentType.MACHINE_READABLE_VISA_TYPE_B) return false
        return flow.vizFallbackMode == VIZFallbackMode.ALWAYS_SCAN_BOTH_SIDES || docType != InternalDocumentType.PASSPORT
    }

    /**
     * Any support value other than NO_NFC_CHIP and UNSUPPORTED passes. Skipping is offered when
     * allowSkipReadingAfterAttempts is 0 or more; a flow that is not an NFCFlowInterface counts as
     * -1, so it never offers skipping.
     */
    private suspend fun checkChipSupport(readIDSession: ReadIDSession): Boolean {
        val flow = readIDDataRepository.flow as? NFCFlowInterface
        val allowSkipReading = (flow?.allowSkipReadingAfterAttempts() ?: -1) >= 0
        val documentInfo = readIDDataRepository.documentInfo
        val chipSupportError = when (nfcInfoRepository.getChipSupport(readIDSession, documentInfo)) {
            NFCChipSupport.NO_NFC_CHIP -> ChipSupportError.NoChipError(allowSkipReading)
            NFCChipSupport.UNSUPPORTED -> ChipSupportError.UnsupportedChipError(allowSkipReading)
            else -> return true
        }
        // getChipSupport can suspend. If the check was cancelled meanwhile, this throws before any
        // failure is recorded or state is set.
        currentCoroutineContext().ensureActive()
        val failureReason = if (chipSupportError is ChipSupportError.NoChipError) FailureReason.NO_CHIP else FailureReason.UNSUPPORTED_DOCUMENT
        // The failure is recorded against whichever page is shown at that moment.
        val screenOfFailure = if (currentUiState().nfcScreen == NfcScreen.ANIMATION) Screen.NFC_ANIMATION else Screen.NFC_READ
        failureRepository.updateFailure(failureReason, screenOfFailure, readAttemptCount)

        // Instruction text 0 is not a valid Android resource id, so no instruction resource is set
        // while the chip error is shown.
        val pState = waitingState(0)
        setUiState { copy(processState = pState, chipSupportError = chipSupportError) }
        return false
    }

    /**
     * Marks the fallback as required and records a USER_CANCELLED failure. The reason read back
     * from the repository, which need not be the one passed in, picks the label: NO_CHIP gives
     * no_nfc_chip, and any reason not listed gives skip_reading.
     */
    private fun handleVizFallback(flow: Flow) {
        readIDDataRepository.isFallbackRequired = true
        val failureReason = failureRepository
            .updateFailure(FailureReason.USER_CANCELLED, Screen.NFC_READ, readAttemptCount, true)
            .failureReason
        val secondCaptureReason = when (failureReason) {
            FailureReason.NFC_ACCESS_CONTROL_ERROR -> "nfc_access_control_error"
            FailureReason.NO_CHIP -> "no_nfc_chip"
            FailureReason.UNSUPPORTED_DOCUMENT -> "unsupported_document"
            else -> "skip_reading"
        }
        trackEvent(flow, VIZSecondCaptureReason(secondCaptureReason))
        trackEvent(flow, NFCFinished("cancelled"))
        trackEvent(flow, NFCProcessFinished())
        trackEvent(flow, VIZProcessStarted())
        // The VIZ animation page is chosen when VIZ instructions are due, otherwise the VIZ page.
        // If the repository has no class for it, nothing is navigated.
        val fragmentClass: Class<out androidx.fragment.app.Fragment>? =
            if (instructionsRepository.shouldShowVizInstructions(flow, readIDDataRepository.internalDocumentType)) {
                fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ_ANIMATION)
            } else {
                fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ)
            }
        fragmentClass?.let {
            navigateTo(NavigationRequest.NextToFragment(it))
        }
    }

    /**
     * Runs finishFlow with this view model and the flow in viewModelScope.
     */
    internal fun navigateToVizFlow(flow: Flow) {
        viewModelScope.launch {
            finishFlow(this@NfcReadViewModel, flow)
        }
    }

    /**
     * The skip flag uses readAttemptCount at the moment of the call, so the state has to be
     * rebuilt after the count changes, as the timeout loop does.
     */
    private fun waitingState(instructionText: Int) = ProcessState.Waiting(
        instructionText = instructionText,
        allowSkipReading = canSkipReading(readAttemptCount),
        showCarousel = hasInstructionCarousel
    )

    /**
     * Only the passport inner-back-middle location gives the passport-back text. No animation
     * data, or any other location, gives the default.
     */
    private fun instructionTextResource(): Int {
        val location = readIDSessionLiveData.value?.docNfcReadInstruction?.location
        return if (location == DocNFCLocation.PASSPORT_INNER_BACK_MIDDLE) {
            ResourceIds.nfcInstructionPassportBack
        } else {
            ResourceIds.nfcInstructionDefault
        }
    }

    /**
     * Needs both the flow and the NFC access key. If either is missing it cancels with
     * SESSION_EXPIRED instead of building a request.
     */
    private suspend fun createMrtdReadRequest(readIDSession: ReadIDSession) {
        val flow = readIDDataRepository.flow
        val nfcAccessKey = readIDDataRepository.nfcAccessKey
        if (flow == null || nfcAccessKey == null) {
            // The flow is checked first, so when both are missing the warning names only the flow.
            val missing = if (flow == null) "flow" else "nfcAccessKey"
            LogUtils.w(TAG, "Unable to create MRTDReadRequest, because of $missing is null!")
            navigateTo(NavigationRequest.CancelWithFailure(FailureReason.SESSION_EXPIRED, false, readAttemptCount))
            // A null flow also passes this check, since null is not a VIZFlowInterface, so
            // analytics are restarted in that case as well.
            if (flow !is VIZFlowInterface) {
                loggingRepository.restartAnalytics(readIDSession)
            }
            return
        }

        val documentInfo = readIDDataRepository.documentInfo
        val readRequest = createMrtdReadRequestUseCase.readDocument(readIDSession, flow, nfcAccessKey, documentInfo)
        // readDocument can suspend. A cancelled check stops here instead of storing a request that
        // is no longer wanted.
        currentCoroutineContext().ensureActive()
        val pState = waitingState(instructionTextResource())
        setUiState { copy(readRequest = readRequest, processState = pState) }
    }

    /**
     * A limit of -1 (or a flow that is not an NFCFlowInterface) never allows skipping, and 0
     * always does. With a limit of 2, read counts 1 and 2 give false and 3 gives true.
     */
    private fun canSkipReading(readCount: Int) =
        ((readIDDataRepository.flow as? NFCFlowInterface)?.allowSkipReadingAfterAttempts()
            ?: -1).let { allowSkipReadingAfterAttempts ->
            allowSkipReadingAfterAttempts != -1 && (allowSkipReadingAfterAttempts == 0 || readCount > allowSkipReadingAfterAttempts)
        }

    /**
     * init stores a state, so the fallback matters only if this is called before that.
     */
    private fun currentUiState(): UiState =
        uiStateLiveData.value ?: UiState(processState = waitingState(instructionTextResource()))

    /**
     * LiveData's value setter must run on the main thread. Every caller, including the timeout
     * loop's Main block, keeps to that.
     */
    private inline fun setUiState(transform: UiState.() -> UiState) {
        val newState = currentUiState().transform()
        if (uiStateLiveData.value != newState) {
            uiStateLiveData.value = newState
        }
    }

    private fun setUiState(newState: UiState) {
        if (uiStateLiveData.value != newState) {
            uiStateLiveData.value = newState
        }
    }

    /**
     * Launches readImages for the current flow and session; nothing is started when either one is
     * missing.
     */
    private fun commitSession() {
        val readIDSession = readIDDataRepository.readIDSession
        val flow = readIDDataRepository.flow ?: return
        viewModelScope.launch {
            readImages(this@NfcReadViewModel, flow, readIDSession ?: return@launch)
        }
    }

    /**
     * Remote verification is tracked only for Committable sessions. The exit orientation is logged
     * before the commit. Cancellation is rethrown so that a cancelled coroutine is not reported as
     * a commit error. Any other exception navigates to the session error with retryAction and
     * returns false.
     */
    private suspend fun commitSessionOrError(flow: Flow, retryAction: () -> Unit): Boolean {
        val readIDSession = readIDDataRepository.readIDSession
        if (readIDSession is Committable) trackEvent(flow, NFCVerificationProcessStarted("remote"))
        loggingRepository.logNFCDeviceOrientationOnScreenExit(deviceOrientation, screenOrientation)
        try {
            sessionRepository.commitSession(readIDSession, flow)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            trackEvent(flow, NFCVerificationProcessFinished("failed", "remote"))
            trackEvent(flow, NFCFinished("failed"))
            navigateTo(NavigationRequest.ErrorOnSession(SessionError.COMMIT, e, retryAction, readAttemptCount))
            return false
        }
        if (readIDSession is Committable) trackEvent(flow, NFCVerificationProcessFinished("succeeded", "remote"))
        trackEvent(flow, NFCFinished("succeeded"))
        return true
    }

    /**
     * The success path. The read is tracked as succeeded and the NFC instructions are marked
     * understood. The commit is tried with SuccessfulReadRef as its retry, and only when it
     * succeeds does the image download start.
     */
    fun commitAndFinish() {
        val flow = readIDDataRepository.flow ?: return
        viewModelScope.launch {
            trackEvent(flow, NFCReadProcessFinished("succeeded"))
            instructionsRepository.markNfcInstructionsUnderstood(readIDDataRepository.internalDocumentType)
            if (commitSessionOrError(flow, SuccessfulReadRef(this@NfcReadViewModel))) {
                commitSession()
            }
        }
    }

    /** The completion after a successful read, under the name its retry reference ([SuccessfulReadRef]) calls. */
    fun handleSuccessfulRead() = commitAndFinish()

    /** The commit in the form [finishFlow] calls. */
    internal suspend fun commitSession(flow: Flow, retryAction: () -> Unit) = commitSessionOrError(flow, retryAction)

    /** Downloads the images of the committed session and stores the result (the retry of a failed download, [readImages]). */
    fun downloadImagesAndStoreResult() = commitSession()

    /** The screen's state as the jobs read and set it. */
    internal var state: UiState
        get() = currentUiState()
        set(value) = setUiState(value)

    /** The waiting state with the current instruction text, in the form [computeAccess] asks for it. */
    internal fun waitingState() = waitingState(instructionTextResource())

    // ── Public API (called by UI) ────────────────────────────────────────

    fun startNfcRead(activity: Activity, readRequest: MRTDReadRequest) {
        // The count is raised before the early returns, so a call made without a flow or a session
        // still counts as an attempt.
        readAttemptCount++
        val flow = readIDDataRepository.flow ?: return
        val readIDSession = readIDDataRepository.readIDSession ?: return

        // Clears the last read's tag flag and starts the timeout, which does nothing if it is
        // already running.
        isTagFound = false
        startReadTimeout()

        val pState = waitingState(instructionTextResource())
        setUiState { copy(processState = pState) }

        sessionCommitJob?.cancel() // a read still waiting (NFC switched off and on again) ends, as cancelNfcRead ends it
        cancelAnimationJob() // and the last read's reading animation, ticking on if it was lost: this one's starts anew
        // The read is collected on the IO dispatcher, and SessionFlowCollector hands each event on
        // to handleReadEvent.
        sessionCommitJob = viewModelScope.launch(ioDispatcher) {
            readNFCDocumentUseCase.read(activity, readRequest)
                .collect(SessionFlowCollector(this@NfcReadViewModel, flow, readIDSession))
        }
    }

    /** The read events as [SessionFlowCollector] hands them on, on the main thread. */
    internal fun handleReadEvent(result: ReadEvent, flow: Flow, readIDSession: ReadIDSession) =
        handleReadResult(result, flow, readIDSession)

    /**
     * Every event replaces processState. Only TagFound changes the page, and only Finished ends
     * the read.
     */
    private fun handleReadResult(
        result: ReadEvent,
        flow: Flow,
        readIDSession: ReadIDSession,
    ) {
        when (result) {
            is ReadEvent.TagFound -> {
                // Once a tag is present the timeout has no purpose, so it is cancelled and the
                // animation timer starts in its place.
                trackEvent(flow, NFCTagFound())
                trackEvent(flow, NFCReadProcessStarted())
                isTagFound = true
                val animScreen = currentUiState()
                // The animation counts as finished automatically only if it was still on screen
                // when the tag was found.
                if (animScreen.nfcScreen == NfcScreen.ANIMATION) {
                    trackEvent(flow, NFCAnimationFinished("succeeded", "auto"))
                }
                setUiState {
                    copy(nfcScreen = NfcScreen.NFC_READ, processState = ProcessState.Reading(progressText = ResourceIds.readingText))
                }
                cancelReadTimeout()
                startAnimationTimer()
                loggingRepository.logNFCDeviceOrientationOnTagFound(deviceOrientation, screenOrientation)
            }
            is ReadEvent.Progress -> {
                // Progress of 20 or more stops the animation timer: 19 keeps it ticking, 20 stops
                // it.
                if (result.percentage >= 20) {
                    cancelAnimationJob()
                }
                setUiState { copy(processState = toReadingState(result)) }
            }
            is ReadEvent.VerificationStarted -> {
                // Local verification is tracked only for sessions that are not Committable.
                // Committable sessions are tracked as remote in commitSessionOrError.
                if (readIDSession !is Committable) {
                    trackEvent(flow, NFCVerificationProcessStarted("local"))
                }
                setUiState {
                    copy(processState = ProcessState.Reading(progressPercentage = -1, progressText = ResourceIds.verifyingText))
                }
            }
            is ReadEvent.VerificationFinished -> {
                if (readIDSession !is Committable) {
                    val statusMessage = if (!result.success) "failed" else "succeeded"
                    trackEvent(flow, NFCVerificationProcessFinished(statusMessage, "local"))
                }
            }
            is ReadEvent.Finished -> {
                // Clear the existing failure and save the session state
                readIDDataRepository.failure = null
                // saveSessionState runs on every Finished event; the generic error branch later
                // calls restoreSessionState.
                readIDDataRepository.saveSessionState()
                // Clearing the field means a later startNfcRead or cancelNfcRead no longer cancels
                // this finished read.
                sessionCommitJob = null
                if (result.success) commitAndFinish()
                else handleNfcError(result, flow)
            }
        }
    }
    // ── UI callbacks ─────────────────────────────────────────────────────

    fun showAnimationScreen() {
        // Clears only the chip support error; the page does not change.
        setUiState { copy(chipSupportError = null) }
    }

    fun showReadScreen() {
        // Clears only the read request; the page does not change.
        setUiState { copy(readRequest = null) }
    }

    /**
     * An undefined orientation is not logged. Landscape and square both log false.
     */
    fun onConfigurationChanged(configuration: Configuration) {
        val orientation = configuration.orientation
        if (orientation != Configuration.ORIENTATION_UNDEFINED) {
            val isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT
            loggingRepository.logNFCDeviceOrientationPresented(isPortrait)
        }
    }

    fun resetUiState() {
        setUiState { copy(nfcReadError = null) }
    }

    /** A failure whose question still waited for its answer, for the screen a configuration change makes to ask again. */
    fun askAgain(error: NfcReadError) {
        setUiState { copy(nfcReadError = error) }
    }

    /**
     * For a Committable session already sending or committed, the exit orientation was logged by
     * commitSessionOrError, so nothing is logged here.
     */
    fun onScreenExit() {
        val readIDSession = readIDDataRepository.readIDSession
        if (readIDSession is Committable && readIDSession.commitStatus != Committable.CommitStatus.UNCOMMITTED) return

        loggingRepository.logNFCDeviceOrientationOnScreenExit(deviceOrientation, screenOrientation)
    }

    private fun toReadingState(progress: ReadEvent.Progress) = ProcessState.Reading(
        progressPercentage = progress.percentage,
        progressText = ResourceIds.verifyingText
    )

    /**
     * Three outcomes: a wrong document type, denied access, or any other status, which counts
     * towards the restart question.
     */
    private fun handleNfcError(
        error: ReadEvent.Finished,
        flow: Flow,
    ) {
        when (error.statusCode) {
            // The document-selection question appears only for a VIZ flow that offers selection;
            // otherwise the session is cancelled with WRONG_DOCUMENT_TYPE.
            StopCondition.StatusCode.COULD_NOT_SELECT_AID -> {
                trackReadFailed(flow, "wrong_document_type")
                if (flow is VIZFlowInterface && flow.shouldShowDocumentSelection()) {
                    failureRepository.updateFailure(FailureReason.WRONG_DOCUMENT_TYPE, Screen.NFC_READ, readAttemptCount)
                    val pState = waitingState(0)
                    setUiState { copy(processState = pState, nfcReadError = NfcReadError.WrongDocumentType) }
                } else {
                    navigateTo(
                        NavigationRequest
                        .CancelWithFailure(FailureReason.WRONG_DOCUMENT_TYPE, false, readAttemptCount))
                }
            }
            // The question needs a flow that is both VIZ and NFC; otherwise the session is
            // cancelled.
            StopCondition.StatusCode.ACCESS_DENIED -> {
                trackReadFailed(flow, "nfc_access_control_error")
                if (flow is VIZFlowInterface && flow is NFCFlowInterface) {
                    val allowSkipReadingAfterAttempts = flow.allowSkipReadingAfterAttempts()
                    // Skipping needs a limit of 0 or more and at least one earlier access error.
                    // The first denial has a count of 0 and gets no skip;
                    // navigateAfterAccessControlError raises the count for the next one.
                    val allowSkipReading = !(allowSkipReadingAfterAttempts < 0 || readIDDataRepository.accessControlErrorCount <= 0)
                    failureRepository.updateFailure(FailureReason.NFC_ACCESS_CONTROL_ERROR, Screen.NFC_READ, readAttemptCount)
                    val pState = waitingState(0)
                    setUiState { copy(processState = pState, nfcReadError = NfcReadError.AllowSkipError(allowSkipReading)) }
                } else {
                    navigateTo(NavigationRequest
                        .CancelWithFailure(FailureReason.NFC_ACCESS_CONTROL_ERROR, false, readAttemptCount))
                }
            }
            else -> {
                trackReadFailed(flow, "nfc_error")
                // Undoes the saveSessionState made for this Finished event before the failure is
                // recorded.
                readIDDataRepository.restoreSessionState()
                failureRepository.updateFailure(FailureReason.NFC_ERROR, Screen.NFC_READ, readAttemptCount)
                // Skipping is judged for the next attempt. With a limit of 2 and readAttemptCount
                // at 2, 3 > 2 offers skipping.
                val allowSkipReading = canSkipReading(readAttemptCount + 1)
                nfcErrorCount++
                if (nfcErrorCount >= 10) {
                    nfcErrorCount = 0
                    setUiState {
                        copy(
                            processState = ProcessState.Error(allowSkipReading, false),
                            nfcReadError = NfcReadError.RestartableError(allowSkipReading, hasInstructionCarousel)
                        )
                    }
                } else {
                    // Errors one to nine only show a retryable error state, without a question.
                    setUiState { copy(processState = ProcessState.Error(allowSkipReading, true)) }
                }
            }
        }
    }

    /**
     * Always sends both the read-failed and the NFC-failed event, with the given reason.
     */
    private fun trackReadFailed(flow: Flow?, reason: String) {
        trackEvent(flow, NFCReadProcessFinished("failed", reason))
        trackEvent(flow, NFCFinished("failed"))
    }

    /**
     * A second call does nothing while a timer job exists. pollingLoop runs on the default
     * dispatcher.
     */
    fun startAnimationTimer() {
        if (animationJob != null) return
        animationJob = viewModelScope.launch(defaultDispatcher) {
            pollingLoop(this@NfcReadViewModel)
        }
    }

    /**
     * Sets the flag that navigateAfterVizBack clears again.
     */
    fun setReadConfiguration(readConfiguration: Int?) {
        readIDDataRepository.shouldPreventRemoveDocumentDialog = true
        loggingRepository.logNFCDeviceOrientationConfiguration(readConfiguration)
    }

    /**
     * The tracked trigger is auto or button, and the page then switches to the read page.
     */
    fun onAnimationFinished(autoSelected: Boolean) {
        val triggerValue = if (autoSelected) "auto" else "button"
        val flow = readIDDataRepository.flow
        flow?.let { trackEvent(it, NFCAnimationFinished("succeeded", triggerValue)) }
        setUiState { copy(nfcScreen = NfcScreen.NFC_READ) }
    }

    /**
     * remainingMs / 10 * 10 is done in Double, so it equals remainingMs. 0 gives 0, 4 gives
     * log10(5) * 20 = 13.98, rounded to 14, and 9 gives 20. At 10 and above the delay is 20.
     */
    fun calculateHapticDelay(remainingMs: Int): Int =
        if (remainingMs < 10f) (log10(remainingMs.toDouble() / 10L * 10 + 1) * 20).roundToInt() else 20

    /**
     * Clearing the field lets startAnimationTimer start a new timer.
     */
    fun cancelAnimationJob() {
        animationJob?.cancel()
        animationJob = null
    }

    /**
     * A found tag means a read was under way, so the chip check and read request run again before
     * the page goes back to the animation.
     */
    fun returnToAnimation(tagFound: Boolean) {
        if (tagFound) {
            commitSessionOnce()
        }
        val pState = waitingState(instructionTextResource())
        setUiState { copy(nfcScreen = NfcScreen.ANIMATION, processState = pState) }
    }

    /**
     * Clearing the field lets startReadTimeout start a new loop.
     */
    fun cancelReadTimeout() {
        readTimeoutJob?.cancel()
        readTimeoutJob = null
    }

    /**
     * With the instructions marked as not seen, the next read starts again from the animation page.
     */
    fun setInstructionsShown(shown: Boolean) {
        // Passing true changes nothing.
        if (!shown) setUiState { copy(nfcScreen = NfcScreen.ANIMATION) }
    }

    // The forms the legacy read screen calls.
    @JvmName("isTagFoundNow")
    fun isTagFound() = isTagFound

    /**
     * hasInstructionCarousel's JVM getter is getHasInstructionCarousel, so this function needs no
     * rename.
     */
    fun hasInstructionCarousel() = hasInstructionCarousel

    fun shouldShowInstructions() = shouldShowInstructions

    /**
     * getUiResources would share the JVM signature of uiResources' getter, and isTagFound() that
     * of isTagFound's; JvmName gives each function a separate JVM name.
     */
    @JvmName("flowUiResources")
    fun getUiResources() = uiResources

    /**
     * Renamed for the same reason: the var already generates setPreventChipSupportDialog(Boolean).
     */
    @JvmName("preventChipSupportDialog")
    fun setPreventChipSupportDialog(prevent: Boolean) {
        preventChipSupportDialog = prevent
    }

    /**
     * The value is mapped through NfcScreen.fromValue: 1 gives the read page, and any other value
     * gives the animation page.
     */
    fun setInstructionText(newInstruction: Int) {
        setUiState { copy(nfcScreen = NfcScreen.fromValue(newInstruction)) }
    }

    /**
     * Goes to the NFC result page when the flow wants it for this session. Otherwise it tracks the
     * process as finished and goes to Finish.
     */
    fun finishOrContinue() {
        val flow = readIDDataRepository.flow ?: return
        if (flow.shouldShowNfcResult(readIDDataRepository.readIDSession, readIDDataRepository.nfcResultOptions())) {
            navigateTo(NavigationRequest.NextToFragment(NfcResultFragment::class.java))
        } else {
            trackEvent(flow, NFCProcessFinished())
            navigateTo(NavigationRequest.NextToFragment(Finish::class.java))
        }
    }

    /**
     * The start is logged with the current count. Each tick then raises timeoutCount, logs it, and
     * on Main raises readAttemptCount and rebuilds the waiting state. With a limit of 1, the first
     * startNfcRead makes the count 1, and the 50 s tick makes it 2 > 1, so skipping appears.
     */
    fun startReadTimeout() {
        if (readTimeoutJob != null) return
        val tc = timeoutCount
        loggingRepository.logNFCTimeouts(tc, false)
        readTimeoutJob = viewModelScope.launch(defaultDispatcher) {
            while (true) {
                delay(if (timeoutCount == 0) 50000L else 30000L)
                timeoutCount++
                loggingRepository.logNFCTimeouts(timeoutCount, true)
                // The counter and LiveData are used on the main thread, so the loop on the default
                // dispatcher switches there for each tick.
                withContext(Dispatchers.Main) {
                    readAttemptCount++
                    // Refresh the waiting state, the skip option depends on the attempt count
                    val pState = waitingState(instructionTextResource())
                    setUiState { copy(processState = pState) }
                }
            }
        }
    }

    /**
     * Goes to the VIZ fallback when a fallback flow needs it and a VIZ page is still missing;
     * otherwise the flow is finished through navigateToVizFlow.
     */
    fun onNfcReadFinished() {
        val flow = readIDDataRepository.flow ?: return
        val docType = readIDDataRepository.internalDocumentType
        if (flow is NFCWithVIZFallbackFlowInterface && needsVizFallback(flow, docType) && !readIDDataRepository.hasBothVizPages()) {
            handleVizFallback(flow)
        } else {
            navigateToVizFlow(flow)
        }
    }

    /**
     * Cancels any chip check first, then stops the read without showing the cancelling state.
     */
    fun startNfcAccessKeyFlow() {
        verificationJob?.cancel()
        viewModelScope.launch { cancelNfcRead(false) }
    }

    /**
     * Indices 0, 3, 6 and so on toggle between the two reading texts; any other index keeps the
     * state. Index 3 with readingText gives readingTextAlternate, while index 4 returns the state
     * unchanged.
     */
    fun nextInstructionText(drawableIndex: Int, animationState: Int): Int = when (drawableIndex % 3) {
        0 -> if (animationState == ResourceIds.readingText) ResourceIds.readingTextAlternate else ResourceIds.readingText
        else -> animationState
    }

    fun cancelWithUserCancelled() {
        navigateTo(NavigationRequest.CancelWithFailure(FailureReason.USER_CANCELLED, false, readAttemptCount))
    }

    /**
     * Stops the sensor callbacks that hold this view model.
     */
    override fun onCleared() {
        super.onCleared()
        orientationListener?.disable()
    }

    /**
     * cancelAndJoin suspends until the read coroutine has completed, and navigatingAway stays true
     * for that time. The cancelling indicator is set and cleared only when showCancelling is true.
     */
    private suspend fun cancelNfcRead(showCancelling: Boolean) {
        if (showCancelling) {
            setUiState { copy(isCancellingNfcRead = true) }
        }
        navigatingAway = true
        sessionCommitJob?.cancelAndJoin()
        sessionCommitJob = null
        readTimeoutJob?.cancel()
        readTimeoutJob = null
        isTagFound = false
        navigatingAway = false
        if (showCancelling) {
            setUiState { copy(isCancellingNfcRead = false) }
        }
    }

    /**
     * With a tag found, the read is cancelled with the indicator unless a cancel is already
     * running. Both timers stop, then the read page with instructions returns to the animation,
     * and anything else leaves through navigateAfterVizBack.
     */
    fun finishNfcFlow() {
        viewModelScope.launch {
            val tagFound = isTagFound
            if (tagFound) {
                if (navigatingAway) return@launch
                cancelNfcRead(true)
            }
            cancelReadTimeout()
            cancelAnimationJob()
            val currentScreen = currentUiState()
            if (currentScreen.nfcScreen == NfcScreen.NFC_READ && shouldShowInstructions) {
                returnToAnimation(tagFound)
            } else {
                navigateAfterVizBack()
            }
        }
    }

    /**
     * A flow that is not a VIZ flow cancels as user-cancelled. Otherwise the first match wins:
     * manual input, then VIZ result, then confirmation, or else the data is reset and the VIZ page
     * opens.
     */
    private fun navigateAfterVizBack() {
        readIDDataRepository.shouldPreventRemoveDocumentDialog = false

        val flow = readIDDataRepository.flow
        if (flow !is VIZFlowInterface) {
            navigateTo(NavigationRequest.CancelWithFailure(FailureReason.USER_CANCELLED, false, readAttemptCount))
            return
        }

        val fragmentClass: Class<out androidx.fragment.app.Fragment>? = when {
            readIDDataRepository.isManualInputUsed -> fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ_MANUAL_INPUT)
            flow.shouldShowVizResultSection(readIDDataRepository.getVIZResult()) -> fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ_RESULT)
            flow.shouldShowVizConfirmation(readIDDataRepository.getVIZResult(), readIDDataRepository.lastPageType) -> fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ_CONFIRMATION)
            else -> {
                readIDDataRepository.resetData(false, false)
                fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ)
            }
        }

        // If the repository has no class for the chosen page, no navigation happens.
        fragmentClass?.let {
            navigateTo(NavigationRequest.BackToFragment(it, readAttemptCount))
        }
    }

    /**
     * Ends the NFC process in tracking, starts VIZ, resets the data and goes back to document
     * selection if that page is known.
     */
    fun navigateToDocumentSelection() {
        val flow = readIDDataRepository.flow
        flow?.let {
            trackReadCancelled(it)
            trackEvent(it, VIZProcessStarted())
        }
        readIDDataRepository.resetData(false, true)
        val screenClass = fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.DOCUMENT_SELECTION)
        screenClass?.let {
            navigateTo(NavigationRequest.BackToFragment(it, readAttemptCount))
        }
    }

    /**
     * Raises the access error count that the next ACCESS_DENIED read reads for its skip option,
     * then resets the data and goes back to the VIZ page.
     */
    fun navigateAfterAccessControlError() {
        val flow = readIDDataRepository.flow
        flow?.let {
            trackReadCancelled(it)
            trackEvent(it, VIZProcessStarted())
        }
        readIDDataRepository.increaseAccessControlErrorCount()
        readIDDataRepository.resetData(false, false)
        val screenClass = fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ)
        screenClass?.let {
            navigateTo(NavigationRequest.BackToFragment(it, readAttemptCount))
        }
    }

    /**
     * Sends the read-cancelled, NFC-cancelled and process-finished events, in that order.
     */
    private fun trackReadCancelled(flow: Flow) {
        trackEvent(flow, NFCReadProcessFinished("cancelled"))
        trackEvent(flow, NFCFinished("cancelled"))
        trackEvent(flow, NFCProcessFinished())
    }

    companion object {
        private const val TAG = "NFCViewModel"
    }

    /**
     * Plain classes compared by identity, so each new error is a state change even when
     * allowSkipReading is the same.
     */
    sealed class ChipSupportError(val allowSkipReading: Boolean) {
        class NoChipError(allowSkipReading: Boolean) : ChipSupportError(allowSkipReading)
        class UnsupportedChipError(allowSkipReading: Boolean) : ChipSupportError(allowSkipReading)
    }

    sealed class ProcessState {
        data class Reading(
            val progressPercentage: Int = 0,
            val progressText: Int = 0
        ) : ProcessState() {
            /**
             * Every Reading has the same icon. The legacy textRes below hands back this icon, not
             * the text.
             */
            val progressIcon: Int = ResourceIds.readingIcon

            // The forms the legacy read screen reads.
            val textRes: Int get() = progressIcon
            val statusTextRes: Int get() = progressText
            val progress: Int get() = progressPercentage
        }

        data class Waiting(
            val instructionText: Int,
            val allowSkipReading: Boolean,
            val showCarousel: Boolean
        ) : ProcessState()

        data object Success : ProcessState()

        /**
         * restartReading is false only on the tenth generic error, which also shows the
         * restartable question.
         */
        data class Error(
            val allowSkipReading: Boolean,
            val restartReading: Boolean
        ) : ProcessState()
    }

    sealed class NfcReadError {
        data object WrongDocumentType : NfcReadError()
        /**
         * WrongDocumentType is a data object and equals itself, so setting it twice in a row does
         * not emit again. The two classes here create a new, unequal error each time.
         */
        class AllowSkipError(val allowSkipReading: Boolean) : NfcReadError()
        class RestartableError(val allowSkipReading: Boolean, val showCarousel: Boolean) : NfcReadError()
    }

    /**
     * The value is the page index the read screen shows.
     */
    enum class NfcScreen(val value: Int) {
        ANIMATION(0),
        NFC_READ(1);

        /** The read screen's page for this screen. */
        val displayedChild: Int get() = value

        companion object Lookup {
            /**
             * Any value other than 0 or 1 falls back to ANIMATION.
             */
            fun fromValue(value: Int): NfcScreen = entries.find { it.value == value } ?: ANIMATION
        }
    }
}

// The forms the legacy read screen reads on the states and errors.
internal val NfcReadViewModel.ProcessState.Waiting.textRes: Int get() = instructionText
/**
 * Read-only aliases for the legacy screen. RestartableError's extendedMessage is its showCarousel
 * flag.
 */
internal val NfcReadViewModel.ProcessState.Waiting.showSkip: Boolean get() = allowSkipReading
internal val NfcReadViewModel.ProcessState.Error.showSkip: Boolean get() = allowSkipReading
internal val NfcReadViewModel.NfcReadError.AllowSkipError.canSkip: Boolean get() = allowSkipReading
internal val NfcReadViewModel.NfcReadError.RestartableError.canSkip: Boolean get() = allowSkipReading
internal val NfcReadViewModel.NfcReadError.RestartableError.extendedMessage: Boolean get() = showCarousel
internal val NfcReadViewModel.ChipSupportError.canSkip: Boolean get() = allowSkipReading

// The form pollingLoop reads the reading state's text in.
internal val NfcReadViewModel.ProcessState.Reading.instructionRes: Int get() = progressText
