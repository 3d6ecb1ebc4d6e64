package com.pelmelin.mrz.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import app.mrz.DocumentCamera
import app.mrz.MrzScanner
import app.support.ViewIds
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.EDLNFCAccessKey
import com.pelmelin.core.configuration.FeatureRequirement
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.MRZValidation
import com.pelmelin.core.configuration.ManualInputMode
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.events.ScreenPresented
import com.pelmelin.core.events.VIZProcessFinished
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCWithAccessControlFlowInterface
import com.pelmelin.core.flows.base.NFCFlowInterface
import com.pelmelin.core.flows.base.VIZOnlyOnePageFlowInterface
import com.pelmelin.core.fragments.ScreenFragment
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.viewmodels.NavigableViewModel
import com.pelmelin.mrz.results.CaptureResult
import com.pelmelin.mrz.results.Feature
import com.pelmelin.mrz.results.VIZResult
import com.pelmelin.mrz.utils.getVIZResult
import com.pelmelin.mrz.utils.isFrontSide
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.launch
import mrz.Predictions
import nl.galtatia.iddoc.connector.api.Committable
import nl.galtatia.logging.android.RemoteLogger
import nl.galtatia.mrtd.model.CaptureMode
import nl.galtatia.mrtd.model.Image
import nl.galtatia.mrtd.model.MRZType
import nl.galtatia.mrtd.model.ReadIDSessionInternalStateProxy
import nl.galtatia.mrtd.model.VIZImage
import nl.galtatia.mrtd.model.VIZImages
import nl.galtatia.mrtd.model.VIZOCRSession
import nl.galtatia.ocr.engine.mrz.MRZData
import nl.galtatia.ocr.engine.mrz.cnis.CNISData
import nl.galtatia.ocr.engine.mrz.edl.AllEDLDataFactory
import nl.galtatia.ocr.engine.mrz.edl.EDLData
import nl.galtatia.ocr.engine.mrz.edl.EDLFraData
import nl.galtatia.ocr.engine.mrz.icao.AllTDDataFactory
import nl.galtatia.ocr.engine.mrz.icao.MRVAData
import nl.galtatia.ocr.engine.mrz.icao.MRVBData
import nl.galtatia.ocr.engine.mrz.icao.TD1Data
import nl.galtatia.ocr.engine.mrz.icao.TD2Data
import nl.galtatia.ocr.engine.mrz.icao.TD3Data
import nl.galtatia.ocr.engine.mrz.icao.TDData
import pagetype.mapping.PageTypeMapper
import resources.R
import usecases.UseCaseFactory

/**
 * The VIZ scan: the back camera's frames go to the zone finder and character recognizer, and the
 * zone read goes through the MRZ parser and its check digits (as strictly as the flow's MRZ
 * validation asks). The first frame that shows a zone of a page the flow allows, and passes, is
 * the capture of that page; a side that carries no zone is taken from a frame that shows none.
 * Then the flow's navigator picks the next screen (confirmation, the other side, results, the
 * chip or the end). A flow that lets the person type the chip's key offers the manual entry instead.
 */
@Keep
internal class VizScanFragment : ScreenFragment() {

    private val navigation: NavigableViewModel by viewModels()
    private val readIDDataRepository = ServiceLocator.readIDDataRepository
    private val mainHandler = Handler(Looper.getMainLooper())
    private var stopCamera: (() -> Unit)? = null
    private var resumedAt = 0L
    private var backTime = -NAVIGATION_BLOCK_MILLIS
    @Volatile private var pageTaken = false

    override fun getScreen(): Screen = Screen.VIZ_SCAN

    override fun getScreenName(): String = "viz_scan"

    /** Reported with the page it scans, as its label and the instruction before it name it (not the page scanned last). */
    override fun trackScreenPresentedEvent() {
        val flow = readIDDataRepository.flow ?: return
        trackEvent(ScreenPresented(getScreenName(), readIDDataRepository.internalDocumentType, allowedPageTypes(flow).first()))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.readid_viz_scan, container, false)
        val flow = readIDDataRepository.flow
        val pageType = flow?.let { allowedPageTypes(it).first() }
        initViews(view, PageTypeMapper.getPageLabelRes(pageType), 0)
        // A side without a zone (a card's front, a licence's back) is taken from a frame showing none: it is what is looked for.
        ViewCompat.requireViewById<TextView>(view, R.id.messageText).setText(
            if (flow != null && allowedPageTypes(flow).none { it in ZONE_PAGES }) R.string.readid_viz_scan_searching_side else R.string.readid_viz_scan_searching)
        // It reads in the flow's text colour, as the instruction's and the manual entry's texts do.
        ViewCompat.requireViewById<TextView>(view, R.id.messageText).setTextColor(uiResources.get(view.context, UIResources.ReadIDColor.TEXT_COLOR))
        // A flow that lets the person type the chip's key offers that in place of the scan.
        ViewCompat.requireViewById<View>(view, R.id.primaryButton).isVisible =
            flow is NFCWithAccessControlFlowInterface && flow.manualInputMode != ManualInputMode.NONE
        showProgress(true)
        return view
    }

    override fun primaryButtonPressed() {
        navigation.navigateTo(NavigationRequest.NextToFragment(VIZManualInputFragment::class.java))
    }

    /**
     * Back to the scan of the side before (a both-sides flow without its confirmation): that side is scanned
     * again, as the instruction and confirmation screens reset the page last scanned before they go back to a scan.
     * Under the first entry lies the flow's first screen, in the loading screen's container (a flow without the choice).
     */
    override fun backButtonPressed() {
        // A second back within 500 ms, as the activity blocks a navigation after another, is the same back: the
        // first one's return, not yet run, would be followed by a second (the instruction or the side before left too).
        if (SystemClock.uptimeMillis() - backTime < NAVIGATION_BLOCK_MILLIS) return
        backTime = SystemClock.uptimeMillis()
        val manager = parentFragmentManager
        val count = manager.backStackEntryCount
        val below = if (count > 1) manager.findFragmentByTag(manager.getBackStackEntryAt(count - 2).name)
            else if (count == 1) manager.findFragmentById(ViewIds.frameContainer) else null
        // Back from the chip read starts the scan over (nothing taken) on the screen of the side scanned last, the first
        // side's scan still below it: back leaves the scan as from the first side's, not to a second scan of that side.
        // Without the choice that first scan is the flow's first screen, under every entry: back leaves the flow as from there.
        if (readIDDataRepository.lastPageType == null && count > 0 && manager.findFragmentById(ViewIds.frameContainer) is VizScanFragment) {
            trackEvent(VIZProcessFinished())
            return navigation.navigateTo(NavigationRequest.CancelWithFailure(FailureReason.USER_CANCELLED, false, 0))
        }
        val first = (0 until count).indexOfFirst { manager.findFragmentByTag(manager.getBackStackEntryAt(it).name) is VizScanFragment }
        if (readIDDataRepository.lastPageType == null && first in 0 until count - 1) {
            manager.popBackStack(manager.getBackStackEntryAt(first).name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            return
        }
        if (below is VizScanFragment) {
            UseCaseFactory.resetVizDataUseCase().restoreLastPageState()
        }
        // Back from a fallback's scan of the other side to the chip read it fell back from offers that read again: the
        // fallback is no longer required, which would have the results before the read end the flow with nothing committed.
        // The VIZ process the fallback started ends with the scanning left, as the read's back to the scan ends the chip's.
        if ((below as? ScreenFragment)?.getScreen().let { it == Screen.NFC_READ || it == Screen.NFC_ANIMATION }) {
            readIDDataRepository.isFallbackRequired = false
            trackEvent(VIZProcessFinished())
        }
        // The flow's first screen (no choice before it) cancels the flow: the VIZ process ends, as the instruction reports it.
        if (count == 0) trackEvent(VIZProcessFinished())
        super.backButtonPressed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeNavigation(navigation)
        // a fresh scan screen (not a recreated one) is one more start of the VIZ, which the log's app record counts
        if (savedInstanceState == null) {
            RemoteLogger.create(view.context, readIDDataRepository.readIDSession).increaseVizStartupCount(view.context)
        }
        // The flow's first screen stays resumed behind the loading screen the next one replaced: its camera stops with its view.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = Unit
            override fun onViewDetachedFromWindow(v: View) { stopCamera?.invoke(); stopCamera = null }
        })
    }

    override fun onResume() {
        super.onResume()
        resumedAt = SystemClock.uptimeMillis()
        // A page committed while the activity was destroyed in the background, its navigation gone with the screen that
        // scanned it, goes on to its results from the screen made again: a page the camera took would go uncommitted.
        if ((readIDDataRepository.readIDSession as? Committable)?.commitStatus == Committable.CommitStatus.COMMITTED &&
            readIDDataRepository.getVIZResult()?.readIDSession === readIDDataRepository.readIDSession &&
            view?.rootView === activity?.window?.decorView) handler.postDelayed(::continueToNextScreen, NAVIGATION_BLOCK_MILLIS)
        // A page whose commit failed waits for the failure screen's retry, which commits it: the camera takes no other.
        // Nor does a first screen the next one covers, resumed again as the app comes back.
        else if (!isFailureShown && view?.rootView === activity?.window?.decorView) stopCamera = DocumentCamera.open(::onFrame)
    }

    override fun onPause() {
        stopCamera?.invoke()
        stopCamera = null
        super.onPause()
    }

    private fun allowedPageTypes(flow: Flow): List<PageType> = PageTypeMapper.getAllowedPageTypes(
        flow, readIDDataRepository.internalDocumentTypes, readIDDataRepository.lastPageType
    )

    /** On the camera's thread: true when the frame is taken. */
    private fun onFrame(frame: Bitmap): Boolean {
        val flow = readIDDataRepository.flow ?: return false
        // The page being committed goes on to its results: the camera, opened again as the app came back, takes no other.
        if ((readIDDataRepository.readIDSession as? Committable)?.commitStatus == Committable.CommitStatus.SENDING) return false
        // So does one committed after the activity was made again, its navigation gone with the screen that took it.
        // A turned screen's view model kept that navigation, which may have ended the flow already: it goes on no further.
        // The flow stores the page with the committed session only after the commit's reply took its place here: either is.
        if (!pageTaken && (readIDDataRepository.readIDSession as? Committable)?.commitStatus == Committable.CommitStatus.COMMITTED &&
            (readIDDataRepository.getVIZResult()?.readIDSession as? Committable)?.commitStatus == Committable.CommitStatus.COMMITTED) return true.also { mainHandler.post { if (view?.isAttachedToWindow == true && activity?.isFinishing != true) continueToNextScreen() } }
        val allowed = allowedPageTypes(flow)
        val zone = MrzScanner.scan(frame)?.withBitmap(frame)
        // A French identity card's 2x36 zone (IDFRA) has places of its own, which TD2's parser would misread.
        val data: MRZData? = zone?.let { if (Predictions.layoutOf(it.lineCount, it.lineWidth, it.lines[0]) == "CNIS") CNISData(it) else null }
            ?: zone?.let { listOf(AllTDDataFactory(), AllEDLDataFactory()).firstOrNull { f -> f.canCreate(it) }?.create(it) }
        val pageType = if (data == null) {
            // Only a side without a zone can be taken from a frame that shows none.
            if (zone != null) return false
            allowed.firstOrNull { it !in ZONE_PAGES } ?: return false
        } else {
            allowed.firstOrNull { it in pageTypesOf(data) } ?: return false
        }
        if (data != null && !passesChecks(data, (flow as? VIZOnlyOnePageFlowInterface)?.getMRZValidation() ?: MRZValidation.FULL)) {
            return false
        }
        val capture = CaptureResult(
            pageType = pageType,
            captureMode = CaptureMode.AUTOMATIC,
            documentImage = frame,
            // required unless the flow's MRZ feature requirement only prefers it (a one-page flow's setting)
            mrzFeature = zone?.let { Feature(isRequired = (flow as? VIZOnlyOnePageFlowInterface)?.getMRZFeatureRequirement() != FeatureRequirement.PREFERRED,
                result = Feature.Result.PASSED, image = it.getMRZBitmap()) },
        )
        pageTaken = true
        mainHandler.post { onCaptured(flow, data, capture, zone?.vizScores) }
        return true
    }

    private fun onCaptured(flow: Flow, data: MRZData?, capture: CaptureResult, scores: Array<FloatArray>?) {
        // A screen no longer shown takes nothing: the frame in hand as the flow's first screen, which stays resumed
        // behind the loading screen that the next one (the manual entry) replaced, stopped its camera.
        if (view?.isAttachedToWindow != true) return
        val pageType = capture.pageType ?: return
        val previous = readIDDataRepository.getVIZResult()
        readIDDataRepository.lastPageType = pageType
        // The page read tells which of the document types scanned for it is; a scan for one keeps it (an EU
        // licence's back is the generic licence's back page, PageTypeMapper, and stays the EU licence's).
        if (readIDDataRepository.internalDocumentTypes.size > 1) {
            readIDDataRepository.setInternalDocumentType(InternalDocumentType.fromPageType(pageType))
        }
        val mrzData = data ?: previous?.mrzData
        val documentType = readIDDataRepository.internalDocumentType.toDocumentType()
        val (accessKey, documentInfo) = when (mrzData) {
            // The document's code, country and dates let the chip read look up its metadata (chip support, read location).
            is TDData -> ICAONFCAccessKey(mrzData.documentNumber, mrzData.dateOfBirth, mrzData.dateOfExpiry, documentType) to
                DocumentInfo(mrzData.documentCode, mrzData.issuingCountry, mrzData.dateOfBirth, mrzData.dateOfExpiry)
            is EDLData -> mrzData.lines[0].let { EDLNFCAccessKey(it) to DocumentInfo(it.substring(0, 2), it.substring(2, 5), it.substring(5, 6)) }
            else -> null to null
        }
        if (flow is NFCFlowInterface && accessKey != null) {
            readIDDataRepository.setNfcAccessData(accessKey, documentInfo)
            // The chip's key is the scanned one, not one typed before: back from the read returns to the scan,
            // and the session's log says the key was not typed (the manual entry logged it typed).
            readIDDataRepository.isManualInputUsed = false
            RemoteLogger.create(requireContext(), readIDDataRepository.readIDSession).logManualKeyUsed(false)
        }
        // The page, with the zone read on it, goes into the session the flow commits; the state is
        // saved with it, so that "Scan again" and a new choice roll the session back to before it.
        readIDDataRepository.readIDSession?.let { session ->
            val page = VIZImage(if (pageType.isFrontSide) "front" else "back", capture.captureMode, null, null,
                jpeg(capture.documentImage), data?.let(::ocrSession), null)
            session.vizImages = (session.vizImages ?: VIZImages()).apply {
                if (pageType.isFrontSide) frontVizImage = page else backVizImage = page
            }
            // The recognizer's scores of the zone read, which the chip read's logs and analytics
            // compare with DG1's zone.
            scores?.let {
                ReadIDSessionInternalStateProxy.setInternalState(session,
                    if (pageType.isFrontSide) "AnalyticsVizScoresFront" else "AnalyticsVizScoresBack", it)
            }
            readIDDataRepository.saveSessionState()
        }
        readIDDataRepository.setResult(
            VIZResult(
                readIDDataRepository.readIDSession,
                mrzData,
                if (pageType.isFrontSide) capture else previous?.frontCaptureResult,
                if (pageType.isFrontSide) previous?.backCaptureResult else capture,
                accessKey,
                documentInfo,
                null,
                null,
                null,
            )
        )
        // The activity drops a navigation within 500 ms of the one that opened this screen (BaseActivity's
        // block against double taps): a zone read at once goes on when that has passed.
        handler.postDelayed(::continueToNextScreen, (resumedAt + NAVIGATION_BLOCK_MILLIS - SystemClock.uptimeMillis()).coerceAtLeast(0))
    }

    private fun continueToNextScreen() {
        // In the view model's scope: the failure screen a rotation shows again retries through the screen that failed.
        navigation.viewModelScope.launch {
            UseCaseFactory.determineNextScreenAfterVIZScanUseCase()
                .resolveNavigation(Screen.VIZ_SCAN, ::continueToNextScreen)
                ?.let(navigation::navigateTo)
        }
    }

    private fun jpeg(frame: Bitmap): Image {
        val bytes = ByteArrayOutputStream().also { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        return Image(frame.width, frame.height, "image/jpeg", ByteArrayInputStream(bytes))
    }

    /** The zone as read, for an ICAO format (a driving licence's has no MRZType). */
    private fun ocrSession(data: MRZData): VIZOCRSession? {
        val type = when (data) {
            is TD1Data -> MRZType.TD1
            is TD2Data -> MRZType.TD2
            is TD3Data -> MRZType.TD3
            is MRVAData -> MRZType.MRVA
            is MRVBData -> MRZType.MRVB
            else -> return null
        }
        return VIZOCRSession.withMRZ(type, data.lines.joinToString("\n"))
    }

    /** The pages whose zone has the format read. */
    private fun pageTypesOf(data: MRZData): List<PageType> = when (data) {
        is TD3Data -> listOf(PageType.PASSPORT_DATA_PAGE_FRONT)
        is TD1Data -> listOf(PageType.IDENTITY_CARD_TD1_BACK, PageType.IDENTITY_CARD_BACK)
        is TD2Data -> listOf(PageType.IDENTITY_CARD_TD2_FRONT, PageType.IDENTITY_CARD_BACK)
        is MRVAData -> listOf(PageType.MACHINE_READABLE_VISA_TYPE_A)
        is MRVBData -> listOf(PageType.MACHINE_READABLE_VISA_TYPE_B)
        is EDLData -> listOf(PageType.EU_DRIVING_LICENCE_FRONT, PageType.DRIVING_LICENCE_FRONT)
        is CNISData -> listOf(PageType.CNIS_FRONT)
        else -> emptyList()
    }

    /**
     * Access control needs the check digits of the chip's key (number, birth, expiry); full
     * validation also the one over the whole zone (a passport's also its personal number's:
     * TD3Data). A driving licence's zone has the latter only (a French one's also a first one,
     * over its code, country and number: EDLFraData); a French identity card's has it and those
     * of its number and birth date (CNISData).
     */
    private fun passesChecks(data: MRZData, validation: MRZValidation): Boolean {
        if (validation == MRZValidation.NO_VALIDATION) return true
        val composite = when (data) {
            is TD1Data -> data.isCompositeCheckDigitCorrect()
            is TD2Data -> data.isCompositeCheckDigitCorrect()
            is TD3Data -> data.isCompositeCheckDigitCorrect() && data.isOptionalDataCheckDigitCorrect()
            is EDLFraData -> data.isCompositeCheckDigitCorrect() && data.isCompositeCheckDigit1Correct()
            is EDLData -> data.isCompositeCheckDigitCorrect()
            is CNISData -> data.isCompositeCheckDigitCorrect
            else -> true
        }
        val key = when (data) {
            is TDData -> data.isDocumentNumberCheckDigitCorrect() &&
                data.isDateOfBirthCheckDigitCorrect() && data.isDateOfExpiryCheckDigitCorrect()
            is CNISData -> data.isDocumentNumberCheckDigitCorrect && data.isDateOfBirthCheckDigitCorrect
            else -> true
        }
        return key && (composite || (validation == MRZValidation.ACCESS_CONTROL && data is TDData))
    }

    private companion object {
        const val NAVIGATION_BLOCK_MILLIS = 500L

        /** The pages that carry a machine-readable zone. */
        val ZONE_PAGES = setOf(
            PageType.PASSPORT_DATA_PAGE_FRONT, PageType.IDENTITY_CARD_TD1_BACK, PageType.IDENTITY_CARD_TD2_FRONT,
            PageType.IDENTITY_CARD_BACK, PageType.CNIS_FRONT, PageType.EU_DRIVING_LICENCE_FRONT,
            PageType.DRIVING_LICENCE_FRONT, PageType.MACHINE_READABLE_VISA_TYPE_A, PageType.MACHINE_READABLE_VISA_TYPE_B,
        )
    }
}
