/*
 * Runs a screen that reads a document's NFC chip. The steps are: check chip support, build a read
 * request, run the read on the IO dispatcher, turn each ReadEvent into UI state, then commit the
 * session, download images and navigate on. All screen state sits in one UiState flow, and every
 * write goes through updateUiState because tickers on the default dispatcher write alongside
 * main-thread callers. startSessionVerification prepares the request that startNfcRead later
 * takes; handleReadEvent maps the read's events and ends in completeNfcRead or handleReadFailure.
 * Each background loop lives in a nullable Job field: starters return early while it is set, and
 * cancellers null it so the loop can start again.
 */
package app.nfc.resultpage

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.OrientationEventListener
import androidx.lifecycle.viewModelScope
import nfcread.ReadEvent
import app.nfc.read.NfcResultFragment
import app.nfc.read2.ImageReader
import app.nfc.read2.MrtdReader
import app.nfc.read2.ReadNfcDocumentUseCase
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
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import nl.galtatia.analytics.utils.ReadIDOrientationHelper
import nl.galtatia.iddoc.connector.api.Committable
import nl.galtatia.logging.data.Orientation
import nl.galtatia.mrtd.model.ReadIDSession
import com.pelmelin.core.results.Failure
import nl.galtatia.nfcjmrtd.MRTDReadRequest
import nl.galtatia.nfclocation.DocNFCLocation
import passport.StopCondition
import app.service.ResourceIds
import kotlin.math.log10
import kotlin.math.roundToInt
import kotlin.coroutines.cancellation.CancellationException

/**
 * Every dependency defaults to an instance from ServiceLocator or ServiceFactory.instance, so the
 * view model can be built with no arguments or with replacements. The two dispatchers are
 * parameters too: the read job runs on ioDispatcher, and the tickers run on defaultDispatcher.
 */
class NfcReadViewModel(
    internal val dataRepository: ReadIDDataRepository = ServiceLocator.readIDDataRepository,
    internal val failureRepository: FailureRepository = ServiceLocator.failureRepository,
    private val fragmentClassRepository: FragmentClassRepository = ServiceLocator.getFragmentClassRepository(),
    private val instructionsRepository: InstructionsRepository = ServiceLocator.getInstructionsRepository(),
    private val loggingRepository: LoggingRepository = ServiceLocator.getLoggingRepository(),
    internal val nfcInfoRepository: NFCInfoRepository = ServiceLocator.nfcInfoRepository,
    private val sessionRepository: SessionRepository = ServiceLocator.getSessionRepository(),
    internal val downloadImagesUseCase: ImageReader = ServiceFactory.instance.createDefaultHelper(),
    private val createMrtdReadRequestUseCase: MrtdReader = ServiceFactory.instance.createContextHelper(),
    private val readNFCDocumentUseCase: ReadNfcDocumentUseCase = ServiceFactory.instance.createProviderHolder(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
) : NavigableViewModel() {

    /**
     * The repeating timeout loop from startTimeoutTimer. While it is set, startTimeoutTimer does
     * nothing. cancelTimeoutTimer and finishReading cancel it and null it.
     */
    private var timeoutJob: Job? = null
    /**
     * The loop that alternates the reading text every three seconds while the state is Reading. It
     * nulls itself when the state leaves Reading.
     */
    private var progressTicker: Job? = null
    /**
     * Runs ProgressTickJob for the simulated signal. A Progress event of 20 or more cancels it,
     * and so does the start of a new read.
     */
    private var animationJob: Job? = null

    /** The running NFC read job. */
    private var commitJob: Job? = null

    /** The chip check and read request of the screen's last start, dropped when the screen stops reading. */
    private var verificationJob: Job? = null

    /** Set while a running NFC read is being cancelled. */
    private var committing = false

    /**
     * The last orientations from updateDeviceOrientation. They stay null until the first update,
     * which also logs the screen-enter event. Later they feed the tag-found and screen-exit logs.
     */
    private var screenOrientation: Orientation? = null
    private var physicalOrientation: Orientation? = null

    /**
     * Kept so that onCleared can disable the listener that init enabled.
     */
    private var orientationListener: OrientationEventListener? = null

    /**
     * Raised by startNfcRead, by each timeout and by the committed-session shortcut in
     * startSessionVerification. It decides skip permission and help text, and it is passed with
     * every failure and navigation request.
     */
    internal var readAttempts = 0

    /** Has a tag been found during the reading attempt? */
    var tagFound = false
        /**
         * Set by a TagFound event and cleared at the start of each read and in finishReading.
         * resumeNfcRead cancels the running read only while this is true.
         */
        private set

    /** number of timeouts since the beginning of the NFC flow */
    private var timeoutCount = 0

    /** How many times did a NFC error happen?
     * (resets when it reaches 10 and the error popup is shown) */
    private var nfcErrorCount = 0

    /** The lost reads counted towards the popup, for a screen whose view model was made again to take back. */
    internal var lostReads: Int
        get() = nfcErrorCount
        set(value) { nfcErrorCount = value }

    /**
     * Animation and instruction data for the screen. It is null until loadReadInstructions first
     * completes. That null value is also the gate that makes the instructions load only once, and
     * getNextInstructionId reads the chip location from it.
     */
    private val readRequestState = MutableStateFlow<NFCAnimationViewData?>(null)
    val readRequestFlow: StateFlow<NFCAnimationViewData?> = readRequestState.asStateFlow()

    /**
     * Built while the flow-derived fields below are still unset, so this first waiting state sees
     * the carousel flag as false. init then replaces it with a state built after those fields are
     * assigned.
     */
    private val uiStateMutable = MutableStateFlow(
        UiState(processState = createWaitingState())
    )
    val uiStateFlow: StateFlow<UiState> = uiStateMutable.asStateFlow()

    /**
     * These values are read once from the flow in init. Only chipSupportDialogPrevented can change
     * afterwards.
     */
    val uiResources: UIResources
    val showNfcInstructions: Boolean
    var chipSupportDialogPrevented: Boolean
    val showInstructionCarousel: Boolean
    val allowScreenshots: Boolean

    init {
        val flow = dataRepository.getFlow()
        // Without a flow the screen uses default UIResources, and every flag below stays false.
        uiResources = flow?.getUIResources() ?: UIResources()
        showNfcInstructions = flow != null &&
            instructionsRepository.shouldShowNfcInstructions(flow, dataRepository.getInternalDocumentType())
        // Only an NFC-only flow can prevent the chip support dialog. When it does,
        // startSessionVerification skips resolveChipSupport and goes straight to building the
        // request.
        chipSupportDialogPrevented = (flow as? NFCOnlyFlowInterface)?.getPreventChipSupportDialog() == true
        showInstructionCarousel = (flow as? NFCFlowInterface)?.shouldShowInstructionCarousel() == true
        allowScreenshots = flow != null && flow.shouldAllowScreenshots()

        // The first screen is the animation when NFC instructions are to be shown, and the read
        // screen otherwise.
        updateUiState {
            copy(
                nfcScreen = if (showNfcInstructions) NfcScreen.ANIMATION else NfcScreen.NFC_READ,
                processState = createWaitingState()
            )
        }
        loggingRepository.logNFCUXRedesign(true)
        val appContext = ServiceLocator.getApplicationContext()
        // Built with the application context, not an activity, so the listener does not hold a
        // screen. It is enabled here and disabled in onCleared.
        val listener = NfcOrientationListener(appContext, this)
        listener.enable()
        orientationListener = listener
    }

    /**
     * The flow setting means: -1, or no NFC flow, never allows a skip; 0 allows it at once; any
     * other value allows it once the attempts exceed it. For example, with a setting of 2, two
     * attempts give false and three give true.
     */
    private fun canSkipReading(attempts: Int): Boolean {
        val flow = dataRepository.getFlow()
        val allowAfter = (flow as? NFCFlowInterface)?.allowSkipReadingAfterAttempts() ?: -1
        return allowAfter != -1 && (allowAfter == 0 || attempts > allowAfter)
    }

    /**
     * update applies the transform to the latest value and retries if another write lands first. A
     * transform may therefore run more than once and should only compute the new state.
     */
    internal fun updateUiState(transform: UiState.() -> UiState) {
        // At once: the tickers write from their own threads, and a state read before another's write must not undo it.
        uiStateMutable.update { it.transform() }
    }

    /**
     * A fresh waiting state always has fromError false. Its text depends on the chip location
     * loaded so far, and its skip permission on the current readAttempts.
     */
    private fun createWaitingState(): ProcessState.Waiting {
        return ProcessState.Waiting(
            instructionText = getNextInstructionId(),
            showHelpButton = showInstructionCarousel,
            allowSkipReading = canSkipReading(readAttempts)
        )
    }

    /** The current waiting state (or a new one) with an up to date skip permission. */
    private fun currentWaitingState(): ProcessState.Waiting {
        // Keeps the instruction text and fromError of an existing waiting state and refreshes only
        // the skip flag. For example, after a timeout raises readAttempts, the skip button can
        // appear without losing the chosen text.
        val waiting = uiStateMutable.value.processState as? ProcessState.Waiting
        return (waiting ?: createWaitingState()).copy(allowSkipReading = canSkipReading(readAttempts))
    }

    fun cancelReadWithFailure() {
        navigateTo(
            NavigationRequest.CancelWithFailure(
                FailureReason.USER_CANCELLED,
                readAttempts = readAttempts
            )
        )
    }

    /**
     * With a null flow, or a flow without a tracker, the event is dropped.
     */
    internal fun trackEvent(flow: Flow?, event: ReadIDEvent) {
        flow?.getReadIDTracker()?.trackEvent(event)
    }

    private fun trackFailedRead(flow: Flow?, reason: String) {
        trackEvent(flow, NFCReadProcessFinished("failed", reason))
        trackEvent(flow, NFCFinished("failed"))
    }

    /**
     * Only the inner back middle location of a passport gets its own text. An unloaded request, or
     * any other location, gets the default text.
     */
    private fun getNextInstructionId(): Int {
        val location = readRequestState.value?.docNfcReadInstruction?.location
        return if (location == DocNFCLocation.PASSPORT_INNER_BACK_MIDDLE) {
            ResourceIds.nfcInstructionBackMiddleText
        } else {
            ResourceIds.nfcInstructionText
        }
    }

    /**
     * Keeps the text the ticker last chose, so progress events do not reset the alternation. When
     * the state is not Reading, it falls back to the default progress text.
     */
    private fun getReadingProgressText(): Int {
        val currentState = uiStateFlow.value.processState as? ProcessState.Reading
        return currentState?.progressText ?: ResourceIds.nfcReadingProgressText
    }

    /**
     * startNfcRead raises readAttempts before calling this, so the first read (1 attempt) shows
     * the plain text and every later read shows the retry text.
     */
    private fun getHelpButtonTextId(): Int {
        return if (readAttempts <= 1) ResourceIds.nfcHelpButtonText else ResourceIds.nfcHelpButtonRetryText
    }

    fun allowSkipReadingNow(): Boolean {
        return canSkipReading(readAttempts)
    }

    /** Simulated progress (up to 20) shown until the real read progress takes over. */
    fun getSignalLevel(progress: Int): Int {
        // The curve is logarithmic and reaches 20 at progress 9. For example, 0 gives log10(1)*20
        // = 0, 5 gives log10(6)*20 ≈ 15.6, rounded to 16, and 9 gives log10(10)*20 = 20. Any value
        // of 10 or more is capped at 20.
        return if (progress < 10f) {
            (log10(progress.toDouble() / 10 * 10 + 1) * 20).roundToInt()
        } else {
            20
        }
    }

    /** Alternates the reading text on every third tick. */
    fun getAttemptInstructionId(tick: Int, currentTextId: Int): Int {
        // Ticks 0, 3, 6 and so on flip the text. nfcReadingText becomes the alternative, and any
        // other id becomes nfcReadingText. For example, tick 3 with nfcReadingText returns the
        // alternative, while tick 4 keeps the current id.
        return if (tick % 3 == 0) {
            if (currentTextId == ResourceIds.nfcReadingText) ResourceIds.nfcReadingAlternativeText
            else ResourceIds.nfcReadingText
        } else {
            currentTextId
        }
    }

    /**
     * Nulling the field after cancelling lets startAnimationTicker launch a new ticker later.
     */
    fun cancelAnimationJob() {
        animationJob?.cancel()
        animationJob = null
    }

    /** Cancels the running timeout timer if any. */
    fun cancelTimeoutTimer() {
        timeoutJob?.cancel()
        timeoutJob = null
    }

    fun cancelProgressTicker() {
        progressTicker?.cancel()
        progressTicker = null
    }

    fun startProgressTicker() {
        // Only one ticker runs at a time. Progress events of 20 or more call this repeatedly, and
        // every call after the first returns here.
        if (progressTicker != null) return

        progressTicker = viewModelScope.launch(defaultDispatcher) {
            while (true) {
                val currentState = uiStateFlow.value.processState
                if (currentState is ProcessState.Reading) {
                    // The next text is the opposite of the one in this snapshot, so the two
                    // progress texts swap every three seconds.
                    val nextInstructionId = if (currentState.progressText ==
                        ResourceIds.nfcReadingProgressText
                    ) {
                        ResourceIds.nfcReadingAlternativeText
                    } else {
                        ResourceIds.nfcReadingProgressText
                    }

                    updateUiState {
                        // A state that left Reading after this tick read it stays as it is.
                        if (processState !is ProcessState.Reading) return@updateUiState this
                        copy(
                            processState = ProcessState.Reading(
                                // A figure that a progress event set after this tick read the state
                                // stands.
                                progressPercentage = (processState as? ProcessState.Reading)?.progressPercentage
                                    ?: currentState.progressPercentage,
                                progressText = nextInstructionId
                            )
                        )
                    }
                    // The three-second pause between text changes is the only suspension point in
                    // the loop, so cancellation takes effect here.
                    delay(3000)
                } else {
                    // The ticker cancels and nulls its own job and then leaves the loop. A later
                    // Progress event of 20 or more can therefore start a fresh ticker.
                    cancelProgressTicker()
                    break
                }
            }
        }
    }

    /**
     * The first expiry ever comes after 50 s and every later one after 30 s. timeoutCount is never
     * reset in this class, so a timer restarted after one timeout waits only 30 s. Each expiry
     * counts an attempt and a timeout, logs them, and refreshes the waiting state so a skip can
     * become allowed. For example, from a count of 0, expiries fall at 50 s and 80 s. The loop
     * runs until TagFound, cancelTimeoutTimer or finishReading cancels it.
     */
    fun startTimeoutTimer() {
        if (timeoutJob != null) return   // already running
        loggingRepository.logNFCTimeouts(timeoutCount, false)
        // viewModelScope runs on the main dispatcher, so readAttempts and timeoutCount are changed
        // on the main thread.
        timeoutJob = viewModelScope.launch {
            while (true) {
                delay(if (timeoutCount == 0) 50_000L else 30_000L)
                readAttempts++
                timeoutCount++
                loggingRepository.logNFCTimeouts(timeoutCount, true)
                updateUiState { copy(processState = currentWaitingState()) }
            }
        }
    }

    /**
     * Cancels a pending chip check or a wait for a commit, then cancels the read job without
     * showing the cancelling indicator.
     */
    fun stopReading() {
        verificationJob?.cancel()
        viewModelScope.launch {
            finishReading(false)
        }
    }

    fun startAnimationTicker() {
        if (animationJob != null) return   // already running

        // Runs on the default dispatcher. The ticker's state writes reach the UI only through
        // updateUiState.
        animationJob = viewModelScope.launch(defaultDispatcher) {
            ProgressTickJob.runInScope(this@NfcReadViewModel)
        }
    }

    /**
     * Sets the NFC flow screen to the one matching [value] and stores whether to go back to the animation.
     */
    fun showNfcScreen(value: Int, backToAnimation: Boolean) {
        updateUiState {
            copy(
                nfcScreen = NfcScreen.fromValue(value),
                backToAnimation = backToAnimation
            )
        }
    }

    /**
     * Resets the process state to a fresh waiting state.
     */
    fun resetProcessState() {
        updateUiState { copy(processState = createWaitingState()) }
    }

    /**
     * Navigates to the result screen or to [Finish].
     */
    fun navigateAfterRead() {
        val flow = dataRepository.getFlow() ?: return
        // Only the path to Finish reports NFCProcessFinished here. The result screen path does not
        // send it from this method.
        if (flow.shouldShowNfcResult(
                dataRepository.getReadIDSession(),
                dataRepository.nfcResultOptions()
            )
        ) {
            navigateTo(NavigationRequest.NextToFragment(NfcResultFragment::class.java))
        } else {
            trackEvent(flow, NFCProcessFinished())
            navigateTo(NavigationRequest.NextToFragment(Finish::class.java))
        }
    }

    fun continueAfterRead() {
        val flow = dataRepository.getFlow() ?: return
        val documentType = dataRepository.getInternalDocumentType()
        // A VIZ fallback needs all three conditions: a flow that supports fallback, a document
        // type that calls for it, and VIZ pages not already captured on both sides. Otherwise the
        // finish flow runs.
        val shouldContinue = flow is NFCWithVIZFallbackFlowInterface && shouldFallbackToViz(
            flow,
            documentType
        ) && !dataRepository.hasBothVizPages()

        if (shouldContinue) {
            handleVizFallback(flow)
        } else {
            launchFinishFlow(flow)
        }
    }

    fun clearReadRequestLoading() {
        updateUiState { copy(readRequest = null) }
    }

    fun clearChipSupportError() {
        updateUiState { copy(chipSupportError = null) }
    }

    /**
     * SuccessfulReadRef is handed to commitSession as the retry a session error screen can call.
     * Images are downloaded only after a commit succeeds. A failed commit has already navigated to
     * the error inside commitSession.
     */
    fun completeNfcRead() {
        val flow = dataRepository.getFlow() ?: return
        viewModelScope.launch {
            trackEvent(flow, NFCReadProcessFinished("succeeded"))

            instructionsRepository.markNfcInstructionsUnderstood(dataRepository.getInternalDocumentType())

            val committed = commitSession(flow, SuccessfulReadRef(this@NfcReadViewModel))
            if (committed) {
                onSessionCommitted()
            }
        }
    }

    /** The completion after a successful read, under the name its retry reference ([SuccessfulReadRef]) calls. */
    fun handleSuccessfulRead() = completeNfcRead()

    /**
     * When a tag was found, the running read is cancelled with the cancelling indicator shown,
     * unless a cancel is already in progress; in that case the method stops there. Otherwise,
     * timers stop, and the screen either goes back to the animation (read screen with
     * instructions) with a new verification, or leaves through navigateAfterViz.
     */
    fun resumeNfcRead() {
        viewModelScope.launch {
            if (tagFound) {
                if (committing) return@launch
                finishReading(true)
            }
            cancelTimeoutTimer()
            cancelAnimationJob()
            if (uiStateFlow.value.nfcScreen == NfcScreen.NFC_READ && showNfcInstructions) {
                startNfcAnimation(true)
            } else {
                navigateAfterViz()
            }
        }
    }

    /**
     * Allows the remove-document dialog again, because preventDocumentRemoval set it. For a VIZ
     * flow the target is chosen in this order: manual input, result section, confirmation,
     * otherwise a new VIZ scan after a data reset. A missing fragment class means no navigation.
     * Any other flow is cancelled as a user cancel.
     */
    private fun navigateAfterViz() {
        dataRepository.setShouldPreventRemoveDocumentDialog(false)

        val flow = dataRepository.getFlow()
        if (flow is VIZFlowInterface) {
            val targetFragmentClass = when {
                dataRepository.isManualInputUsed() ->
                    fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ_MANUAL_INPUT)
                flow.shouldShowVizResultSection(dataRepository.getVIZResult()) ->
                    fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ_RESULT)
                flow.shouldShowVizConfirmation(dataRepository.getVIZResult(), dataRepository.lastPageType) ->
                    fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ_CONFIRMATION)
                else -> {
                    dataRepository.resetData(false, false)
                    fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ)
                }
            }

            targetFragmentClass?.let {
                navigateTo(
                    NavigationRequest.BackToFragment(it, readAttempts)
                )
            }
            return
        }

        navigateTo(
            NavigationRequest.CancelWithFailure(
                FailureReason.USER_CANCELLED,
                readAttempts = readAttempts
            )
        )
    }

    /**
     * Closes the NFC events and opens the VIZ process. It then raises the access control error
     * count, which is what later makes handleReadFailure offer the VIZ side, resets the data and
     * goes back to the VIZ scan.
     */
    fun navigateToVizAfterAccessError() {
        val flow = dataRepository.getFlow()
        if (flow != null) {
            flow.cancelReadWithFailureEvents()
            trackEvent(flow, VIZProcessStarted())
        }
        dataRepository.increaseAccessControlErrorCount()
        dataRepository.resetData(false, false)
        fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ)?.let {
            navigateTo(
                NavigationRequest.BackToFragment(it, readAttempts)
            )
        }
    }

    /**
     * Unlike navigateToVizAfterAccessError, this leaves the access control error count unchanged
     * and resets data with the second flag true before going back to document selection.
     */
    fun navigateToDocumentSelection() {
        val flow = dataRepository.getFlow()
        if (flow != null) {
            flow.cancelReadWithFailureEvents()
            trackEvent(flow, VIZProcessStarted())
        }
        dataRepository.resetData(false, true)
        fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.DOCUMENT_SELECTION)?.let {
            navigateTo(
                NavigationRequest.BackToFragment(it, readAttempts)
            )
        }
    }

    /**
     * Sends the read-cancelled, NFC-cancelled and process-finished events, in that order.
     */
    private fun Flow.cancelReadWithFailureEvents() {
        trackEvent(this, NFCReadProcessFinished("cancelled"))
        trackEvent(this, NFCFinished("cancelled"))
        trackEvent(this, NFCProcessFinished())
    }

    /**
     * The reported reason is mapped from the failure that updateFailure returns. Any reason other
     * than the three listed is reported as skip_reading. The NFC events are closed before
     * VIZProcessStarted is sent.
     */
    private fun handleVizFallback(flow: Flow) {
        dataRepository.setFallbackRequired(true)
        val failure = failureRepository.updateFailure(
            FailureReason.USER_CANCELLED,
            Screen.NFC_READ,
            readAttempts,
            true
        )
        val reason = when (failure.getFailureReason()) {
            FailureReason.NFC_ACCESS_CONTROL_ERROR -> "nfc_access_control_error"
            FailureReason.NO_CHIP -> "no_nfc_chip"
            FailureReason.UNSUPPORTED_DOCUMENT -> "unsupported_document"
            else -> "skip_reading"
        }
        trackEvent(flow, VIZSecondCaptureReason(reason))
        trackEvent(flow, NFCFinished("cancelled"))
        trackEvent(flow, NFCProcessFinished())
        trackEvent(flow, VIZProcessStarted())

        // The VIZ animation comes first only when the instructions repository says VIZ
        // instructions should be shown for this flow and document type.
        val targetFragmentClass = if (instructionsRepository.shouldShowVizInstructions(
                flow,
                dataRepository.getInternalDocumentType()
            )
        ) {
            fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ_ANIMATION)
        } else {
            fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ)
        }
        targetFragmentClass?.let {
            navigateTo(
                NavigationRequest.NextToFragment(it)
            )
        }
    }

    private fun shouldFallbackToViz(
        flow: NFCWithVIZFallbackFlowInterface,
        documentType: InternalDocumentType
    ): Boolean {
        val vizFallbackMode = flow.getVizFallbackMode()
        // Any document other than a passport always falls back. A passport falls back only when
        // the mode asks for both sides.
        // A visa has one page only, scanned already: PageTypeMapper gives it no other side to fall back to.
        if (documentType == InternalDocumentType.MACHINE_READABLE_VISA_TYPE_A || documentType == InternalDocumentType.MACHINE_READABLE_VISA_TYPE_B) return false
        // For example, an identity card falls back in every mode. A passport falls back only with
        // ALWAYS_SCAN_BOTH_SIDES. Either visa type has already returned false above.
        return vizFallbackMode == VIZFallbackMode.ALWAYS_SCAN_BOTH_SIDES || documentType != InternalDocumentType.PASSPORT
    }

    internal fun launchFinishFlow(flow: Flow) {
        // FinishReadJob is handed the flow and this view model and runs in viewModelScope, so
        // clearing the view model cancels it.
        viewModelScope.launch {
            FinishReadJob.runInScope(flow, this@NfcReadViewModel)
        }
    }

    private fun onSessionCommitted() {
        // The session is read before launching. A null flow returns at once, and a null session
        // ends the launched coroutine before any download.
        val readIDSession = dataRepository.getReadIDSession()
        val flow = dataRepository.getFlow() ?: return
        viewModelScope.launch {
            DownloadImagesJob.runInScope(flow, this@NfcReadViewModel, readIDSession ?: return@launch)
        }
    }

    /**
     * Downloads the images of the committed session and stores the result (the retry of a failed download).
     */
    fun downloadImagesAndStoreResult() {
        // Returns without a download when the session or the flow is missing.
        val readIDSession = dataRepository.readIDSession ?: return
        val flow = dataRepository.flow ?: return
        viewModelScope.launch {
            DownloadImagesJob.runInScope(flow, this@NfcReadViewModel, readIDSession)
        }
    }

    /**
     * Commits the session and reports the verification events; on failure [onSessionExpired]
     * is handed to the session error screen.
     */
    internal suspend fun commitSession(
        flow: Flow,
        onSessionExpired: () -> Unit
    ): Boolean {
        // A null session is still handed to the repository. Verification events are sent only for
        // a Committable session, as remote verification, while NFCFinished is sent in every case.
        // The exit orientation is logged before the commit, which is why logOrientationOnExit
        // skips sessions that are no longer uncommitted.
        val session = dataRepository.getReadIDSession()
        if (session is Committable) {
            trackEvent(flow, NFCVerificationProcessStarted("remote"))
        }
        loggingRepository.logNFCDeviceOrientationOnScreenExit(
            screenOrientation, physicalOrientation
        )
        try {
            sessionRepository.commitSession(session, flow)
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            trackEvent(flow, NFCVerificationProcessFinished("failed", "remote"))
            trackEvent(flow, NFCFinished("failed"))
            navigateTo(
                NavigationRequest.ErrorOnSession(
                    SessionError.COMMIT,
                    ex,
                    onSessionExpired,
                    readAttempts
                )
            )
            return false
        }
        if (session is Committable) {
            trackEvent(flow, NFCVerificationProcessFinished("succeeded", "remote"))
        }
        trackEvent(flow, NFCFinished("succeeded"))
        return true
    }

    /**
     * If the flow or the access key is missing, the session is treated as expired and analytics
     * restart, except for a VIZ flow. A null flow also counts as not being a VIZ flow, so it
     * restarts analytics too.
     */
    private suspend fun createReadRequest(readIDSession: ReadIDSession) {
        val flow = dataRepository.getFlow()
        val accessKey = dataRepository.getNfcAccessKey()
        if (flow == null || accessKey == null) {
            val missing = if (flow == null) "flow" else "nfcAccessKey"
            LogUtils.w("NFCViewModel", "Unable to create MRTDReadRequest, because of $missing is null!")
            navigateTo(
                NavigationRequest.CancelWithFailure(
                    FailureReason.SESSION_EXPIRED,
                    readAttempts = readAttempts
                )
            )
            if (flow !is VIZFlowInterface) {
                loggingRepository.restartAnalytics(readIDSession)
            }
        } else {
            val readRequest = createMrtdReadRequestUseCase.readDocument(
                readIDSession,
                flow,
                accessKey,
                dataRepository.getDocumentInfo()
            )
            // Checked after the request is built, so a verification cancelled in the meantime by
            // stopReading or a new start does not publish its request.
            currentCoroutineContext().ensureActive()
            updateUiState {
                showRequest(readRequest)
            }
        }
    }

    private fun UiState.showRequest(readRequest: MRTDReadRequest): UiState = copy(
        readRequest = readRequest,
        processState = currentWaitingState()
    )

    /**
     * Cancels the running NFC read and its timeout timer.
     */
    private suspend fun finishReading(value: Boolean) {
        // The indicator is shown only when cancelling from resumeNfcRead. committing stays true
        // while cancelAndJoin waits for the read job to end, and resumeNfcRead returns early while
        // it is set. The timeout timer is cancelled here but the tickers are not.
        if (value) {
            markCancelling()
        }
        committing = true
        commitJob?.cancelAndJoin()
        commitJob = null
        timeoutJob?.cancel()
        timeoutJob = null
        tagFound = false
        committing = false
        if (value) {
            updateUiState { copy(isCancellingNfcRead = false) }
        }
    }

    private suspend fun resolveChipSupport(session: ReadIDSession): Boolean {
        val flow = dataRepository.getFlow()
        // Skip is offered for any setting of 0 or more. Only the NO_NFC_CHIP and UNSUPPORTED
        // answers stop the read; every other answer returns true.
        val allowSkip = ((flow as? NFCFlowInterface)?.allowSkipReadingAfterAttempts() ?: -1) >= 0
        val chipSupport = nfcInfoRepository.getChipSupport(session, dataRepository.getDocumentInfo())
        // Checked after the suspending support query, so a cancelled check records no failure and
        // shows no error.
        currentCoroutineContext().ensureActive()

        val error = when (chipSupport) {
            NFCChipSupport.NO_NFC_CHIP -> ChipSupportError.NoChipError(allowSkip)
            NFCChipSupport.UNSUPPORTED -> ChipSupportError.UnsupportedChipError(allowSkip)
            else -> return true
        }

        val failureReason = if (error is ChipSupportError.NoChipError) FailureReason.NO_CHIP else FailureReason.UNSUPPORTED_DOCUMENT
        // The failure is recorded against the screen the user is on, the animation or the read
        // screen. Returning false keeps startSessionVerification from building a request.
        val screen = if (uiStateFlow.value.nfcScreen == NfcScreen.ANIMATION) Screen.NFC_ANIMATION else Screen.NFC_READ
        failureRepository.updateFailure(
            failureReason,
            screen,
            readAttempts
        )

        updateUiState { copy(chipSupportError = error, processState = currentWaitingState()) }
        return false
    }

    private fun loadReadInstructions(readIDSession: ReadIDSession) {
        // Instructions are loaded only once per view model, the first time a request is prepared,
        // also without an animation or carousel: the waiting text names the chip's place from them.
        if (readRequestState.value == null) {
            val flow = dataRepository.getFlow() ?: return
            viewModelScope.launch {
                updateUiState { copy(isAnimationLoading = true) }
                // The device location and the document instruction are fetched in parallel. Both
                // are awaited before the view data is set, so readRequestState goes straight from
                // null to complete.
                val deviceLocation = async { FetchDeviceLocationJob.runInScope(this@NfcReadViewModel, readIDSession) }
                val readInstruction = async {
                    FetchDocInstructionJob.runInScope(this@NfcReadViewModel, readIDSession)
                }
                readRequestState.value = NFCAnimationViewData(
                    flow.getUIResources(),
                    flow.getInstructionsPlayCount(),
                    dataRepository.getInternalDocumentType(),
                    deviceLocation.await(),
                    readInstruction.await(),
                    showInstructionCarousel
                )
                // The waiting text is recomputed only now, because the chip location that
                // getNextInstructionId reads has just become known.
                updateUiState {
                    copy(
                        processState = currentWaitingState().copy(instructionText = getNextInstructionId()),
                        isAnimationLoading = false
                    )
                }
            }
        }
    }

    /**
     * From the help screen, verification starts again. In every case the state becomes a fresh
     * waiting state, which drops any fromError mark, and the help text follows readAttempts.
     */
    fun startNfcAnimation(isFromHelpScreen: Boolean) {
        if (isFromHelpScreen) {
            startSessionVerification()
        }
        updateUiState {
            copy(
                nfcScreen = NfcScreen.ANIMATION,
                processState = createWaitingState(),
                helpButtonTextId = getHelpButtonTextId()
            )
        }
    }

    /**
     * Checks the chip support of the session's document and prepares the read request.
     */
    fun startSessionVerification() {
        // A read this screen committed, its images still coming (the app came back meanwhile), is not read again.
        if (readAttempts > 0 && (dataRepository.readIDSession as? Committable)?.commitStatus == Committable.CommitStatus.COMMITTED) return
        // So is one read and committed before the activity was made again (its view model, with the images' download, cleared, or
        // with their result, stored while the app was away, not yet shown): its images come and its results follow.
        if ((dataRepository.readIDSession as? Committable)?.commitStatus == Committable.CommitStatus.COMMITTED && dataRepository.readIDSession?.documentContent != null) return downloadImagesAndStoreResult().also { readAttempts++ }
        verificationJob?.cancel() // a check still waiting (NFC switched off and on again) ends, as stopReading ends it
        // A read still being committed (its view model, with the commit's answer, cleared as the activity was made again) goes on once committed.
        if ((dataRepository.readIDSession as? Committable)?.commitStatus == Committable.CommitStatus.SENDING) return viewModelScope.launch { while ((dataRepository.readIDSession as? Committable)?.commitStatus == Committable.CommitStatus.SENDING) delay(100); startSessionVerification() }.let { verificationJob = it }
        viewModelScope.launch {
            // Stores this coroutine's own job so that stopReading, or the next call, can cancel
            // this check.
            verificationJob = coroutineContext[Job]
            updateUiState { copy(isReadRequestLoading = true) }
            val readIDSession = dataRepository.getReadIDSession()
            // fromError carries over when the screen comes from an Error state or from a waiting
            // state already marked as coming from one.
            updateUiState {
                val currentState = uiStateFlow.value.processState
                val fromError = currentState is ProcessState.Error ||
                    (currentState as? ProcessState.Waiting)?.fromError == true
                copy(processState = currentWaitingState().copy(fromError = fromError))
            }
            if (readIDSession == null) {
                navigateTo(
                    NavigationRequest.CancelWithFailure(
                        FailureReason.SESSION_EXPIRED,
                        readAttempts = readAttempts
                    )
                )
            } else if (chipSupportDialogPrevented || resolveChipSupport(readIDSession)) {
                createReadRequest(readIDSession)
                loadReadInstructions(readIDSession)
            }
            // Also reached when the session is missing or the chip is unsupported, so the loading
            // flag clears on those paths too.
            updateUiState { copy(isReadRequestLoading = false) }
        }
    }

    private fun markCancelling() {
        updateUiState { copy(isCancellingNfcRead = true) }
    }

    /**
     * One immutable snapshot of the screen. Each write replaces it through copy inside
     * updateUiState.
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
        val helpButtonTextId: Int = ResourceIds.nfcHelpButtonText,
        val backToAnimation: Boolean = false
    ) {
        /**
         * Declared in the class body, so copy computes it again for every new state, and equals
         * ignores it. Any of the four loading flags makes the screen loading.
         */
        val isLoading: Boolean = isAnimationLoading || isReadRequestLoading || isCommittingSession || isCancellingNfcRead
    }

    sealed class ProcessState {
        /**
         * The state before and between reads. fromError marks a wait that follows an error.
         */
        data class Waiting(
            val instructionText: Int = 0,
            val showHelpButton: Boolean = false,
            val allowSkipReading: Boolean = false,
            val fromError: Boolean = false
        ) : ProcessState()

        data object Success : ProcessState()

        /**
         * A progressPercentage of -1 marks chip verification (set on VerificationStarted).
         * helpTextId is fixed and left out of equals.
         */
        data class Reading(val progressPercentage: Int = 0, val progressText: Int = 0) : ProcessState() {
            val helpTextId: Int = ResourceIds.nfcReadingHelpText
        }

        /**
         * restartReading is true only for the retryable generic NFC error. Wrong document, access
         * control and chip failure errors set it false.
         */
        data class Error(val restartReading: Boolean) : ProcessState()
    }

    /**
     * Set only by handleReadFailure and cleared by onReadFinished. GenericReadError carries
     * whether the VIZ side may be scanned after an access control error.
     */
    sealed class NfcReadError {
        class GenericReadError(val retryAllowed: Boolean) : NfcReadError()
        class ChipFailureError(val allowSkipReading: Boolean, val showHelpButton: Boolean) : NfcReadError()
        data object WrongDocumentType : NfcReadError()
    }

    /**
     * The int values are what showNfcScreen receives and what fromValue maps back.
     */
    enum class NfcScreen(val value: Int) {
        ANIMATION(0),
        NFC_READ(1);

        companion object {
            fun fromValue(value: Int) = entries.firstOrNull { it.value == value } ?: ANIMATION
        }
    }

    /**
     * skipAllowed comes from the flow's skip setting being 0 or more, not from the attempts made.
     */
    sealed class ChipSupportError(val skipAllowed: Boolean) {
        class NoChipError(skipAllowed: Boolean) : ChipSupportError(skipAllowed)
        class UnsupportedChipError(skipAllowed: Boolean) : ChipSupportError(skipAllowed)
    }

    /**
     * The flag stays set until navigateAfterViz clears it.
     */
    fun preventDocumentRemoval(orientation: Int?) {
        dataRepository.setShouldPreventRemoveDocumentDialog(true)
        loggingRepository.logNFCDeviceOrientationConfiguration(orientation)
    }

    fun logOrientation(configuration: Configuration) {
        val orientation = configuration.orientation
        // Only a defined orientation is logged: portrait logs true, and any other defined value
        // logs false.
        if (orientation != Configuration.ORIENTATION_UNDEFINED) {
            loggingRepository.logNFCDeviceOrientationPresented(orientation == Configuration.ORIENTATION_PORTRAIT)
        }
    }

    /**
     * Start the nfc reading process with the given read request.
     * @see MRTDReadRequest
     */
    fun startNfcRead(activity: Activity, readRequest: MRTDReadRequest) {
        // The attempt is counted before the flow and session checks, so a call that returns early
        // still counts.
        readAttempts++
        val flow = dataRepository.getFlow() ?: return
        val session = dataRepository.getReadIDSession() ?: return

        tagFound = false

        // A timer already running from an earlier read is kept, and its count goes on.
        startTimeoutTimer()

        updateUiState {
            copy(
                processState = currentWaitingState(),
                helpButtonTextId = getHelpButtonTextId()
            )
        }

        // The read job runs on the IO dispatcher; ResultCollector hands its events to the main thread.
        commitJob?.cancel() // a read still waiting (NFC switched off and on again) ends, as stopReading ends it
        cancelAnimationJob() // and the last read's simulated signal, ticking on if it was lost: this one's starts at 0
        // The job runs on ioDispatcher. ResultCollector is given this view model, the flow and the
        // session the read started with.
        commitJob = viewModelScope.launch(ioDispatcher) {
            readNFCDocumentUseCase.read(activity, readRequest).collect(ResultCollector(this@NfcReadViewModel, flow, session))
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the orientation listener enabled in init, so it no longer holds this view model.
        orientationListener?.disable()
    }

    internal fun updateDeviceOrientation(context: Context, screenRotation: Int) {
        val helper = ReadIDOrientationHelper
        val screenOrientation = helper.toOrientation(helper.getScreenDeviceOrientation(context))
        val physicalOrientation = helper.toOrientation(helper.getPhysicalDeviceOrientation(context, screenRotation))

        // The screen-enter log is written only once, on the first update while either orientation
        // is still null. Later updates only replace the stored values.
        if (this.screenOrientation == null || this.physicalOrientation == null) {
            loggingRepository.logNFCDeviceOrientationOnScreenEnter(
                screenOrientation, physicalOrientation
            )
        }
        this.screenOrientation = screenOrientation
        this.physicalOrientation = physicalOrientation
    }

    fun handleReadEvent(
        event: ReadEvent,
        flow: Flow,
        readIDSession: ReadIDSession
    ) {
        when (event) {
            is ReadEvent.TagFound -> {
                trackEvent(flow, NFCTagFound())
                trackEvent(flow, NFCReadProcessStarted())
                tagFound = true

                // The animation counts as finished automatically only when the tag is found while
                // the animation screen is up.
                if (uiStateFlow.value.nfcScreen == NfcScreen.ANIMATION) {
                    trackEvent(flow, NFCAnimationFinished("succeeded", "auto"))
                }
                updateUiState {
                    copy(
                        nfcScreen = NfcScreen.NFC_READ,
                        processState = ProcessState.Reading(progressText = ResourceIds.nfcReadingText)
                    )
                }
                // Finding a tag stops the timeout loop and starts the simulated signal, which
                // covers progress until real events reach 20.
                cancelTimeoutTimer()
                startAnimationTicker()
                loggingRepository.logNFCDeviceOrientationOnTagFound(
                    screenOrientation, physicalOrientation
                )
            }
            is ReadEvent.Progress -> {
                // From 20 on, real progress replaces the simulated signal, whose level also tops
                // out at 20. For example, a Progress of 15 leaves the animation running, while 20
                // cancels it and starts the text ticker.
                if (event.percentage >= 20) {
                    cancelAnimationJob()
                    startProgressTicker()
                }
                updateUiState {
                    copy(processState = ProcessState.Reading(event.percentage, getReadingProgressText()))
                }
            }
            is ReadEvent.VerificationStarted -> {
                // Only a session that is not Committable reports local verification. A Committable
                // one reports remote verification in commitSession.
                if (readIDSession !is Committable) {
                    trackEvent(flow, NFCVerificationProcessStarted("local"))
                }
                updateUiState {
                    copy(processState = ProcessState.Reading(-1, getReadingProgressText()))
                }
            }
            is ReadEvent.VerificationFinished -> {
                if (readIDSession !is Committable) {
                    trackEvent(
                        flow,
                        NFCVerificationProcessFinished(if (event.success) "succeeded" else "failed", "local")
                    )
                }
            }
            is ReadEvent.Finished -> {
                // The failure is cleared and the session state saved. The generic failure branch
                // restores that state. commitJob is nulled because the read has ended, so a later
                // finishReading has nothing to cancel.
                dataRepository.setFailure(null)
                dataRepository.saveSessionState()
                commitJob = null

                cancelProgressTicker()

                if (event.success) {
                    completeNfcRead()
                } else {
                    handleReadFailure(event, flow)
                }
            }
        }
    }

    fun onReadFinished() {
        updateUiState {
            copy(nfcReadError = null)
        }
    }

    private fun handleReadFailure(event: ReadEvent.Finished, flow: Flow) {
        when (event.statusCode) {
            StopCondition.StatusCode.COULD_NOT_SELECT_AID -> {
                trackFailedRead(flow, "wrong_document_type")
                // Document selection is offered only by a VIZ flow that allows it; any other flow
                // is cancelled with the wrong document type.
                if (flow is VIZFlowInterface && flow.shouldShowDocumentSelection()) {
                    failureRepository.updateFailure(
                        FailureReason.WRONG_DOCUMENT_TYPE,
                        Screen.NFC_READ,
                        readAttempts
                    )
                    updateUiState { showWrongDocumentType() }
                } else {
                    navigateTo(
                        NavigationRequest.CancelWithFailure(
                            FailureReason.WRONG_DOCUMENT_TYPE,
                            readAttempts = readAttempts
                        )
                    )
                }
            }
            StopCondition.StatusCode.ACCESS_DENIED -> {
                trackFailedRead(flow, "nfc_access_control_error")
                if (flow is VIZFlowInterface && flow is NFCFlowInterface) {
                    // The VIZ side is offered only when skipping is configured (a setting of 0 or
                    // more) and an access control error has already sent the user to VIZ once. For
                    // example, a setting of 2 with a count of 0 gives false, and with a count of 1
                    // gives true.
                    val shouldScanVIZSide = !(flow.allowSkipReadingAfterAttempts() < 0 ||
                        dataRepository.getAccessControlErrorCount() <= 0)
                    failureRepository.updateFailure(
                        FailureReason.NFC_ACCESS_CONTROL_ERROR,
                        Screen.NFC_READ,
                        readAttempts
                    )
                    updateUiState { showAccessControlError(shouldScanVIZSide) }
                } else {
                    navigateTo(
                        NavigationRequest.CancelWithFailure(
                            FailureReason.NFC_ACCESS_CONTROL_ERROR,
                            readAttempts = readAttempts
                        )
                    )
                }
            }
            else -> {
                trackFailedRead(flow, "nfc_error")
                // Restores the session state saved when the Finished event arrived, so the next
                // attempt starts from it.
                dataRepository.restoreSessionState()
                failureRepository.updateFailure(
                    FailureReason.NFC_ERROR,
                    Screen.NFC_READ,
                    readAttempts
                )
                // Skip permission is computed as if one more attempt had been made. For example,
                // with a setting of 3 and readAttempts 3, canSkipReading(4) returns true.
                val allowSkipReading = canSkipReading(readAttempts + 1)
                nfcErrorCount += 1
                // Errors 1 to 9 show a retryable error. The tenth shows the chip failure error
                // with an optional skip and resets the count, so the cycle repeats every ten
                // errors. lostReads lets a new view model take this count back.
                if (nfcErrorCount < 10) {
                    updateUiState { showRetryableErrorState() }
                } else {
                    nfcErrorCount = 0
                    updateUiState { showSkippableReadError(allowSkipReading) }
                }
            }
        }
    }

    private fun UiState.showWrongDocumentType(): UiState =
        copy(processState = ProcessState.Error(false), nfcReadError = NfcReadError.WrongDocumentType)

    private fun UiState.showAccessControlError(shouldScanVIZSide: Boolean): UiState =
        copy(processState = ProcessState.Error(false), nfcReadError = NfcReadError.GenericReadError(shouldScanVIZSide))

    private fun UiState.showSkippableReadError(allowSkipReading: Boolean): UiState =
        copy(
            processState = ProcessState.Error(false),
            nfcReadError = NfcReadError.ChipFailureError(
                allowSkipReading = allowSkipReading,
                showHelpButton = showInstructionCarousel
            )
        )

    private fun UiState.showRetryableErrorState(): UiState =
        copy(processState = ProcessState.Error(true))

    fun logOrientationOnExit() {
        val readIDSession = dataRepository.getReadIDSession()
        // A committed or committing session already logged its exit orientation in commitSession,
        // so it is not logged again.
        if (readIDSession is Committable && readIDSession.getCommitStatus() != Committable.CommitStatus.UNCOMMITTED) {
            return
        }
        loggingRepository.logNFCDeviceOrientationOnScreenExit(
            screenOrientation, physicalOrientation
        )
    }

    companion object
}

// The forms this view model's given lines call on the repositories it is handed.
private fun ServiceLocator.getFragmentClassRepository() = fragmentClassRepository
private fun ServiceLocator.getInstructionsRepository() = instructionsRepository
private fun ServiceLocator.getLoggingRepository() = loggingRepository
private fun ServiceLocator.getSessionRepository() = sessionRepository
private fun ServiceLocator.getApplicationContext() = applicationContext
/**
 * These forms read or assign the repository's properties directly, with no further logic.
 */
private fun ReadIDDataRepository.getFlow() = flow
private fun ReadIDDataRepository.getReadIDSession() = readIDSession
private fun ReadIDDataRepository.getInternalDocumentType() = internalDocumentType
private fun ReadIDDataRepository.getDocumentInfo() = documentInfo
private fun ReadIDDataRepository.getNfcAccessKey() = nfcAccessKey
private fun ReadIDDataRepository.getAccessControlErrorCount() = accessControlErrorCount
private fun ReadIDDataRepository.isManualInputUsed() = isManualInputUsed
private fun ReadIDDataRepository.setShouldPreventRemoveDocumentDialog(prevent: Boolean) {
    shouldPreventRemoveDocumentDialog = prevent
}
private fun ReadIDDataRepository.setFallbackRequired(required: Boolean) {
    isFallbackRequired = required
}
private fun ReadIDDataRepository.setFailure(failure: Failure?) {
    this.failure = failure
}
