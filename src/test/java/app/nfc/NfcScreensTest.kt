package app.nfc

import nl.galtatia.logging.ImageType
import nl.galtatia.logging.android.SerializableLogMessage
import nl.galtatia.mrtd.model.ReadIDSessionInternalStateProxy
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.os.Parcel
import android.provider.Settings
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.mrz.DocumentCamera
import app.nfc.read.NfcResultFragment
import app.viz.result.VizResultFragment
import com.pelmelin.mrz.fragments.VizScanFragment
import com.pelmelin.nfc.fragments.NFCResultSecurityPageFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.document.ClientServerSession
import app.nfc.read.NfcReadFragment
import app.nfc.read2.MrtdReader
import app.nfc.read2.ReadNfcDocumentUseCase
import app.res.DrawableRes
import app.resultpage.adapter.TextDelegate
import app.service.ResourceIds
import app.support.ViewIds
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.activities.OrientationReadIDActivity
import com.pelmelin.core.configuration.CANNFCAccessKey
import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.EDLNFCAccessKey
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.NFCAccessKey
import com.pelmelin.core.configuration.ScreenOrientation
import com.pelmelin.core.configuration.VIZResultDataMode
import com.pelmelin.core.events.NFCFinished
import com.pelmelin.core.events.NFCResultFinished
import com.pelmelin.core.events.NFCResultStarted
import com.pelmelin.core.events.NFCTagFound
import com.pelmelin.core.events.ReadIDEvent
import com.pelmelin.core.events.ReadIDTracker
import com.pelmelin.core.events.VIZResultFinished
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCOnlyFlowInterface
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.ReflectionUtils
import com.pelmelin.nfc.flows.NFCWithAccessControlFlow
import com.pelmelin.nfc.flows.NFCWithVIZFlow
import com.pelmelin.nfc.flows.base.NFCFlow
import com.pelmelin.nfc.results.NFCResult
import docserver.sim.DocumentServer
import emrtd.sim.ChipSimulator
import emrtd.sim.ShadowSimulatedIsoDep
import emrtd.sim.SimulatedDocument
import java.awt.Color
import java.awt.Font
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO
import java.security.MessageDigest
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.security.KeyStore
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import java.security.KeyPairGenerator
import java.security.spec.ECGenParameterSpec
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import net.jalvovia.HttpRequest
import net.sf.scuba.data.Gender
import nl.galtatia.mrtd.model.ConsolidatedIdentityData
import nl.galtatia.mrtd.model.ICAODocumentContent
import nl.galtatia.mrtd.model.VerificationStatus.ReasonCode
import nl.galtatia.mrtd.util.Cancellable
import nl.galtatia.iddoc.connector.api.Committable
import nl.galtatia.iddoc.connector.api.CompletionHandler
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.util.ErrorHandler
import com.pelmelin.core.repositories.ReadIDSessionRepository
import nl.galtatia.nfcjmrtd.ConcurrentReadingTask
import nl.galtatia.nfcjmrtd.MRTDReadRequest
import nl.galtatia.nfcjmrtd.MrtdAnalyticsLogger
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.DEROctetString
import org.bouncycastle.asn1.icao.DataGroupHash
import org.bouncycastle.asn1.icao.ICAOObjectIdentifiers
import org.bouncycastle.asn1.icao.LDSSecurityObject
import org.bouncycastle.asn1.x509.AlgorithmIdentifier
import org.bouncycastle.cert.X509CertificateHolder
import org.bouncycastle.cms.CMSProcessableByteArray
import org.bouncycastle.cms.CMSSignedDataGenerator
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder
import org.jmrtd.lds.ChipAuthenticationInfo
import org.jmrtd.lds.ChipAuthenticationPublicKeyInfo
import org.jmrtd.lds.SecurityInfo
import org.jmrtd.lds.icao.MRZInfo
import com.pelmelin.core.animations.AnimatableObject
import com.pelmelin.core.animations.AnimatablePassport
import com.pelmelin.nfc.animations.InstructionViewNFC
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import android.graphics.Rect
import android.view.MotionEvent
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import app.nfc.resultpage.NfcReadViewModel as ReadViewModel
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.resultpage.model.ResultPageText
import app.nfc.ui.NfcReadViewModel as LegacyReadViewModel
import com.pelmelin.nfc.legacy.fragments.NfcReadFragment as NfcReadFragmentLegacy

/**
 * B8, B9 and B12: the NFC read screens in a flow started through ReadIDUI.createIntent against the document-server
 * stand-in, opened as the flow opens them once the access key is typed. A read from the screen ends at the licence
 * check; behind it, the screen's view model reads the simulated chip through the listener it hands readDocument.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], shadows = [ShadowSimulatedIsoDep::class])
class NfcScreensTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val mrz = MRZInfo("P", "NLD", "DE BRUIJN", "WILLEKE LISELOTTE", "XA00123K4", "NLD", "750310",
        Gender.FEMALE, "321231", "999999990")
    private val key = ICAONFCAccessKey("XA00123K4", "750310", "321231", null)
    private val caller: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val trustProperties = listOf("javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType")
    private val savedTrust = trustProperties.associateWith { System.getProperty(it) }
    private val server = DocumentServer(ACCESS_KEY, false)
    private val face = SimulatedDocument.makeJpegFace()
    private val document = SimulatedDocument.builder(mrz).faceImage(face, false).build()

    @After
    fun tearDown() {
        DocumentCamera.frameFiles = emptyList()
        server.close()
        savedTrust.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
        HttpRequest.initDefaultSocketFactory()
        ReadIDUI.clearAllData()
    }

    private fun idleUntil(stepMillis: Long = 10, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis))
            Thread.sleep(10)
        }
        assertTrue("timed out", condition())
    }

    /** A chip flow pinned to the stand-in, trusted as the platform trusts its test CA. */
    private fun serverFlow() = pinned(NFCWithAccessControlFlow())

    private fun <F : Flow> pinned(flow: F) = flow.apply {
        val trustStore = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("test-ca", server.caCertificate())
        }
        val file = File.createTempFile("docserver-trust", ".p12").apply { deleteOnExit() }
        file.outputStream().use { trustStore.store(it, "changeit".toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", file.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        baseURL = server.baseUrl().toString()
        accessKey = ACCESS_KEY
        tlsPins = listOf(server.tlsPin())
    }

    /** Starts the flow as a caller does and, as the typed MRZ key does, opens the chip read the program picks. */
    private fun openReadScreen(flow: Flow, accessKey: NFCAccessKey = key, documentInfo: DocumentInfo? = null,
        opened: () -> Boolean = ::licenceDialogShown, pick: (Class<*>) -> Class<*> = { it }): Fragment {
        val activity = startFlow(flow)
        idleUntil { ReadIDData.readIDSession is ClientServerSession }
        ServiceLocator.readIDDataRepository.setNfcAccessData(accessKey, documentInfo)
        // past the activity's half-second block on navigating twice
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        @Suppress("UNCHECKED_CAST")
        activity.nextTo(pick(ServiceLocator.fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC)) as Class<out Fragment>, null)
        idleUntil(condition = opened)
        return activity.supportFragmentManager.findFragmentById(ViewIds.fragment_container)!!
    }

    /** The SDK's activity as a caller starts it, on a phone with NFC on. */
    private fun startFlow(flow: Flow): OrientationReadIDActivity = startFlowController(flow).get()

    private fun startFlowController(flow: Flow): ActivityController<out OrientationReadIDActivity> {
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(true)
        val intent = ReadIDUI.createIntent(caller, flow)
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<out OrientationReadIDActivity>
        return Robolectric.buildActivity(activityClass, intent).setup()
    }

    private fun dialogMessage() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { shadowOf(it).message?.toString() }

    private fun licenceDialogShown() = dialogMessage()?.contains("license has expired") == true

    /** The request the screen builds for a typed key, through the stand-in's metadata. */
    private fun readRequest(flow: Flow, key: NFCAccessKey) = runBlocking {
        MrtdReader(context).readDocument(ReadIDData.readIDSession!!, flow, key, null)
    }

    /**
     * What MRTDManager hands on to once a tag is found: the reading task on a simulated chip, reporting to the listener
     * the view model gives; put in place of the view model's reader, then the screen's read starts with [request].
     */
    private fun readSimulatedChip(viewModel: ViewModel, request: MRTDReadRequest, start: (Activity, MRTDReadRequest) -> Unit,
        chip: SimulatedDocument = document, lost: Boolean = false) {
        val session = ReadIDData.readIDSession!!
        val tag = ShadowSimulatedIsoDep.tagFor(ChipSimulator(chip))
        val useCase = ReadNfcDocumentUseCase { _, readRequest, listener ->
            listener.onTagFound(session, tag)
            // the document leaves the field as soon as it is found, in every read
            if (lost) ShadowSimulatedIsoDep.removeTag(tag)
            ConcurrentReadingTask(session, readRequest, null, MrtdAnalyticsLogger(context, session), null, listener,
                byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8), IsoDep.get(tag)) {}.also { it.start() }
        }
        viewModel.javaClass.getDeclaredField("readNFCDocumentUseCase").apply { isAccessible = true }.set(viewModel, useCase)
        start(caller, request)
    }

    private fun readResult() = ReadIDUI.getResult(NFCResult::class.java, null)

    @Test
    fun b8_readScreenStopsAtTheLicenceAndBehindItReadsTheSimulatedChipOrShowsTheAccessError() {
        val flow = serverFlow()
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        assertTrue(viewModel.uiStateFlow.value.processState is ReadViewModel.ProcessState.Waiting)

        // A key the chip refuses: the access-control error.
        readSimulatedChip(viewModel, readRequest(flow, ICAONFCAccessKey("XA00123K4", "750310", "331231", null)), viewModel::startNfcRead)
        idleUntil { dialogMessage() == context.getString(ResourceIds.access_control_error_message) }

        readSimulatedChip(viewModel, readRequest(flow, key), viewModel::startNfcRead)
        idleUntil { viewModel.uiStateFlow.value.processState == ReadViewModel.ProcessState.Success }
        assertEquals("XA00123K4", (readResult()!!.readIDSession!!.documentContent as ICAODocumentContent).documentNumber)
    }

    @Test
    fun b8_aScreenReaderIsToldTheRedesignedReadScreensSuccess() {
        val flow = serverFlow()
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        shadowOf(context.getSystemService(android.view.accessibility.AccessibilityManager::class.java)).setEnabled(true)
        val told = mutableListOf<Int>()
        screen.requireView().findViewById<TextView>(resources.R.id.tvProgress)!!.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun sendAccessibilityEventUnchecked(host: View, event: android.view.accessibility.AccessibilityEvent) {
                told += event.eventType
                super.sendAccessibilityEventUnchecked(host, event)
            }
        }
        readSimulatedChip(viewModel, readRequest(flow, key), viewModel::startNfcRead)
        idleUntil { viewModel.uiStateFlow.value.processState == ReadViewModel.ProcessState.Success }
        // the progress text changing to "Your document has been read" is a change the screen reader hears
        assertTrue(told.toString(), android.view.accessibility.AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED in told)
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    fun b8_aScreenReaderIsToldTheRedesignedReadScreensSuccessOnATabletInLandscape() {
        // a tablet held in landscape, the flow allowing it: the screen's landscape layout
        val flow = serverFlow().apply { screenOrientation = ScreenOrientation.ALLOW_ALL }
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, key), viewModel::startNfcRead)
        idleUntil { viewModel.uiStateFlow.value.processState == ReadViewModel.ProcessState.Success }
        val progress = screen.requireView().findViewById<TextView>(resources.R.id.tvProgress)!!
        assertEquals("Your document has been read", progress.text.toString())
        // a screen reader speaks a text's changes where it is a live region, as the text is in portrait
        assertEquals(View.ACCESSIBILITY_LIVE_REGION_POLITE, progress.createAccessibilityNodeInfo().liveRegion)
    }

    @Test
    fun b8_aScreenReaderIsToldTheLegacyReadScreensSuccess() {
        val flow = serverFlow()
        val screen = openReadScreen(flow) { NfcReadFragmentLegacy::class.java }
        val viewModel = ViewModelProvider(screen)[LegacyReadViewModel::class.java]
        shadowOf(context.getSystemService(android.view.accessibility.AccessibilityManager::class.java)).setEnabled(true)
        val told = mutableListOf<Int>()
        screen.requireView().findViewById<TextView>(resources.R.id.tvStatus)!!.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun sendAccessibilityEventUnchecked(host: View, event: android.view.accessibility.AccessibilityEvent) {
                told += event.eventType
                super.sendAccessibilityEventUnchecked(host, event)
            }
        }
        readSimulatedChip(viewModel, readRequest(flow, key), viewModel::startNfcRead)
        idleUntil { viewModel.uiState.value?.processState == LegacyReadViewModel.ProcessState.Success }
        // the status text changing to the read's success is a change the screen reader hears
        assertTrue(told.toString(), android.view.accessibility.AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED in told)
    }

    @Test
    fun b8_anUncommittedResultTheCallerHoldsKeepsItsReadWhenItStartsTheNextFlow() {
        val flow = serverFlow().apply { setPreventSessionCommit(true) }
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, key), viewModel::startNfcRead)
        idleUntil { viewModel.uiStateFlow.value.processState == ReadViewModel.ProcessState.Success }
        idleUntil { readResult() != null }
        val held = readResult()!!
        assertEquals("XA00123K4", (held.readIDSession!!.documentContent as ICAODocumentContent).documentNumber)
        // the caller, to commit the read itself later, starts its next flow first, not clearing the data
        ReadIDUI.createIntent(caller, serverFlow())
        assertEquals("XA00123K4", (held.readIDSession!!.documentContent as? ICAODocumentContent)?.documentNumber)
    }

    @Test
    fun b8_aWrongCanOnAPaceChipShowsTheAccessErrorToo() {
        val flow = serverFlow()
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        // The CAN as B6's CAN page sets it. A CAN has no BAC to fall back on: the chip's refusal is the access
        // error a wrong MRZ key shows, not the error of a document moved away.
        val can = CANNFCAccessKey("654321", DocumentType.PASSPORT)
        ServiceLocator.readIDDataRepository.setNfcAccessData(can, null)
        readSimulatedChip(viewModel, readRequest(flow, can), viewModel::startNfcRead, SimulatedDocument.builder(mrz).can("123456").build())
        idleUntil { dialogMessage() == context.getString(ResourceIds.access_control_error_message) }
    }

    @Test
    fun b8_aPaceChipTakenAwayAsItsCardAccessIsReadWithTheRightCanIsAskedOfAsMovedAwayNotRefused() {
        val flow = serverFlow()
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        // The right CAN; the document leaves the field in each read as the chip answers the reading of its EF.CardAccess,
        // before PACE: each read is lost, not refused.
        val can = CANNFCAccessKey("123456", DocumentType.PASSPORT)
        ServiceLocator.readIDDataRepository.setNfcAccessData(can, null)
        val chip = SimulatedDocument.builder(mrz).can("123456").build()
        val session = ReadIDData.readIDSession!!
        val useCase = ReadNfcDocumentUseCase { _, readRequest, listener ->
            lateinit var tag: Tag
            val simulator = object : ChipSimulator(chip) {
                override fun process(command: ByteArray): ByteArray =
                    super.process(command).also { if (apduCount == 2) ShadowSimulatedIsoDep.removeTag(tag) }
            }
            tag = ShadowSimulatedIsoDep.tagFor(simulator)
            listener.onTagFound(session, tag)
            ConcurrentReadingTask(session, readRequest, null, MrtdAnalyticsLogger(context, session), null, listener,
                byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8), IsoDep.get(tag)) {}.also { it.start() }
        }
        viewModel.javaClass.getDeclaredField("readNFCDocumentUseCase").apply { isAccessible = true }.set(viewModel, useCase)
        viewModel.startNfcRead(caller, readRequest(flow, can))
        idleUntil(stepMillis = 500) { dialogMessage() != null && !licenceDialogShown() }
        assertEquals(context.getString(ResourceIds.nfc_interrupted_message_with_help), dialogMessage())
    }

    @Test
    fun b8_theRedesignedReadScreenTurnedAtTheAccessErrorAsksItAgain() {
        val flow = serverFlow().apply { screenOrientation = ScreenOrientation.ALLOW_ALL }
        val refused = ICAONFCAccessKey("XA00123K4", "750310", "331231", null)
        val controller = startFlowController(flow)
        idleUntil { ReadIDData.readIDSession is ClientServerSession }
        ServiceLocator.readIDDataRepository.setNfcAccessData(refused, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        controller.get().nextTo(NfcReadFragment::class.java, null)
        idleUntil(condition = ::licenceDialogShown)
        val viewModel = ViewModelProvider(controller.get().supportFragmentManager.findFragmentById(ViewIds.fragment_container)!!)[ReadViewModel::class.java]
        // the typed key the chip refuses asks what next; the person takes the document away and turns the phone there
        readSimulatedChip(viewModel, readRequest(flow, refused), viewModel::startNfcRead)
        val message = context.getString(ResourceIds.access_control_error_message)
        idleUntil { dialogMessage() == message }
        viewModel.javaClass.getDeclaredField("readNFCDocumentUseCase").apply { isAccessible = true }
            .set(viewModel, ReadNfcDocumentUseCase { _, _, _ -> Cancellable {} })
        controller.configurationChange(Configuration(caller.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        // the question still waits for its answer over the screen made again, and its "Check details" goes to them
        val question = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && shadowOf(it as AlertDialog).message?.toString() == message }
        assertTrue("the access error's question is gone", question != null)
        (question as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { controller.get().supportFragmentManager.findFragmentById(ViewIds.fragment_container) !is NfcReadFragment }
    }

    @Test
    fun b8_theLegacyReadScreenMadeAgainInDarkModeAtTheAccessErrorAsksItAgain() {
        val flow = serverFlow()
        val refused = ICAONFCAccessKey("XA00123K4", "750310", "331231", null)
        val controller = startFlowController(flow)
        idleUntil { ReadIDData.readIDSession is ClientServerSession }
        ServiceLocator.readIDDataRepository.setNfcAccessData(refused, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        controller.get().nextTo(NfcReadFragmentLegacy::class.java, null)
        idleUntil(condition = ::licenceDialogShown)
        val viewModel = ViewModelProvider(controller.get().supportFragmentManager.findFragmentById(ViewIds.fragment_container)!!)[LegacyReadViewModel::class.java]
        // the refused key's question; the document taken away, the phone switches to dark mode there (the activity is made again)
        readSimulatedChip(viewModel, readRequest(flow, refused), viewModel::startNfcRead)
        val message = context.getString(ResourceIds.access_control_message)
        idleUntil { dialogMessage() == message }
        viewModel.javaClass.getDeclaredField("readNFCDocumentUseCase").apply { isAccessible = true }
            .set(viewModel, ReadNfcDocumentUseCase { _, _, _ -> Cancellable {} })
        controller.configurationChange(Configuration(caller.resources.configuration).apply { uiMode = Configuration.UI_MODE_NIGHT_YES or Configuration.UI_MODE_TYPE_NORMAL })
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        val question = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && shadowOf(it as AlertDialog).message?.toString() == message }
        assertTrue("the access error's question is gone", question != null)
        (question as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { controller.get().supportFragmentManager.findFragmentById(ViewIds.fragment_container) !is NfcReadFragmentLegacy }
    }

    @Test
    fun b8_nfcSwitchedOffAndOnAtTheRedesignedReadsAccessErrorKeepsItsQuestion() {
        val flow = serverFlow()
        val refused = ICAONFCAccessKey("XA00123K4", "750310", "331231", null)
        val controller = startFlowController(flow)
        idleUntil { ReadIDData.readIDSession is ClientServerSession }
        ServiceLocator.readIDDataRepository.setNfcAccessData(refused, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        controller.get().nextTo(NfcReadFragment::class.java, null)
        idleUntil(condition = ::licenceDialogShown)
        val viewModel = ViewModelProvider(controller.get().supportFragmentManager.findFragmentById(ViewIds.fragment_container)!!)[ReadViewModel::class.java]
        // the typed key the chip refuses asks what next; the person switches NFC off and on again there
        readSimulatedChip(viewModel, readRequest(flow, refused), viewModel::startNfcRead)
        val message = context.getString(ResourceIds.access_control_error_message)
        idleUntil { dialogMessage() == message }
        viewModel.javaClass.getDeclaredField("readNFCDocumentUseCase").apply { isAccessible = true }
            .set(viewModel, ReadNfcDocumentUseCase { _, _, _ -> Cancellable {} })
        val adapter = shadowOf(NfcAdapter.getDefaultAdapter(context))
        adapter.setEnabled(false)
        context.sendBroadcast(Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED).putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        adapter.setEnabled(true)
        context.sendBroadcast(Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED).putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_ON))
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        // the question still waits for its answer, and its "Check details" goes to them
        val question = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && shadowOf(it as AlertDialog).message?.toString() == message }
        assertTrue("the access error's question is gone", question != null)
        (question as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { controller.get().supportFragmentManager.findFragmentById(ViewIds.fragment_container) !is NfcReadFragment }
    }

    @Test
    fun b8_nfcSwitchedOffAndOnAtTheLegacyReadsAccessErrorKeepsItsQuestion() {
        val flow = serverFlow()
        val refused = ICAONFCAccessKey("XA00123K4", "750310", "331231", null)
        val controller = startFlowController(flow)
        idleUntil { ReadIDData.readIDSession is ClientServerSession }
        ServiceLocator.readIDDataRepository.setNfcAccessData(refused, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        controller.get().nextTo(NfcReadFragmentLegacy::class.java, null)
        idleUntil(condition = ::licenceDialogShown)
        val viewModel = ViewModelProvider(controller.get().supportFragmentManager.findFragmentById(ViewIds.fragment_container)!!)[LegacyReadViewModel::class.java]
        // the typed key the chip refuses asks what next; the person switches NFC off and on again there
        readSimulatedChip(viewModel, readRequest(flow, refused), viewModel::startNfcRead)
        val message = context.getString(ResourceIds.access_control_message)
        idleUntil { dialogMessage() == message }
        viewModel.javaClass.getDeclaredField("readNFCDocumentUseCase").apply { isAccessible = true }
            .set(viewModel, ReadNfcDocumentUseCase { _, _, _ -> Cancellable {} })
        val adapter = shadowOf(NfcAdapter.getDefaultAdapter(context))
        adapter.setEnabled(false)
        context.sendBroadcast(Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED).putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        adapter.setEnabled(true)
        context.sendBroadcast(Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED).putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_ON))
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        val question = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && shadowOf(it as AlertDialog).message?.toString() == message }
        assertTrue("the access error's question is gone", question != null)
        (question as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { controller.get().supportFragmentManager.findFragmentById(ViewIds.fragment_container) !is NfcReadFragmentLegacy }
    }

    @Test
    fun b8_aWrongDocumentWithoutTheDocumentChoiceEndsTheFlow() {
        val flow = serverFlow().apply { setShouldShowDocumentSelection(false) }
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]

        // A driving licence's key: the passport's chip has no driving-licence application to select.
        readSimulatedChip(viewModel, readRequest(flow, EDLNFCAccessKey("D1NLD12345678901234567890123<<")), viewModel::startNfcRead)
        idleUntil { screen.requireActivity().isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen.requireActivity()).resultCode)
        assertEquals(FailureReason.WRONG_DOCUMENT_TYPE, ReadIDUI.getFailure()!!.failureReason)
    }

    @Test
    fun b8_aChipWithoutEfComIsReadByTheDataGroupsItsSodLists() {
        // EF.COM (0x011E) not on the chip: the reader reads the data groups the SOD hashes, and goes on without it
        val chip = SimulatedDocument.builder(mrz).faceImage(face, false).build().apply { files.remove(0x011E.toShort()) }
        val flow = serverFlow()
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, key), viewModel::startNfcRead, chip)
        // the screen starts a failed read again by itself
        idleUntil { readResult() != null || viewModel.readAttempts > 2 }
        assertEquals("XA00123K4", (readResult()?.readIDSession?.documentContent as? ICAODocumentContent)?.documentNumber)
    }

    @Test
    fun b8_aReadStartedAgainAfterALostOneShowsItsOwnSignalFromItsStart() {
        val (first, again) = signalsOfAReadAndOneStartedAgainAfterItWasLost { it }
        assertEquals(first, again)
    }

    @Test
    fun b8_aReadStartedAgainAfterALostOneOnTheRedesignedScreenShowsItsOwnSignalFromItsStart() {
        val (first, again) = signalsOfAReadAndOneStartedAgainAfterItWasLost { NfcReadFragment::class.java }
        assertEquals(first, again)
    }

    /**
     * The progress the read screen [pick] gives shows from the tag found to the simulated signal's first step: in a
     * read whose document, held there as its access control takes its time, is lost just after the signal's fourth
     * step, and in the read the screen starts again at once, finding the document still there.
     */
    private fun signalsOfAReadAndOneStartedAgainAfterItWasLost(pick: (Class<*>) -> Class<*>): Pair<List<Int>, List<Int>> {
        val flow = serverFlow()
        val screen = openReadScreen(flow, pick = pick)
        val session = ReadIDData.readIDSession!!
        val reads = java.util.concurrent.LinkedBlockingQueue<nl.galtatia.nfcjmrtd.MRTDProgressCallback>()
        val useCase = ReadNfcDocumentUseCase { _, _, listener ->
            listener.onTagFound(session, ShadowSimulatedIsoDep.tagFor(ChipSimulator(document)))
            reads += listener
            Cancellable {}
        }
        val shown = java.util.concurrent.CopyOnWriteArrayList<Int>()
        val viewModel: ViewModel = if (screen is NfcReadFragment) ViewModelProvider(screen)[ReadViewModel::class.java]
            else ViewModelProvider(screen)[LegacyReadViewModel::class.java]
        val watch = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Unconfined).launch {
            if (viewModel is ReadViewModel) viewModel.uiStateFlow.collect { (it.processState as? ReadViewModel.ProcessState.Reading)?.let { shown += it.progressPercentage } }
        }
        (viewModel as? LegacyReadViewModel)?.uiState?.observeForever { (it.processState as? LegacyReadViewModel.ProcessState.Reading)?.let { shown += it.progressPercentage } }
        viewModel.javaClass.getDeclaredField("readNFCDocumentUseCase").apply { isAccessible = true }.set(viewModel, useCase)
        if (viewModel is ReadViewModel) viewModel.startNfcRead(caller, readRequest(flow, key))
        else (viewModel as LegacyReadViewModel).startNfcRead(caller, readRequest(flow, key))
        idleUntil(stepMillis = 1) { shown.size >= 5 }
        val first = shown.take(2)
        // lost: the reader stopped, with no status code (the shared constant's code set afresh)
        reads.take().onDocumentFinished(session, null, null, passport.StopCondition.toTerminalState(passport.StopCondition.READING))
        shown.clear()
        idleUntil { shown.size >= 2 }
        watch.cancel()
        return first to shown.take(2)
    }

    @Test
    fun b8_tenLostReadsAskWhatNextWithHelpForTheCarouselAndSkipOnlyWhereTheFlowAllowsIt() {
        // the flow never allows skipping, and shows its instruction carousel
        val flow = serverFlow().apply { setAllowSkipReadingAfterAttempts(-1) }
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        // each lost read is tried again by itself; the tenth asks
        readSimulatedChip(viewModel, readRequest(flow, key), viewModel::startNfcRead, lost = true)
        idleUntil(stepMillis = 500) { dialogMessage() == context.getString(ResourceIds.nfc_interrupted_message_with_help) }
        assertEquals(context.getString(ResourceIds.cancel),
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).text.toString())
        // cancel ends the flow, and no read starts after it (only back or a tap outside the question tries again)
        val attempts = viewModel.readAttempts
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idleUntil { screen.requireActivity().isFinishing }
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        assertEquals(attempts, viewModel.readAttempts)
    }

    @Test
    fun b8_aSkipAfterLostReadsReportsTheAttemptsThatLetItSkip() {
        val flow = serverFlow().apply { setAllowSkipReadingAfterAttempts(2) }
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        ShadowDialog.getLatestDialog()!!.dismiss()
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        // the first two reads lose the document, the third finds none: the attempts made let the person skip
        val session = ReadIDData.readIDSession!!
        var reads = 0
        viewModel.javaClass.getDeclaredField("readNFCDocumentUseCase").apply { isAccessible = true }.set(viewModel,
            ReadNfcDocumentUseCase { _, readRequest, listener ->
                if (++reads > 2) return@ReadNfcDocumentUseCase Cancellable {}
                val tag = ShadowSimulatedIsoDep.tagFor(ChipSimulator(document))
                listener.onTagFound(session, tag)
                ShadowSimulatedIsoDep.removeTag(tag)
                ConcurrentReadingTask(session, readRequest, null, MrtdAnalyticsLogger(context, session), null, listener,
                    byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8), IsoDep.get(tag)) {}.also { it.start() }
            })
        viewModel.startNfcRead(caller, readRequest(flow, key))
        val skip = { screen.requireView().all<TextView>().firstOrNull { it.isShown && it.text.toString() == "Skip reading" } }
        idleUntil(stepMillis = 200) { reads > 2 && skip() != null }
        skip()!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { screen.requireActivity().isFinishing }
        // the lost read stays the failure, marked as skipped, with the attempts made by the skip
        assertEquals(FailureReason.NFC_ERROR, ReadIDUI.getFailure()!!.failureReason)
        assertTrue(ReadIDUI.getFailure()!!.didUserSkip())
        assertEquals(viewModel.readAttempts, ReadIDUI.getFailure()!!.numberOfNFCReadAttempts)
    }

    @Test
    fun b8_aSkipOfTheDocumentChosenAfterAWrongDocumentIsReportedAsTheSkip() {
        val flow = serverFlow().apply { setAllowSkipReadingAfterAttempts(2) }
        val first = openReadScreen(flow) { NfcReadFragment::class.java }
        val firstModel = ViewModelProvider(first)[ReadViewModel::class.java]
        // a driving licence's key on the passport's chip: the wrong document, back to the choice
        readSimulatedChip(firstModel, readRequest(flow, EDLNFCAccessKey("D1NLD12345678901234567890123<<")), firstModel::startNfcRead)
        idleUntil { dialogMessage() == context.getString(ResourceIds.wrong_document_message) }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val activity = first.requireActivity() as OrientationReadIDActivity
        idleUntil { activity.supportFragmentManager.backStackEntryCount == 0 }
        // the passport chosen again and its key typed: its read finds no document three times, then the skip
        ServiceLocator.readIDDataRepository.setNfcAccessData(key, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.nextTo(NfcReadFragment::class.java, null)
        idleUntil { activity.supportFragmentManager.findFragmentById(ViewIds.fragment_container) is NfcReadFragment &&
            activity.supportFragmentManager.findFragmentById(ViewIds.fragment_container) !== first && licenceDialogShown() }
        ShadowDialog.getLatestDialog()!!.dismiss()
        val screen = activity.supportFragmentManager.findFragmentById(ViewIds.fragment_container)!!
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        viewModel.javaClass.getDeclaredField("readNFCDocumentUseCase").apply { isAccessible = true }.set(viewModel,
            ReadNfcDocumentUseCase { _, _, _ -> Cancellable {} })
        repeat(3) { viewModel.startNfcRead(caller, readRequest(flow, key)) }
        val skip = { screen.requireView().all<TextView>().firstOrNull { it.isShown && it.text.toString() == "Skip reading" } }
        idleUntil(stepMillis = 200) { skip() != null }
        skip()!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { activity.isFinishing }
        // the skip is the failure, not the wrong document put away before
        assertEquals(FailureReason.USER_CANCELLED, ReadIDUI.getFailure()!!.failureReason)
        assertTrue(ReadIDUI.getFailure()!!.didUserSkip())
    }

    @Test
    fun b8_theSkipLostReadsEarnedStaysWhenTheActivityIsDestroyedInTheBackground() {
        assertTrue(skipShownOnceTheActivityIsMadeAgainAfterLostReads { it })
    }

    @Test
    fun b8_theSkipLostReadsEarnedOnTheRedesignedScreenStaysWhenTheActivityIsDestroyedInTheBackground() {
        assertTrue(skipShownOnceTheActivityIsMadeAgainAfterLostReads { NfcReadFragment::class.java })
    }

    /**
     * Whether the read screen [pick] chooses, where two lost reads and a third finding no document let the person skip,
     * still offers the skip once its activity, destroyed in the background (its view models cleared, its state
     * parcelled), is made again.
     */
    private fun skipShownOnceTheActivityIsMadeAgainAfterLostReads(pick: (Class<*>) -> Class<*>): Boolean {
        val flow = serverFlow().apply { setAllowSkipReadingAfterAttempts(2) }
        val controller = startFlowController(flow)
        idleUntil { ReadIDData.readIDSession is ClientServerSession }
        ServiceLocator.readIDDataRepository.setNfcAccessData(key, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        @Suppress("UNCHECKED_CAST")
        controller.get().nextTo(pick(ServiceLocator.fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC)) as Class<out Fragment>, null)
        idleUntil(condition = ::licenceDialogShown)
        ShadowDialog.getLatestDialog()!!.dismiss()
        val screen = controller.get().supportFragmentManager.findFragmentById(ViewIds.fragment_container)!!
        val viewModel: ViewModel = if (screen is NfcReadFragment) ViewModelProvider(screen)[ReadViewModel::class.java]
            else ViewModelProvider(screen)[LegacyReadViewModel::class.java]
        // the first two reads lose the document, the third finds none: the attempts made let the person skip
        val session = ReadIDData.readIDSession!!
        var reads = 0
        viewModel.javaClass.getDeclaredField("readNFCDocumentUseCase").apply { isAccessible = true }.set(viewModel,
            ReadNfcDocumentUseCase { _, readRequest, listener ->
                if (++reads > 2) return@ReadNfcDocumentUseCase Cancellable {}
                val tag = ShadowSimulatedIsoDep.tagFor(ChipSimulator(document))
                listener.onTagFound(session, tag)
                ShadowSimulatedIsoDep.removeTag(tag)
                ConcurrentReadingTask(session, readRequest, null, MrtdAnalyticsLogger(context, session), null, listener,
                    byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8), IsoDep.get(tag)) {}.also { it.start() }
            })
        if (viewModel is ReadViewModel) viewModel.startNfcRead(caller, readRequest(flow, key))
        else (viewModel as LegacyReadViewModel).startNfcRead(caller, readRequest(flow, key))
        val skipShown = { activity: Activity -> (activity as OrientationReadIDActivity).supportFragmentManager.findFragmentById(ViewIds.fragment_container)!!
            .requireView().all<TextView>().any { it.isShown && it.text.toString() == "Skip reading" } }
        idleUntil(stepMillis = 200) { reads > 2 && skipShown(controller.get()) }
        // the app left there and its activity destroyed in the background (its view models cleared, its state parcelled)
        val saved = Bundle()
        controller.pause().saveInstanceState(saved)
        val parcel = Parcel.obtain().apply { writeBundle(saved); setDataPosition(0) }
        val restored = parcel.readBundle(javaClass.classLoader)
        parcel.recycle()
        controller.stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val again = Robolectric.buildActivity(controller.get().javaClass, controller.intent).setup(restored)
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        ShadowDialog.getLatestDialog()?.dismiss()
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        return skipShown(again.get())
    }

    @Test
    fun b8_theLostReadsCountedTowardsTheQuestionStayWhenTheActivityIsDestroyedInTheBackground() {
        assertEquals(5, lostReadsUntilTheQuestionOnceTheActivityIsMadeAgainAfterFive { it })
    }

    @Test
    fun b8_theLostReadsCountedTowardsTheRedesignedQuestionStayWhenTheActivityIsDestroyedInTheBackground() {
        assertEquals(5, lostReadsUntilTheQuestionOnceTheActivityIsMadeAgainAfterFive { NfcReadFragment::class.java })
    }

    /**
     * How many lost reads the read screen [pick] chooses takes, after five lost reads and its activity destroyed in the
     * background (its view models cleared, its state parcelled) and made again, to ask what next (it asks after ten).
     */
    private fun lostReadsUntilTheQuestionOnceTheActivityIsMadeAgainAfterFive(pick: (Class<*>) -> Class<*>): Int {
        val flow = serverFlow().apply { setAllowSkipReadingAfterAttempts(-1) }
        val controller = startFlowController(flow)
        idleUntil { ReadIDData.readIDSession is ClientServerSession }
        ServiceLocator.readIDDataRepository.setNfcAccessData(key, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        @Suppress("UNCHECKED_CAST")
        controller.get().nextTo(pick(ServiceLocator.fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC)) as Class<out Fragment>, null)
        idleUntil(condition = ::licenceDialogShown)
        ShadowDialog.getLatestDialog()!!.dismiss()
        val session = ReadIDData.readIDSession!!
        var reads = 0
        var lost = 5
        val useCase = ReadNfcDocumentUseCase { _, readRequest, listener ->
            reads++
            if (lost-- <= 0) return@ReadNfcDocumentUseCase Cancellable {}
            val tag = ShadowSimulatedIsoDep.tagFor(ChipSimulator(document))
            listener.onTagFound(session, tag)
            ShadowSimulatedIsoDep.removeTag(tag)
            ConcurrentReadingTask(session, readRequest, null, MrtdAnalyticsLogger(context, session), null, listener,
                byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8), IsoDep.get(tag)) {}.also { it.start() }
        }
        fun read(activity: OrientationReadIDActivity) {
            val screen = activity.supportFragmentManager.findFragmentById(ViewIds.fragment_container)!!
            val viewModel: ViewModel = if (screen is NfcReadFragment) ViewModelProvider(screen)[ReadViewModel::class.java]
                else ViewModelProvider(screen)[LegacyReadViewModel::class.java]
            viewModel.javaClass.getDeclaredField("readNFCDocumentUseCase").apply { isAccessible = true }.set(viewModel, useCase)
            if (viewModel is ReadViewModel) viewModel.startNfcRead(caller, readRequest(flow, key))
            else (viewModel as LegacyReadViewModel).startNfcRead(caller, readRequest(flow, key))
        }
        // five lost reads, then none found
        read(controller.get())
        idleUntil(stepMillis = 200) { reads > 5 }
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        // the app left there and its activity destroyed in the background (its view models cleared, its state parcelled)
        val saved = Bundle()
        controller.pause().saveInstanceState(saved)
        val parcel = Parcel.obtain().apply { writeBundle(saved); setDataPosition(0) }
        val restored = parcel.readBundle(javaClass.classLoader)
        parcel.recycle()
        controller.stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val shown = ShadowDialog.getShownDialogs().size
        val again = Robolectric.buildActivity(controller.get().javaClass, controller.intent).setup(restored)
        idleUntil { ShadowDialog.getShownDialogs().size > shown && licenceDialogShown() }
        ShadowDialog.getLatestDialog()!!.dismiss()
        // back, the document is lost in every read until the screen asks
        reads = 0
        lost = 20
        read(again.get())
        val asked = listOf(ResourceIds.nfc_interrupted_message_with_help, ResourceIds.nfc_interrupted_message,
            ResourceIds.nfc_interrupted_message_extended).map { context.getString(it) }
        idleUntil(stepMillis = 200) { dialogMessage() in asked || reads > 15 }
        return reads
    }

    @Test
    fun b8_readAnywayStaysWhenTheActivityIsDestroyedInTheBackground() {
        assertEquals(0, warningsOnceTheActivityIsMadeAgainAfterReadAnyway { it })
    }

    @Test
    fun b8_readAnywayOnTheRedesignedScreenStaysWhenTheActivityIsDestroyedInTheBackground() {
        assertEquals(0, warningsOnceTheActivityIsMadeAgainAfterReadAnyway { NfcReadFragment::class.java })
    }

    /**
     * How many unsupported-document warnings the read screen [pick] chooses shows again, once "Read anyway" was tapped
     * at its warning and its activity, destroyed in the background (its view models cleared, its state parcelled), is
     * made again.
     */
    private fun warningsOnceTheActivityIsMadeAgainAfterReadAnyway(pick: (Class<*>) -> Class<*>): Int {
        // the server's metadata says this licence's chip is not supported
        server.addDocumentMetadata("NLD", "D1", 2, 2, 16)
        val warning = context.getString(ResourceIds.unsupported_document_message)
        val controller = startFlowController(serverFlow())
        idleUntil { ReadIDData.readIDSession is ClientServerSession }
        ServiceLocator.readIDDataRepository.setNfcAccessData(EDLNFCAccessKey("D1NLD12345678901234567890123<<"), DocumentInfo("D1", "NLD", "2"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        @Suppress("UNCHECKED_CAST")
        controller.get().nextTo(pick(ServiceLocator.fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC)) as Class<out Fragment>, null)
        idleUntil { dialogMessage() == warning }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil(condition = ::licenceDialogShown)
        ShadowDialog.getLatestDialog()!!.dismiss()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // the app left there and its activity destroyed in the background (its view models cleared, its state parcelled)
        val saved = Bundle()
        controller.pause().saveInstanceState(saved)
        val parcel = Parcel.obtain().apply { writeBundle(saved); setDataPosition(0) }
        val restored = parcel.readBundle(javaClass.classLoader)
        parcel.recycle()
        controller.stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val shown = ShadowDialog.getShownDialogs().size
        Robolectric.buildActivity(controller.get().javaClass, controller.intent).setup(restored)
        idleUntil { ShadowDialog.getShownDialogs().size > shown }
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        return ShadowDialog.getShownDialogs().drop(shown).count { (it as? AlertDialog)?.let { dialog -> shadowOf(dialog).message?.toString() } == warning }
    }

    @Test
    fun b8_aSkipConfirmedAsTheRedesignedReadIsCommittedLeavesTheReadItsResults() {
        val flow = serverFlow().apply { setAllowSkipReadingAfterAttempts(0) }
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        ShadowDialog.getLatestDialog()!!.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        // the person asks to skip while waiting; the document read meanwhile, its commit held, the skip is confirmed
        screen.requireView().all<TextView>().first { it.isShown && it.text.toString() == "Skip reading" }.performClick()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        val release = CountDownLatch(1)
        val held = CountDownLatch(1)
        Thread { synchronized(server) { held.countDown(); release.await() } }.start()
        held.await()
        readSimulatedChip(viewModel, readRequest(flow, key), viewModel::startNfcRead)
        idleUntil { (ReadIDData.readIDSession as Committable).commitStatus == Committable.CommitStatus.SENDING }
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        release.countDown()
        // the read, committed, goes on to its results, not cancelled
        assertEquals(null, ReadIDUI.getFailure()?.failureReason)
        idleUntil { screen.requireActivity().supportFragmentManager.findFragmentById(ViewIds.fragment_container) is NfcResultFragment }
    }

    @Test
    fun b8_anUnsupportedDocumentIsWarnedOfOnceAndReadAnywayGoesOnToTheRead() {
        // the server's metadata says this licence's chip is not supported
        server.addDocumentMetadata("NLD", "D1", 2, 2, 16)
        val warning = context.getString(ResourceIds.unsupported_document_message)
        openReadScreen(serverFlow(), EDLNFCAccessKey("D1NLD12345678901234567890123<<"), DocumentInfo("D1", "NLD", "2"),
            { dialogMessage() == warning }) { NfcReadFragment::class.java }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { licenceDialogShown() }
        assertEquals(1, ShadowDialog.getShownDialogs().count { shadowOf(it as AlertDialog).message?.toString() == warning })
    }

    @Test
    fun b8_anUnsupportedDocumentsReadScreenTheAppComesBackToPastTheTimeoutEndsWithTheTimeout() {
        server.addDocumentMetadata("NLD", "D1", 2, 2, 16)
        val warning = context.getString(ResourceIds.unsupported_document_message)
        val controller = startFlowController(serverFlow().apply { backgroundTimeout = 1_000 })
        idleUntil { ReadIDData.readIDSession is ClientServerSession }
        ServiceLocator.readIDDataRepository.setNfcAccessData(EDLNFCAccessKey("D1NLD12345678901234567890123<<"), DocumentInfo("D1", "NLD", "2"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        controller.get().nextTo(NfcReadFragment::class.java, null)
        idleUntil { dialogMessage() == warning }
        // back past the flow's timeout at the warning: the flow ends, and the read screen's lookup answering meanwhile
        // (before the finishing activity stops) leaves the failure the caller gets as it was
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        controller.restart().resume()
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        assertTrue(controller.get().isFinishing)
        assertEquals(FailureReason.BACKGROUND_TIMEOUT, ReadIDUI.getFailure()!!.failureReason)
    }

    /**
     * The read screen [pick] chooses, for a passport whose chip the server's metadata calls unsupported: the app goes to
     * the background as the screen asks the server and comes back a second later. The server's answers are held until the
     * first ask has run out of time, so the second ask gets the answer. The read licence's dialogs shown are returned.
     */
    private fun licenceDialogsAfterTheAppCameBackDuringTheChipLookup(pick: (Class<*>) -> Class<*> = { it }): Int {
        server.addDocumentMetadata("NLD", "P", -1, 2, 1)
        val controller = startFlowController(serverFlow())
        idleUntil { ReadIDData.readIDSession is ClientServerSession }
        ServiceLocator.readIDDataRepository.setNfcAccessData(key, DocumentInfo("P", "NLD", "750310", "321231"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val release = CountDownLatch(1)
        val held = CountDownLatch(1)
        Thread { synchronized(server) { held.countDown(); release.await() } }.start()
        held.await()
        @Suppress("UNCHECKED_CAST")
        controller.get().nextTo(pick(ServiceLocator.fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC)) as Class<out Fragment>, null)
        shadowOf(Looper.getMainLooper()).idle()
        controller.pause().stop()
        Thread.sleep(1000)
        controller.start().resume()
        idleUntil { ShadowLog.getLogsForTag("DocumentDB").any { it.msg.startsWith("Failed to get ICAO") } }
        release.countDown()
        val warning = context.getString(ResourceIds.unsupported_document_message)
        idleUntil { ShadowDialog.getShownDialogs().any { it.isShowing && shadowOf(it as AlertDialog).message?.toString() == warning } }
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        return ShadowDialog.getShownDialogs().count { (it as? AlertDialog)?.let { dialog -> shadowOf(dialog).message?.toString() }?.contains("license has expired") == true }
    }

    @Test
    fun b8_theAppComingBackDuringTheChipLookupStartsNoReadBehindTheWarning() {
        // the warning waits for the person's choice: no read starts behind it on the first ask's timed-out answer
        assertEquals(0, licenceDialogsAfterTheAppCameBackDuringTheChipLookup())
    }

    @Test
    fun b8_theAppComingBackDuringTheRedesignedScreensChipLookupStartsNoReadBehindTheWarning() {
        assertEquals(0, licenceDialogsAfterTheAppCameBackDuringTheChipLookup { NfcReadFragment::class.java })
    }

    @Test
    fun b8_theWaitingReadScreenRotates() {
        val flow = serverFlow().apply { screenOrientation = ScreenOrientation.ALLOW_ALL; instructionsPlayCount = 0 }
        val activity = openReadScreen(flow) { NfcReadFragment::class.java }.requireActivity()
        // a waiting read screen lets the activity be recreated: the old screen's delayed steps end with its view
        activity.onConfigurationChanged(Configuration(activity.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
    }

    @Test
    fun b8_theWaitNoticeAfterStartReadingOnlyClosesAndSaysSo() {
        val screen = openReadScreen(serverFlow()) { NfcReadFragment::class.java }
        ShadowDialog.getLatestDialog()!!.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        (screen.requireView().all<TextView>().first { it.isShown && it.text.toString() == "Start reading" }.parent as View).performClick()
        // five seconds on, with skipping not yet allowed, the notice asks to wait; its action opens no help
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        val decor = screen.requireActivity().window.decorView
        val shown = { decor.all<TextView>().filter { it.isShown }.map { it.text.toString() } }
        assertTrue(shown().containsAll(listOf("Still waiting for the document.", "OK")))
        decor.all<TextView>().first { it.isShown && it.text.toString() == "OK" }.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue("Still waiting for the document." !in shown())
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun b8_nfcSwitchedOffAndOnAfterStartReadingDropsTheWaitNotice() {
        val screen = openReadScreen(serverFlow()) { NfcReadFragment::class.java }
        ShadowDialog.getLatestDialog()!!.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        (screen.requireView().all<TextView>().first { it.isShown && it.text.toString() == "Start reading" }.parent as View).performClick()
        // NFC off and on again sets the button back to "Start reading": the tap's wait notice goes with it
        val adapter = shadowOf(NfcAdapter.getDefaultAdapter(context))
        adapter.setEnabled(false)
        context.sendBroadcast(Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED).putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        adapter.setEnabled(true)
        context.sendBroadcast(Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED).putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_ON))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        // the read this test starts stops at the licence too: waited for, so its dialog comes here, not over the next test's screen
        idleUntil { ShadowDialog.getShownDialogs().count { shadowOf(it as AlertDialog).message.toString().contains("license has expired") } == 2 }
        val shown = screen.requireActivity().window.decorView.all<TextView>().filter { it.isShown }.map { it.text.toString() }
        assertTrue(shown.toString(), "Start reading" in shown && "Still waiting for the document." !in shown)
    }

    @Test
    fun b8_theRedesignedReadScreensReplayStaysThroughAPauseWithoutAStop() {
        val flow = serverFlow().apply { instructionsPlayCount = 1 }
        val controller = startFlowController(flow)
        val activity = controller.get()
        idleUntil { ReadIDData.readIDSession is ClientServerSession }
        ServiceLocator.readIDDataRepository.setNfcAccessData(key, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.nextTo(NfcReadFragment::class.java, null)
        idleUntil(condition = ::licenceDialogShown)
        ShadowDialog.getLatestDialog()!!.dismiss()
        val shown = { activity.window.decorView.all<TextView>().filter { it.isShown }.map { it.text.toString() } }
        // the instruction plays its one time through and offers its replay; a system dialog then covers the screen
        idleUntil { "Replay" in shown() }
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        assertTrue(shown().toString(), "Replay" in shown())
    }

    @Test
    fun b8_theRedesignedReadPagesTitleTakesTheTitleColour() {
        val screen = openReadScreen(serverFlow()) { NfcReadFragment::class.java }
        // the read page, styled with the instruction page as the screen starts, is titled in the title colour
        val title = screen.requireView().all<TextView>().first { it.visibility == View.VISIBLE && it.text.toString() == "Reading the chip" }
        assertEquals(caller.getColor(resources.R.color.readid_title_color), title.currentTextColor)
    }

    @Test
    fun b8_theReadScreensDialogTakesTheDialogColours() {
        val flow = serverFlow()
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        // the access-control error's words and buttons in the dialog colours, as the given AlertDialogHelper draws them
        readSimulatedChip(viewModel, readRequest(flow, ICAONFCAccessKey("XA00123K4", "750310", "331231", null)), viewModel::startNfcRead)
        idleUntil { dialogMessage() == context.getString(ResourceIds.access_control_error_message) }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(caller.getColor(resources.R.color.readid_dialog_text_color), dialog.findViewById<TextView>(android.R.id.message)!!.currentTextColor)
        assertEquals(caller.getColor(resources.R.color.readid_dialog_button_text_color), dialog.getButton(AlertDialog.BUTTON_POSITIVE).currentTextColor)
    }

    @Test
    fun b8_theRedesignedReadScreensStartReadingShowsAsAButtonAndAsPressedOnceTapped() {
        val screen = openReadScreen(serverFlow()) { NfcReadFragment::class.java }
        ShadowDialog.getLatestDialog()!!.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        // its white text stands on the primary button colour, and once tapped ("Starting…") on the pressed colour
        val button = screen.requireView().all<TextView>().first { it.isShown && it.text.toString() == "Start reading" }.parent as View
        fun shownColour(view: View) = view.background?.let { (view.backgroundTintList ?: (it as? GradientDrawable)?.color)?.getColorForState(view.drawableState, 0) }
        assertEquals(caller.getColor(resources.R.color.readid_primary_button_color), shownColour(button))
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(caller.getColor(resources.R.color.readid_primary_button_pressed_color), shownColour(button))
    }

    @Test
    @Config(qualifiers = "land")
    fun b8_theReadScreenInLandscapeOffersStartReadingAndTheSkip() {
        // in landscape the screen takes its controls from its instruction view
        val flow = serverFlow().apply { screenOrientation = ScreenOrientation.ALLOW_ALL; setAllowSkipReadingAfterAttempts(0) }
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        ShadowDialog.getLatestDialog()!!.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        val shown = screen.requireView().all<TextView>().filter { it.isShown }
        assertTrue(shown.any { it.text.toString() == "Start reading" })
        shown.first { it.text.toString() == "Skip reading" }.performClick()
        assertEquals(context.getString(ResourceIds.skip_reading_message), dialogMessage())
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-port-mdpi")
    fun b8_aReadLostAfterTheTabletTurnedDuringItStillOffersTheSkip() {
        // a tablet held upright: the flow allows every orientation and the skip after one read
        val flow = serverFlow().apply { screenOrientation = ScreenOrientation.ALLOW_ALL; setAllowSkipReadingAfterAttempts(1) }
        val controller = startFlowController(flow)
        idleUntil { ReadIDData.readIDSession is ClientServerSession }
        ServiceLocator.readIDDataRepository.setNfcAccessData(key, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        controller.get().nextTo(NfcReadFragment::class.java, null)
        idleUntil(condition = ::licenceDialogShown)
        ShadowDialog.getLatestDialog()!!.dismiss()
        val screen = controller.get().supportFragmentManager.findFragmentById(ViewIds.fragment_container)!!
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        // the document is found, and leaves the field once the tablet has turned
        val session = ReadIDData.readIDSession!!
        val turned = java.util.concurrent.CountDownLatch(1)
        viewModel.javaClass.getDeclaredField("readNFCDocumentUseCase").apply { isAccessible = true }.set(viewModel,
            ReadNfcDocumentUseCase { _, readRequest, listener ->
                val tag = ShadowSimulatedIsoDep.tagFor(ChipSimulator(document))
                listener.onTagFound(session, tag)
                Thread {
                    turned.await()
                    ShadowSimulatedIsoDep.removeTag(tag)
                    ConcurrentReadingTask(session, readRequest, null, MrtdAnalyticsLogger(context, session), null, listener,
                        byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8), IsoDep.get(tag)) {}.start()
                }.start()
                Cancellable {}
            })
        viewModel.startNfcRead(caller, readRequest(flow, key))
        idleUntil { viewModel.uiStateFlow.value.processState is ReadViewModel.ProcessState.Reading }
        // turned while reading: the screen refuses to be made again and keeps its upright layout
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp-land")
        controller.configurationChange(Configuration(controller.get().resources.configuration))
        turned.countDown()
        // the lost read leads back to the instruction, which offers the skip the read earned
        val shown = { screen.requireView().all<TextView>().filter { it.isShown }.map { it.text.toString() } }
        idleUntil { (viewModel.uiStateFlow.value.processState as? ReadViewModel.ProcessState.Waiting)?.allowSkipReading == true && "Start reading" in shown() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(shown().toString(), "Skip reading" in shown())
    }

    @Test
    fun b8_theRedesignedReadScreenResizedDuringALongReadKeepsShowingTheRead() {
        val flow = serverFlow().apply { screenOrientation = ScreenOrientation.ALLOW_ALL }
        val controller = startFlowController(flow)
        idleUntil { ReadIDData.readIDSession is ClientServerSession }
        ServiceLocator.readIDDataRepository.setNfcAccessData(key, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        controller.get().nextTo(NfcReadFragment::class.java, null)
        idleUntil(condition = ::licenceDialogShown)
        ShadowDialog.getLatestDialog()!!.dismiss()
        val screen = controller.get().supportFragmentManager.findFragmentById(ViewIds.fragment_container)!!
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        // the document is found; its chip takes its time, read on once the window has been resized
        val session = ReadIDData.readIDSession!!
        val resized = CountDownLatch(1)
        viewModel.javaClass.getDeclaredField("readNFCDocumentUseCase").apply { isAccessible = true }.set(viewModel,
            ReadNfcDocumentUseCase { _, readRequest, listener ->
                val tag = ShadowSimulatedIsoDep.tagFor(ChipSimulator(document))
                listener.onTagFound(session, tag)
                Thread {
                    resized.await()
                    ConcurrentReadingTask(session, readRequest, null, MrtdAnalyticsLogger(context, session), null, listener,
                        byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8), IsoDep.get(tag)) {}.start()
                }.start()
                Cancellable {}
            })
        viewModel.startNfcRead(caller, readRequest(flow, key))
        idleUntil { viewModel.uiStateFlow.value.processState is ReadViewModel.ProcessState.Reading }
        // the window is made a split screen's half while reading: the screen refuses to be made again
        RuntimeEnvironment.setQualifiers("w320dp-h250dp")
        controller.configurationChange(Configuration(controller.get().resources.configuration))
        // six seconds on, the chip still being read: the screen still says so, and offers no new start
        repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(5) }
        val shown = screen.requireView().all<TextView>().filter { it.isShown }.map { it.text.toString() }
        assertTrue(shown.toString(), "Reading the chip" in shown && "Start reading" !in shown)
        resized.countDown()
        idleUntil { controller.get().supportFragmentManager.findFragmentById(ViewIds.fragment_container) is NfcResultFragment }
    }

    @Test
    @Config(qualifiers = "land")
    fun b8_theHelpInLandscapeKeepsItsCarouselOnTheScreen() {
        val flow = serverFlow().apply { screenOrientation = ScreenOrientation.ALLOW_ALL }
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        ShadowDialog.getLatestDialog()!!.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        screen.requireView().all<TextView>().first { it.isShown && it.text.toString() == "Need help?" }.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // the carousel's step dots, under its pages, stand within the sheet the window shows
        val decor = ShadowDialog.getLatestDialog()!!.window!!.decorView
        val dots = decor.findViewById<View>(resources.R.id.indicatorLayout)!!
        val at = IntArray(2).also { dots.getLocationInWindow(it) }
        assertTrue("dots at ${at[1]}..${at[1] + dots.height} of ${decor.height}", dots.isShown && at[1] + dots.height <= decor.height)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun b8_theLegacyCarouselsTipInLargeTextScrollsWholeIntoView() {
        // the device's text at twice its size: the carousel page's tip runs below the page, which a swipe up scrolls
        RuntimeEnvironment.setFontScale(2f)
        val screen = openReadScreen(serverFlow())
        ShadowDialog.getLatestDialog()!!.dismiss()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val tip = screen.requireView().all<TextView>().first { it.id == resources.R.id.tvBottomTip && it.getGlobalVisibleRect(Rect()) }
        val decor = screen.requireActivity().window.decorView
        val start = SystemClock.uptimeMillis()
        decor.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 160f, 440f, 0))
        for (step in 1..30) decor.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 50L, MotionEvent.ACTION_MOVE, 160f, 440f - step * 10, 0))
        decor.dispatchTouchEvent(MotionEvent.obtain(start, start + 1_600, MotionEvent.ACTION_UP, 160f, 140f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val shown = Rect()
        tip.getGlobalVisibleRect(shown)
        assertEquals("${tip.text}", tip.height, shown.height())
    }

    @Test
    fun b8_theHelpForAPassportReadAtItsBackCoverSpeaksOfThePassport() {
        // the server's metadata: this passport's chip is read at its back cover
        server.addDocumentMetadata("NLD", "P", -1, 1, 4)
        val screen = openReadScreen(serverFlow(), key, DocumentInfo("P", "NLD", "750310", "321231")) { NfcReadFragment::class.java }
        ShadowDialog.getLatestDialog()!!.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        screen.requireView().all<TextView>().first { it.isShown && it.text.toString() == "Need help?" }.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val help = ShadowDialog.getLatestDialog()!!.window!!.decorView.all<TextView>().map { it.text.toString() }
        assertTrue(help.toString(), help.any { "passport at its back cover" in it } && help.none { "licence" in it })
    }

    @Test
    fun b8_aPassportReadAtItsBackCoverIsToldSoOnTheRunAfterItsInstructionWithoutTheHelpCarousel() {
        // the server's metadata: this passport's chip is read at its back cover; an earlier run's read marked its instruction seen
        server.addDocumentMetadata("NLD", "P", -1, 1, 4)
        ServiceLocator.init(caller)
        ServiceLocator.instructionsRepository.markNfcInstructionsUnderstood(InternalDocumentType.PASSPORT)
        val flow = serverFlow().apply { setShouldShowInstructionCarousel(false); setShouldOnlyShowInstructionsOnFirstUse(true) }
        val screen = openReadScreen(flow, key, DocumentInfo("P", "NLD", "750310", "321231")) { NfcReadFragment::class.java }
        ShadowDialog.getLatestDialog()!!.dismiss()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val shown = screen.requireView().all<TextView>().filter { it.isShown }.map { it.text.toString() }
        assertTrue(shown.toString(), shown.any { "passport at its back cover" in it })
    }

    @Test
    fun b8_theHelpForAPhoneWhoseAntennaSitsLowDoesNotSayTheTopHalf() {
        // the server's metadata: this phone's antenna sits low in its back, this passport's chip in its back cover
        server.addDeviceLocation(android.os.Build.MANUFACTURER, android.os.Build.MODEL, nl.galtatia.nfclocation.DeviceNFCLocation.BACK_BOTTOM_MIDDLE.index)
        server.addDocumentMetadata("NLD", "P", -1, 1, 4)
        val screen = openReadScreen(serverFlow(), key, DocumentInfo("P", "NLD", "750310", "321231")) { NfcReadFragment::class.java }
        ShadowDialog.getLatestDialog()!!.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        screen.requireView().all<TextView>().first { it.isShown && it.text.toString() == "Need help?" }.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val sheet = ShadowDialog.getLatestDialog()!!.window!!.decorView
        // the side view leads with the phone's bottom (its top lies to the right)
        val phone = sheet.all<app.animation.views.DocumentAnimationView>().first().all<com.pelmelin.core.animations.AnimatablePhone>().single()
        assertTrue("touch point at ${phone.touchPoint.translationX}", phone.touchPoint.translationX < 0f)
        val help = sheet.all<TextView>().map { it.text.toString() }
        assertTrue(help.toString(), help.none { "top half" in it })
    }

    @Test
    fun b8_theHelpsInstructionPagesShowTheirDocumentAndPhone() {
        val screen = openReadScreen(serverFlow()) { NfcReadFragment::class.java }
        ShadowDialog.getLatestDialog()!!.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        screen.requireView().all<TextView>().first { it.isShown && it.text.toString() == "Need help?" }.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // the carousel's page gives its canvas the room under its texts: its document and phone are drawn at a size
        val shown = ShadowDialog.getLatestDialog()!!.window!!.decorView.all<AnimatableObject>().filter { it.isShown }
        assertTrue(shown.map { "${it.width}x${it.height}" }.toString(), shown.isNotEmpty() && shown.all { it.frontImage.width > 0 && it.frontImage.height > 0 })
    }

    @Test
    fun b8_aScreenReaderIsToldWhatTheHelpSheetsDragHandleIs() {
        val screen = openReadScreen(serverFlow()) { NfcReadFragment::class.java }
        ShadowDialog.getLatestDialog()!!.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(context.getSystemService(android.view.accessibility.AccessibilityManager::class.java)).setEnabled(true)
        screen.requireView().all<TextView>().first { it.isShown && it.text.toString() == "Need help?" }.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // with a screen reader on, the sheet's handle is a control (it expands and collapses the sheet): it says what it is
        val handle = ShadowDialog.getLatestDialog()!!.window!!.decorView
            .all<com.google.android.material.bottomsheet.BottomSheetDragHandleView>().single()
        assertTrue(handle.isClickable)
        assertEquals("Drag handle", handle.createAccessibilityNodeInfo().contentDescription?.toString())
    }

    @Test
    fun b8_theReadInstructionOfAPassportReadLowOnItsCoverLeadsThePhoneBelowTheCoversMiddle() {
        // the server's metadata: this passport's chip sits low in its front cover
        server.addDocumentMetadata("NLD", "P", -1, 1, 2)
        val screen = openReadScreen(serverFlow(), key, DocumentInfo("P", "NLD", "750310", "321231"))
        ShadowDialog.getLatestDialog()!!.dismiss()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val passport = screen.requireView().all<InstructionViewNFC>().single().all<AnimatablePassport>().single()
        assertTrue("touch point at ${passport.touchPoint.translationY}", passport.touchPoint.translationY > 0f)
    }

    @Test
    fun b8_aPassportTheServerKnowsInTwoVersionsOneUndatedGetsItsReadInstruction() {
        // the server's metadata: this passport's first version (no first issued date) and a later one, both fitting its
        // dates, both with the chip low in the front cover
        server.addDocumentMetadata("NLD", "P", -1, 1, 2)
        server.addDocumentVersion("NLD", "P", "20210802", 1, 2)
        val screen = openReadScreen(serverFlow(), key, DocumentInfo("P", "NLD", "750310", "321231"))
        ShadowDialog.getLatestDialog()!!.dismiss()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val passport = screen.requireView().all<InstructionViewNFC>().single().all<AnimatablePassport>().single()
        assertTrue("touch point at ${passport.touchPoint.translationY}", passport.touchPoint.translationY > 0f)
    }

    @Test
    fun b8_needHelpTappedTwiceAtOnceLeavesNoHelpOverTheResults() {
        val flow = serverFlow()
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        ShadowDialog.getLatestDialog()!!.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        val help = screen.requireView().all<TextView>().first { it.isShown && it.text.toString() == "Need help?" }
        help.performClick()
        help.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // the read closes the help as it starts, and goes on to the results
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, key), viewModel::startNfcRead)
        idleUntil { readResult() != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(NfcResultFragment::class.java, screen.requireActivity().supportFragmentManager.findFragmentById(ViewIds.fragment_container)!!.javaClass)
        assertEquals(listOf<String>(), ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.javaClass.simpleName })
    }

    @Test
    fun b8_nfcSwitchedOffWithTheHelpOpenHidesTheInstructionBehindItsQuestion() {
        val screen = openReadScreen(serverFlow()) { NfcReadFragment::class.java }
        ShadowDialog.getLatestDialog()!!.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        screen.requireView().all<TextView>().first { it.isShown && it.text.toString() == "Need help?" }.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(false)
        context.sendBroadcast(Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED).putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF))
        shadowOf(Looper.getMainLooper()).idle()
        // the question closes the help and hides the instruction, as it does with no help open
        val shown = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { (it as? AlertDialog)?.let { shadowOf(it).title.toString() } ?: it.javaClass.simpleName }
        assertEquals(listOf("NFC is off"), shown)
        assertEquals(false, screen.requireView().all<InstructionViewNFC>().single().isShown)
    }

    @Test
    fun b12_theServersSwitchPicksTheLegacyScreenWhichReadsTheSimulatedChip() {
        val flow = serverFlow()
        val screen = openReadScreen(flow)
        assertEquals(NfcReadFragmentLegacy::class.java, screen.javaClass)
        val viewModel = ViewModelProvider(screen)[LegacyReadViewModel::class.java]

        readSimulatedChip(viewModel, readRequest(flow, key), viewModel::startNfcRead)
        idleUntil { viewModel.uiState.value?.processState == LegacyReadViewModel.ProcessState.Success }
        assertEquals("XA00123K4", (readResult()!!.readIDSession!!.documentContent as ICAODocumentContent).documentNumber)
    }

    private val passportKey = ICAONFCAccessKey("XA00123K4", "750310", "321231", DocumentType.PASSPORT)

    /** A caller's chip-only flow with a passport's key: its read screen is the flow's first screen, in the loading screen's container. */
    private fun callersNfcOnlyFlow(documentInfo: DocumentInfo? = null) = pinned(object : NFCFlow(), NFCOnlyFlowInterface {
        override fun getNFCAccessKey(): NFCAccessKey = passportKey
        override fun setNFCAccessKey(nfcAccessKey: NFCAccessKey?) = Unit
        override fun getDocumentInfo(): DocumentInfo? = documentInfo
        override fun setDocumentInfo(documentInfo: DocumentInfo?) = Unit
        override fun getPreventChipSupportDialog() = false
        override fun setPreventChipSupportDialog(preventChipSupportDialog: Boolean) = Unit
    })

    @Test
    fun b12_aCallersNfcOnlyFlowTurnedDuringTheReadGoesOnReading() {
        // a caller's chip-only flow: its read screen is the flow's first screen, in the loading screen's container
        val flow = callersNfcOnlyFlow().apply { screenOrientation = ScreenOrientation.ALLOW_ALL }
        val activity = startFlow(flow)
        idleUntil(condition = ::licenceDialogShown)
        val viewModel = ViewModelProvider(activity.supportFragmentManager.fragments.first { it is NfcReadFragmentLegacy })[LegacyReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, passportKey), viewModel::startNfcRead)
        // the phone turns during the read: the read screen refuses to be made again, and the read goes on
        activity.onConfigurationChanged(Configuration(activity.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        idleUntil { viewModel.uiState.value?.processState == LegacyReadViewModel.ProcessState.Success }
        assertEquals("XA00123K4", (readResult()!!.readIDSession!!.documentContent as ICAODocumentContent).documentNumber)
    }

    @Test
    fun b12_aCallersNfcOnlyFlowsResultPageStartsNoReadWhenTheAppComesBack() {
        val flow = callersNfcOnlyFlow()
        val controller = startFlowController(flow)
        val activity = controller.get()
        idleUntil(condition = ::licenceDialogShown)
        val viewModel = ViewModelProvider(activity.supportFragmentManager.fragments.first { it is NfcReadFragmentLegacy })[LegacyReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, passportKey), viewModel::startNfcRead)
        idleUntil { activity.supportFragmentManager.findFragmentById(ViewIds.fragment_container) is NfcResultFragment }
        val resultPage = activity.supportFragmentManager.findFragmentById(ViewIds.fragment_container)
        val attempts = viewModel.readAttemptCount
        // the read screen stays behind the result page that replaced the loading screen holding it; the person, the
        // document still at the phone, leaves the app and comes back to the results
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        controller.start().resume()
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        assertEquals(attempts, viewModel.readAttemptCount)
        assertTrue(resultPage === activity.supportFragmentManager.findFragmentById(ViewIds.fragment_container))
    }

    @Test
    fun b12_aCallersNfcOnlyFlowReadBehindItsQuestionWhenTheAppCameBackLeavesNoQuestionOverTheResults() {
        // the flow never allows skipping: the question after ten lost reads is the way on
        val flow = callersNfcOnlyFlow().apply { setAllowSkipReadingAfterAttempts(-1) }
        val controller = startFlowController(flow)
        val fragments = controller.get().supportFragmentManager
        idleUntil(condition = ::licenceDialogShown)
        ShadowDialog.getLatestDialog()!!.dismiss()
        val viewModel = ViewModelProvider(fragments.fragments.first { it is NfcReadFragmentLegacy })[LegacyReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, passportKey), viewModel::startNfcRead, lost = true)
        idleUntil(stepMillis = 500) { dialogMessage() == context.getString(ResourceIds.nfc_interrupted_message_extended) }
        // the app goes to the background and back: the screen reads again behind the question, the document held to the phone
        readSimulatedChip(viewModel, readRequest(flow, passportKey), { _, _ -> })
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        controller.start().resume()
        idleUntil { fragments.findFragmentById(ViewIds.fragment_container) is NfcResultFragment }
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun b12_aCancelAtTheQuestionTenLostReadsAskWhileTheReadBehindItIsCommittedLeavesTheReadItsResults() {
        // the flow never allows skipping: the question after ten lost reads offers Cancel
        val flow = callersNfcOnlyFlow().apply { setAllowSkipReadingAfterAttempts(-1) }
        val controller = startFlowController(flow)
        val fragments = controller.get().supportFragmentManager
        idleUntil(condition = ::licenceDialogShown)
        ShadowDialog.getLatestDialog()!!.dismiss()
        val viewModel = ViewModelProvider(fragments.fragments.first { it is NfcReadFragmentLegacy })[LegacyReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, passportKey), viewModel::startNfcRead, lost = true)
        idleUntil(stepMillis = 500) { dialogMessage() == context.getString(ResourceIds.nfc_interrupted_message_extended) }
        val question = ShadowDialog.getLatestDialog() as AlertDialog
        // the app comes back: the screen reads behind the question, the document held to the phone, its commit held
        val session = ReadIDData.readIDSession!!
        val release = CountDownLatch(1)
        viewModel.javaClass.getDeclaredField("readNFCDocumentUseCase").apply { isAccessible = true }.set(viewModel,
            ReadNfcDocumentUseCase { _, readRequest, listener ->
                val held = CountDownLatch(1)
                Thread { synchronized(server) { held.countDown(); release.await() } }.start()
                held.await()
                val tag = ShadowSimulatedIsoDep.tagFor(ChipSimulator(document))
                listener.onTagFound(session, tag)
                ConcurrentReadingTask(session, readRequest, null, MrtdAnalyticsLogger(context, session), null, listener,
                    byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8), IsoDep.get(tag)) {}.also { it.start() }
            })
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        controller.start().resume()
        idleUntil { (ReadIDData.readIDSession as Committable).commitStatus == Committable.CommitStatus.SENDING }
        if (question.isShowing) question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        release.countDown()
        // the read, committed, goes on to its results, not cancelled
        idleUntil { fragments.findFragmentById(ViewIds.fragment_container) is NfcResultFragment || controller.get().isFinishing }
        assertEquals(null, ReadIDUI.getFailure()?.failureReason)
        assertTrue(fragments.findFragmentById(ViewIds.fragment_container) is NfcResultFragment)
    }

    @Test
    fun b12_aCancelAtTheRedesignedQuestionTenLostReadsAskWhileTheReadBehindItIsCommittedLeavesTheReadItsResults() {
        // the flow never allows skipping: the question after ten lost reads offers Cancel
        val flow = callersNfcOnlyFlow().apply { setAllowSkipReadingAfterAttempts(-1) }
        val controller = startRedesignedFlowController(flow)
        val fragments = controller.get().supportFragmentManager
        val viewModel = ViewModelProvider(fragments.fragments.first { it is NfcReadFragment })[ReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, passportKey), viewModel::startNfcRead, lost = true)
        idleUntil(stepMillis = 500) { dialogMessage()?.let { it == context.getString(ResourceIds.nfc_interrupted_message_with_help) || it == context.getString(ResourceIds.nfc_interrupted_message) } == true }
        val question = ShadowDialog.getLatestDialog() as AlertDialog
        // the app comes back: the screen reads behind the question, the document held to the phone, its commit held
        val session = ReadIDData.readIDSession!!
        val release = CountDownLatch(1)
        viewModel.javaClass.getDeclaredField("readNFCDocumentUseCase").apply { isAccessible = true }.set(viewModel,
            ReadNfcDocumentUseCase { _, readRequest, listener ->
                val held = CountDownLatch(1)
                Thread { synchronized(server) { held.countDown(); release.await() } }.start()
                held.await()
                val tag = ShadowSimulatedIsoDep.tagFor(ChipSimulator(document))
                listener.onTagFound(session, tag)
                ConcurrentReadingTask(session, readRequest, null, MrtdAnalyticsLogger(context, session), null, listener,
                    byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8), IsoDep.get(tag)) {}.also { it.start() }
            })
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        controller.start().resume()
        idleUntil { (ReadIDData.readIDSession as Committable).commitStatus == Committable.CommitStatus.SENDING }
        if (question.isShowing) question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        release.countDown()
        // the read, committed, goes on to its results, not cancelled
        idleUntil { fragments.findFragmentById(ViewIds.fragment_container) is NfcResultFragment || controller.get().isFinishing }
        assertEquals(null, ReadIDUI.getFailure()?.failureReason)
    }

    @Test
    fun b12_theQuestionTenLostReadsAskClosedWithoutAButtonReadsAgain() {
        val flow = serverFlow().apply { setAllowSkipReadingAfterAttempts(-1) }
        val screen = openReadScreen(flow)
        ShadowDialog.getLatestDialog()!!.dismiss()
        val viewModel = ViewModelProvider(screen)[LegacyReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, key), viewModel::startNfcRead, lost = true)
        idleUntil(stepMillis = 500) { dialogMessage() == context.getString(ResourceIds.nfc_interrupted_message_extended) }
        val attempts = viewModel.readAttemptCount
        // a tap outside the question closes it, as back does: the screen reads again, as on the redesigned screen
        ShadowDialog.getLatestDialog()!!.cancel()
        idleUntil { viewModel.readAttemptCount > attempts }
    }

    @Test
    fun b12_aLostReadsNoticeOnTheLegacyScreenStaysItsFiveSecondsAfterAnEarlierLostRead() {
        val flow = serverFlow()
        val screen = openReadScreen(flow) as NfcReadFragmentLegacy
        ShadowDialog.getLatestDialog()!!.dismiss()
        val viewModel = ViewModelProvider(screen)[LegacyReadViewModel::class.java]
        val session = ReadIDData.readIDSession!!
        fun lostRead(listener: nl.galtatia.nfcjmrtd.MRTDProgressCallback, request: MRTDReadRequest): Cancellable {
            val tag = ShadowSimulatedIsoDep.tagFor(ChipSimulator(document))
            listener.onTagFound(session, tag)
            ShadowSimulatedIsoDep.removeTag(tag)
            return ConcurrentReadingTask(session, request, null, MrtdAnalyticsLogger(context, session), null, listener,
                byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8), IsoDep.get(tag)) {}.also { it.start() }
        }
        // the first read is lost at once; the document comes back to the second three seconds on, and is lost again
        val reads = mutableListOf<Pair<nl.galtatia.nfcjmrtd.MRTDProgressCallback, MRTDReadRequest>>()
        val useCase = ReadNfcDocumentUseCase { _, request, listener ->
            synchronized(reads) { reads += listener to request }
            if (reads.size == 1) lostRead(listener, request) else Cancellable {}
        }
        viewModel.javaClass.getDeclaredField("readNFCDocumentUseCase").apply { isAccessible = true }.set(viewModel, useCase)
        viewModel.startNfcRead(caller, readRequest(flow, key))
        val notice = screen.requireView().findViewById<TextView>(resources.R.id.tvError)!!
        idleUntil { notice.visibility == View.VISIBLE && synchronized(reads) { reads.size } == 2 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        lostRead(reads[1].first, reads[1].second)
        idleUntil { synchronized(reads) { reads.size } == 3 }
        assertTrue(notice.visibility == View.VISIBLE)
        // the second lost read's notice shows its five seconds, not until the first one's ran out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_500))
        assertTrue("the second lost read's notice went within 2.5 s", notice.visibility == View.VISIBLE)
    }

    @Test
    fun b12_aReadFailingAsTheReadingAnimationTicksLeavesNoReadingOverTheFailure() {
        val flow = serverFlow()
        val screen = openReadScreen(flow)
        ShadowDialog.getLatestDialog()!!.dismiss()
        val viewModel = ViewModelProvider(screen)[LegacyReadViewModel::class.java]
        val looper = shadowOf(Looper.getMainLooper())
        // a key the chip refuses: the tag found starts the reading animation, whose tick reads the state once a second
        readSimulatedChip(viewModel, readRequest(flow, ICAONFCAccessKey("XA00123K4", "750310", "331231", null)), viewModel::startNfcRead)
        val deadline = System.currentTimeMillis() + 30_000
        while (viewModel.uiState.value?.processState !is LegacyReadViewModel.ProcessState.Reading && System.currentTimeMillis() < deadline) {
            if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
        }
        // the main thread, busy meanwhile, takes the refusal before the tick's update of the reading it saw
        Thread.sleep(1_500)
        looper.idle()
        assertEquals(context.getString(ResourceIds.access_control_message), dialogMessage())
        assertTrue(viewModel.uiState.value?.processState is LegacyReadViewModel.ProcessState.Waiting)
    }

    /**
     * The flow started as a caller starts it, its read screen the redesigned one: the server's config turns on its A/B
     * test of that screen, which the client picks for about half of the sessions, so it is started again until its
     * session picks it.
     */
    private fun startRedesignedFlowController(flow: Flow): ActivityController<out OrientationReadIDActivity> {
        server.setNfcUxRedesign(true)
        var controller: ActivityController<out OrientationReadIDActivity>
        var tries = 0
        do {
            controller = startFlowController(flow)
            val fragments = controller.get().supportFragmentManager
            idleUntil { fragments.fragments.any { it is NfcReadFragment || it is NfcReadFragmentLegacy } && ShadowDialog.getLatestDialog()?.isShowing == true && licenceDialogShown() }
            val redesigned = fragments.fragments.any { it is NfcReadFragment }
            if (!redesigned) {
                ShadowDialog.getLatestDialog()!!.dismiss()
                controller.pause().stop().destroy()
                ReadIDUI.clearAllData()
            }
        } while (!redesigned && ++tries < 20)
        return controller
    }

    @Test
    fun b12_aCallersNfcOnlyFlowsRedesignedResultPageStaysOneWhenTurnedOrTheAppComesBack() {
        val flow = callersNfcOnlyFlow()
        val controller = startRedesignedFlowController(flow)
        val fragments = controller.get().supportFragmentManager
        val viewModel = ViewModelProvider(fragments.fragments.first { it is NfcReadFragment })[ReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, passportKey), viewModel::startNfcRead)
        idleUntil { fragments.findFragmentById(ViewIds.fragment_container) is NfcResultFragment }
        val attempts = viewModel.readAttempts
        // the read screen, left behind the result page, is made again with the activity
        controller.configurationChange(Configuration(caller.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        assertEquals(1, controller.get().supportFragmentManager.backStackEntryCount)
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        controller.start().resume()
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        assertEquals(1, controller.get().supportFragmentManager.backStackEntryCount)
        assertEquals(attempts, viewModel.readAttempts)
    }

    @Test
    fun b12_aCallersNfcOnlyFlowsRedesignedFailurePageKeepsItsAttemptsWhenTurnedOrTheAppComesBack() {
        val flow = callersNfcOnlyFlow()
        val controller = startRedesignedFlowController(flow)
        val viewModel = ViewModelProvider(controller.get().supportFragmentManager.fragments.first { it is NfcReadFragment })[ReadViewModel::class.java]
        // ten lost reads ask what next; the person then takes the document away, and the attempts let them skip
        readSimulatedChip(viewModel, readRequest(flow, passportKey), viewModel::startNfcRead, lost = true)
        idleUntil(stepMillis = 500) { dialogMessage() == context.getString(ResourceIds.nfc_interrupted_message_with_help) }
        viewModel.javaClass.getDeclaredField("readNFCDocumentUseCase").apply { isAccessible = true }
            .set(viewModel, ReadNfcDocumentUseCase { _, _, _ -> Cancellable {} })
        val skipShown = {
            controller.get().supportFragmentManager.findFragmentById(ViewIds.frameContainer)!!.requireView().all<TextView>()
                .any { it.isShown && it.text.toString() == "Skip reading" }
        }
        assertTrue(skipShown())
        // the loading screen holding the read screen is made again with the activity, and started again with the app
        controller.configurationChange(Configuration(caller.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        assertTrue(skipShown())
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        controller.start().resume()
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        assertTrue(skipShown())
    }

    @Test
    fun b12_aCallersNfcOnlyFlowLeftAtTheChipWarningWarnsOnceWhenTheAppComesBack() {
        // the server's metadata says this passport's chip is not supported
        server.addDocumentMetadata("NLD", "P", -1, 2, 1)
        val controller = startFlowController(callersNfcOnlyFlow(DocumentInfo("P", "NLD", "750310", "321231")))
        val warning = context.getString(ResourceIds.unsupported_document_message)
        idleUntil { dialogMessage() == warning }
        // the read screen, started again, warns again: in place of its first warning
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        controller.start().resume()
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing && shadowOf(it as AlertDialog).message?.toString() == warning })
    }

    @Test
    fun b12_aCallersNfcOnlyFlowsReadScreenLeftBehindItsResultsTakesNoNfcSwitchedOff() {
        // the legacy screen, the stand-in's config's pick
        assertEquals(listOf<String>(), reportsAndQuestionsOfNfcSwitchedOffOnTheResults(startFlowController(callersNfcOnlyFlow().apply { readIDTracker = recording })))
    }

    @Test
    fun b12_aCallersNfcOnlyFlowLeftByBackAfterALostReadReportsTheAttemptsMade() {
        // a phone whose animations are off: the animation does not end by itself, so back finds it shown
        Settings.Global.putFloat(context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        val flow = callersNfcOnlyFlow()
        val activity = startFlow(flow)
        idleUntil(condition = ::licenceDialogShown)
        ShadowDialog.getLatestDialog()!!.dismiss()
        val viewModel = ViewModelProvider(activity.supportFragmentManager.fragments.first { it is NfcReadFragmentLegacy })[LegacyReadViewModel::class.java]
        // the first read loses the document, the one started after it finds none
        val session = ReadIDData.readIDSession!!
        var reads = 0
        viewModel.javaClass.getDeclaredField("readNFCDocumentUseCase").apply { isAccessible = true }.set(viewModel,
            ReadNfcDocumentUseCase { _, readRequest, listener ->
                if (++reads > 1) return@ReadNfcDocumentUseCase Cancellable {}
                val tag = ShadowSimulatedIsoDep.tagFor(ChipSimulator(document))
                listener.onTagFound(session, tag)
                ShadowSimulatedIsoDep.removeTag(tag)
                ConcurrentReadingTask(session, readRequest, null, MrtdAnalyticsLogger(context, session), null, listener,
                    byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8), IsoDep.get(tag)) {}.also { it.start() }
            })
        viewModel.startNfcRead(caller, readRequest(flow, passportKey))
        idleUntil(stepMillis = 100) { reads > 1 }
        // back to the animation, and back again there out of the flow
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        // the lost read stays the failure, with the attempts made by the cancel
        assertEquals(FailureReason.NFC_ERROR, ReadIDUI.getFailure()!!.failureReason)
        assertEquals(viewModel.readAttemptCount, ReadIDUI.getFailure()!!.numberOfNFCReadAttempts)
    }

    @Test
    fun b12_aCallersNfcOnlyFlowReadThroughItsResultsReportsTheProcessFinished() {
        val flow = callersNfcOnlyFlow().apply { readIDTracker = recording }
        val activity = startFlow(flow)
        idleUntil(condition = ::licenceDialogShown)
        ShadowDialog.getLatestDialog()!!.dismiss()
        val viewModel = ViewModelProvider(activity.supportFragmentManager.fragments.first { it is NfcReadFragmentLegacy })[LegacyReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, passportKey), viewModel::startNfcRead)
        idleUntil { activity.supportFragmentManager.findFragmentById(ViewIds.fragment_container) is NfcResultFragment }
        // past the activity's half-second block on navigating twice
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.supportFragmentManager.findFragmentById(ViewIds.fragment_container)!!.requireView().findViewById<View>(ViewIds.primaryButton)!!.performClick()
        idleUntil { activity.isFinishing }
        assertEquals(listOf("nfc_process_started", "nfc_process_finished"), recorded.filter { it.startsWith("nfc_process_") })
    }

    @Test
    fun b12_aCallersNfcOnlyFlowsRedesignedReadScreenLeftBehindItsResultsTakesNoNfcSwitchedOff() {
        assertEquals(listOf<String>(), reportsAndQuestionsOfNfcSwitchedOffOnTheResults(startRedesignedFlowController(callersNfcOnlyFlow().apply { readIDTracker = recording })))
    }

    @Test
    fun b8_nfcTurnedOnWhileTheAppWasAwayLeavesNoNfcOffQuestionOverTheRead() {
        assertEquals(listOf("DocuScan"), dialogsAfterNfcTurnedOnWhileAway(NfcReadFragmentLegacy::class.java))
    }

    @Test
    fun b8_nfcTurnedOnWhileTheAppWasAwayLeavesNoNfcOffQuestionOverTheRedesignedRead() {
        assertEquals(listOf("DocuScan"), dialogsAfterNfcTurnedOnWhileAway(NfcReadFragment::class.java))
    }

    @Test
    fun b8_nfcSwitchedOffAndOnDuringTheReadLeavesNoEarlierReadRunning() {
        assertEquals(listOf(1, 1, 0), readsRunningAfterNfcSwitchedOffAndOn(NfcReadFragmentLegacy::class.java))
    }

    @Test
    fun b8_nfcSwitchedOffAndOnDuringTheRedesignedReadLeavesNoEarlierReadRunning() {
        assertEquals(listOf(1, 1, 0), readsRunningAfterNfcSwitchedOffAndOn(NfcReadFragment::class.java))
    }

    @Test
    fun b8_nfcSwitchedOffAndOnDuringTheChipLookupLeavesNoEarlierLookupToReadOnceTheAppLeft() {
        assertEquals(1, readsStartedAfterNfcSwitchedOffAndOnDuringTheChipLookup(NfcReadFragmentLegacy::class.java))
    }

    @Test
    fun b8_nfcSwitchedOffAndOnDuringTheRedesignedChipLookupLeavesNoEarlierLookupToReadOnceTheAppLeft() {
        assertEquals(1, readsStartedAfterNfcSwitchedOffAndOnDuringTheChipLookup(NfcReadFragment::class.java))
    }

    @Test
    fun b8_nfcSwitchedOffWhileTheReadIsCommittedAsksNothingWhoseCancelWouldEndIt() {
        assertEquals(listOf<Any?>(null, "NfcResultFragment"), outcomeOfACancelAtNfcSwitchedOffWhileTheReadIsCommitted(NfcReadFragmentLegacy::class.java))
    }

    @Test
    fun b8_nfcSwitchedOffWhileTheRedesignedReadIsCommittedAsksNothingWhoseCancelWouldEndIt() {
        assertEquals(listOf<Any?>(null, "NfcResultFragment"), outcomeOfACancelAtNfcSwitchedOffWhileTheReadIsCommitted(NfcReadFragment::class.java))
    }

    @Test
    fun b8_nfcSwitchedOffWhileTheCommittedReadsImagesDownloadAsksNothingWhoseCancelWouldEndIt() {
        assertEquals(listOf<Any?>(null, "NfcResultFragment"), outcomeOfACancelAtNfcSwitchedOffWhileTheReadIsCommitted(NfcReadFragmentLegacy::class.java, imagesHeld = true))
    }

    @Test
    fun b8_nfcSwitchedOffWhileTheRedesignedCommittedReadsImagesDownloadAsksNothingWhoseCancelWouldEndIt() {
        assertEquals(listOf<Any?>(null, "NfcResultFragment"), outcomeOfACancelAtNfcSwitchedOffWhileTheReadIsCommitted(NfcReadFragment::class.java, imagesHeld = true))
    }

    /**
     * The caller's failure and the screen shown once the read screen [screen] read the chip and, its commit held (or,
     * with [imagesHeld], the committed session's images), NFC was switched off (the platform tells the adapter's
     * changes) and any "NFC is off" question's Cancel tapped.
     */
    private fun outcomeOfACancelAtNfcSwitchedOffWhileTheReadIsCommitted(screen: Class<*>, imagesHeld: Boolean = false): List<Any?> {
        val flow = serverFlow()
        val fragment = openReadScreen(flow) { screen }
        ShadowDialog.getLatestDialog()!!.dismiss()
        val fragments = fragment.requireActivity().supportFragmentManager
        val request = readRequest(flow, key)
        val release = CountDownLatch(1)
        if (imagesHeld) server.holdImagesUntil(release)
        else CountDownLatch(1).let { held -> Thread { synchronized(server) { held.countDown(); release.await() } }.start(); held.await() }
        if (fragment is NfcReadFragment) ViewModelProvider(fragment)[ReadViewModel::class.java].let { readSimulatedChip(it, request, it::startNfcRead) }
        else ViewModelProvider(fragment)[LegacyReadViewModel::class.java].let { readSimulatedChip(it, request, it::startNfcRead) }
        if (imagesHeld) idleUntil { server.requests().any { it.startsWith("GET Sessions") } }
        else idleUntil { (ReadIDData.readIDSession as Committable).commitStatus == Committable.CommitStatus.SENDING }
        shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(false)
        context.sendBroadcast(Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED).putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF))
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && shadowOf(it as AlertDialog).title == "NFC is off" } as AlertDialog?)
            ?.getButton(AlertDialog.BUTTON_NEGATIVE)?.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        release.countDown()
        idleUntil { fragments.findFragmentById(ViewIds.fragment_container) is NfcResultFragment || fragment.requireActivity().isFinishing }
        // the read's last steps, which the main thread runs, end before the next case
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        return listOf(ReadIDUI.getFailure()?.failureReason, fragments.findFragmentById(ViewIds.fragment_container)?.javaClass?.simpleName)
    }

    /**
     * The reads the read screen [screen] starts when the app comes back, where NFC was switched off and on again while
     * the screen asked the server about the chip (its answers held) and the app left before the answers came.
     */
    private fun readsStartedAfterNfcSwitchedOffAndOnDuringTheChipLookup(screen: Class<*>): Int {
        val controller = startFlowController(serverFlow())
        idleUntil { ReadIDData.readIDSession is ClientServerSession }
        ServiceLocator.readIDDataRepository.setNfcAccessData(key, DocumentInfo("P", "NLD", "750310", "321231"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val release = CountDownLatch(1)
        val held = CountDownLatch(1)
        Thread { synchronized(server) { held.countDown(); release.await() } }.start()
        held.await()
        @Suppress("UNCHECKED_CAST")
        controller.get().nextTo(screen as Class<out Fragment>, null)
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = controller.get().supportFragmentManager.findFragmentById(ViewIds.fragment_container)!!
        val viewModel: ViewModel = if (fragment is NfcReadFragment) ViewModelProvider(fragment)[ReadViewModel::class.java]
            else ViewModelProvider(fragment)[LegacyReadViewModel::class.java]
        val started = java.util.concurrent.atomic.AtomicInteger()
        val useCase = ReadNfcDocumentUseCase { _, _, _ -> started.incrementAndGet(); Cancellable { } }
        viewModel.javaClass.getDeclaredField("readNFCDocumentUseCase").apply { isAccessible = true }.set(viewModel, useCase)
        val adapter = shadowOf(NfcAdapter.getDefaultAdapter(context))
        adapter.setEnabled(false)
        context.sendBroadcast(Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED).putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF))
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { it.isShowing && shadowOf(it).title == "NFC is off" } == true }
        adapter.setEnabled(true)
        context.sendBroadcast(Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED).putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_ON))
        shadowOf(Looper.getMainLooper()).idle()
        controller.pause().stop()
        // the server answers once the app has left
        release.countDown()
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        started.set(0)
        controller.start().resume()
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        return started.get()
    }

    /**
     * How many reads the read screen [screen] has running while it waits for the document, once NFC was switched off
     * and on again there (the platform tells the adapter's changes), and once the app left it.
     */
    private fun readsRunningAfterNfcSwitchedOffAndOn(screen: Class<*>): List<Int> {
        val controller = startFlowController(serverFlow())
        idleUntil { ReadIDData.readIDSession is ClientServerSession }
        ServiceLocator.readIDDataRepository.setNfcAccessData(key, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        @Suppress("UNCHECKED_CAST")
        controller.get().nextTo(screen as Class<out Fragment>, null)
        idleUntil(condition = ::licenceDialogShown)
        ShadowDialog.getLatestDialog()!!.dismiss()
        val fragment = controller.get().supportFragmentManager.findFragmentById(ViewIds.fragment_container)!!
        val viewModel: ViewModel = if (fragment is NfcReadFragment) ViewModelProvider(fragment)[ReadViewModel::class.java]
            else ViewModelProvider(fragment)[LegacyReadViewModel::class.java]
        // behind the licence: reads that wait for a document until they are cancelled
        val running = java.util.concurrent.atomic.AtomicInteger()
        val useCase = ReadNfcDocumentUseCase { _, _, _ -> running.incrementAndGet(); Cancellable { running.decrementAndGet() } }
        viewModel.javaClass.getDeclaredField("readNFCDocumentUseCase").apply { isAccessible = true }.set(viewModel, useCase)
        if (viewModel is ReadViewModel) viewModel.startNfcRead(caller, readRequest(serverFlow(), key))
        else (viewModel as LegacyReadViewModel).startNfcRead(caller, readRequest(serverFlow(), key))
        idleUntil { running.get() == 1 }
        val counts = mutableListOf(running.get())
        val adapter = shadowOf(NfcAdapter.getDefaultAdapter(context))
        adapter.setEnabled(false)
        context.sendBroadcast(Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED).putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF))
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { it.isShowing && shadowOf(it).title == "NFC is off" } == true }
        adapter.setEnabled(true)
        context.sendBroadcast(Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED).putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_ON))
        // the read started again (after the 4 s an earlier read still running makes it wait)
        val started = System.currentTimeMillis()
        while (System.currentTimeMillis() < started + 6_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
        counts += running.get()
        controller.pause().stop()
        idleUntil { running.get() == 0 || System.currentTimeMillis() > started + 9_000 }
        return counts + running.get()
    }

    /**
     * The titles of the dialogs showing once the read screen [screen], opened with NFC off, asked to turn it on, and
     * the person turned it on while the app was away (the screen's receiver, unregistered meanwhile, hears nothing).
     */
    private fun dialogsAfterNfcTurnedOnWhileAway(screen: Class<*>): List<String> {
        val controller = startFlowController(serverFlow())
        idleUntil { ReadIDData.readIDSession is ClientServerSession }
        ServiceLocator.readIDDataRepository.setNfcAccessData(key, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(false)
        @Suppress("UNCHECKED_CAST")
        controller.get().nextTo(screen as Class<out Fragment>, null)
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { shadowOf(it).title } == "NFC is off" }
        controller.pause().stop()
        shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(true)
        controller.restart().start().resume()
        // the read starts, which stops at the licence
        idleUntil(condition = ::licenceDialogShown)
        return ShadowDialog.getShownDialogs().filter { it.isShowing }.map { shadowOf(it as AlertDialog).title.toString() }
    }

    @Test
    fun b8_goingBackFromTheReadPageToTheInstructionAndOutOfTheReadReportsTheProcessEnded() {
        val flow = serverFlow().apply { readIDTracker = recording }
        val screen = openReadScreen(flow) { NfcReadFragment::class.java } as NfcReadFragment
        ShadowDialog.getLatestDialog()!!.dismiss()
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        // the document is found, and taken away again: the reads after the first find none
        val tag = ShadowSimulatedIsoDep.tagFor(ChipSimulator(document))
        var found = false
        val useCase = ReadNfcDocumentUseCase { _, _, listener ->
            if (!found) listener.onTagFound(ReadIDData.readIDSession, tag)
            found = true
            Cancellable {}
        }
        viewModel.javaClass.getDeclaredField("readNFCDocumentUseCase").apply { isAccessible = true }.set(viewModel, useCase)
        viewModel.startNfcRead(caller, readRequest(flow, key))
        idleUntil { screen.getScreen() == Screen.NFC_READ && viewModel.tagFound }
        // back from the read page shows the instruction again; back there leaves the read
        val activity = screen.requireActivity()
        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { screen.getScreen() == Screen.NFC_ANIMATION }
        // past the activity's half-second block on navigating twice
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { activity.supportFragmentManager.findFragmentById(ViewIds.fragment_container) !== screen }
        assertEquals(1, recorded.count { it == "nfc_process_finished" })
    }

    @Test
    fun b8_goingBackFromTheLegacyReadPageToTheAnimationAndOutOfTheReadReportsTheProcessEnded() {
        // a phone whose animations are off: the animation does not end by itself, so back finds it shown
        Settings.Global.putFloat(context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        val flow = serverFlow().apply { readIDTracker = recording }
        val screen = openReadScreen(flow) as NfcReadFragmentLegacy
        ShadowDialog.getLatestDialog()!!.dismiss()
        val viewModel = ViewModelProvider(screen)[LegacyReadViewModel::class.java]
        // the document is found, and taken away again: the reads after the first find none
        val tag = ShadowSimulatedIsoDep.tagFor(ChipSimulator(document))
        var found = false
        val useCase = ReadNfcDocumentUseCase { _, _, listener ->
            if (!found) listener.onTagFound(ReadIDData.readIDSession, tag)
            found = true
            Cancellable {}
        }
        viewModel.javaClass.getDeclaredField("readNFCDocumentUseCase").apply { isAccessible = true }.set(viewModel, useCase)
        viewModel.startNfcRead(caller, readRequest(flow, key))
        idleUntil { screen.getScreen() == Screen.NFC_READ && viewModel.isTagFound() }
        // back from the read page shows the animation again; back there leaves the read
        val activity = screen.requireActivity()
        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { screen.getScreen() == Screen.NFC_ANIMATION }
        // past the activity's half-second block on navigating twice
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { activity.supportFragmentManager.findFragmentById(ViewIds.fragment_container) !== screen }
        assertEquals(1, recorded.count { it == "nfc_process_finished" })
    }

    @Test
    fun b8_theRedesignedReadScreenReportsItsInstructionStartedBeforeItsFinish() {
        val flow = serverFlow().apply { readIDTracker = recording }
        val screen = openReadScreen(flow) { NfcReadFragment::class.java } as NfcReadFragment
        ShadowDialog.getLatestDialog()!!.dismiss()
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        // the document is found as the instruction shows, once
        val tag = ShadowSimulatedIsoDep.tagFor(ChipSimulator(document))
        var found = false
        val useCase = ReadNfcDocumentUseCase { _, _, listener ->
            if (!found) listener.onTagFound(ReadIDData.readIDSession, tag)
            found = true
            Cancellable {}
        }
        viewModel.javaClass.getDeclaredField("readNFCDocumentUseCase").apply { isAccessible = true }.set(viewModel, useCase)
        viewModel.startNfcRead(caller, readRequest(flow, key))
        idleUntil { screen.getScreen() == Screen.NFC_READ }
        assertEquals(listOf("nfc_animation_started", "nfc_animation_finished", "nfc_started"),
            recorded.filter { it.startsWith("nfc_animation_") || it == "nfc_started" })
    }

    @Test
    fun b8_theLegacyReadScreenReportsItsInstructionStartedBeforeItsFinish() {
        val flow = serverFlow().apply { readIDTracker = recording }
        val screen = openReadScreen(flow) as NfcReadFragmentLegacy
        ShadowDialog.getLatestDialog()!!.dismiss()
        val viewModel = ViewModelProvider(screen)[LegacyReadViewModel::class.java]
        // the document is found as the instruction shows, once
        val tag = ShadowSimulatedIsoDep.tagFor(ChipSimulator(document))
        var found = false
        val useCase = ReadNfcDocumentUseCase { _, _, listener ->
            if (!found) listener.onTagFound(ReadIDData.readIDSession, tag)
            found = true
            Cancellable {}
        }
        viewModel.javaClass.getDeclaredField("readNFCDocumentUseCase").apply { isAccessible = true }.set(viewModel, useCase)
        viewModel.startNfcRead(caller, readRequest(flow, key))
        idleUntil { screen.getScreen() == Screen.NFC_READ }
        assertEquals(listOf("nfc_animation_started", "nfc_animation_finished", "nfc_started"),
            recorded.filter { it.startsWith("nfc_animation_") || it == "nfc_started" })
    }

    /** The names of the events reported to [recording], in order. */
    private val recorded = mutableListOf<String>()
    private val recording = object : ReadIDTracker {
        override fun trackEvent(readIDEvent: ReadIDEvent) { recorded += readIDEvent.name }
    }

    /**
     * What a caller's NFC-only flow, whose read screen the [controller] holds as its first screen, reports and asks
     * once its read's results show and the person switches NFC off (the platform tells the adapter's change).
     */
    private fun reportsAndQuestionsOfNfcSwitchedOffOnTheResults(controller: ActivityController<out OrientationReadIDActivity>): List<String> {
        val fragments = controller.get().supportFragmentManager
        idleUntil(condition = ::licenceDialogShown)
        ShadowDialog.getLatestDialog()!!.dismiss()
        val screen = fragments.fragments.first { it is NfcReadFragment || it is NfcReadFragmentLegacy }
        if (screen is NfcReadFragment) ViewModelProvider(screen)[ReadViewModel::class.java].let { readSimulatedChip(it, readRequest(ReadIDData.getFlow()!!, passportKey), it::startNfcRead) }
        else ViewModelProvider(screen)[LegacyReadViewModel::class.java].let { readSimulatedChip(it, readRequest(ReadIDData.getFlow()!!, passportKey), it::startNfcRead) }
        idleUntil { fragments.findFragmentById(ViewIds.fragment_container) is NfcResultFragment }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        recorded.clear()
        shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(false)
        context.sendBroadcast(Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED).putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF))
        shadowOf(Looper.getMainLooper()).idle()
        return recorded + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { shadowOf(it as AlertDialog).title.toString() }
    }

    @Test
    fun b12_theInstructionCarouselsButtonsShowTheirArrowsAndSayWhereTheyGo() {
        // a passport's steps on the legacy screen, with a button on each side of the step indicators
        val buttons = openReadScreen(serverFlow()).requireView().all<android.widget.ImageButton>().filter { it.isShown }
        assertEquals(listOf("Back", "Next step"), buttons.map { it.contentDescription.toString() })
        assertTrue(buttons.all { it.drawable != null })
    }

    @Test
    fun b12_theInstructionCarouselKeepsItsStepWhenTurned() {
        val screen = openReadScreen(serverFlow().apply { screenOrientation = ScreenOrientation.ALLOW_ALL })
        ShadowDialog.getLatestDialog()!!.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        val pager = screen.requireView().all<ViewPager2>().single()
        val next = screen.requireView().all<android.widget.ImageButton>().single { it.isShown && it.contentDescription == "Next step" }
        next.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        next.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // the phone turns on the third step: the screen keeps its view, and the carousel its step
        val activity = screen.requireActivity()
        activity.onConfigurationChanged(Configuration(activity.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(2, pager.currentItem)
        val indicators = (next.parent as ViewGroup).all<View>().filter { it.javaClass == View::class.java }
        assertEquals(2, indicators.indexOfFirst { it.isSelected })
    }

    @Test
    fun b12_aDocumentTouchedOutsideAReadGoesBackToTheFlowsActivity() {
        // Behind the licence dialog no read runs: the foreground dispatch the activity turned on when it resumed takes the
        // tag, as the NFC service sends it through the dispatch's pending intent.
        val activity = openReadScreen(serverFlow()).requireActivity()
        val tag = ShadowSimulatedIsoDep.tagFor(ChipSimulator(document))
        shadowOf(NfcAdapter.getDefaultAdapter(context)).intent.send(context, Activity.RESULT_OK,
            Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag))
        val sent = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(activity.componentName, sent.component)
        // The platform hands it to the activity on top only where that one is single-top; else it starts another,
        // which runs the flow again from its loading screen over the read.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, context.packageManager.getActivityInfo(sent.component!!, 0).launchMode)
    }

    @Test
    fun b12_skippingAfterTheAccessErrorCommitsWithoutTheChipAndCancelsTheFlow() {
        val flow = pinned(NFCWithVIZFlow()).apply { setShouldCommitSessionWithoutNFC(true) }
        val screen = openReadScreen(flow)
        val viewModel = ViewModelProvider(screen)[LegacyReadViewModel::class.java]
        // one refusal counted already, as the key's edit after it counts it: the next refusal offers to skip
        ServiceLocator.readIDDataRepository.increaseAccessControlErrorCount()

        readSimulatedChip(viewModel, readRequest(flow, ICAONFCAccessKey("XA00123K4", "750310", "331231", null)), viewModel::startNfcRead)
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(AlertDialog.BUTTON_NEUTRAL)?.text?.toString() == "Skip reading" }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        idleUntil { screen.requireActivity().isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen.requireActivity()).resultCode)
        // the user's cancel keeps the refusal as the flow's failure, marked as skipped (the caller may use the VIZ result)
        assertEquals(FailureReason.NFC_ACCESS_CONTROL_ERROR, ReadIDUI.getFailure()!!.failureReason)
        assertTrue(ReadIDUI.getFailure()!!.didUserSkip())
        assertTrue(server.session(ReadIDData.readIDSession!!.sessionId) != null)
    }

    @Test
    fun b12_aSkipWhoseCommitWasTriedAgainKeepsTheRefusalAsTheFailure() {
        val flow = pinned(NFCWithVIZFlow()).apply { setShouldCommitSessionWithoutNFC(true) }
        val screen = openReadScreen(flow)
        val viewModel = ViewModelProvider(screen)[LegacyReadViewModel::class.java]
        ServiceLocator.readIDDataRepository.increaseAccessControlErrorCount()
        readSimulatedChip(viewModel, readRequest(flow, ICAONFCAccessKey("XA00123K4", "750310", "331231", null)), viewModel::startNfcRead)
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(AlertDialog.BUTTON_NEUTRAL)?.text?.toString() == "Skip reading" }
        // the skip's commit fails once, and is tried again from the failure screen
        server.failNextWith(503)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        idleUntil { dialogMessage() == context.getString(resources.R.string.readid_failure_server) }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { screen.requireActivity().isFinishing }
        assertTrue(server.session(ReadIDData.readIDSession!!.sessionId) != null)
        // as without the failed commit: the refusal, marked as skipped
        assertEquals(FailureReason.NFC_ACCESS_CONTROL_ERROR, ReadIDUI.getFailure()!!.failureReason)
        assertTrue(ReadIDUI.getFailure()!!.didUserSkip())
    }

    @Test
    fun b12_aSkipWhoseCommitIsPendingAsTheAppComesBackStaysMarkedAsSkipped() {
        val flow = pinned(NFCWithVIZFlow()).apply { setShouldCommitSessionWithoutNFC(true); setAllowSkipReadingAfterAttempts(0) }
        val controller = startFlowController(flow)
        val activity = controller.get()
        idleUntil { ReadIDData.readIDSession is ClientServerSession }
        ServiceLocator.readIDDataRepository.setNfcAccessData(key, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.nextTo(ServiceLocator.fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC), null)
        idleUntil(condition = ::licenceDialogShown)
        ShadowDialog.getLatestDialog()!!.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.supportFragmentManager.findFragmentById(ViewIds.fragment_container)!!
        // the person skips before any read; the skip's commit is answered only after the app left and came back
        screen.requireView().all<TextView>().first { it.isShown && it.text.toString() == "Skip reading" }.performClick()
        val release = CountDownLatch(1)
        val held = CountDownLatch(1)
        Thread { synchronized(server) { held.countDown(); release.await() } }.start()
        held.await()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL).map { confirm.getButton(it) }
            .first { it?.text?.toString() == context.getString(ResourceIds.nfc_skip_reading_confirm) }.performClick()
        idleUntil { (ReadIDData.readIDSession as Committable).commitStatus == Committable.CommitStatus.SENDING }
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        controller.start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        release.countDown()
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        // the caller may go on with the scanned zone, committed without the chip, as where the app stayed
        assertEquals(FailureReason.USER_CANCELLED, ReadIDUI.getFailure()!!.failureReason)
        assertTrue("the skip is lost: ${ReadIDUI.getFailure()}", ReadIDUI.getFailure()!!.didUserSkip())
    }

    @Test
    fun b12_checkDetailsTappedTwiceAtOnceAtTheAccessErrorReportsTheReadCancelledOnce() {
        val flow = pinned(NFCWithVIZFlow()).apply { readIDTracker = recording }
        val screen = openReadScreen(flow)
        val viewModel = ViewModelProvider(screen)[LegacyReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, ICAONFCAccessKey("XA00123K4", "750310", "331231", null)), viewModel::startNfcRead)
        idleUntil { dialogMessage() == context.getString(ResourceIds.access_control_message) }
        recorded.clear()
        // the second tap comes before the dialog's dismiss, which the first one queued
        val checkDetails = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
        checkDetails.performClick()
        checkDetails.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, recorded.count { it == "nfc_finished" })
    }

    @Test
    fun b12_theSkipButtonSaysWhatItDoes() {
        // a flow that lets the person skip at once shows the skip button on the waiting screen
        val screen = openReadScreen(serverFlow().apply { setAllowSkipReadingAfterAttempts(0) })
        shadowOf(Looper.getMainLooper()).idle()
        val skip = screen.requireView().all<TextView>().filter { it.isShown }.first { it.text.toString() == "Skip reading" }
        // also while it is pressed: its words stand out from the colour its background takes then
        val pressed = intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed)
        assertTrue(skip.textColors.getColorForState(pressed, 0) != skip.backgroundTintList!!.getColorForState(pressed, 0))
    }

    /** A card-sized image of the simulated document's zone (or of [lines]), as the camera frames it. */
    private fun zoneCard(lines: List<String> = mrz.toString().trim().lines()): File {
        System.setProperty("java.awt.headless", "true")
        val size = 30
        val width = 44 * size * 7 / 10 + 80
        val height = width * 100 / 158
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = Color.WHITE
            fillRect(0, 0, width, height)
            setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
            color = Color.BLACK
            font = Font(Font.MONOSPACED, Font.PLAIN, size)
            lines.forEachIndexed { row, line ->
                val y = height - 40 - (lines.size - 1 - row) * size * 3 / 2
                line.forEachIndexed { column, c -> drawString(c.toString(), 40 + column * size * 7 / 10, y) }
            }
        }
        return File.createTempFile("card", ".png").apply {
            deleteOnExit()
            ImageIO.write(image, "png", this)
        }
    }

    @Test
    fun b8_anNfcWithVizFlowReadsTheZoneThenTheChipWithTheKeyTheZoneGave() {
        DocumentCamera.frameFiles = listOf(zoneCard())
        val flow = pinned(NFCWithVIZFlow()).apply {
            setAllowedDocumentTypes(DocumentType.PASSPORT)
            setShouldShowDocumentSelection(false)
            setShouldShowVIZConfirmation(false)
            setShouldShowVIZResult(false)
            instructionsPlayCount = 0
        }
        val activity = startFlow(flow)
        // the scan's camera and its timers run on the main looper's clock
        idleUntil(stepMillis = 200) { licenceDialogShown() }
        val scanned = ReadIDData.nfcAccessKey as ICAONFCAccessKey
        assertEquals(listOf("XA00123K4", "750310", "321231"), listOf(scanned.documentNumber, scanned.dateOfBirth, scanned.dateOfExpiry))

        val screen = activity.supportFragmentManager.findFragmentById(ViewIds.fragment_container)!!
        val viewModel = ViewModelProvider(screen)[LegacyReadViewModel::class.java]
        val log = (ReadIDSessionInternalStateProxy.getInternalState(ReadIDData.readIDSession!!, "LogMessage") as SerializableLogMessage).logMessage
        readSimulatedChip(viewModel, readRequest(flow, scanned), viewModel::startNfcRead)
        idleUntil { viewModel.uiState.value?.processState == LegacyReadViewModel.ProcessState.Success }
        assertEquals("XA00123K4", (readResult()!!.readIDSession!!.documentContent as ICAODocumentContent).documentNumber)
        // the read's log holds, beside DG1, the recognizer's scores of the zone the scan read (one per character)
        assertEquals(88, log.document!!.dg1Log!!.vizScores[ImageType.FRONT]!!.size)
        // and its app record counts the VIZ's start on this device
        assertEquals(1, log.app!!.vizStartupCount)
    }

    @Test
    fun b8_theReadsLogHoldsNoScoresOfACardsZoneScannedAgainAsThePassport() {
        // an identity card's back scanned first, then, "Scan again", the passport whose chip is read
        DocumentCamera.frameFiles = listOf(zoneCard(listOf("I<UTOD231458907<<<<<<<<<<<<<<<", "7408122F1204159UTO<<<<<<<<<<<6",
            "ERIKSSON<<ANNA<MARIA<<<<<<<<<<")))
        val flow = pinned(NFCWithVIZFlow()).apply {
            setAllowedDocumentTypes(DocumentType.PASSPORT, DocumentType.IDENTITY_CARD_TD1)
            setShouldShowDocumentSelection(false)
            setShouldShowVIZResult(false)
            instructionsPlayCount = 0
        }
        val activity = startFlow(flow)
        fun screen() = activity.supportFragmentManager.findFragmentById(ViewIds.fragment_container)!!
        idleUntil(stepMillis = 200) { screen().javaClass.simpleName == "VIZConfirmationFragment" && ServiceLocator.readIDDataRepository.lastPageType != null }
        DocumentCamera.frameFiles = listOf(zoneCard())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.window.decorView.all<TextView>().first { it.isShown && it.text.toString() == "Scan again" }.performClick()
        idleUntil(stepMillis = 200) { screen().javaClass.simpleName == "VIZConfirmationFragment" && ServiceLocator.readIDDataRepository.lastPageType == PageType.PASSPORT_DATA_PAGE_FRONT }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen().requireView().findViewById<View>(ViewIds.primaryButton)!!.performClick()
        idleUntil(stepMillis = 200) { licenceDialogShown() }
        val viewModel = ViewModelProvider(screen())[LegacyReadViewModel::class.java]
        val log = (ReadIDSessionInternalStateProxy.getInternalState(ReadIDData.readIDSession!!, "LogMessage") as SerializableLogMessage).logMessage
        readSimulatedChip(viewModel, readRequest(flow, ReadIDData.nfcAccessKey!!), viewModel::startNfcRead)
        idleUntil { viewModel.uiState.value?.processState == LegacyReadViewModel.ProcessState.Success }
        // the session holds the passport's page only: its log holds the recognizer's scores of that zone, not the card's
        assertEquals(listOf(ImageType.FRONT), log.document!!.dg1Log!!.vizScores.filterValues { it != null }.keys.toList())
    }

    @Test
    fun b8_anNfcWithVizFlowRunToItsEndReportsEachScreenFinishedOnce() {
        val finished = mutableListOf<String>()
        DocumentCamera.frameFiles = listOf(zoneCard())
        val flow = pinned(NFCWithVIZFlow()).apply {
            setAllowedDocumentTypes(DocumentType.PASSPORT)
            setShouldShowDocumentSelection(false)
            setShouldShowVIZConfirmation(false)
            instructionsPlayCount = 0
            readIDTracker = object : ReadIDTracker {
                override fun trackEvent(readIDEvent: ReadIDEvent) {
                    (readIDEvent as? VIZResultFinished)?.let { finished += "viz ${it.result}" }
                    (readIDEvent as? NFCFinished)?.let { finished += "nfc ${it.result}" }
                }
            }
        }
        val activity = startFlow(flow)
        fun screen() = activity.supportFragmentManager.findFragmentById(ViewIds.fragment_container)!!
        idleUntil(stepMillis = 200) { screen() is VizResultFragment }
        DocumentCamera.frameFiles = emptyList()
        // past the activity's half-second block on navigating twice
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen().requireView().findViewById<View>(ViewIds.primaryButton)!!.performClick()
        idleUntil(stepMillis = 200) { licenceDialogShown() }
        val viewModel = ViewModelProvider(screen())[LegacyReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, ReadIDData.nfcAccessKey!!), viewModel::startNfcRead)
        idleUntil { screen() is NfcResultFragment }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen().requireView().findViewById<View>(ViewIds.primaryButton)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // the VIZ results and the chip read, each left by going on, are reported finished once, not paused after it
        assertEquals(listOf("viz succeeded", "nfc succeeded"), finished)
    }

    @Test
    fun b9_aReadIsCommittedToTheServerAndItsImagesComeBack() {
        val flow = serverFlow()
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]

        readSimulatedChip(viewModel, readRequest(flow, key), viewModel::startNfcRead)
        idleUntil { readResult() != null }
        val committed = server.session(ReadIDData.readIDSession!!.sessionId)!!
        assertEquals("XA00123K4", committed.json.getAsJsonObject("documentContent")["documentNumber"].asString)
        assertArrayEquals(face, committed.images.values.first())
        assertTrue(readResult()!!.faceImage != null)
    }

    @Test
    fun b9_aFaceInAnIso39794Dg2ComesBackFromTheServer() {
        val flow = serverFlow()
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        // DG2 in ISO/IEC 39794-5, as ICAO 9303's LDS 2 allows: a face image data block, not a 19794 face info
        val information = org.jmrtd.lds.iso39794.FaceImageInformation2DBlock(
            org.jmrtd.lds.iso39794.FaceImageInformation2DBlock.ImageDataFormatCode.JPEG,
            org.jmrtd.lds.iso39794.FaceImageInformation2DBlock.FaceImageKind2DCode.values()[0], null, null, null, null, null, null, null, null, null)
        val representation = org.jmrtd.lds.iso39794.FaceImageRepresentationBlock(java.math.BigInteger.ONE,
            org.jmrtd.lds.iso39794.FaceImageRepresentation2DBlock(face, information, null), null, null, null, null, null, null, null, null)
        val dg2 = org.jmrtd.lds.icao.DG2File.createISO39794DG2File(listOf(org.jmrtd.lds.iso39794.FaceImageDataBlock(
            org.jmrtd.lds.iso39794.VersionBlock(1, 0), listOf(representation), null))).encoded

        readSimulatedChip(viewModel, readRequest(flow, key), viewModel::startNfcRead, SimulatedDocument.builder(mrz).dataGroup(2, dg2).build())
        idleUntil { readResult() != null }
        assertArrayEquals(face, server.session(ReadIDData.readIDSession!!.sessionId)!!.images["face0"])
        assertEquals(120, readResult()!!.faceImage?.width)
    }

    @Test
    fun b9_aCommitTheServerFailsIsTriedAgainFromTheFailureScreen() {
        val flow = serverFlow()
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        val request = readRequest(flow, key)
        server.failNextWith(503)

        readSimulatedChip(viewModel, request, viewModel::startNfcRead)
        idleUntil { dialogMessage() == context.getString(resources.R.string.readid_failure_server) }
        assertEquals(null, server.session(ReadIDData.readIDSession!!.sessionId))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { readResult() != null }
        assertEquals("XA00123K4", server.session(ReadIDData.readIDSession!!.sessionId)!!.json
            .getAsJsonObject("documentContent")["documentNumber"].asString)
    }

    @Test
    fun b9_aFlowStartedAgainAfterTheServerRefusedItsSessionAsExpiredCommitsItsReadInASessionOfItsOwn() {
        val flow = serverFlow()
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        val request = readRequest(flow, key)
        // the server's clock passes the session's end before the phone's count of it: the read's commit is refused, 409
        server.setClockOffsetMillis(16 * 60_000L)
        readSimulatedChip(viewModel, request, viewModel::startNfcRead)
        idleUntil { dialogMessage() == context.getString(resources.R.string.readid_failure_session_expired) }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idleUntil { screen.requireActivity().isFinishing }
        assertEquals(FailureReason.SESSION_EXPIRED, ReadIDUI.getFailure()!!.failureReason)

        // the caller starts again without clearing its data: the chip read again is committed
        val next = serverFlow()
        val again = openReadScreen(next) { NfcReadFragment::class.java }
        val model = ViewModelProvider(again)[ReadViewModel::class.java]
        readSimulatedChip(model, readRequest(next, key), model::startNfcRead)
        idleUntil { readResult() != null || dialogMessage() == context.getString(resources.R.string.readid_failure_session_expired) }
        assertTrue("the read again was not committed", readResult() != null)
    }

    @Test
    fun b9_retryTappedTwiceAtOnceOnTheCommitsFailureScreenReportsTheReadFinishedOnce() {
        val flow = serverFlow().apply { readIDTracker = recording }
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        val request = readRequest(flow, key)
        server.failNextWith(503)
        readSimulatedChip(viewModel, request, viewModel::startNfcRead)
        idleUntil { dialogMessage() == context.getString(resources.R.string.readid_failure_server) }
        recorded.clear()
        // the second tap comes before the failure screen's dismiss, which the first one queued
        val retry = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
        retry.performClick()
        retry.performClick()
        idleUntil { readResult() != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1, recorded.count { it == "nfc_finished" })
    }

    @Test
    fun b9_theAppComingBackAtTheCommitsFailureScreenReadsTheChipNoMoreBehindIt() {
        // the failure screen's Retry commits the read it failed for: the chip is not read again behind it
        assertEquals(0, readsBehindTheCommitsFailureScreenAsTheAppComesBack())
    }

    @Test
    fun b9_theAppComingBackAtTheRedesignedCommitsFailureScreenReadsTheChipNoMoreBehindIt() {
        assertEquals(0, readsBehindTheCommitsFailureScreenAsTheAppComesBack { NfcReadFragment::class.java })
    }

    @Test
    fun b9_theActivityMadeAgainAtTheCommitsFailureScreenReadsTheChipNoMoreBehindIt() {
        // the phone switched to dark mode there: the failure screen shows again over the screen made again
        assertEquals(0, readsBehindTheCommitsFailureScreenAsTheAppComesBack { controller ->
            controller.configurationChange(Configuration(caller.resources.configuration).apply { uiMode = Configuration.UI_MODE_NIGHT_YES or Configuration.UI_MODE_TYPE_NORMAL })
        })
    }

    @Test
    fun b9_nfcSwitchedOffAndOnAtTheCommitsFailureScreenReadsTheChipNoMoreBehindIt() {
        assertEquals(0, readsBehindTheCommitsFailureScreenAsTheAppComesBack(atTheFailure = {
            val adapter = shadowOf(NfcAdapter.getDefaultAdapter(context))
            adapter.setEnabled(false)
            context.sendBroadcast(Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED).putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            adapter.setEnabled(true)
            context.sendBroadcast(Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED).putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_ON))
        }))
    }

    /**
     * The chip reads found a tag once a read on the screen [pick] chooses, its commit failed (a 503) and its failure
     * screen showing, was left with the app and come back to (or met [atTheFailure] there), the document still at the
     * phone, up to its results.
     */
    private fun readsBehindTheCommitsFailureScreenAsTheAppComesBack(pick: (Class<*>) -> Class<*> = { it },
        atTheFailure: (ActivityController<out OrientationReadIDActivity>) -> Unit = { controller ->
            controller.pause().stop()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            controller.restart().start().resume()
        }): Int {
        val found = mutableListOf<ReadIDEvent>()
        val flow = serverFlow().apply {
            readIDTracker = object : ReadIDTracker {
                override fun trackEvent(readIDEvent: ReadIDEvent) { if (readIDEvent is NFCTagFound) found += readIDEvent }
            }
        }
        val controller = startFlowController(flow)
        val fragments = controller.get().supportFragmentManager
        idleUntil { ReadIDData.readIDSession is ClientServerSession }
        ServiceLocator.readIDDataRepository.setNfcAccessData(key, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        @Suppress("UNCHECKED_CAST")
        controller.get().nextTo(pick(ServiceLocator.fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC)) as Class<out Fragment>, null)
        idleUntil(condition = ::licenceDialogShown)
        val screen = fragments.findFragmentById(ViewIds.fragment_container)!!
        server.failNextWith(503)
        if (screen is NfcReadFragment) ViewModelProvider(screen)[ReadViewModel::class.java].let { readSimulatedChip(it, readRequest(flow, key), it::startNfcRead) }
        else ViewModelProvider(screen)[LegacyReadViewModel::class.java].let { readSimulatedChip(it, readRequest(flow, key), it::startNfcRead) }
        idleUntil { dialogMessage() == context.getString(resources.R.string.readid_failure_server) }
        found.clear()
        atTheFailure(controller)
        repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(25) }
        // the failure screen shown (again, over a screen made again)
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .lastOrNull { it.isShowing && shadowOf(it).message?.toString() == context.getString(resources.R.string.readid_failure_server) }
            ?.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()
        idleUntil { controller.get().supportFragmentManager.findFragmentById(ViewIds.fragment_container) is NfcResultFragment }
        return found.size
    }

    @Test
    fun b9_retryAndCancelTappedAtOnceOnTheCommitsFailureScreenLeaveTheRetriedCommitItsResults() {
        val flow = serverFlow()
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        val request = readRequest(flow, key)
        server.failNextWith(503)
        readSimulatedChip(viewModel, request, viewModel::startNfcRead)
        idleUntil { dialogMessage() == context.getString(resources.R.string.readid_failure_server) }
        // Cancel's tap comes before the failure screen's dismiss, which Retry's queued
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idleUntil { readResult() != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(null, ReadIDUI.getFailure()?.failureReason)
        assertTrue(!screen.requireActivity().isFinishing)
    }

    @Test
    fun b9_aCommitTheServerFailedIsReportedCommittedOnceItsRetryIs() {
        // the SDK's session events go out over plain HttpsURLConnections: the platform's anchors are the test CA
        val anchors = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply {
            init(KeyStore.getInstance("PKCS12").apply { load(null, null); setCertificateEntry("test-ca", server.caCertificate()) })
        }
        val platformSockets = HttpsURLConnection.getDefaultSSLSocketFactory()
        HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getInstance("TLS").apply { init(null, anchors.trustManagers, null) }.socketFactory)
        try {
            val flow = serverFlow()
            val screen = openReadScreen(flow) { NfcReadFragment::class.java }
            val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
            val request = readRequest(flow, key)
            server.failNextWith(503)
            readSimulatedChip(viewModel, request, viewModel::startNfcRead)
            idleUntil { dialogMessage() == context.getString(resources.R.string.readid_failure_server) }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idleUntil { readResult() != null }

            // the server has the session's commit once, and so do its events, posted a second apart
            val session = ReadIDData.readIDSession!!.sessionId
            fun committed() = server.sessionEvents().count { it["sessionId"].asString == session && it["type"].asString == "ReadID.Session.Committed" }
            idleUntil { committed() > 0 }
            val end = System.currentTimeMillis() + 3_000
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(100)
            }
            assertEquals(1, committed())
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(platformSockets)
        }
    }

    @Test
    fun b9_aReadAgainAsTheAppComesBackDuringTheCommitWaitsForItsAnswer() {
        val flow = callersNfcOnlyFlow()
        val controller = startFlowController(flow)
        val fragments = controller.get().supportFragmentManager
        idleUntil(condition = ::licenceDialogShown)
        val screen = fragments.fragments.first { it is NfcReadFragmentLegacy }
        val viewModel = ViewModelProvider(screen)[LegacyReadViewModel::class.java]
        server.trustCsca(document.cscaCertificate)
        val request = readRequest(flow, passportKey)
        // the stand-in answers the commit only after the app went to the background and came back, the document still
        // at the phone: the screen reads it again
        val release = CountDownLatch(1)
        val held = CountDownLatch(1)
        Thread { synchronized(server) { held.countDown(); release.await() } }.start()
        held.await()
        readSimulatedChip(viewModel, request, viewModel::startNfcRead)
        idleUntil { (ReadIDData.readIDSession as Committable).commitStatus == Committable.CommitStatus.SENDING }
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        controller.start().resume()
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        assertTrue(fragments.findFragmentById(ViewIds.fragment_container) !is NfcResultFragment)
        release.countDown()

        // the results of the committed session: the server trusts the chip's CSCA
        val dataTexts = pageTexts(resultPages(screen).first())
        assertEquals("Valid", dataTexts[dataTexts.indexOf("Data integrity (hash check)") + 1])
    }

    @Test
    fun b9_aCommitAnsweringAFlowThatEndedMeanwhileLeavesTheNextFlowsSession() {
        val flow = callersNfcOnlyFlow().apply { backgroundTimeout = 1_000 }
        val controller = startFlowController(flow)
        idleUntil(condition = ::licenceDialogShown)
        val viewModel = ViewModelProvider(controller.get().supportFragmentManager.fragments.first { it is NfcReadFragmentLegacy })[LegacyReadViewModel::class.java]
        val request = readRequest(flow, passportKey)
        val first = ReadIDData.readIDSession!!
        // the stand-in answers the read's commit only once the flow ended (the app away past its timeout) and the
        // caller's next flow got its own session from another server
        val release = CountDownLatch(1)
        val held = CountDownLatch(1)
        Thread { synchronized(server) { held.countDown(); release.await() } }.start()
        held.await()
        readSimulatedChip(viewModel, request, viewModel::startNfcRead)
        idleUntil { (first as Committable).commitStatus == Committable.CommitStatus.SENDING }
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        controller.restart().resume()
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        assertEquals(FailureReason.BACKGROUND_TIMEOUT, ReadIDUI.getFailure()!!.failureReason)
        controller.pause().stop().destroy()
        ReadIDUI.clearAllData()
        DocumentServer(ACCESS_KEY, false).use { other ->
            startFlowController(NFCWithAccessControlFlow().apply { baseURL = other.baseUrl().toString(); accessKey = ACCESS_KEY; tlsPins = listOf(other.tlsPin()) })
            idleUntil { ReadIDData.readIDSession is ClientServerSession }
            val second = ReadIDData.readIDSession!!.sessionId
            release.countDown()
            idleUntil { (first as Committable).commitStatus != Committable.CommitStatus.SENDING }
            repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }

            // the next flow keeps its own session, not the ended flow's committed one
            assertEquals(second, ReadIDData.readIDSession!!.sessionId)
        }
    }

    @Test
    fun b9_theAppComingBackWhileTheReadsImagesDownloadReportsTheReadFinishedOnce() {
        // the read is not read again: it is reported finished once
        assertEquals(1, readsFinishedWhenTheAppCameBackWhileTheImagesDownload())
    }

    @Test
    fun b9_theAppComingBackWhileTheRedesignedReadsImagesDownloadReportsTheReadFinishedOnce() {
        assertEquals(1, readsFinishedWhenTheAppCameBackWhileTheImagesDownload { NfcReadFragment::class.java })
    }

    @Test
    fun b9_theActivityDestroyedWhileTheReadsImagesDownloadShowsTheResultsInTheNewOne() {
        // the activity destroyed in the background (its view models cleared, its state parcelled) and made again: the
        // new read screen goes on to the committed read's results, not reading it again
        assertEquals(1, readsFinishedWhenTheAppCameBackWhileTheImagesDownload(destroyed = true))
    }

    @Test
    fun b9_theActivityDestroyedWhileTheRedesignedReadsImagesDownloadShowsTheResultsInTheNewOne() {
        assertEquals(1, readsFinishedWhenTheAppCameBackWhileTheImagesDownload(destroyed = true) { NfcReadFragment::class.java })
    }

    @Test
    fun b9_theActivityDestroyedWhileTheReadIsCommittedShowsTheResultsInTheNewOne() {
        // the commit's answer held while the activity is destroyed and made again: the new read screen goes on to the
        // results of the session being committed, not reading it again
        assertEquals(1, readsFinishedWhenTheAppCameBackWhileTheImagesDownload(destroyed = true, commitHeld = true))
    }

    @Test
    fun b9_theActivityDestroyedWhileTheRedesignedReadIsCommittedShowsTheResultsInTheNewOne() {
        assertEquals(1, readsFinishedWhenTheAppCameBackWhileTheImagesDownload(destroyed = true, commitHeld = true) { NfcReadFragment::class.java })
    }

    @Test
    fun b9_aReadWhoseImagesCameInTheBackgroundShowsItsResultsInTheActivityMadeAgain() {
        // the images come while the app is in the background, then the activity is destroyed there and made again: the
        // new read screen, on either read screen, goes on to the results, not to another read of the document
        assertEquals(listOf(1, 1), listOf<(Class<*>) -> Class<*>>({ it }, { NfcReadFragment::class.java })
            .map { ReadIDUI.clearAllData(); ShadowDialog.reset(); readsFinishedWhenTheAppCameBackWhileTheImagesDownload(destroyed = true, imagesCameFirst = true, pick = it) })
    }

    /**
     * The reads reported finished by a chip read on the screen [pick] chooses, committed, while its images download the
     * app left and come back to, the document still at the phone ([imagesCameFirst]: they come while it is away, before
     * its activity is destroyed).
     */
    private fun readsFinishedWhenTheAppCameBackWhileTheImagesDownload(destroyed: Boolean = false, commitHeld: Boolean = false,
        imagesCameFirst: Boolean = false, pick: (Class<*>) -> Class<*> = { it }): Int {
        val finished = mutableListOf<String>()
        val flow = serverFlow().apply {
            readIDTracker = object : ReadIDTracker {
                override fun trackEvent(readIDEvent: ReadIDEvent) {
                    (readIDEvent as? NFCFinished)?.let { finished += it.result }
                }
            }
        }
        var controller = startFlowController(flow)
        val fragments = controller.get().supportFragmentManager
        idleUntil { ReadIDData.readIDSession is ClientServerSession }
        ServiceLocator.readIDDataRepository.setNfcAccessData(key, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        @Suppress("UNCHECKED_CAST")
        controller.get().nextTo(pick(ServiceLocator.fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC)) as Class<out Fragment>, null)
        idleUntil(condition = ::licenceDialogShown)
        ShadowDialog.getLatestDialog()!!.dismiss()
        val screen = fragments.findFragmentById(ViewIds.fragment_container)!!
        val release = CountDownLatch(1)
        val imageGets = server.requests().count { it.startsWith("GET Sessions") }
        if (!commitHeld) server.holdImagesUntil(release)
        else CountDownLatch(1).let { held -> Thread { synchronized(server) { held.countDown(); release.await() } }.start(); held.await() }
        if (screen is NfcReadFragment) ViewModelProvider(screen)[ReadViewModel::class.java].let { readSimulatedChip(it, readRequest(flow, key), it::startNfcRead) }
        else ViewModelProvider(screen)[LegacyReadViewModel::class.java].let { readSimulatedChip(it, readRequest(flow, key), it::startNfcRead) }
        if (commitHeld) idleUntil { (ReadIDData.readIDSession as Committable).commitStatus == Committable.CommitStatus.SENDING }
        else idleUntil { server.requests().count { it.startsWith("GET Sessions") } > imageGets }
        // the read committed, its images coming, the person leaves the app and comes back, the document still at the phone
        if (destroyed) {
            val saved = Bundle()
            controller.pause()
            if (imagesCameFirst) controller.stop().also { release.countDown() }.also { idleUntil { readResult() != null } }
            controller.saveInstanceState(saved)
            val parcel = Parcel.obtain().apply { writeBundle(saved); setDataPosition(0) }
            val restored = parcel.readBundle(javaClass.classLoader)
            parcel.recycle()
            (if (imagesCameFirst) controller else controller.stop()).destroy()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            controller = Robolectric.buildActivity(controller.get().javaClass, controller.intent).setup(restored)
        } else {
            controller.pause().stop()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            controller.start().resume()
        }
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        release.countDown()
        idleUntil { controller.get().supportFragmentManager.findFragmentById(ViewIds.fragment_container) is NfcResultFragment }
        return finished.count { it == "succeeded" }
    }

    @Test
    fun b9_aCommitFailingWhileTheReadAgainWaitsForItLeavesNoFailureOverTheResults() {
        val flow = callersNfcOnlyFlow()
        val controller = startFlowController(flow)
        val fragments = controller.get().supportFragmentManager
        idleUntil(condition = ::licenceDialogShown)
        ShadowDialog.getLatestDialog()!!.dismiss()
        val viewModel = ViewModelProvider(fragments.fragments.first { it is NfcReadFragmentLegacy })[LegacyReadViewModel::class.java]
        val request = readRequest(flow, passportKey)
        // the commit's answer is held while the app goes to the background and back and the screen reads the document
        // again, whose commit waits behind it; then the server fails the first
        val release = CountDownLatch(1)
        val held = CountDownLatch(1)
        Thread { synchronized(server) { held.countDown(); release.await() } }.start()
        held.await()
        readSimulatedChip(viewModel, request, viewModel::startNfcRead)
        idleUntil { (ReadIDData.readIDSession as Committable).commitStatus == Committable.CommitStatus.SENDING }
        readSimulatedChip(viewModel, request, { _, _ -> })
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        controller.start().resume()
        server.failNextWith(503)
        release.countDown()
        idleUntil { dialogMessage() == context.getString(resources.R.string.readid_failure_server) }
        // the waiting commit is sent and goes through: its results come, and the failure goes
        idleUntil { fragments.findFragmentById(ViewIds.fragment_container) is NfcResultFragment }
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun b9_backWhileTheReadIsCommittedWaitsForTheCommit() {
        val dataTexts = pageTexts(resultPages(backWhileTheReadIsCommitted(untilItsImages = false)).first())
        assertEquals("Valid", dataTexts[dataTexts.indexOf("Data integrity (hash check)") + 1])
    }

    @Test
    fun b9_backWhileTheCommittedReadsImagesDownloadWaitsForThem() {
        assertEquals(NfcResultFragment::class.java, backWhileTheReadIsCommitted(untilItsImages = true).javaClass)
    }

    @Test
    fun b9_aRotationAtTheFailureOfTheReadsImagesKeepsTheReadScreenAsTheFailures() {
        val flow = serverFlow()
        val controller = startFlowController(flow)
        val activity = controller.get()
        idleUntil { ReadIDData.readIDSession is ClientServerSession }
        ServiceLocator.readIDDataRepository.setNfcAccessData(key, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.nextTo(NfcReadFragment::class.java, null)
        idleUntil(condition = ::licenceDialogShown)
        ShadowDialog.getLatestDialog()!!.dismiss()
        val viewModel = ViewModelProvider(activity.supportFragmentManager.findFragmentById(ViewIds.fragment_container)!!)[ReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, key), viewModel::startNfcRead)
        idleUntil { (ReadIDData.readIDSession as Committable).commitStatus == Committable.CommitStatus.SENDING }
        // the server has the commit (its answer reaches the app as the main thread runs): it fails the face image's GET
        val session = ReadIDData.readIDSession!!.sessionId
        val deadline = System.currentTimeMillis() + 30_000
        while (server.session(session) == null && System.currentTimeMillis() < deadline) Thread.sleep(10)
        server.failNextWith(503)
        idleUntil { dialogMessage() == context.getString(resources.R.string.readid_failure_server) }
        // the phone turned at the failure screen, which then waits for its answer a while; then Cancel
        controller.configurationChange(Configuration(caller.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(5) }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idleUntil { activity.isFinishing }
        assertEquals(FailureReason.SERVER_SESSION_ERROR, ReadIDUI.getFailure()!!.failureReason)
        assertEquals(Screen.NFC_READ, ReadIDUI.getFailure()!!.screen)
    }

    /**
     * Back pressed on the legacy read screen of a masked passport's zone in an NFCWithVIZFlow while the read's commit is
     * pending, or, [untilItsImages], while the committed read's images download; then the server answers. The screen the
     * flow goes on to is returned.
     */
    private fun backWhileTheReadIsCommitted(untilItsImages: Boolean): Fragment {
        DocumentCamera.frameFiles = listOf(zoneCard())
        val flow = pinned(NFCWithVIZFlow()).apply {
            setAllowedDocumentTypes(DocumentType.PASSPORT)
            setShouldShowVIZResult(false)
            setShouldMaskPersonalData(true)
            instructionsPlayCount = 0
        }
        val activity = startFlow(flow)
        idleUntil { shownTexts(activity).contains("Passport") }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.window.decorView.all<TextView>().first { it.isShown && it.text.toString() == "Passport" }.performClick()
        idleUntil(stepMillis = 200) { licenceDialogShown() }
        (ShadowDialog.getLatestDialog() as AlertDialog).dismiss()
        DocumentCamera.frameFiles = emptyList()
        server.trustCsca(document.cscaCertificate)
        val screen = activity.supportFragmentManager.findFragmentById(ViewIds.fragment_container)!!
        val viewModel = ViewModelProvider(screen)[LegacyReadViewModel::class.java]
        val request = readRequest(flow, ReadIDData.nfcAccessKey!!)
        val release = CountDownLatch(1)
        if (untilItsImages) {
            server.holdImagesUntil(release)
        } else {
            val held = CountDownLatch(1)
            Thread { synchronized(server) { held.countDown(); release.await() } }.start()
            held.await()
        }
        readSimulatedChip(viewModel, request, viewModel::startNfcRead)
        idleUntil {
            if (untilItsImages) server.requests().any { it.startsWith("GET Sessions") }
            else (ReadIDData.readIDSession as Committable).commitStatus == Committable.CommitStatus.SENDING
        }
        // back meanwhile: a scan and read then would read into the session its answer committed
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        release.countDown()
        // the read goes on to its results, the committed session's
        idleUntil { activity.supportFragmentManager.findFragmentById(ViewIds.fragment_container) !== screen }
        return activity.supportFragmentManager.findFragmentById(ViewIds.fragment_container)!!
    }

    /** Every text a result page shows, its list laid out whole. */
    private fun pageTexts(page: Fragment): List<String> {
        val list = page.requireView().all<RecyclerView>().first()
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100_000, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 100_000)
        return list.all<TextView>().map { it.text.toString() }
    }

    /** The data and security pages of the result screen the read goes on to. */
    private fun resultPages(screen: Fragment): List<Fragment> {
        val activity = screen.requireActivity() as OrientationReadIDActivity
        idleUntil { activity.supportFragmentManager.findFragmentById(ViewIds.fragment_container) is NfcResultFragment }
        val results = activity.supportFragmentManager.findFragmentById(ViewIds.fragment_container)!!
        results.requireView().all<ViewPager2>().first().currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        return results.childFragmentManager.fragments.sortedBy { it is NFCResultSecurityPageFragment }
    }

    private inline fun <reified T : View> View.all(): List<T> = allViews().filterIsInstance<T>()

    private fun View.allViews(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.children?.flatMap { it.allViews() }?.toList() ?: emptyList())

    @Test
    fun b10_theResultPagesShowTheChipsDataFaceAndVerification() {
        val flow = serverFlow()
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        // a face larger than the page shows it, as a chip's usually is, and a signature in DG7
        fun jpeg(width: Int, height: Int) = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()
        val chip = SimulatedDocument.builder(mrz).faceImage(jpeg(360, 480), false).signature(jpeg(300, 100)).build()
        server.trustCsca(chip.cscaCertificate)
        readSimulatedChip(viewModel, readRequest(flow, key), viewModel::startNfcRead, chip)
        val (data, security) = resultPages(screen)
        val dataTexts = pageTexts(data)
        val securityTexts = pageTexts(security)
        assertTrue(dataTexts.containsAll(listOf("DE BRUIJN", "WILLEKE LISELOTTE", "XA00123K4", "10.03.1975", "Not expired",
            "Netherlands", "Dutch", "999999990")))
        // the server trusts the chip's CSCA, and its own passive authentication holds
        assertEquals("Valid", dataTexts[dataTexts.indexOf("Data integrity (hash check)") + 1])
        // the face shows whole in its row, at the page's width for it and in its own proportions
        val faceView = data.requireView().all<ImageView>().single { it.contentDescription == "Face image from the chip" }
        assertTrue(faceView.top >= 0 && faceView.bottom <= (faceView.parent as View).height)
        assertEquals(faceView.width * 4 / 3, faceView.height)
        // a screen reader tells it by its description and offers its enlarging click
        assertTrue(faceView.isImportantForAccessibility)
        val signatureView = data.requireView().all<ImageView>().single { it.contentDescription == "Signature" }
        assertTrue(signatureView.top >= 0 && signatureView.bottom <= (signatureView.parent as View).height)
        assertTrue(signatureView.width >= faceView.width)
        // The verification: active authentication, and DG1's hash as the chip stores it and as the server computed it.
        assertTrue(securityTexts.containsAll(listOf("Document signature", "Active authentication", "Succeeded", "Data group 1",
            "1.7", "1, 2, 7, 15")))
        // The chip has no DG14, so the server finds no chip authentication.
        val chipAuthentication = securityTexts.indexOf("Chip authentication")
        assertEquals(listOf("Not present", "Not supported"), securityTexts.subList(chipAuthentication + 1, chipAuthentication + 3))
        val dg1Hash = MessageDigest.getInstance("SHA-256").digest(document.files[0x0101.toShort()])
        assertEquals(2, securityTexts.count { it == dg1Hash.joinToString(" ") { "%02X".format(it) } })
        // a row with a row under it (the first of its card) is parted from that row by a line under its texts
        val lds = security.requireView().all<TextView>().first { it.text.toString() == "LDS version" }
        val row = generateSequence(lds as View) { it.parent as View }.first { it.parent is RecyclerView }
        fun View.topIn(ancestor: View): Int = if (this === ancestor) 0 else top + (parent as View).topIn(ancestor)
        val line = row.findViewById<View>(ViewIds.divider)!!
        assertTrue(line.isShown && line.topIn(row) >= lds.topIn(row) + lds.height)
    }

    @Test
    fun b10_aBirthDateWithItsDayAndMonthNotKnownShowsThemAs00() {
        // ICAO 9303 writes a day and month not known as filler, in DG1 as in the key
        val chip = SimulatedDocument.builder(MRZInfo("P", "NLD", "DE BRUIJN", "WILLEKE LISELOTTE", "XA00123K4", "NLD", "75<<<<",
            Gender.FEMALE, "321231", "999999990")).build()
        val unknownDayAndMonth = ICAONFCAccessKey("XA00123K4", "75<<<<", "321231", null)
        val flow = serverFlow()
        val screen = openReadScreen(flow, unknownDayAndMonth) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, unknownDayAndMonth), viewModel::startNfcRead, chip)
        val dataTexts = pageTexts(resultPages(screen).first())
        assertEquals("00.00.1975", dataTexts[dataTexts.indexOf("Date of birth") + 1])
    }

    @Test
    fun b10_aHolderBornMoreThanEightyYearsAgoShowsTheBirthYearPast() {
        // DG1's two-digit year: a birth date lies in the past, as the server interprets it
        val year = java.time.Year.now().value - 85
        val dateOfBirth = "%02d0501".format(year % 100)
        val chip = SimulatedDocument.builder(MRZInfo("P", "NLD", "DE BRUIJN", "WILLEKE LISELOTTE", "XA00123K4", "NLD", dateOfBirth,
            Gender.FEMALE, "321231", "999999990")).build()
        val holderKey = ICAONFCAccessKey("XA00123K4", dateOfBirth, "321231", null)
        val flow = serverFlow()
        val screen = openReadScreen(flow, holderKey) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, holderKey), viewModel::startNfcRead, chip)
        val dataTexts = pageTexts(resultPages(screen).first())
        assertEquals("01.05.$year", dataTexts[dataTexts.indexOf("Date of birth") + 1])
    }

    @Test
    fun b10_aHolderBornOnADayThePhonesTimeZoneSkippedShowsThatDay() {
        // Kiritimati skipped 31 December 1994 (UTC-10 to UTC+14); a date of birth is a calendar day, not an instant there
        val zone = java.util.TimeZone.getDefault()
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Pacific/Kiritimati"))
        try {
            val chip = SimulatedDocument.builder(MRZInfo("P", "KIR", "TEANG", "TIAON", "XA00123K4", "KIR", "941231",
                Gender.FEMALE, "321231", "999999990")).build()
            val holderKey = ICAONFCAccessKey("XA00123K4", "941231", "321231", null)
            val flow = serverFlow()
            val screen = openReadScreen(flow, holderKey) { NfcReadFragment::class.java }
            val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
            readSimulatedChip(viewModel, readRequest(flow, holderKey), viewModel::startNfcRead, chip)
            val dataTexts = pageTexts(resultPages(screen).first())
            assertEquals("31.12.1994", dataTexts[dataTexts.indexOf("Date of birth") + 1])
        } finally {
            java.util.TimeZone.setDefault(zone)
        }
    }

    @Test
    fun b10_aDocumentValidForMoreThanTwentyYearsShowsItsExpiryYear() {
        // DG1's two-digit expiry year after the holder's birth, as the server interprets it and the expiry check reads it
        val year = java.time.Year.now().value + 21
        val dateOfExpiry = "%02d0101".format(year % 100)
        val chip = SimulatedDocument.builder(MRZInfo("P", "NLD", "DE BRUIJN", "WILLEKE LISELOTTE", "XA00123K4", "NLD", "500310",
            Gender.FEMALE, dateOfExpiry, "999999990")).build()
        val holderKey = ICAONFCAccessKey("XA00123K4", "500310", dateOfExpiry, null)
        val flow = serverFlow()
        val screen = openReadScreen(flow, holderKey) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, holderKey), viewModel::startNfcRead, chip)
        val dataTexts = pageTexts(resultPages(screen).first())
        assertEquals("Not expired", dataTexts[dataTexts.indexOf("Expiry date check") + 1])
        assertEquals("01.01.$year", dataTexts[dataTexts.indexOf("Date of expiry") + 1])
    }

    @Test
    fun b10_aDocumentExpiringTodayIsNotExpired() {
        // DG1's expiry is today's date: valid through that day, expired only from the next
        val dateOfExpiry = java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("yyMMdd"))
        val chip = SimulatedDocument.builder(MRZInfo("P", "NLD", "DE BRUIJN", "WILLEKE LISELOTTE", "XA00123K4", "NLD", "750310",
            Gender.FEMALE, dateOfExpiry, "999999990")).build()
        val holderKey = ICAONFCAccessKey("XA00123K4", "750310", dateOfExpiry, null)
        val flow = serverFlow()
        val screen = openReadScreen(flow, holderKey) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, holderKey), viewModel::startNfcRead, chip)
        val dataTexts = pageTexts(resultPages(screen).first())
        assertEquals("Not expired", dataTexts[dataTexts.indexOf("Expiry date check") + 1])
    }

    @Test
    fun b10_aHolderOfOneNameIsNamedByItWithoutAComma() {
        // DG1's name gives a primary identifier and no secondary one (P<NLDERIKSSON<<<<...)
        val chip = SimulatedDocument.builder(MRZInfo("P", "NLD", "ERIKSSON", "", "XA00123K4", "NLD", "750310",
            Gender.MALE, "321231", "999999990")).build()
        val flow = serverFlow()
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, key), viewModel::startNfcRead, chip)
        val dataTexts = pageTexts(resultPages(screen).first())
        assertEquals("ERIKSSON", dataTexts[dataTexts.indexOf("Name of holder") + 1])
    }

    @Test
    fun b10_anUncommittedReadsOtherNameInDg11ShowsWithoutTheZonesFillers() {
        // DG11 names the holder and one other name in the zone's notation (ICAO 9303: SURNAME<<GIVEN<NAMES); the caller
        // commits the read itself, so the page shows the reader's own content
        val dg11 = org.jmrtd.lds.icao.DG11File("DE<BRUIJN<<WILLEKE<LISELOTTE", listOf("JANSEN<<WILLEKE"), null,
            null as String?, null, null, null, null, null, null, null, null, null).encoded
        val flow = serverFlow().apply { setPreventSessionCommit(true) }
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, key), viewModel::startNfcRead, SimulatedDocument.builder(mrz).dataGroup(11, dg11).build())
        val dataTexts = pageTexts(resultPages(screen).first())
        assertEquals("DE BRUIJN, WILLEKE LISELOTTE", dataTexts[dataTexts.indexOf("Name of holder") + 1])
        assertEquals("JANSEN WILLEKE", dataTexts[dataTexts.indexOf("Other names") + 1])
    }

    @Test
    fun b10_aChipReadOverPaceWithItsCanNamesPaceAmongItsFeatures() {
        val can = CANNFCAccessKey("123456", DocumentType.PASSPORT)
        val flow = serverFlow()
        val screen = openReadScreen(flow, can) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, can), viewModel::startNfcRead, SimulatedDocument.builder(mrz).can("123456").build())
        val securityTexts = pageTexts(resultPages(screen).last())
        assertEquals("PACE", securityTexts[securityTexts.lastIndexOf("Access control") + 1])
        // the features its DG14 names (ICAO 9303 part 11: a PACE chip's DG14 repeats EF.CardAccess), PACE among them
        assertEquals(setOf("AA", "PACE"), securityTexts[securityTexts.indexOf("Features") + 1].split(", ").toSet())
        // a DG14 without a chip authentication key offers none
        val chipAuthentication = securityTexts.indexOf("Chip authentication")
        assertEquals(listOf("Not present", "Not supported"), securityTexts.subList(chipAuthentication + 1, chipAuthentication + 3))
    }

    @Test
    fun b10_aPaceChipReadOverBacWithTheMrzKeyIsCommittedWithNoPaceAlgorithmUsed() {
        val flow = serverFlow()
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        // the typed MRZ key on a chip offering PACE in its EF.CardAccess: the flow's AUTO reads it over BAC
        readSimulatedChip(viewModel, readRequest(flow, key), viewModel::startNfcRead, SimulatedDocument.builder(mrz).pace().build())
        val securityTexts = pageTexts(resultPages(screen).last())
        assertEquals("BAC", securityTexts[securityTexts.lastIndexOf("Access control") + 1])
        val status = server.session(ReadIDData.readIDSession!!.sessionId)!!.json
            .getAsJsonObject("nfcSession").getAsJsonObject("accessControlStatus")
        assertEquals("PRESENT_NOT_PERFORMED", status["PACE"].asString)
        assertEquals(null, status["usedPACEAlgorithmOID"])
    }

    @Test
    fun b10_theResultsIdentityDataHoldsTheChipsVerificationAsTheServerJudgedIt() {
        val flow = serverFlow()
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        val chip = SimulatedDocument.builder(mrz).build()
        server.trustCsca(chip.cscaCertificate)
        readSimulatedChip(viewModel, readRequest(flow, key), viewModel::startNfcRead, chip)
        idleUntil { readResult() != null }
        // hashes, signature and chain hold, and active authentication succeeded, as the server judges them
        val identity = readResult()!!.readIDSession!!.consolidatedIdentityData!!
        assertEquals(ConsolidatedIdentityData.Status.SUCCEEDED, identity.chipVerification.value)
        assertEquals(ConsolidatedIdentityData.OptionalStatus.SUCCEEDED, identity.chipCloneDetection.value)
    }

    @Test
    fun b10_theResultsIdentityDataHoldsThePersonalNumberThePageShows() {
        val flow = serverFlow()
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, key), viewModel::startNfcRead)
        val dataTexts = pageTexts(resultPages(screen).first())
        assertEquals("999999990", dataTexts[dataTexts.indexOf("Personal number") + 1])
        // the caller gets the personal number the page shows, consolidated from DG1
        idleUntil { readResult() != null }
        val identity = readResult()!!.readIDSession!!.consolidatedIdentityData!!
        assertEquals("999999990", identity.personalNumber.value)
    }

    @Test
    fun b10_theSecurityPageShowsTheCertificateChainTheServerFound() {
        val flow = serverFlow()
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        val chip = SimulatedDocument.builder(mrz).build()
        server.trustCsca(chip.cscaCertificate)
        readSimulatedChip(viewModel, readRequest(flow, key), viewModel::startNfcRead, chip)
        val securityTexts = pageTexts(resultPages(screen).last())
        // the chain the server built from the document signer to the CSCA it trusts, each certificate with its subject
        assertEquals("Succeeded", securityTexts[securityTexts.indexOf("Certificate chain") + 1])
        assertTrue(securityTexts.toString(), securityTexts.containsAll(listOf(chip.dsCertificate.subjectX500Principal.toString(),
            chip.cscaCertificate.subjectX500Principal.toString())))
    }

    @Test
    fun b10_aChipWhoseDocumentSignerExpiredShowsItsCertificateExpired() {
        val flow = serverFlow()
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        val chip = SimulatedDocument.builder(mrz).expiredDocumentSigner().build()
        server.trustCsca(chip.cscaCertificate)
        readSimulatedChip(viewModel, readRequest(flow, key), viewModel::startNfcRead, chip)
        val securityTexts = pageTexts(resultPages(screen).last())
        // the chain to the trusted CSCA holds, but its document signer has expired (ResultCodes' CERTIFICATE_EXPIRED)
        val chain = securityTexts.indexOf("Certificate chain")
        assertEquals(listOf("Failed", "Certificate expired"), securityTexts.subList(chain + 1, chain + 3))
        idleUntil { readResult() != null }
        assertEquals(ReasonCode.CERTIFICATE_EXPIRED, readResult()!!.readIDSession!!.nfcSession.verificationStatus!!.csReason)
    }

    @Test
    fun b10_aChipWhoseSodNamesAnUnknownHashAlgorithmIsCommittedWithItsHashCheckFailed() {
        val flow = serverFlow()
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        val chip = SimulatedDocument.builder(mrz).build()
        // the SOD re-signed by the document signer over the same hashes, its hash algorithm an OID no one knows
        val hashes = chip.files.filterKeys { it.toInt() in 0x0101..0x0110 }.map { (fid, bytes) ->
            DataGroupHash(fid.toInt() and 0xFF, DEROctetString(MessageDigest.getInstance("SHA-256").digest(bytes))) }
        val content = LDSSecurityObject(AlgorithmIdentifier(ASN1ObjectIdentifier("1.2.3.4.5")), hashes.toTypedArray())
        val cms = CMSSignedDataGenerator().apply {
            addSignerInfoGenerator(JcaSignerInfoGeneratorBuilder(JcaDigestCalculatorProviderBuilder().build())
                .build(JcaContentSignerBuilder("SHA256withRSA").build(chip.dsPrivateKey), chip.dsCertificate))
            addCertificate(X509CertificateHolder(chip.dsCertificate.encoded))
        }.generate(CMSProcessableByteArray(ICAOObjectIdentifiers.id_icao_ldsSecurityObject, content.encoded), true).encoded
        chip.files[0x011D.toShort()] = byteArrayOf(0x77, 0x82.toByte(), (cms.size shr 8).toByte(), cms.size.toByte()) + cms
        server.trustCsca(chip.cscaCertificate)
        readSimulatedChip(viewModel, readRequest(flow, key), viewModel::startNfcRead, chip)
        // the read is committed and its results shown with the hash check failed, as the reader's own verifier judges it
        val serverFailure = context.getString(resources.R.string.readid_failure_server)
        idleUntil { readResult() != null || dialogMessage() == serverFailure }
        assertEquals("the commit's failure", null, dialogMessage()?.takeIf { it == serverFailure })
        val securityTexts = pageTexts(resultPages(screen).last())
        assertEquals("FAILED", server.session(ReadIDData.readIDSession!!.sessionId)!!.json.getAsJsonObject("consolidatedIdentityData")
            ["chipVerification"].asString)
        val verification = readResult()!!.readIDSession!!.nfcSession.verificationStatus!!
        assertEquals(ReasonCode.UNSUPPORTED_DIGEST_ALGORITHM_FAILURE, verification.htReason)
        assertTrue(securityTexts.toString(), verification.isDSSucceeded && verification.isCSSucceeded)
    }

    @Test
    fun b10_aDrivingLicencesResultPagesShowItsHolderAndCategories() {
        val signature = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()
        val chipKeys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
        val licence = SimulatedDocument.builder(mrz).edl(EDL_MRZ, "RDW", "Nederland", "B;01022020;01022030;;;", "L;01022020;01022030;;;")
            .faceImage(face, false).signature(signature).edlActiveAuthentication().dg14(listOf(ChipAuthenticationPublicKeyInfo(
                chipKeys.public), ChipAuthenticationInfo(SecurityInfo.ID_CA_ECDH_AES_CBC_CMAC_128, ChipAuthenticationInfo.VERSION_1)),
                chipKeys.private).build()
        val flow = serverFlow()
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, EDLNFCAccessKey(EDL_MRZ)), viewModel::startNfcRead, licence)
        idleUntil { readResult() != null }
        // The server's data-group filter names ICAO groups: the licence's own files (DG1, DG5, DG6, DG11, DG13, DG14, EF.SOD,
        // EF.COM) go all the same.
        val committed = server.session(ReadIDData.readIDSession!!.sessionId)!!.json.getAsJsonObject("nfcSession")
        assertEquals(setOf(0x01, 0x05, 0x06, 0x0B, 0x0D, 0x0E, 0x1D, 0x1E), committed.getAsJsonArray("data").map { it.asJsonObject["fid"].asInt }.toSet())
        // The pages show the licence's content as the server interprets those files, and its data groups' hashes.
        val (data, security) = resultPages(screen)
        val dataTexts = pageTexts(data)
        assertTrue(dataTexts.toString(), dataTexts.containsAll(listOf("DE BRUIJN", "WILLEKE LISELOTTE", "10.03.1975", "Nederland",
            "RDW", "Netherlands", "31.12.2032", "Not expired", "B-L", "L")))
        // the category's row: its name, then each date under its label
        val category = dataTexts.lastIndexOf("B")
        assertEquals(listOf("Date of issue", "01.02.2020", "Date of expiry", "01.02.2030"), dataTexts.subList(category + 2, category + 6))
        val securityTexts = pageTexts(security)
        assertTrue(securityTexts.containsAll(listOf("1, 5, 6, 11, 13, 14", "Data group 1", "Data group 11")))
        // active authentication with DG13's key, and chip authentication, which DG14 offers, present for the server to check
        assertEquals("Succeeded", securityTexts[securityTexts.indexOf("Active authentication") + 1])
        val chipAuthentication = securityTexts.indexOf("Chip authentication")
        assertEquals(listOf("Not checked", "Present"), securityTexts.subList(chipAuthentication + 1, chipAuthentication + 3))
        // the face of its DG6 and the signature of its DG5, as the server links them
        data.requireView().all<ImageView>().single { it.contentDescription == "Face image from the chip" }
        data.requireView().all<ImageView>().single { it.contentDescription == "Signature" }
    }

    @Test
    fun b10_aChipsChipAuthenticationWithTheServersBlindedParametersIsJudgedByTheServer() {
        val session = readWithTheServersBlindedParameters()
        val committed = server.session(session.sessionId)!!.json.getAsJsonObject("nfcSession")
        assertEquals("PRESENT_SUCCEEDED", committed.getAsJsonObject("verificationStatus")["EACCA"].asString)
    }

    @Test
    fun b10_aChipsChipAuthenticationWithTheBlindedParametersAskedForTwiceIsJudgedByTheOnesItUsed() {
        // over a slow connection: the parameters come four seconds after they are made, so the session asks again after a
        // second (ClientServerNFCSession's retry) and takes the first answer; the server made a second set meanwhile
        server.setBlindedCaAnswerDelayMillis(4000)
        readWithTheServersBlindedParameters()
        assertEquals(2, server.requests().count { it == "POST getBlindedCAParameters" })
    }

    @Test
    fun b10_aChipWhoseAnswerToTheServersBlindedParametersFailsShowsItsChipAuthenticationsSignatureInvalid() {
        // the chip holds another key than the one its DG14 names: its answer does not open, as the reader's own verifier
        // judges a local one, and not a non-match alert (the NMA check's reason)
        readWithTheServersBlindedParameters(anotherKey = true, verdict = listOf("Failed", "Signature invalid"))
    }

    /**
     * A passport whose DG14 offers chip authentication, read as MRTDManager's task hands a server session's read on (the
     * session's challenge, its blinded parameters through a handler as ChipAuthCallbackAdapter's): the server judges the
     * answer, and the security page shows its verdict (and reason), succeeded unless the chip holds [anotherKey].
     */
    private fun readWithTheServersBlindedParameters(anotherKey: Boolean = false, verdict: List<String> = listOf("Succeeded")): ReadIDSession {
        val keys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }
        val chipKeys = keys.generateKeyPair()
        val chip = SimulatedDocument.builder(mrz).dg14(listOf(ChipAuthenticationPublicKeyInfo(chipKeys.public),
            ChipAuthenticationInfo(SecurityInfo.ID_CA_ECDH_AES_CBC_CMAC_128, ChipAuthenticationInfo.VERSION_1)),
            if (anotherKey) keys.generateKeyPair().private else chipKeys.private).build()
        val flow = serverFlow()
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        val session = ReadIDData.readIDSession!!
        val nfcSession = session.nfcSession as app.document.ClientServerNFCSession
        val caHandler = object : passport.ChallengeHandler {
            override fun requestChallenge(dg14Contents: ByteArray) = nfcSession.requestCAChallenge(dg14Contents)
            override fun getCAChallenge(dg14Contents: ByteArray) = nfcSession.getCAChallenge(dg14Contents)?.let {
                passport.BlindedCAParameters(it.keyId, it.oid, it.ephemeralPublicKey, it.challenge) }
        }
        val tag = ShadowSimulatedIsoDep.tagFor(ChipSimulator(chip))
        viewModel.javaClass.getDeclaredField("readNFCDocumentUseCase").apply { isAccessible = true }.set(viewModel,
            ReadNfcDocumentUseCase { _, readRequest, listener ->
                listener.onTagFound(session, tag)
                ConcurrentReadingTask(session, readRequest, null, MrtdAnalyticsLogger(context, session), caHandler, listener,
                    nfcSession.getAAChallenge(), IsoDep.get(tag)) {}.also { it.start() }
            })
        viewModel.startNfcRead(caller, readRequest(flow, key))
        idleUntil { readResult() != null }
        val securityTexts = pageTexts(resultPages(screen).last())
        val chipAuthentication = securityTexts.indexOf("Chip authentication")
        assertEquals(verdict, securityTexts.subList(chipAuthentication + 1, chipAuthentication + 1 + verdict.size))
        return session
    }

    @Test
    fun b10_aDrivingLicencesResultPagesShowThePlaceOfBirthItsDg1Holds() {
        val licence = SimulatedDocument.builder(mrz).edl(EDL_MRZ, "RDW", "Nederland", "B;01022020;01022030;;;")
            .edlPlaceOfBirth("AMSTERDAM").build()
        val flow = serverFlow()
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, EDLNFCAccessKey(EDL_MRZ)), viewModel::startNfcRead, licence)
        val dataTexts = pageTexts(resultPages(screen).first())
        // DG1's place of birth (ISO/IEC 18013-2, tag 5F07), under its label
        val placeOfBirth = dataTexts.indexOf("Place of birth")
        assertTrue(dataTexts.toString(), placeOfBirth >= 0)
        assertEquals("AMSTERDAM", dataTexts[placeOfBirth + 1])
    }

    @Test
    fun b10_aDrivingLicencesCategoryWithACodeShowsOnce() {
        // ISO/IEC 18013-2: an entry a category/restriction/condition, so B with code 78 comes again, with its dates
        val licence = SimulatedDocument.builder(mrz).edl(EDL_MRZ, "RDW", "Nederland", "B;01022020;01022030;;;",
            "B;01022020;01022030;78;;").build()
        val flow = serverFlow()
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, EDLNFCAccessKey(EDL_MRZ)), viewModel::startNfcRead, licence)
        val dataTexts = pageTexts(resultPages(screen).first())
        // the joined line, then the category's row: B once
        assertEquals(dataTexts.toString(), 2, dataTexts.count { it == "B" })
    }

    @Test
    fun b10_aDrivingLicencesResultPagesShowTheSaiItsDg12Holds() {
        val licence = SimulatedDocument.builder(mrz).edl(EDL_MRZ, "RDW", "Nederland", "B;01022020;01022030;;;").edlSai(EDL_MRZ).build()
        val flow = serverFlow()
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, EDLNFCAccessKey(EDL_MRZ)), viewModel::startNfcRead, licence)
        val dataTexts = pageTexts(resultPages(screen).first())
        // DG12's SAI (ISO/IEC 18013-3), as the given page shows a licence's zone, under its header
        val sai = dataTexts.indexOf("Barcode")
        assertTrue(dataTexts.toString(), sai >= 0)
        assertEquals(EDL_MRZ, dataTexts[sai + 1])
    }

    @Test
    fun b10_aDrivingLicencesResultNamesItsHolderAsItsPagesDo() {
        val licence = SimulatedDocument.builder(mrz).edl(EDL_MRZ, "RDW", "Nederland", "B;01022020;01022030;;;").build()
        val flow = serverFlow()
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, EDLNFCAccessKey(EDL_MRZ)), viewModel::startNfcRead, licence)
        val dataTexts = pageTexts(resultPages(screen).first())
        assertEquals("DE BRUIJN, WILLEKE LISELOTTE", dataTexts[dataTexts.indexOf("Name of holder") + 1])
        // the caller gets the holder's name too, as the reader's own consolidation (ReadIdContributor) takes it
        idleUntil { readResult() != null }
        val identity = readResult()!!.readIDSession!!.consolidatedIdentityData!!
        assertEquals("DE BRUIJN, WILLEKE LISELOTTE", identity.nameOfHolder.value)
    }

    @Test
    fun b10_theFaceTappedTwiceAtOnceOnTheResultPagesShowsOneEnlargementWhichATapCloses() {
        val flow = serverFlow()
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, key), viewModel::startNfcRead)
        val (data, _) = resultPages(screen)
        val faceView = data.requireView().all<ImageView>().single { it.contentDescription == "Face image from the chip" }
        faceView.performClick()
        faceView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        fun enlarged() = ShadowDialog.getShownDialogs().filter { it.isShowing && it.javaClass == Dialog::class.java }
        assertEquals(1, enlarged().size)
        enlarged().single().window!!.decorView.all<ImageView>().single().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, enlarged().size)
    }

    @Test
    fun b10_theFacesEnlargementIsKeptOutOfScreenshotsAsTheFlowSays() {
        // the flow allows no screenshots (its default): the enlarged chip face, a window of its own, is secure as the activity's is
        val flow = serverFlow()
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, key), viewModel::startNfcRead)
        val (data, _) = resultPages(screen)
        assertTrue(screen.requireActivity().window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        data.requireView().all<ImageView>().single { it.contentDescription == "Face image from the chip" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val enlarged = ShadowDialog.getShownDialogs().single { it.isShowing && it.javaClass == Dialog::class.java }
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE, enlarged.window!!.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
    }

    @Test
    fun b10_aResultRowReusedForTextWithoutABackgroundLooksLikeANewOne() {
        // the empty results' row, with its background and padding, bound again to plain text takes a plain row's look
        val delegate = TextDelegate()
        val reused = delegate.createViewHolder(FrameLayout(context))
        val fresh = delegate.createViewHolder(FrameLayout(context))
        delegate.bindText(reused, ResultPageText(UIResources(), ResourceIds.emptyResultsText, DrawableRes.emptyResultsIcon))
        delegate.bindText(reused, ResultPageText(UIResources(), ResourceIds.emptyResultsText))
        delegate.bindText(fresh, ResultPageText(UIResources(), ResourceIds.emptyResultsText))
        val (row, plain) = listOf(reused, fresh).map { it.itemView.all<TextView>().single() }
        assertEquals(plain.background, row.background)
        assertEquals(listOf(plain.paddingLeft, plain.paddingTop, plain.paddingRight, plain.paddingBottom),
            listOf(row.paddingLeft, row.paddingTop, row.paddingRight, row.paddingBottom))
    }

    @Test
    fun b10_backPressedTwiceOnTheResultPagesEndsTheFlowOnce() {
        val finished = mutableListOf<String>()
        val flow = serverFlow().apply {
            readIDTracker = object : ReadIDTracker {
                override fun trackEvent(readIDEvent: ReadIDEvent) {
                    (readIDEvent as? NFCResultFinished)?.let { finished += it.result }
                }
            }
        }
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, key), viewModel::startNfcRead)
        resultPages(screen)
        val activity = screen.requireActivity()
        // the first back ends the flow with what was read; the second, at once, comes to a flow that has ended
        activity.onBackPressedDispatcher.onBackPressed()
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("XA00123K4", (readResult()!!.readIDSession!!.documentContent as ICAODocumentContent).documentNumber)
        assertEquals(listOf("cancelled"), finished)
    }

    @Test
    fun b10_theResultPagesTheAppComesBackToPastTheTimeoutReportNoStartOfTheEndedFlow() {
        val results = mutableListOf<String>()
        val flow = serverFlow().apply {
            backgroundTimeout = 1_000
            readIDTracker = object : ReadIDTracker {
                override fun trackEvent(readIDEvent: ReadIDEvent) {
                    if (readIDEvent is NFCResultStarted) results += "started"
                    (readIDEvent as? NFCResultFinished)?.let { results += it.result }
                }
            }
        }
        val controller = startFlowController(flow)
        idleUntil { ReadIDData.readIDSession is ClientServerSession }
        ServiceLocator.readIDDataRepository.setNfcAccessData(key, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        controller.get().nextTo(NfcReadFragment::class.java, null)
        idleUntil(condition = ::licenceDialogShown)
        val screen = controller.get().supportFragmentManager.findFragmentById(ViewIds.fragment_container)!!
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, key), viewModel::startNfcRead)
        resultPages(screen)
        results.clear()
        // back past the flow's timeout: the flow ends, the results no longer shown
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        controller.restart().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(FailureReason.BACKGROUND_TIMEOUT, ReadIDUI.getFailure()!!.failureReason)
        assertEquals(listOf("paused"), results)
    }

    @Test
    fun b10_continueTappedAsTheResultPagesOpenReportsThemFinishedOnce() {
        val finished = mutableListOf<String>()
        val flow = serverFlow().apply {
            readIDTracker = object : ReadIDTracker {
                override fun trackEvent(readIDEvent: ReadIDEvent) {
                    (readIDEvent as? NFCResultFinished)?.let { finished += it.result }
                }
            }
        }
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, key), viewModel::startNfcRead)
        val activity = screen.requireActivity()
        idleUntil { activity.supportFragmentManager.findFragmentById(ViewIds.fragment_container) is NfcResultFragment }
        val button = activity.supportFragmentManager.findFragmentById(ViewIds.fragment_container)!!.requireView()
            .findViewById<View>(ViewIds.primaryButton)!!
        // tapped within the 500 ms in which the activity drops a navigation after the one that opened the results,
        // then again once the results still show
        button.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(listOf("succeeded"), finished)
    }

    @Test
    fun b10_continueTappedAtOnceAfterBackOnTheResultPagesReportsThemFinishedOnce() {
        val finished = mutableListOf<String>()
        val flow = serverFlow().apply {
            readIDTracker = object : ReadIDTracker {
                override fun trackEvent(readIDEvent: ReadIDEvent) {
                    (readIDEvent as? NFCResultFinished)?.let { finished += it.result }
                }
            }
        }
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        readSimulatedChip(viewModel, readRequest(flow, key), viewModel::startNfcRead)
        resultPages(screen)
        val activity = screen.requireActivity()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // back ends the flow with what was read; Continue, tapped at once, comes to a flow that has ended
        activity.onBackPressedDispatcher.onBackPressed()
        activity.supportFragmentManager.findFragmentById(ViewIds.fragment_container)!!.requireView()
            .findViewById<View>(ViewIds.primaryButton)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(listOf("cancelled"), finished)
    }

    private companion object {
        const val EDL_MRZ = "D1NLD15094962111659VV9SK4512<9"
        const val ACCESS_KEY = "test-access-key"
    }

    @Test
    fun b8_backFromTheReadOfAZoneNotShownForConfirmationGoesToTheScan() {
        assertEquals(VizScanFragment::class.java, backFromTheReadOfAMaskedZone(redesigned = false))
    }

    @Test
    fun b8_backFromTheRedesignedReadOfAZoneNotShownForConfirmationGoesToTheScan() {
        assertEquals(VizScanFragment::class.java, backFromTheReadOfAMaskedZone(redesigned = true))
    }

    @Test
    fun b8_backFromTheReadOfAZoneWhoseResultsShowNothingGoesToTheScan() {
        // the results on, with nothing to show: no data, no zone's text, the images masked, so they were passed over
        assertEquals(VizScanFragment::class.java, backFromTheReadOfAMaskedZone(redesigned = false) {
            vizResultScreenConfiguration.vizResultDataMode = VIZResultDataMode.NONE
            vizResultScreenConfiguration.setShouldShowMRZText(false)
        })
    }

    @Test
    fun b8_backFromTheRedesignedReadOfAZoneWhoseResultsShowNothingGoesToTheScan() {
        assertEquals(VizScanFragment::class.java, backFromTheReadOfAMaskedZone(redesigned = true) {
            vizResultScreenConfiguration.vizResultDataMode = VIZResultDataMode.NONE
            vizResultScreenConfiguration.setShouldShowMRZText(false)
        })
    }

    /** The screen that back from the chip read shows, the read opened by the scan of a masked passport's zone. */
    private fun backFromTheReadOfAMaskedZone(redesigned: Boolean, results: NFCWithVIZFlow.() -> Unit = { setShouldShowVIZResult(false) }): Class<*>? {
        DocumentCamera.frameFiles = listOf(zoneCard())
        // personal data masked: a page without a face has nothing to confirm, so the confirmation is passed over
        val flow = pinned(NFCWithVIZFlow()).apply {
            setAllowedDocumentTypes(DocumentType.PASSPORT)
            results()
            setShouldMaskPersonalData(true)
            instructionsPlayCount = 0
        }
        val activity = startFlow(flow)
        idleUntil { shownTexts(activity).contains("Passport") }
        // the server's A/B test of the redesigned read screen, as the session's config chose it
        ReadIDData.useNfcUXRedesign = redesigned
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.window.decorView.all<TextView>().first { it.isShown && it.text.toString() == "Passport" }.performClick()
        idleUntil(stepMillis = 200) { licenceDialogShown() }
        (ShadowDialog.getLatestDialog() as AlertDialog).dismiss()
        assertEquals(if (redesigned) NfcReadFragment::class.java else NfcReadFragmentLegacy::class.java,
            activity.supportFragmentManager.findFragmentById(ViewIds.fragment_container)?.javaClass)
        DocumentCamera.frameFiles = emptyList()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return activity.supportFragmentManager.findFragmentById(ViewIds.fragment_container)?.javaClass
    }


    /** A session the caller asks the stand-in for itself, through the repository the library asks it with. */
    private fun callersSession(flow: Flow): ClientServerSession {
        var session: ReadIDSession? = null
        var failure: Throwable? = null
        ReadIDSessionRepository().getNewReadIDSession(context, flow, CompletionHandler { session = it }, ErrorHandler { failure = it })
        idleUntil { session != null || failure != null }
        return session as ClientServerSession
    }

    @Test
    fun b9_aCommittedSessionTheCallerHandsInIsStillRead() {
        // the caller hands in a session of its own that it already committed: the read screen still reads the chip
        val flow = serverFlow()
        val session = callersSession(flow)
        var committed = false
        session.commit(CompletionHandler { committed = true }, ErrorHandler { throw it })
        idleUntil { committed }
        flow.readIDSession = session
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        assertTrue(ViewModelProvider(screen)[ReadViewModel::class.java].readRequestFlow.value != null)
    }

    private fun shownTexts(activity: Activity) = activity.window.decorView.all<TextView>().filter { it.isShown }.map { it.text.toString() }

    @Test
    fun b8_theRedesignedReadsProgressStaysWhereTheChipsDataGroupsTookIt() {
        val flow = serverFlow()
        val screen = openReadScreen(flow) { NfcReadFragment::class.java }
        val session = ReadIDData.readIDSession!!
        val reads = java.util.concurrent.LinkedBlockingQueue<nl.galtatia.nfcjmrtd.MRTDProgressCallback>()
        val viewModel = ViewModelProvider(screen)[ReadViewModel::class.java]
        viewModel.javaClass.getDeclaredField("readNFCDocumentUseCase").apply { isAccessible = true }.set(viewModel,
            ReadNfcDocumentUseCase { _, _, listener ->
                listener.onTagFound(session, ShadowSimulatedIsoDep.tagFor(ChipSimulator(document)))
                reads += listener
                Cancellable {}
            })
        viewModel.startNfcRead(caller, readRequest(flow, key))
        val shown = { (viewModel.uiStateFlow.value.processState as? ReadViewModel.ProcessState.Reading)?.progressPercentage }
        // each read gets half of its data groups' bytes (60 %), then loses the document; the screen reads again by itself
        repeat(8) {
            idleUntil(stepMillis = 1) { reads.isNotEmpty() }
            val read = reads.take()
            read.onDGProgress(session, 2, 0, 0, 50, 100)
            repeat(25) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
            assertEquals("the progress in read ${it + 1}", 60, shown())
            read.onDocumentFinished(session, null, null, passport.StopCondition.toTerminalState(passport.StopCondition.READING))
        }
    }
}
