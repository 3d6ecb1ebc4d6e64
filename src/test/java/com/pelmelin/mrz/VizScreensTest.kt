package com.pelmelin.mrz

import android.app.Activity
import resources.R
import com.pelmelin.nfc.flows.NFCWithAccessControlFlow
import com.pelmelin.nfc.flows.NFCWithVIZFlow
import android.app.AlertDialog
import app.service.ResourceIds
import com.pelmelin.mrz.fragments.VIZManualInputFragment
import androidx.lifecycle.ViewModelProvider
import app.mrz.viewmodels.MrzInputViewModel
import com.pelmelin.core.utils.ReflectionUtils
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.core.configuration.EDLNFCAccessKey
import com.pelmelin.core.configuration.CANNFCAccessKey
import android.widget.EditText
import java.util.Locale
import android.view.inputmethod.EditorInfo
import android.nfc.NfcAdapter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcel
import android.os.Looper
import app.document.ClientServerSession
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import app.mrz.DocumentCamera
import app.support.ViewIds
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import app.viz.result.VizResultFragment
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.activities.OrientationReadIDActivity
import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.configuration.FeatureRequirement
import com.pelmelin.core.configuration.ScreenOrientation
import com.pelmelin.core.events.DocumentSelectionClicked
import com.pelmelin.core.events.ReadIDEvent
import com.pelmelin.core.events.ReadIDTracker
import com.pelmelin.core.events.ScreenPresented
import com.pelmelin.core.events.VIZAnimationFinished
import com.pelmelin.core.events.VIZAnimationStarted
import com.pelmelin.core.events.VIZProcessFinished
import com.pelmelin.core.events.VIZResultFinished
import com.pelmelin.core.events.VIZResultStarted
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.fragments.LoadingFragment
import com.pelmelin.core.results.FailureReason
import com.pelmelin.mrz.flows.VIZOnlyBothSidesFlow
import com.pelmelin.mrz.flows.VIZOnlyOnePageFlow
import com.pelmelin.mrz.fragments.DocumentSelectionFragment
import com.pelmelin.mrz.fragments.VIZAnimationFragment
import com.pelmelin.mrz.fragments.VIZConfirmationFragment
import com.pelmelin.mrz.fragments.VizScanFragment
import com.pelmelin.mrz.results.Feature
import com.pelmelin.mrz.results.VIZResult
import java.awt.Color
import java.awt.Font
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import docserver.sim.DocumentServer
import java.io.File
import java.security.KeyStore
import net.jalvovia.HttpRequest
import nl.galtatia.iddoc.connector.api.Committable
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference
import javax.imageio.ImageIO
import nl.galtatia.ocr.engine.mrz.cnis.CNISData
import nl.galtatia.ocr.engine.mrz.edl.EDLFraData
import nl.galtatia.ocr.engine.mrz.icao.TD1Data
import nl.galtatia.ocr.engine.mrz.icao.TD2Data
import nl.galtatia.ocr.engine.mrz.icao.TD3Data
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock

/**
 * B3-B7: a VIZ flow started through ReadIDUI.createIntent offers the document choice, plays the instruction, reads the zone from camera frames (images of a card drawn here, read by the
 * tesseract stand-in and the project's MRZ parser), shows it for confirmation and on the result
 * pages, and hands the result to the caller; a chip flow's manual entry makes the access key from typed fields.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class VizScreensTest {
    private val caller: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private lateinit var controller: ActivityController<out OrientationReadIDActivity>
    private val trustProperties = listOf("javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType")
    private val savedTrust = trustProperties.associateWith { System.getProperty(it) }
    private val server = DocumentServer(ACCESS_KEY, false)

    @After
    fun tearDown() {
        DocumentCamera.frameFiles = emptyList()
        server.close()
        savedTrust.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
        HttpRequest.initDefaultSocketFactory()
        ReadIDUI.clearAllData()
    }

    /**
     * Starts the SDK's activity as a caller does, with its session from the document-server stand-in
     * (a local session has no device database for the NFC location the loading screen preloads).
     */
    private fun start(flow: Flow) {
        val trustStore = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("test-ca", server.caCertificate())
        }
        val file = File.createTempFile("docserver-trust", ".p12").apply { deleteOnExit() }
        file.outputStream().use { trustStore.store(it, "changeit".toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", file.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        flow.baseURL = server.baseUrl().toString()
        flow.accessKey = ACCESS_KEY
        flow.tlsPins = listOf(server.tlsPin())
        val intent = ReadIDUI.createIntent(caller, flow)
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<out OrientationReadIDActivity>
        controller = Robolectric.buildActivity(activityClass, intent).setup()
    }

    /** The screen shown: the loading screen puts the first one in a container of its own. */
    private fun screen(): Fragment? = controller.get().supportFragmentManager.let { manager ->
        manager.findFragmentById(ViewIds.fragment_container)
            .let { if (it is LoadingFragment) manager.findFragmentById(ViewIds.frameContainer) ?: it else it }
    }

    /** Runs the main looper (past the activity's 500 ms navigation block) until [condition] holds. */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            runFor(100)
            Thread.sleep(10)
        }
        assertTrue("timed out on ${screen()?.javaClass?.simpleName}", condition())
        runFor(600)
    }

    /**
     * Runs the main looper's tasks due in the next [millis] ms one by one, then moves the clock on: an animation's
     * frames move the clock themselves, so one that never ends would keep idle() and idleFor() from returning.
     */
    private fun runFor(millis: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        val until = SystemClock.uptimeMillis() + millis
        repeat(1_000) {
            val next = looper.nextScheduledTaskTime.toMillis()
            if (next == 0L || next > until) {
                ShadowSystemClock.advanceBy(Duration.ofMillis((until - SystemClock.uptimeMillis()).coerceAtLeast(0)))
                return
            }
            looper.runOneTask()
        }
    }

    private fun onScreen(type: Class<out Fragment>) = idleUntil { type.isInstance(screen()) && screen()!!.isResumed }

    private fun texts(view: View = controller.get().window.decorView): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        else -> emptyList()
    }

    private fun pager(view: View): ViewPager2? = when (view) {
        is ViewPager2 -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { pager(view.getChildAt(it)!!) }
        else -> null
    }

    private fun tap(text: String) {
        fun find(view: View): Button? = when (view) {
            is Button -> view.takeIf { it.text.toString() == text }
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        find(controller.get().window.decorView)!!.performClick()
    }

    private fun pressPrimary() {
        screen()!!.requireView().findViewById<View>(ViewIds.primaryButton)!!.performClick()
    }

    /** A card-sized image with [lines] drawn in a monospace font at its foot (none: a side without a zone). */
    private fun card(vararg lines: String): File {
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

    private fun passportFlow() = VIZOnlyOnePageFlow().apply {
        setAllowedPageTypes(PageType.PASSPORT_DATA_PAGE_FRONT, PageType.IDENTITY_CARD_TD1_BACK)
    }

    @Test
    fun b3_theChosenDocumentIsStoredAndTheScanFollows() {
        start(passportFlow().apply { instructionsPlayCount = 0; backgroundTimeout = 1_000 })
        onScreen(DocumentSelectionFragment::class.java)
        assertTrue(texts().containsAll(listOf("Passport", "Identity card")))

        tap("Passport")
        onScreen(VizScanFragment::class.java)
        assertEquals(listOf(InternalDocumentType.PASSPORT), ServiceLocator.readIDDataRepository.internalDocumentTypes)

        // time spent on a later screen is not time in the background: back returns to the choice
        runFor(2_000)
        controller.get().onBackPressedDispatcher.onBackPressed()
        onScreen(DocumentSelectionFragment::class.java)
        tap("Identity card")
        onScreen(VizScanFragment::class.java)
        assertEquals(listOf(InternalDocumentType.IDENTITY_CARD_TD1), ServiceLocator.readIDDataRepository.internalDocumentTypes)
    }

    @Test
    @Config(qualifiers = "land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun b3_aLandscapeChoiceInLargeTextBringsItsLastButtonWholeOntoTheScreen() {
        // a landscape-only flow offering all four groups, the device's text at twice its size
        RuntimeEnvironment.setFontScale(2f)
        start(VIZOnlyOnePageFlow().apply {
            screenOrientation = ScreenOrientation.LANDSCAPE_ONLY
            setAllowedPageTypes(PageType.PASSPORT_DATA_PAGE_FRONT, PageType.IDENTITY_CARD_TD1_BACK,
                PageType.DRIVING_LICENCE_FRONT, PageType.MACHINE_READABLE_VISA_TYPE_A)
        })
        onScreen(DocumentSelectionFragment::class.java)
        val visa = controller.get().findViewById<ViewGroup>(R.id.documentButtons)!!.let { it.getChildAt(it.childCount - 1) as Button }
        assertEquals("Visa", visa.text.toString())
        visa.requestRectangleOnScreen(Rect(0, 0, visa.width, visa.height), true)
        runFor(600)
        val shown = Rect()
        visa.getGlobalVisibleRect(shown)
        assertTrue("Visa ${shown.height()} of ${visa.height} high, at least ${visa.minHeight}",
            visa.height >= visa.minHeight && shown.height() == visa.height)
    }

    @Test
    fun b3_theChoicesButtonsTakeTheCapitalsUIResourcesGives() {
        start(passportFlow().apply { instructionsPlayCount = 0 })
        onScreen(DocumentSelectionFragment::class.java)
        // in the primary buttons' colours, and in the capitals UIResources gives them (BUTTON_ALL_CAPS, false), as the flow's other buttons
        val buttons = controller.get().findViewById<ViewGroup>(R.id.documentButtons)!!
        assertEquals(listOf("Passport" to false, "Identity card" to false),
            (0 until buttons.childCount).map { (buttons.getChildAt(it) as Button).let { button -> button.text.toString() to button.isAllCaps } })
    }

    @Test
    fun b3_theChoicesButtonPressedTakesThePrimaryButtonsPressedColour() {
        start(passportFlow().apply { instructionsPlayCount = 0 })
        onScreen(DocumentSelectionFragment::class.java)
        val button = controller.get().findViewById<ViewGroup>(R.id.documentButtons)!!.getChildAt(0) as Button
        button.isPressed = true
        val shown = when (val background = button.background) {
            is GradientDrawable -> background.color?.getColorForState(button.drawableState, 0)
            is ColorDrawable -> background.color
            else -> null
        }
        assertEquals(caller.getColor(R.color.readid_primary_button_pressed_color), shown)
    }

    @Test
    fun b3_theChoiceLeftBehindIsNotReportedAsPresentedWhenTheAppComesBack() {
        val presented = mutableListOf<String>()
        start(passportFlow().apply {
            instructionsPlayCount = 0
            readIDTracker = object : ReadIDTracker {
                override fun trackEvent(readIDEvent: ReadIDEvent) {
                    (readIDEvent as? ScreenPresented)?.let { presented += it.screenName }
                }
            }
        })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VizScanFragment::class.java)
        assertEquals(listOf("document_selection", "viz_scan"), presented)
        presented.clear()

        controller.pause().stop().restart().resume()
        runFor(600)
        assertEquals(listOf("viz_scan"), presented)
    }

    @Test
    fun b3_aDoubleTapOnAChoiceReportsItOnce() {
        val clicked = mutableListOf<InternalDocumentType>()
        start(passportFlow().apply {
            instructionsPlayCount = 0
            readIDTracker = object : ReadIDTracker {
                override fun trackEvent(readIDEvent: ReadIDEvent) {
                    (readIDEvent as? DocumentSelectionClicked)?.let { clicked += it.documentType }
                }
            }
        })
        onScreen(DocumentSelectionFragment::class.java)
        // the second tap's navigation is dropped by the activity: one scan screen, one choice reported
        tap("Passport")
        tap("Passport")
        onScreen(VizScanFragment::class.java)
        assertEquals(listOf(InternalDocumentType.PASSPORT), clicked)
    }

    @Test
    fun b3_aChoiceTappedAsItComesBackFromTheInstructionIsReportedOnce() {
        val clicked = mutableListOf<InternalDocumentType>()
        start(passportFlow().apply {
            instructionsPlayCount = 1
            readIDTracker = object : ReadIDTracker {
                override fun trackEvent(readIDEvent: ReadIDEvent) {
                    (readIDEvent as? DocumentSelectionClicked)?.let { clicked += it.documentType }
                }
            }
        })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VIZAnimationFragment::class.java)
        controller.get().onBackPressedDispatcher.onBackPressed()
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 60_000
        while (!(screen() is DocumentSelectionFragment && screen()!!.isResumed && screen()!!.requireView().isAttachedToWindow &&
                "Passport" in texts()) && System.currentTimeMillis() < deadline) {
            looper.runOneTask()
            Thread.sleep(5)
        }
        // tapped within the 500 ms in which the activity drops a navigation after the back that brought the choice
        // back, then again a second later if it still shows
        tap("Passport")
        runFor(1_000)
        if (screen() is DocumentSelectionFragment) tap("Passport")
        onScreen(VIZAnimationFragment::class.java)
        assertEquals(listOf(InternalDocumentType.PASSPORT, InternalDocumentType.PASSPORT), clicked)
    }

    @Test
    fun b3_backOutOfTheChoiceReportsTheProcessFinished() {
        val processes = mutableListOf<String>()
        start(passportFlow().apply {
            instructionsPlayCount = 1
            readIDTracker = object : ReadIDTracker {
                override fun trackEvent(readIDEvent: ReadIDEvent) {
                    if (readIDEvent.name.startsWith("viz_process_")) processes += readIDEvent.name
                }
            }
        })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VIZAnimationFragment::class.java)
        // back on the instruction returns to the choice, where another document may be picked: the process goes on
        controller.get().onBackPressedDispatcher.onBackPressed()
        onScreen(DocumentSelectionFragment::class.java)
        // back on the choice, the flow's first screen, cancels the flow
        controller.get().onBackPressedDispatcher.onBackPressed()
        idleUntil { controller.get().isFinishing }
        assertEquals(listOf("viz_process_started", "viz_process_finished"), processes)
    }

    @Test
    fun b4_theInstructionForTheChosenTypePlaysAndMovesOn() {
        start(passportFlow().apply { instructionsPlayCount = 1 })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VIZAnimationFragment::class.java)
        // the passport's instruction has played its one time through: the replay button offers it again
        idleUntil { "Replay" in texts() }
        assertTrue(texts().contains("Hold the photo page of your passport in the frame"))

        tap("Continue")
        onScreen(VizScanFragment::class.java)
    }

    @Test
    fun b4_anInstructionCountMadeNegativePlaysTheInstructionOn() {
        // a negative count loops the instruction (InstructionView): it shows, and goes on playing, not skipped
        start(passportFlow().apply { instructionsPlayCount = -1 })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        idleUntil { screen() is VIZAnimationFragment || screen() is VizScanFragment }
        assertEquals(VIZAnimationFragment::class.java, screen()?.javaClass)
        runFor(20_000)
        assertFalse("Replay" in texts())
        tap("Continue")
        onScreen(VizScanFragment::class.java)
    }

    @Test
    fun b4_theInstructionIsHeadedByItsTitle() {
        start(passportFlow().apply { instructionsPlayCount = 1 })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VIZAnimationFragment::class.java)
        // the title VIZAnimationFragment hands initViews, as the choice and the scan show theirs
        assertTrue(texts().toString(), texts().contains("How to scan"))
    }

    @Test
    fun b4_theInstructionReportsItsStartBeforeEachFinish() {
        val reported = mutableListOf<String>()
        start(passportFlow().apply {
            instructionsPlayCount = 1
            readIDTracker = object : ReadIDTracker {
                override fun trackEvent(readIDEvent: ReadIDEvent) {
                    if (readIDEvent is VIZAnimationStarted) reported += "started"
                    (readIDEvent as? VIZAnimationFinished)?.let { reported += "${it.result} ${it.cause}" }
                }
            }
        })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VIZAnimationFragment::class.java)
        idleUntil { "Replay" in texts() }
        // the app goes to the background and comes back, then the person goes on
        controller.pause().stop().restart().resume()
        onScreen(VIZAnimationFragment::class.java)
        runFor(600)
        tap("Continue")
        onScreen(VizScanFragment::class.java)
        assertEquals(listOf("started", "succeeded auto", "paused null", "started", "succeeded button"), reported)
    }

    @Test
    fun b4_aDoubleTapOnContinueReportsTheInstructionFinishedOnce() {
        val finished = mutableListOf<String?>()
        start(passportFlow().apply {
            instructionsPlayCount = 1
            readIDTracker = object : ReadIDTracker {
                override fun trackEvent(readIDEvent: ReadIDEvent) {
                    (readIDEvent as? VIZAnimationFinished)?.takeIf { it.result == "succeeded" }?.let { finished += it.cause }
                }
            }
        })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VIZAnimationFragment::class.java)
        finished.clear()

        // the second tap's navigation is dropped by the activity: one scan screen, one finish by the button
        tap("Continue")
        tap("Continue")
        onScreen(VizScanFragment::class.java)
        assertEquals(listOf<String?>("button"), finished)
    }

    @Test
    fun b4_continueTappedAsTheInstructionOpensReportsItFinishedOnce() {
        val finished = mutableListOf<String?>()
        start(passportFlow().apply {
            instructionsPlayCount = 1
            readIDTracker = object : ReadIDTracker {
                override fun trackEvent(readIDEvent: ReadIDEvent) {
                    (readIDEvent as? VIZAnimationFinished)?.takeIf { it.cause == "button" }?.let { finished += it.cause }
                }
            }
        })
        onScreen(DocumentSelectionFragment::class.java)
        val looper = shadowOf(Looper.getMainLooper())
        tap("Passport")
        val deadline = System.currentTimeMillis() + 60_000
        while (!(screen() is VIZAnimationFragment && screen()!!.isResumed) && System.currentTimeMillis() < deadline) {
            looper.runOneTask()
        }
        // tapped within the 500 ms in which the activity drops a navigation after the one that opened the instruction,
        // then again once the instruction still shows
        tap("Continue")
        runFor(1_000)
        if (screen() is VIZAnimationFragment) tap("Continue")
        onScreen(VizScanFragment::class.java)
        assertEquals(listOf<String?>("button"), finished)
    }

    @Test
    fun b4_theInstructionLeftBehindTheNextScreensReportsNoPauseWhenTheAppGoesToTheBackground() {
        val finished = mutableListOf<String>()
        DocumentCamera.frameFiles = listOf(card(TD3_1, TD3_2))
        start(passportFlow().apply {
            setShouldShowDocumentSelection(false)
            instructionsPlayCount = 1
            readIDTracker = object : ReadIDTracker {
                override fun trackEvent(readIDEvent: ReadIDEvent) {
                    (readIDEvent as? VIZAnimationFinished)?.let { finished += it.result }
                }
            }
        })
        // the instruction is the flow's first screen, in the loading screen's container
        onScreen(VIZAnimationFragment::class.java)
        tap("Continue")
        onScreen(VIZConfirmationFragment::class.java)
        finished.clear()

        controller.pause().stop().restart().resume()
        runFor(600)
        assertEquals(emptyList<String>(), finished)
    }

    @Test
    fun b4_aVisasInstructionShowsItsImageInPlaceOfTheAnimation() {
        start(VIZOnlyOnePageFlow().apply { setAllowedPageTypes(PageType.MACHINE_READABLE_VISA_TYPE_A); instructionsPlayCount = 1 })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Visa")
        onScreen(VIZAnimationFragment::class.java)
        assertTrue(texts().contains("Make sure the machine-readable zone at the bottom of the visa is in the frame."))
        assertTrue(screen()!!.requireView().findViewById<View>(R.id.instructionImage)!!.isShown)
    }

    @Test
    fun b4_theInstructionLeftBehindTheNextScreensReportsNoFinishOfItsOwn() {
        val finished = mutableListOf<String?>()
        start(passportFlow().apply {
            setShouldShowDocumentSelection(false)
            instructionsPlayCount = 1
            readIDTracker = object : ReadIDTracker {
                override fun trackEvent(readIDEvent: ReadIDEvent) {
                    (readIDEvent as? VIZAnimationFinished)?.let { finished += it.cause }
                }
            }
        })
        // the instruction is the flow's first screen, which stays resumed behind the scan: its play (6.4 s) ends unseen
        onScreen(VIZAnimationFragment::class.java)
        tap("Continue")
        onScreen(VizScanFragment::class.java)
        runFor(8_000)
        assertEquals(listOf<String?>("button"), finished)
        // the scan, left running, would take the next run's frames
        controller.pause().stop().destroy()
    }

    @Test
    fun b4_backOnTheSecondSidesInstructionReportsNoEndOfTheScanning() {
        DocumentCamera.frameFiles = listOf(card(*TD1))
        var processFinished = 0
        start(VIZOnlyBothSidesFlow().apply {
            setAllowedDocumentTypes(DocumentType.IDENTITY_CARD)
            setShouldShowDocumentSelection(false)
            setShouldShowVIZConfirmation(false)
            instructionsPlayCount = 1
            readIDTracker = object : ReadIDTracker {
                override fun trackEvent(readIDEvent: ReadIDEvent) {
                    if (readIDEvent is VIZProcessFinished) processFinished++
                }
            }
        })
        onScreen(VIZAnimationFragment::class.java)
        tap("Continue")
        idleUntil { ReadIDUI.getResult(VIZResult::class.java, null)?.backCaptureResult != null && screen() is VIZAnimationFragment }
        // back on the front's instruction scans the back again: the scanning goes on
        controller.get().onBackPressedDispatcher.onBackPressed()
        idleUntil { screen() is VizScanFragment && "Identity card back" in texts() }
        assertEquals(0, processFinished)
        controller.pause().stop().destroy()
    }

    @Test
    fun b4_backPressedTwiceAtOnceOnTheSecondSidesInstructionScansTheFirstSideAgain() {
        DocumentCamera.frameFiles = listOf(card(*TD1))
        var processFinished = 0
        start(VIZOnlyBothSidesFlow().apply {
            setAllowedDocumentTypes(DocumentType.IDENTITY_CARD)
            setShouldShowDocumentSelection(false)
            setShouldShowVIZConfirmation(false)
            instructionsPlayCount = 1
            readIDTracker = object : ReadIDTracker {
                override fun trackEvent(readIDEvent: ReadIDEvent) {
                    if (readIDEvent is VIZProcessFinished) processFinished++
                }
            }
        })
        onScreen(VIZAnimationFragment::class.java)
        tap("Continue")
        idleUntil { ReadIDUI.getResult(VIZResult::class.java, null)?.backCaptureResult != null && screen() is VIZAnimationFragment }
        DocumentCamera.frameFiles = emptyList()
        // the second back's navigation would be dropped by the activity: the back is scanned again, the flow goes on
        controller.get().onBackPressedDispatcher.onBackPressed()
        controller.get().onBackPressedDispatcher.onBackPressed()
        idleUntil { screen() is VizScanFragment && "Identity card back" in texts() }
        assertEquals(false, controller.get().isFinishing)
        assertEquals(0, processFinished)
        controller.pause().stop().destroy()
    }

    @Test
    fun b5_theScanOfASideWithoutAZoneLooksForThatSideNotForAZone() {
        start(VIZOnlyOnePageFlow().apply { setAllowedPageTypes(PageType.IDENTITY_CARD_TD1_FRONT); instructionsPlayCount = 0 })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Identity card")
        onScreen(VizScanFragment::class.java)
        // the card's front has no zone: a frame showing one is not taken for it
        assertTrue(texts().toString(), texts().containsAll(listOf("Identity card front", "Looking for the document…")))
    }

    @Test
    fun b5_theScansProgressTurnsInTheLoadingColour() {
        start(passportFlow().apply { instructionsPlayCount = 0 })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VizScanFragment::class.java)
        // shown while the camera's frames are searched, in UIResources' LOADING_COLOR as the read screens' progress
        val progress = screen()!!.requireView().findViewById<ProgressBar>(ViewIds.progressBar)!!
        assertEquals(caller.getColor(R.color.readid_loading_color), progress.indeterminateTintList?.defaultColor)
    }

    @Test
    fun b5_theScansTextTakesTheTextColour() {
        start(passportFlow().apply { instructionsPlayCount = 0 })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VizScanFragment::class.java)
        // what the scan looks for reads in UIResources' TEXT_COLOR, as the instruction's and the manual entry's texts
        val message = screen()!!.requireView().findViewById<TextView>(R.id.messageText)!!
        assertEquals("Looking for the machine-readable zone…", message.text.toString())
        assertEquals(caller.getColor(R.color.readid_text_color), message.currentTextColor)
    }

    @Test
    @Config(qualifiers = "w360dp-h250dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun b5_theScansManualEntryInLargeTextOnASplitScreenComesWholeOntoTheScreen() {
        // a chip flow letting the person type the key, the device's text at twice its size, the app in half a split screen
        RuntimeEnvironment.setFontScale(2f)
        start(chipFlow())
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VizScanFragment::class.java)
        val manual = screen()!!.requireView().findViewById<Button>(ViewIds.primaryButton)!!
        assertEquals("Enter the details by hand", manual.text.toString())
        manual.requestRectangleOnScreen(Rect(0, 0, manual.width, manual.height), true)
        runFor(600)
        val shown = Rect()
        manual.getGlobalVisibleRect(shown)
        assertTrue("${manual.text} ${shown.height()} of ${manual.height} high, at least ${manual.minHeight}",
            manual.height >= manual.minHeight && shown.height() == manual.height)
    }

    @Test
    fun b5_aPassportsZoneIsReadFromTheCameraAndShownForConfirmation() {
        DocumentCamera.frameFiles = listOf(card(), card(TD3_1, TD3_2))
        start(passportFlow().apply { instructionsPlayCount = 0 })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VIZConfirmationFragment::class.java)

        val result = ReadIDUI.getResult(VIZResult::class.java, null)!!
        val data = result.mrzData as TD3Data
        assertEquals("L898902C3", data.documentNumber)
        assertEquals(PageType.PASSPORT_DATA_PAGE_FRONT, result.frontCaptureResult!!.pageType)
    }

    @Test
    fun b5_aZoneAFlowOnlyPrefersIsReportedNotRequired() {
        DocumentCamera.frameFiles = listOf(card(TD3_1, TD3_2))
        start(passportFlow().apply { instructionsPlayCount = 0; setMRZFeatureRequirement(FeatureRequirement.PREFERRED) })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VIZConfirmationFragment::class.java)

        val feature = ReadIDUI.getResult(VIZResult::class.java, null)!!.frontCaptureResult!!.mrzFeature!!
        assertEquals(Feature.Result.PASSED, feature.result)
        assertEquals("the flow only prefers the zone", false, feature.isRequired)
    }

    @Test
    fun b5_anIdentityCardsBackIsTakenFromTheFrameWithItsZoneThenItsFront() {
        // each scan screen opens the camera afresh: the back's scan passes the frame without a zone by
        DocumentCamera.frameFiles = listOf(card(), card(*TD1))
        val scans = mutableListOf<PageType?>()
        start(VIZOnlyBothSidesFlow().apply {
            setAllowedDocumentTypes(DocumentType.IDENTITY_CARD)
            instructionsPlayCount = 0
            setShouldShowVIZConfirmation(false)
            readIDTracker = object : ReadIDTracker {
                override fun trackEvent(readIDEvent: ReadIDEvent) {
                    (readIDEvent as? ScreenPresented)?.takeIf { it.screenName == "viz_scan" }?.let { scans += it.pageType }
                }
            }
        })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Identity card")
        idleUntil { ReadIDUI.getResult(VIZResult::class.java, null)?.backCaptureResult != null }

        val result = ReadIDUI.getResult(VIZResult::class.java, null)!!
        assertEquals("D23145890", (result.mrzData as TD1Data).documentNumber)
        // the back is taken from the frame with the zone, not the one before it without
        assertEquals(PageType.IDENTITY_CARD_BACK, result.backCaptureResult!!.pageType)
        assertTrue(result.backCaptureResult!!.mrzFeature != null)

        // then, as the flow orders it, the front, from the frame without a zone, and the result pages
        onScreen(VizResultFragment::class.java)
        val front = ReadIDUI.getResult(VIZResult::class.java, null)!!.frontCaptureResult!!
        assertEquals(PageType.IDENTITY_CARD_FRONT, front.pageType)
        assertEquals(null, front.mrzFeature)
        // each scan screen was reported presented with the side it scans
        assertEquals(listOf(PageType.IDENTITY_CARD_BACK, PageType.IDENTITY_CARD_FRONT), scans)
    }

    @Test
    fun b5_anIdentityCardsFrontIsNotTakenFromAFrameOfItsPartlyCoveredZone() {
        // a finger over the zone's start: the frame shows the zone, unreadable, not a side without one
        val covered = card(*TD1).also { file ->
            val image = ImageIO.read(file)
            image.createGraphics().apply { color = Color(0xC0, 0x80, 0x60); fillRect(0, image.height - 200, 300, 200) }
            ImageIO.write(image, "png", file)
        }
        DocumentCamera.frameFiles = listOf(covered, card(*TD1), card())
        start(VIZOnlyBothSidesFlow().apply {
            setAllowedDocumentTypes(DocumentType.IDENTITY_CARD)
            instructionsPlayCount = 0
            setShouldShowVIZConfirmation(false)
        })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Identity card")
        onScreen(VizResultFragment::class.java)

        val front = ReadIDUI.getResult(VIZResult::class.java, null)!!.frontCaptureResult!!.documentImage!!
        val marked = (0 until front.width).sumOf { x -> (front.height - 200 until front.height).count { y -> (front.getPixel(x, y) and 0xff) < 128 } }
        assertEquals("the front is the frame without a zone", 0, marked)
    }

    @Test
    fun b5_aVisaScannedInABothSidesFlowGoesOnToItsResults() {
        // a visa has one page: its zone read, the flow asks for no other side
        DocumentCamera.frameFiles = listOf(card(MRVB_1, MRVB_2))
        start(VIZOnlyBothSidesFlow().apply {
            setAllowedDocumentTypes(DocumentType.PASSPORT, DocumentType.MACHINE_READABLE_VISA_TYPE_B)
            instructionsPlayCount = 0
            setShouldShowVIZConfirmation(false)
        })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Visa")
        onScreen(VizResultFragment::class.java)
        assertEquals(PageType.MACHINE_READABLE_VISA_TYPE_B, ReadIDUI.getResult(VIZResult::class.java, null)!!.frontCaptureResult!!.pageType)
    }

    @Test
    fun b5_backFromTheSecondSidesScanScansTheFirstSideAgain() {
        DocumentCamera.frameFiles = listOf(card(*TD1))
        start(VIZOnlyBothSidesFlow().apply {
            setAllowedDocumentTypes(DocumentType.IDENTITY_CARD)
            instructionsPlayCount = 0
            setShouldShowVIZConfirmation(false)
        })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Identity card")
        idleUntil { ReadIDUI.getResult(VIZResult::class.java, null)?.backCaptureResult != null && "Identity card front" in texts() }
        DocumentCamera.frameFiles = listOf(card())
        controller.get().onBackPressedDispatcher.onBackPressed()
        // the scan before asks for the back again, and the session no longer holds the back taken
        idleUntil { "Identity card back" in texts() }
        assertEquals(null, ReadIDUI.getResult(VIZResult::class.java, null))
        assertEquals(null, ServiceLocator.readIDDataRepository.readIDSession!!.vizImages?.backVizImage)
    }

    @Test
    fun b5_backPressedTwiceAtOnceOnTheScanReturnsOnceToTheInstruction() {
        start(passportFlow().apply { instructionsPlayCount = 1 })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VIZAnimationFragment::class.java)
        idleUntil { "Replay" in texts() }
        tap("Continue")
        onScreen(VizScanFragment::class.java)
        // the second back comes before the first one's return has run: the instruction is shown, not left too
        controller.get().onBackPressedDispatcher.onBackPressed()
        controller.get().onBackPressedDispatcher.onBackPressed()
        runFor(1_000)
        assertEquals(VIZAnimationFragment::class.java, screen()?.javaClass)
    }

    @Test
    fun b5_backFromTheSecondSidesScanScansTheFirstSideAgainAlsoWhereTheScanIsTheFlowsFirstScreen() {
        DocumentCamera.frameFiles = listOf(card(*TD1))
        start(VIZOnlyBothSidesFlow().apply {
            setAllowedDocumentTypes(DocumentType.IDENTITY_CARD)
            instructionsPlayCount = 0
            setShouldShowVIZConfirmation(false)
            setShouldShowDocumentSelection(false)
        })
        idleUntil { ReadIDUI.getResult(VIZResult::class.java, null)?.backCaptureResult != null && "Identity card front" in texts() }
        DocumentCamera.frameFiles = listOf(card())
        controller.get().onBackPressedDispatcher.onBackPressed()
        // the first scan, in the loading screen's container, asks for the back again, and the back taken is dropped
        idleUntil { "Identity card back" in texts() }
        assertEquals(null, ReadIDUI.getResult(VIZResult::class.java, null))
        assertEquals(null, ServiceLocator.readIDDataRepository.readIDSession!!.vizImages?.backVizImage)
    }

    @Test
    fun b5_backFromAFallbacksScanToTheChipReadLeadsTheResultsOnToTheReadAgain() {
        DocumentCamera.frameFiles = listOf(card(*TD1))
        start(com.pelmelin.nfc.flows.NFCWithVIZFallbackFlow().apply {
            shadowOf(caller.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
            shadowOf(NfcAdapter.getDefaultAdapter(caller)).setEnabled(true)
            setAllowedDocumentTypes(DocumentType.IDENTITY_CARD)
            setShouldShowDocumentSelection(false)
            setShouldShowVIZConfirmation(false)
            setAllowSkipReadingAfterAttempts(0)
            instructionsPlayCount = 0
        })
        onScreen(VizResultFragment::class.java)
        pressPrimary()
        // the chip read, stopped at the stand-in's licence check, skipped: the flow falls back to the card's front
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog()!!.dismiss()
        fun shown(view: View): List<TextView> = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { shown(group.getChildAt(it)) } }
            ?: listOfNotNull((view as? TextView)?.takeIf { it.isShown })
        shown(screen()!!.requireView()).first { it.text.toString() == "Skip reading" }.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        onScreen(VizScanFragment::class.java)
        // back to the chip read, and back from it to the back's results
        controller.get().onBackPressedDispatcher.onBackPressed()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog()!!.dismiss()
        controller.get().onBackPressedDispatcher.onBackPressed()
        onScreen(VizResultFragment::class.java)
        pressPrimary()
        // their Continue goes on to the chip read again (it ended the flow, OK, with nothing committed)
        idleUntil { screen()?.javaClass?.simpleName == "NfcReadFragment" || controller.get().isFinishing }
        assertEquals("NfcReadFragment", screen()?.javaClass?.simpleName)
    }

    @Test
    fun b5_backFromAFallbacksScanToTheChipReadReportsTheProcessFinished() {
        val processes = mutableListOf<String>()
        DocumentCamera.frameFiles = listOf(card(*TD1))
        start(com.pelmelin.nfc.flows.NFCWithVIZFallbackFlow().apply {
            shadowOf(caller.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
            shadowOf(NfcAdapter.getDefaultAdapter(caller)).setEnabled(true)
            setAllowedDocumentTypes(DocumentType.IDENTITY_CARD)
            setShouldShowDocumentSelection(false)
            setShouldShowVIZConfirmation(false)
            setAllowSkipReadingAfterAttempts(0)
            instructionsPlayCount = 0
            readIDTracker = object : ReadIDTracker {
                override fun trackEvent(readIDEvent: ReadIDEvent) {
                    if (readIDEvent.name.startsWith("viz_process_")) processes += readIDEvent.name
                }
            }
        })
        onScreen(VizResultFragment::class.java)
        pressPrimary()
        // the chip read, stopped at the stand-in's licence check, skipped: the flow falls back to the card's front
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog()!!.dismiss()
        fun shown(view: View): List<TextView> = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { shown(group.getChildAt(it)) } }
            ?: listOfNotNull((view as? TextView)?.takeIf { it.isShown })
        shown(screen()!!.requireView()).first { it.text.toString() == "Skip reading" }.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        onScreen(VizScanFragment::class.java)
        // back to the chip read leaves the scanning the fallback started
        controller.get().onBackPressedDispatcher.onBackPressed()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(listOf("viz_process_started", "viz_process_finished", "viz_process_started", "viz_process_finished"), processes)
    }

    @Test
    fun b5_aVisaWhoseChipReadIsSkippedInAFallbackFlowEndsTheFlowAsAPassportDoes() {
        DocumentCamera.frameFiles = listOf(card(MRVB_1, MRVB_2))
        start(com.pelmelin.nfc.flows.NFCWithVIZFallbackFlow().apply {
            shadowOf(caller.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
            shadowOf(NfcAdapter.getDefaultAdapter(caller)).setEnabled(true)
            setAllowedDocumentTypes(DocumentType.MACHINE_READABLE_VISA_TYPE_B)
            setShouldShowDocumentSelection(false)
            setShouldShowVIZConfirmation(false)
            setAllowSkipReadingAfterAttempts(0)
            instructionsPlayCount = 0
        })
        onScreen(VizResultFragment::class.java)
        pressPrimary()
        // the chip read, stopped at the stand-in's licence check, skipped: a visa has no other side to fall back to
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog()!!.dismiss()
        fun shown(view: View): List<TextView> = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { shown(group.getChildAt(it)) } }
            ?: listOfNotNull((view as? TextView)?.takeIf { it.isShown })
        shown(screen()!!.requireView()).first { it.text.toString() == "Skip reading" }.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { controller.get().isFinishing }
        assertEquals(PageType.MACHINE_READABLE_VISA_TYPE_B, ReadIDUI.getResult(VIZResult::class.java, null)!!.frontCaptureResult!!.pageType)
    }

    @Test
    fun b5_aDoubleTapOnScanAgainForTheSecondSideKeepsTheFirstSide() {
        DocumentCamera.frameFiles = listOf(card(*TD1))
        start(VIZOnlyBothSidesFlow().apply { setAllowedDocumentTypes(DocumentType.IDENTITY_CARD); instructionsPlayCount = 0 })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Identity card")
        onScreen(VIZConfirmationFragment::class.java)
        DocumentCamera.frameFiles = listOf(card())
        pressPrimary()
        idleUntil { ReadIDUI.getResult(VIZResult::class.java, null)?.frontCaptureResult != null }
        onScreen(VIZConfirmationFragment::class.java)
        DocumentCamera.frameFiles = emptyList()
        // the second tap's navigation is dropped by the activity: the front is scanned again, the back taken kept
        tap("Scan again")
        tap("Scan again")
        onScreen(VizScanFragment::class.java)
        assertTrue(texts().toString(), "Identity card front" in texts())
        assertEquals(PageType.IDENTITY_CARD_BACK, ReadIDUI.getResult(VIZResult::class.java, null)?.backCaptureResult?.pageType)
    }

    @Test
    fun b5_scanAgainTappedAsTheConfirmationOpensKeepsItsPage() {
        DocumentCamera.frameFiles = listOf(card(TD3_1, TD3_2))
        start(passportFlow().apply { instructionsPlayCount = 0 })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 60_000
        while (screen() !is VIZConfirmationFragment && System.currentTimeMillis() < deadline) {
            looper.runOneTask()
            Thread.sleep(5)
        }
        looper.idle()
        // within the 500 ms in which the activity drops a navigation after the one that opened the confirmation
        tap("Scan again")
        runFor(1_000)
        assertEquals("L898902C3", (ReadIDUI.getResult(VIZResult::class.java, null)?.mrzData as? TD3Data)?.documentNumber)
    }

    @Test
    fun b5_continueTappedAsTheConfirmationOpensReportsTheProcessFinishedOnce() {
        val finished = mutableListOf<String>()
        DocumentCamera.frameFiles = listOf(card(TD3_1, TD3_2))
        start(passportFlow().apply {
            instructionsPlayCount = 0
            setShouldShowVIZResult(false)
            readIDTracker = object : ReadIDTracker {
                override fun trackEvent(readIDEvent: ReadIDEvent) {
                    if (readIDEvent is VIZProcessFinished) finished += "process"
                }
            }
        })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 60_000
        while (screen() !is VIZConfirmationFragment && System.currentTimeMillis() < deadline) {
            looper.runOneTask()
            Thread.sleep(5)
        }
        looper.idle()
        // tapped within the 500 ms in which the activity drops a navigation after the one that opened the confirmation,
        // the commit answered within them too, then again once the confirmation still shows
        pressPrimary()
        val committed = System.currentTimeMillis() + 30_000
        while ((screen() as VIZConfirmationFragment).requireView().findViewById<View>(ViewIds.primaryButton)!!.isEnabled.not() &&
            System.currentTimeMillis() < committed) {
            looper.idle()
            Thread.sleep(5)
        }
        runFor(1_000)
        if (!controller.get().isFinishing) pressPrimary()
        idleUntil { controller.get().isFinishing }
        assertEquals(listOf("process"), finished)
    }

    @Test
    fun b5_aScanTakenAgainTwiceStillTakesEveryTypeOfTheChosenGroup() {
        DocumentCamera.frameFiles = listOf(card(*TD1))
        start(VIZOnlyOnePageFlow().apply {
            setAllowedPageTypes(PageType.IDENTITY_CARD_TD1_BACK, PageType.IDENTITY_CARD_TD2_FRONT)
            instructionsPlayCount = 0
        })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Identity card")
        onScreen(VIZConfirmationFragment::class.java)
        // each "Scan again" starts from the identity cards chosen, not from the type the last scan took
        repeat(3) {
            if (it == 2) DocumentCamera.frameFiles = listOf(card(TD2_1, TD2_2))
            tap("Scan again")
            idleUntil { screen() is VizScanFragment }
            onScreen(VIZConfirmationFragment::class.java)
        }
        assertTrue(ReadIDUI.getResult(VIZResult::class.java, null)!!.mrzData is TD2Data)
        // and the session the flow commits holds the TD2 card's page only: each retake rolled the TD1 card's back out
        assertEquals(null, ServiceLocator.readIDDataRepository.readIDSession!!.vizImages!!.backVizImage)
    }

    @Test
    fun b5_aFrenchIdentityCardsZoneIsReadWithItsOwnPlaces() {
        // a CNIS zone is 2x36 as a TD2 card's, but read as TD2's it never passes
        DocumentCamera.frameFiles = listOf(card(CNIS_1, CNIS_2))
        start(VIZOnlyOnePageFlow().apply { setAllowedPageTypes(PageType.CNIS_FRONT); instructionsPlayCount = 0 })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Identity card")
        onScreen(VIZConfirmationFragment::class.java)
        val data = ReadIDUI.getResult(VIZResult::class.java, null)!!.mrzData as CNISData
        assertEquals(listOf("050693202043", "DOUEL", "290620"), listOf(data.documentNumber, data.lastName, data.dateOfBirth))
    }

    @Test
    fun b5_aFrenchIdentityCardsZoneWhoseBirthDateDigitFailsIsNotTakenUnderFullValidation() {
        // the first frame's birth date check digit is wrong, the composite one computed over it right
        DocumentCamera.frameFiles = listOf(card(CNIS_1, CNIS_2.dropLast(3) + "1F7"), card(CNIS_1, CNIS_2))
        start(VIZOnlyOnePageFlow().apply { setAllowedPageTypes(PageType.CNIS_FRONT); instructionsPlayCount = 0 })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Identity card")
        onScreen(VIZConfirmationFragment::class.java)
        assertTrue((ReadIDUI.getResult(VIZResult::class.java, null)!!.mrzData as CNISData).isDateOfBirthCheckDigitCorrect)
    }

    @Test
    fun b5_aFrenchDrivingLicencesZoneWhoseNumberDigitFailsIsNotTakenUnderFullValidation() {
        // the first frame's check digit over the code, country and number is wrong, the composite one computed over it right
        DocumentCamera.frameFiles = listOf(card(FRA_EDL.dropLast(16) + "7250101DUPONT<<2"), card(FRA_EDL))
        start(VIZOnlyOnePageFlow().apply { setAllowedPageTypes(PageType.EU_DRIVING_LICENCE_FRONT); instructionsPlayCount = 0 })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Driving licence")
        onScreen(VIZConfirmationFragment::class.java)
        assertTrue((ReadIDUI.getResult(VIZResult::class.java, null)!!.mrzData as EDLFraData).isCompositeCheckDigit1Correct())
    }

    @Test
    fun b5_aPassportsZoneWhosePersonalNumberDigitFailsIsNotTakenUnderFullValidation() {
        // the first frame's personal number check digit is wrong, the composite one computed over it right
        DocumentCamera.frameFiles = listOf(card(TD3_1, TD3_2.dropLast(2) + "21"), card(TD3_1, TD3_2))
        start(passportFlow().apply { instructionsPlayCount = 0 })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VIZConfirmationFragment::class.java)
        assertTrue((ReadIDUI.getResult(VIZResult::class.java, null)!!.mrzData as TD3Data).isOptionalDataCheckDigitCorrect())
    }

    @Test
    fun b5_aScannedPassportsMetadataReachesTheChipRead() {
        // the server's metadata says this passport's chip is not supported: the read screen after the scan warns of it
        server.addDocumentMetadata("UTO", "P", -1, 2, 1)
        DocumentCamera.frameFiles = listOf(card(TD3_1, TD3_2))
        start(NFCWithVIZFlow().apply {
            shadowOf(caller.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
            shadowOf(NfcAdapter.getDefaultAdapter(caller)).setEnabled(true)
            setAllowedDocumentTypes(DocumentType.PASSPORT)
            setShouldShowDocumentSelection(false)
            setShouldShowVIZConfirmation(false)
            setShouldShowVIZResult(false)
            instructionsPlayCount = 0
        })
        idleUntil { ShadowDialog.getLatestDialog() != null }
        assertEquals(caller.getString(ResourceIds.unsupported_document_message),
            shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message?.toString())
    }

    @Test
    fun b5_aZoneReadAsSoonAsTheScanOpensStillGoesOnToTheConfirmation() {
        DocumentCamera.frameFiles = listOf(card(TD3_1, TD3_2))
        start(passportFlow().apply { instructionsPlayCount = 0 })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        // the camera's first frame is read within the 500 ms in which the activity drops a navigation after the tap's
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 60_000
        while (ServiceLocator.readIDDataRepository.lastPageType == null && System.currentTimeMillis() < deadline) {
            looper.idle()
            Thread.sleep(20)
        }
        onScreen(VIZConfirmationFragment::class.java)
    }

    @Test
    fun b5_aCardsZoneSideToConfirmAsItsKindNamesNoCheckTheScanDidNotMake() {
        // a flow allowing identity cards and their TD1 kind: the zone side, taken as a card's, asks the person to confirm it
        DocumentCamera.frameFiles = listOf(card(*TD1))
        start(VIZOnlyOnePageFlow().apply {
            setAllowedPageTypes(PageType.IDENTITY_CARD_BACK, PageType.IDENTITY_CARD_TD1_BACK)
            instructionsPlayCount = 0
        })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Identity card")
        onScreen(VIZConfirmationFragment::class.java)
        val list = screen()!!.requireView().findViewById<View>(R.id.recyclerView)!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100_000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 100_000)
        // no portrait, QR code, glare, finger or blur, which the scan never looks for
        val bullets = texts(list).zipWithNext().filter { it.first == "•" }.map { it.second }
        assertEquals(listOf(caller.getString(R.string.home_screen_scan_id_card_instruction_mrz)), bullets)
    }

    @Test
    fun b5_anEuLicenceScannedOnBothSidesCountsAsItsFirstUse() {
        // each scan screen opens the camera afresh: the back's scan passes the frame with the zone by
        DocumentCamera.frameFiles = listOf(card(EDL), card())
        fun licenceFlow(playCount: Int) = VIZOnlyBothSidesFlow().apply {
            setAllowedDocumentTypes(DocumentType.EU_DRIVING_LICENCE)
            instructionsPlayCount = playCount
            setShouldOnlyShowInstructionsOnFirstUse(true)
            setShouldShowVIZConfirmation(false)
        }
        start(licenceFlow(0))
        onScreen(DocumentSelectionFragment::class.java)
        tap("Driving licence")
        onScreen(VizResultFragment::class.java)
        pressPrimary()
        idleUntil { controller.get().isFinishing }

        // the licence's next flow, which shows its instruction on first use only, goes straight to the scan
        DocumentCamera.frameFiles = emptyList()
        start(licenceFlow(1))
        onScreen(DocumentSelectionFragment::class.java)
        tap("Driving licence")
        idleUntil { screen() is VizScanFragment || screen() is VIZAnimationFragment }
        assertEquals(VizScanFragment::class.java, screen()?.javaClass)
    }

    @Test
    fun b5_anIdentityCardScannedCountsAsItsKindsFirstUse() {
        // a flow allowing TD1 and TD2 identity cards: the TD2 card scanned is the choice's first use
        DocumentCamera.frameFiles = listOf(card(TD2_1, TD2_2))
        fun cardFlow(playCount: Int) = VIZOnlyOnePageFlow().apply {
            setAllowedPageTypes(PageType.IDENTITY_CARD_TD1_BACK, PageType.IDENTITY_CARD_TD2_FRONT)
            instructionsPlayCount = playCount
            setShouldOnlyShowInstructionsOnFirstUse(true)
            setShouldShowVIZConfirmation(false)
        }
        start(cardFlow(0))
        onScreen(DocumentSelectionFragment::class.java)
        tap("Identity card")
        onScreen(VizResultFragment::class.java)
        pressPrimary()
        idleUntil { controller.get().isFinishing }

        DocumentCamera.frameFiles = emptyList()
        start(cardFlow(1))
        onScreen(DocumentSelectionFragment::class.java)
        tap("Identity card")
        idleUntil { screen() is VizScanFragment || screen() is VIZAnimationFragment }
        assertEquals(VizScanFragment::class.java, screen()?.javaClass)
    }

    @Test
    fun b5_aCardScannedWhereTheFlowOffersNoChoiceCountsAsItsFirstUse() {
        // a flow for passports and TD1 cards without the choice plays its first type's instruction: the card scanned is its first use
        DocumentCamera.frameFiles = listOf(card(*TD1))
        fun twoKindsFlow(playCount: Int) = VIZOnlyOnePageFlow().apply {
            setAllowedPageTypes(PageType.PASSPORT_DATA_PAGE_FRONT, PageType.IDENTITY_CARD_TD1_BACK)
            setShouldShowDocumentSelection(false)
            instructionsPlayCount = playCount
            setShouldOnlyShowInstructionsOnFirstUse(true)
            setShouldShowVIZConfirmation(false)
        }
        start(twoKindsFlow(0))
        onScreen(VizResultFragment::class.java)
        pressPrimary()
        idleUntil { controller.get().isFinishing }

        DocumentCamera.frameFiles = emptyList()
        start(twoKindsFlow(1))
        idleUntil { screen() is VizScanFragment || screen() is VIZAnimationFragment }
        assertEquals(VizScanFragment::class.java, screen()?.javaClass)
    }

    @Test
    fun b5_aConfirmationBulletReboundWithoutTheFirstsTopPaddingLosesIt() {
        val delegate = app.resultpage.adapter.BulletPointDelegate()
        val holder = delegate.createViewHolder(android.widget.FrameLayout(caller))
        val ui = passportFlow().uiResources
        val message = R.string.rid_mrz_viz_result_data_page_missing_qr_message
        delegate.bindBulletPoint(holder, com.pelmelin.core.resultpage.model.ResultPageBulletPoint(ui, message, paddingTop = true))
        delegate.bindBulletPoint(holder, com.pelmelin.core.resultpage.model.ResultPageBulletPoint(ui, message))
        assertEquals(0, holder.itemView.findViewById<TextView>(ViewIds.valueText)!!.paddingTop)
    }

    /** A chip flow that lets the person type the key, on a device with NFC. */
    private fun chipFlow() = NFCWithAccessControlFlow().apply {
        shadowOf(caller.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(NfcAdapter.getDefaultAdapter(caller)).setEnabled(true)
        setAllowedDocumentTypes(DocumentType.PASSPORT, DocumentType.IDENTITY_CARD)
        instructionsPlayCount = 0
    }

    /** From the scan screen to the manual entry, as the person does. */
    private fun openManualInput() {
        start(chipFlow())
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VizScanFragment::class.java)
        tap("Enter the details by hand")
        onScreen(VIZManualInputFragment::class.java)
    }

    /** Types [text] into the field [id] (through its input filters, as a keyboard does) and leaves it with the keyboard's done. */
    private fun type(id: Int, text: String) {
        controller.get().findViewById<EditText>(id)!!.apply {
            setText("")
            append(text)
            onEditorAction(EditorInfo.IME_ACTION_DONE)
        }
        runFor(100)
    }

    @Test
    fun b6_theTypedNumberAndDatesGiveTheChipsAccessKey() {
        openManualInput()
        type(R.id.etDocumentNumber, "L898902C3")
        type(R.id.etDateOfBirth, "060869")
        type(R.id.etDateOfExpiry, "230694")
        pressPrimary()
        val nfcScreen = ServiceLocator.fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC)!!
        idleUntil { nfcScreen.isInstance(screen()) }

        val key = ServiceLocator.readIDDataRepository.nfcAccessKey as ICAONFCAccessKey
        assertEquals(listOf("L898902C3", "690806", "940623"), listOf(key.documentNumber, key.dateOfBirth, key.dateOfExpiry))
        assertEquals(key, ReadIDUI.getResult(VIZResult::class.java, null)!!.nfcAccessKey)
    }

    @Test
    fun b6_aNumberTypedInSmallLettersOnATurkishPhoneGivesTheChipsAccessKey() {
        // the phone's language, not the app's, is Turkish, whose capital of i is İ: the typed i is the zone's I
        val before = Locale.getDefault()
        Locale.setDefault(Locale.forLanguageTag("tr-TR"))
        try {
            openManualInput()
            type(R.id.etDocumentNumber, "xi85935f8")
            type(R.id.etDateOfBirth, "060869")
            type(R.id.etDateOfExpiry, "230694")
            pressPrimary()
            val nfcScreen = ServiceLocator.fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC)!!
            idleUntil { nfcScreen.isInstance(screen()) }

            assertEquals("XI85935F8", (ServiceLocator.readIDDataRepository.nfcAccessKey as ICAONFCAccessKey).documentNumber)
        } finally {
            Locale.setDefault(before)
        }
    }

    @Test
    fun b6_aKeyTypedForAnIdentityCardIsLoggedAsTypedByHand() {
        server.setAnalyticsPosting(true)
        start(chipFlow())
        onScreen(DocumentSelectionFragment::class.java)
        tap("Identity card")
        onScreen(VizScanFragment::class.java)
        tap("Enter the details by hand")
        onScreen(VIZManualInputFragment::class.java)
        type(R.id.etDocumentNumber, "L898902C3")
        type(R.id.etDateOfBirth, "060869")
        type(R.id.etDateOfExpiry, "230694")
        pressPrimary()

        // the log message the entry sends, as the session's server gets it, says the key was typed
        val session = ReadIDData.readIDSession!!.sessionId
        idleUntil { server.analyticsEvents(session).isNotEmpty() }
        val mrzOcr = server.analyticsEvents(session).last().getAsJsonObject("payload").getAsJsonObject("MRZOCR")
        assertEquals(true, mrzOcr?.get("manualkeyUsed")?.asBoolean)
    }

    @Test
    fun b6_aKeyTypedByHandReportsTheChipReadsProcessStartedAsAScannedOneDoes() {
        val processes = mutableListOf<String>()
        start(chipFlow().apply {
            readIDTracker = object : ReadIDTracker {
                override fun trackEvent(readIDEvent: ReadIDEvent) {
                    if (readIDEvent.name.endsWith("_process_started") || readIDEvent.name.endsWith("_process_finished")) processes += readIDEvent.name
                }
            }
        })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VizScanFragment::class.java)
        tap("Enter the details by hand")
        onScreen(VIZManualInputFragment::class.java)
        type(R.id.etDocumentNumber, "L898902C3")
        type(R.id.etDateOfBirth, "060869")
        type(R.id.etDateOfExpiry, "230694")
        pressPrimary()
        val nfcScreen = ServiceLocator.fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC)!!
        idleUntil { nfcScreen.isInstance(screen()) }

        // the VIZ process ends and the chip's begins, as where the key is scanned (FlowNavigator)
        assertEquals(listOf("viz_process_started", "viz_process_finished", "nfc_process_started"), processes)
    }

    @Test
    fun b6_aPassportsCanPageTellsWhereThePassportHoldsItsCan() {
        openManualInput()
        pager(screen()!!.requireView())!!.currentItem = 1
        runFor(600)
        // the passport chosen: the CAN page's note speaks of the document, not of a card's front
        assertTrue(texts().toString(), texts().contains("The six digits printed on the side of the document with its photo."))
    }

    @Test
    fun b6_aBirthDateWithAnUnknownDayAndMonthIsTypedWithTheFiller() {
        openManualInput()
        type(R.id.etDocumentNumber, "L898902C3")
        type(R.id.etDateOfBirth, "XX0874")
        type(R.id.etDateOfExpiry, "150412")
        pressPrimary()
        idleUntil { ServiceLocator.readIDDataRepository.nfcAccessKey != null }
        // the chip's reader takes the filler typed as the zone's "<" (MrtdReader)
        assertEquals("7408XX", (ServiceLocator.readIDDataRepository.nfcAccessKey as ICAONFCAccessKey).dateOfBirth)
    }

    @Test
    fun b6_anEmptyOrMalformedFieldShowsItsErrorAndNoKeyIsMade() {
        openManualInput()
        type(R.id.etDocumentNumber, "")
        type(R.id.etDateOfBirth, "310269")
        type(R.id.etDateOfExpiry, "230694")
        assertTrue(texts().contains("Document number is required"))
        assertTrue(texts().any { it.startsWith("Date of birth is not a valid date") })
        assertTrue(!controller.get().findViewById<Button>(ViewIds.primaryButton)!!.isEnabled)
        assertEquals(null, ServiceLocator.readIDDataRepository.nfcAccessKey)
    }

    @Test
    fun b6_aFieldInErrorShowsItsBorderInTheErrorColourAlsoWhenTouched() {
        openManualInput()
        type(R.id.etDocumentNumber, "")
        val field = controller.get().findViewById<EditText>(R.id.etDocumentNumber)!!
        // the person touches the field in error to mend it: its border still shows the error colour
        field.requestFocus()
        runFor(100)
        val filter = field.background.colorFilter
        assertEquals(caller.getColor(R.color.readid_error_color), filter?.javaClass?.getMethod("getColor")?.invoke(filter))
    }

    @Test
    fun b6_leavingAFieldChecksItAloneNotTheFieldsNotYetTyped() {
        openManualInput()
        type(R.id.etDocumentNumber, "L898902C3")
        type(R.id.etDateOfBirth, "0608")
        assertEquals(listOf("Date of birth is not a valid date (DDMMYY)"), texts().filter { " is " in it })
    }

    @Test
    fun b6_aTapOutsideTheFieldsChecksTheDateTypedAsTheCanPagesTapDoes() {
        openManualInput()
        type(R.id.etDocumentNumber, "L898902C3")
        type(R.id.etDateOfBirth, "060869")
        val field = controller.get().findViewById<EditText>(R.id.etDateOfExpiry)!!
        field.requestFocus()
        field.append("2306")
        // the person taps the page beside the fields, with "Read the chip" off
        (field.parent as View).performClick()
        runFor(100)
        assertEquals(listOf("Date of expiry is not a valid date (DDMMYY)"), texts().filter { " is " in it })
    }

    @Test
    fun b6_aRotationKeepsTheTypedNumberAndShowsNoErrorUnderTheFieldsNotYetTyped() {
        openManualInput()
        type(R.id.etDocumentNumber, "L898902C3")
        controller.configurationChange(Configuration(caller.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        onScreen(VIZManualInputFragment::class.java)
        assertEquals("L898902C3", controller.get().findViewById<EditText>(R.id.etDocumentNumber)!!.text.toString())
        assertEquals(emptyList<String>(), texts().filter { " is " in it })
    }

    @Test
    fun b6_aRotationOnTheCanPageShowsNoErrorUnderTheCanNotYetTyped() {
        openManualInput()
        pager(screen()!!.requireView())!!.currentItem = 1
        runFor(600)
        assertEquals(emptyList<String>(), texts().filter { " is " in it })
        controller.configurationChange(Configuration(caller.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        onScreen(VIZManualInputFragment::class.java)
        assertEquals(1, pager(screen()!!.requireView())!!.currentItem)
        assertEquals(emptyList<String>(), texts().filter { " is " in it })
    }

    @Test
    fun b6_anEntryMadeAgainInDarkModeWhileItsLookupsWaitKeepsContinueOff() {
        start(chipFlow().apply { setAllowedDocumentTypes(DocumentType.EU_DRIVING_LICENCE) })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Driving licence")
        onScreen(VizScanFragment::class.java)
        tap("Enter the details by hand")
        onScreen(VIZManualInputFragment::class.java)
        type(R.id.etMRZ, EDL)
        // the stand-in holds the licence's metadata lookups; the phone switches to dark mode as they wait
        val release = CountDownLatch(1)
        val held = CountDownLatch(1)
        Thread { synchronized(server) { held.countDown(); release.await() } }.start()
        held.await()
        pressPrimary()
        runFor(600)
        controller.configurationChange(Configuration(caller.resources.configuration).apply {
            uiMode = Configuration.UI_MODE_NIGHT_YES or Configuration.UI_MODE_TYPE_NORMAL
        })
        onScreen(VIZManualInputFragment::class.java)
        val enabled = screen()!!.requireView().findViewById<View>(ViewIds.primaryButton)!!.isEnabled
        release.countDown()
        val nfcScreen = ServiceLocator.fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC)!!
        idleUntil { nfcScreen.isInstance(screen()) }
        assertFalse("Continue is on again while its lookups wait", enabled)
    }

    @Test
    fun b6_theEntryShowsItsProgressWhileItsLookupsWait() {
        start(chipFlow().apply { setAllowedDocumentTypes(DocumentType.EU_DRIVING_LICENCE) })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Driving licence")
        onScreen(VizScanFragment::class.java)
        tap("Enter the details by hand")
        onScreen(VIZManualInputFragment::class.java)
        type(R.id.etMRZ, EDL)
        // the stand-in holds the licence's metadata lookups
        val release = CountDownLatch(1)
        val held = CountDownLatch(1)
        Thread { synchronized(server) { held.countDown(); release.await() } }.start()
        held.await()
        pressPrimary()
        runFor(600)
        val shown = screen()!!.requireView().findViewById<View>(ViewIds.progressBar)?.isShown == true
        release.countDown()
        val nfcScreen = ServiceLocator.fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC)!!
        idleUntil { nfcScreen.isInstance(screen()) }
        assertTrue("no progress while its lookups wait", shown)
    }

    @Test
    fun b6_anActivityMadeAnewKeepsTheTypedKeyForTheRead() {
        openManualInput()
        type(R.id.etDocumentNumber, "L898902C3")
        type(R.id.etDateOfBirth, "060869")
        type(R.id.etDateOfExpiry, "230694")
        // the activity destroyed in the background (not turned) and made again from its saved state
        val saved = Bundle()
        controller.pause().saveInstanceState(saved).stop().destroy()
        controller = Robolectric.buildActivity(controller.get().javaClass, controller.intent).setup(saved)
        onScreen(VIZManualInputFragment::class.java)
        pressPrimary()
        val nfcScreen = ServiceLocator.fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC)!!
        idleUntil { nfcScreen.isInstance(screen()) }
        assertEquals("L898902C3", (ServiceLocator.readIDDataRepository.nfcAccessKey as ICAONFCAccessKey).documentNumber)
    }

    @Test
    fun b6_backFromTheReadOfAZoneScannedAfterATypedKeyGoesToTheScan() {
        start(chipFlow().apply { setShouldShowVIZConfirmation(false); setShouldShowVIZResult(false) })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VizScanFragment::class.java)
        tap("Enter the details by hand")
        onScreen(VIZManualInputFragment::class.java)
        type(R.id.etDocumentNumber, "L898902C3")
        type(R.id.etDateOfBirth, "060869")
        type(R.id.etDateOfExpiry, "230694")
        pressPrimary()
        val nfcScreen = ServiceLocator.fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC)!!
        idleUntil { nfcScreen.isInstance(screen()) }
        // back to the entry, then to the scan, which reads the zone this time
        controller.get().onBackPressedDispatcher.onBackPressed()
        onScreen(VIZManualInputFragment::class.java)
        DocumentCamera.frameFiles = listOf(card(TD3_1, TD3_2))
        controller.get().onBackPressedDispatcher.onBackPressed()
        idleUntil { nfcScreen.isInstance(screen()) }
        DocumentCamera.frameFiles = emptyList()
        controller.get().onBackPressedDispatcher.onBackPressed()
        runFor(2_000)
        assertEquals(VizScanFragment::class.java, screen()?.javaClass)
    }

    @Test
    fun b6_continueTappedAsTheEntryComesBackFromTheReadReadsTheChipOnce() {
        var finished = 0
        start(chipFlow().apply {
            setShouldShowVIZConfirmation(false)
            setShouldShowVIZResult(false)
            readIDTracker = object : ReadIDTracker {
                override fun trackEvent(readIDEvent: ReadIDEvent) {
                    if (readIDEvent is VIZProcessFinished) finished++
                }
            }
        })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VizScanFragment::class.java)
        tap("Enter the details by hand")
        onScreen(VIZManualInputFragment::class.java)
        type(R.id.etDocumentNumber, "L898902C3")
        type(R.id.etDateOfBirth, "060869")
        type(R.id.etDateOfExpiry, "230694")
        pressPrimary()
        val nfcScreen = ServiceLocator.fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC)!!
        idleUntil { nfcScreen.isInstance(screen()) }
        // back to the entry, its key kept, and Continue tapped within the 500 ms in which the activity drops a
        // navigation after that back, the lookups answered within them too; then again a second later if it still shows
        controller.get().onBackPressedDispatcher.onBackPressed()
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 60_000
        while (!(screen() is VIZManualInputFragment && screen()!!.isResumed) && System.currentTimeMillis() < deadline) {
            looper.runOneTask()
            Thread.sleep(5)
        }
        pressPrimary()
        val answered = System.currentTimeMillis() + 30_000
        val entry = screen()!!
        while (ViewModelProvider(entry)[MrzInputViewModel::class.java].uiStateLiveData.value?.isLoading == true &&
            System.currentTimeMillis() < answered) {
            looper.nextScheduledTaskTime.toMillis().let { if (it != 0L && it <= SystemClock.uptimeMillis()) looper.runOneTask() }
            Thread.sleep(5)
        }
        runFor(1_000)
        val button = screen()!!.requireView().findViewById<View>(ViewIds.primaryButton)
        if (screen() is VIZManualInputFragment && button?.isEnabled == true) pressPrimary()
        idleUntil { nfcScreen.isInstance(screen()) }
        assertEquals(2, finished)
    }

    @Test
    fun b6_aTypedLicencesLookupsAnsweredAfterBackAndAScanLeaveTheScannedKey() {
        start(chipFlow().apply {
            setAllowedDocumentTypes(DocumentType.EU_DRIVING_LICENCE)
            setShouldShowVIZConfirmation(false)
            setShouldShowVIZResult(false)
        })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Driving licence")
        onScreen(VizScanFragment::class.java)
        tap("Enter the details by hand")
        onScreen(VIZManualInputFragment::class.java)
        type(R.id.etMRZ, EDL.replace("111659", "112659"))
        // the stand-in answers the typed licence's metadata lookups only after the person went back and scanned the licence
        val release = CountDownLatch(1)
        val held = CountDownLatch(1)
        Thread { synchronized(server) { held.countDown(); release.await() } }.start()
        held.await()
        pressPrimary()
        controller.get().onBackPressedDispatcher.onBackPressed()
        DocumentCamera.frameFiles = listOf(card(EDL))
        val nfcScreen = ServiceLocator.fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC)!!
        idleUntil { nfcScreen.isInstance(screen()) }
        DocumentCamera.frameFiles = emptyList()
        release.countDown()
        repeat(50) { runFor(100); Thread.sleep(100) }

        // the caller gets the scanned key, and back from the read returns to the scan
        assertEquals(EDL, (ReadIDUI.getResult(VIZResult::class.java, null)!!.nfcAccessKey as EDLNFCAccessKey).getMRZ())
        controller.get().onBackPressedDispatcher.onBackPressed()
        runFor(2_000)
        assertEquals(VizScanFragment::class.java, screen()?.javaClass)
    }

    @Test
    fun b6_aLicencesChipInstructionSeenWithAScannedKeyIsNotPlayedAgainForATypedOne() {
        // an earlier run scanned this licence's zone and read its chip, which marked its instructions seen under the
        // choice's type, as FlowNavigator and completeNfcRead mark them (a flow's one type the scan keeps)
        ServiceLocator.init(caller)
        ServiceLocator.instructionsRepository.markVizInstructionsUnderstood(InternalDocumentType.DRIVING_LICENCE)
        ServiceLocator.instructionsRepository.markNfcInstructionsUnderstood(InternalDocumentType.DRIVING_LICENCE)
        start(chipFlow().apply {
            setAllowedDocumentTypes(DocumentType.DRIVING_LICENCE)
            instructionsPlayCount = 1
            setShouldOnlyShowInstructionsOnFirstUse(true)
        })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Driving licence")
        onScreen(VizScanFragment::class.java)
        tap("Enter the details by hand")
        onScreen(VIZManualInputFragment::class.java)
        type(R.id.etMRZ, EDL)
        pressPrimary()
        val nfcScreen = ServiceLocator.fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC)!!
        idleUntil { nfcScreen.isInstance(screen()) }
        runFor(1_000)
        // the typed key reads the licence as the EU licence it is; its chip instruction, the same one, is not played again
        val read = ViewModelProvider(screen()!!)[app.nfc.ui.NfcReadViewModel::class.java]
        assertEquals(app.nfc.ui.NfcReadViewModel.NfcScreen.NFC_READ, read.uiState.value!!.nfcScreen)
    }

    @Test
    fun b6_aCanTypedWhileTheTypedLicencesLookupsArePendingIsTheKeyTheCallerGets() {
        start(chipFlow().apply { setAllowedDocumentTypes(DocumentType.EU_DRIVING_LICENCE) })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Driving licence")
        onScreen(VizScanFragment::class.java)
        tap("Enter the details by hand")
        onScreen(VIZManualInputFragment::class.java)
        type(R.id.etMRZ, EDL)
        // the stand-in answers the licence's metadata lookups only after the person read the chip with its CAN instead
        val release = CountDownLatch(1)
        val held = CountDownLatch(1)
        Thread { synchronized(server) { held.countDown(); release.await() } }.start()
        held.await()
        pressPrimary()
        pager(screen()!!.requireView())!!.currentItem = 1
        runFor(600)
        type(R.id.etCAN, "123456")
        pressPrimary()
        val nfcScreen = ServiceLocator.fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC)!!
        idleUntil { nfcScreen.isInstance(screen()) }
        release.countDown()
        repeat(50) { runFor(100); Thread.sleep(100) }

        assertEquals("123456", (ReadIDUI.getResult(VIZResult::class.java, null)!!.nfcAccessKey as CANNFCAccessKey).getCAN())
    }

    @Test
    fun b6_aZoneScannedAfterATypedKeyIsLoggedAsNotTyped() {
        server.setAnalyticsPosting(true)
        start(chipFlow().apply { setShouldShowVIZConfirmation(false); setShouldShowVIZResult(false) })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VizScanFragment::class.java)
        tap("Enter the details by hand")
        onScreen(VIZManualInputFragment::class.java)
        type(R.id.etDocumentNumber, "L898902C3")
        type(R.id.etDateOfBirth, "060869")
        type(R.id.etDateOfExpiry, "230694")
        pressPrimary()
        val nfcScreen = ServiceLocator.fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC)!!
        idleUntil { nfcScreen.isInstance(screen()) }
        val session = ReadIDData.readIDSession!!.sessionId
        idleUntil { server.analyticsEvents(session).isNotEmpty() }
        val typed = server.analyticsEvents(session).size
        // back to the scan, which reads the zone: the chip read that follows uses the scanned key
        controller.get().onBackPressedDispatcher.onBackPressed()
        onScreen(VIZManualInputFragment::class.java)
        DocumentCamera.frameFiles = listOf(card(TD3_1, TD3_2))
        controller.get().onBackPressedDispatcher.onBackPressed()
        idleUntil { nfcScreen.isInstance(screen()) }
        DocumentCamera.frameFiles = emptyList()
        idleUntil { server.analyticsEvents(session).size > typed }
        val mrzOcr = server.analyticsEvents(session).last().getAsJsonObject("payload").getAsJsonObject("MRZOCR")
        assertEquals(false, mrzOcr?.get("manualkeyUsed")?.asBoolean)
    }

    @Test
    fun b6_aDrivingLicencesMrzShortOfThirtyCharactersIsRefusedAsNotValid() {
        start(chipFlow().apply { setAllowedDocumentTypes(DocumentType.EU_DRIVING_LICENCE) })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Driving licence")
        onScreen(VizScanFragment::class.java)
        tap("Enter the details by hand")
        onScreen(VIZManualInputFragment::class.java)
        type(R.id.etMRZ, "D1NLD15094962111659VV9SK4512<")
        assertTrue(texts().toString(), texts().contains("MRZ is not valid"))
        assertTrue(!controller.get().findViewById<Button>(ViewIds.primaryButton)!!.isEnabled)
    }

    @Test
    fun b6_aScreenReaderOnContinueOnTheMrzPageAfterTheCanPageKeepsTheTypedKeysButton() {
        openManualInput()
        type(R.id.etDocumentNumber, "L898902C3")
        type(R.id.etDateOfBirth, "060869")
        type(R.id.etDateOfExpiry, "230694")
        pager(screen()!!.requireView())!!.currentItem = 1
        runFor(600)
        pager(screen()!!.requireView())!!.currentItem = 0
        runFor(600)
        // a screen reader landing on Continue checks the page shown, not the CAN left empty
        val button = controller.get().findViewById<Button>(ViewIds.primaryButton)!!
        button.performAccessibilityAction(android.view.accessibility.AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
        runFor(100)
        assertTrue(button.isEnabled)
    }

    @Test
    fun b6_aScreenReaderIsToldTheErrorOfTheNumberFieldLeft() {
        openManualInput()
        val manager = controller.get().getSystemService(android.view.accessibility.AccessibilityManager::class.java)
        shadowOf(manager).setEnabled(true)
        type(R.id.etDocumentNumber, "")
        // the field left in error says so to a screen reader, as the CAN page's field does
        val told = shadowOf(manager).sentAccessibilityEvents
            .filter { it.eventType == android.view.accessibility.AccessibilityEvent.TYPE_ANNOUNCEMENT }.map { it.text.joinToString() }
        assertEquals(listOf("Document number is required"), told)
    }

    @Test
    fun b6_theKeyboardTheDatesWereTypedWithClosesAsTheChipReadOpens() {
        openManualInput()
        type(R.id.etDocumentNumber, "L898902C3")
        type(R.id.etDateOfBirth, "060869")
        // the person taps the expiry field, its keyboard comes up, and "Read the chip" is tapped once the date is typed
        val field = controller.get().findViewById<EditText>(R.id.etDateOfExpiry)!!
        val time = SystemClock.uptimeMillis()
        listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP).forEach { action ->
            field.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, action, field.width / 2f, field.height / 2f, 0))
        }
        val keyboard = shadowOf(controller.get().getSystemService(android.view.inputmethod.InputMethodManager::class.java))
        assertTrue(keyboard.isSoftInputVisible)
        field.append("230694")
        pressPrimary()
        val nfcScreen = ServiceLocator.fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC)!!
        idleUntil { nfcScreen.isInstance(screen()) }
        // the entry's keyboard is gone from over the chip read, as the CAN page closes its own as it leaves
        assertFalse(keyboard.isSoftInputVisible)
    }

    @Test
    fun b6_aFirstScanScreenTheManualEntryCoversTakesNoLaterFrame() {
        // the zone comes into view only once the person types: the scan screen behind still has its camera on
        val typing = CountDownLatch(1)
        val camera = AtomicReference<Thread>()
        val zone = card(TD3_1, TD3_2)
        DocumentCamera.frameFiles = object : AbstractList<File>() {
            override val size = 2
            override fun get(index: Int) = if (index == 0) card() else zone.also { camera.set(Thread.currentThread()); typing.await() }
        }
        // without the choice the scan is the flow's first screen, which stays behind the loading screen
        start(chipFlow().apply { setShouldShowDocumentSelection(false) })
        onScreen(VizScanFragment::class.java)
        tap("Enter the details by hand")
        onScreen(VIZManualInputFragment::class.java)
        idleUntil { camera.get() != null }
        typing.countDown()
        camera.get().join(30_000)
        runFor(1_000)

        assertTrue(screen() is VIZManualInputFragment)
        assertEquals(null, ReadIDUI.getResult(VIZResult::class.java, null))
    }

    @Test
    fun b6_aFirstScanScreenTheManualEntryCoversStopsItsCamera() {
        val handed = java.util.concurrent.atomic.AtomicInteger()
        val blank = card()
        DocumentCamera.frameFiles = object : AbstractList<File>() {
            override val size = 100_000
            override fun get(index: Int) = blank.also { handed.incrementAndGet(); Thread.sleep(20) }
        }
        // without the choice the scan is the flow's first screen, which stays resumed behind the loading screen
        start(chipFlow().apply { setShouldShowDocumentSelection(false) })
        onScreen(VizScanFragment::class.java)
        tap("Enter the details by hand")
        onScreen(VIZManualInputFragment::class.java)
        // nor does the app's coming back, which resumes that screen again, open it
        controller.pause().stop()
        controller.start().resume()
        runFor(600)
        Thread.sleep(1_000)
        val before = handed.get()
        Thread.sleep(1_000)

        assertEquals(before, handed.get())
    }

    @Test
    fun b6_backOutOfAFirstScanScreenAfterTheManualEntryReportsTheProcessFinished() {
        val processes = mutableListOf<String>()
        // without the choice or the instruction the scan is the flow's first screen: its back cancels the flow
        start(chipFlow().apply {
            setShouldShowDocumentSelection(false)
            readIDTracker = object : ReadIDTracker {
                override fun trackEvent(readIDEvent: ReadIDEvent) {
                    if (readIDEvent.name.startsWith("viz_process_")) processes += readIDEvent.name
                }
            }
        })
        onScreen(VizScanFragment::class.java)
        tap("Enter the details by hand")
        onScreen(VIZManualInputFragment::class.java)
        controller.get().onBackPressedDispatcher.onBackPressed()
        onScreen(VizScanFragment::class.java)
        runFor(600)
        controller.get().onBackPressedDispatcher.onBackPressed()
        idleUntil { controller.get().isFinishing }

        // as the instruction reports it where its back cancels a flow without the choice
        assertEquals(listOf("viz_process_started", "viz_process_finished"), processes)
    }

    @Test
    fun b7_theResultPagesShowAndTheCallerGetsWhatWasRead() {
        DocumentCamera.frameFiles = listOf(card(TD3_1, TD3_2))
        start(passportFlow().apply { instructionsPlayCount = 0 })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VIZConfirmationFragment::class.java)
        pressPrimary()
        onScreen(VizResultFragment::class.java)
        assertTrue(pager(screen()!!.requireView())!!.adapter!!.itemCount > 0)

        pressPrimary()
        idleUntil { controller.get().isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).resultCode)
        val result = ReadIDUI.getResult(VIZResult::class.java, null)!!
        assertEquals("ERIKSSON", (result.mrzData as TD3Data).lastName)
        // the page read went to the server with the session the flow committed
        assertEquals(setOf("vizFront"), server.session(result.readIDSession!!.sessionId)!!.images.keys)
    }

    @Test
    fun b7_aFlowStartedAgainAfterOneCommittedItsSessionCommitsItsOwnRead() {
        DocumentCamera.frameFiles = listOf(card(TD3_1, TD3_2))
        start(passportFlow().apply { instructionsPlayCount = 0; setShouldShowVIZResult(false) })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VIZConfirmationFragment::class.java)
        pressPrimary()
        idleUntil { controller.get().isFinishing }
        val first = ReadIDUI.getResult(VIZResult::class.java, null)!!.readIDSession!!.sessionId
        controller.pause().stop().destroy()

        // the caller starts again without clearing its data: the identity card read goes to the server in a session of its own
        DocumentCamera.frameFiles = listOf(card(*TD1))
        start(passportFlow().apply { instructionsPlayCount = 0; setShouldShowVIZResult(false) })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Identity card")
        onScreen(VIZConfirmationFragment::class.java)
        pressPrimary()
        idleUntil { controller.get().isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).resultCode)
        val second = ReadIDUI.getResult(VIZResult::class.java, null)!!
        assertTrue(second.mrzData is TD1Data)
        assertTrue("second read in the first flow's session $first", second.readIDSession!!.sessionId != first)
        assertEquals(setOf("vizBack"), server.session(second.readIDSession!!.sessionId)!!.images.keys)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun b7_theZonesFieldImagesShowNoLargerThanCutFromTheFrame() {
        // under native graphics the crops have real sizes: a one-letter field's crop is one character of the zone
        DocumentCamera.frameFiles = listOf(card(TD3_1, TD3_2))
        start(passportFlow().apply { instructionsPlayCount = 0; setShouldShowVIZConfirmation(false) })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VizResultFragment::class.java)
        val pages = pager(screen()!!.requireView())!!
        val fields = (0 until pages.adapter!!.itemCount).flatMap { page ->
            pages.currentItem = page
            runFor(1_000)
            fun images(view: View): List<ImageView> = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { images(group.getChildAt(it)) } }
                ?: listOfNotNull((view as? ImageView)?.takeIf { it.isShown && it.id == ViewIds.ivImage })
            images(controller.get().window.decorView)
        }
        assertTrue(fields.isNotEmpty())
        fields.forEach { view ->
            val crop = (view.drawable as BitmapDrawable).bitmap
            assertTrue("${crop.width}x${crop.height} shown ${view.width}x${view.height}", view.height <= crop.height)
        }
    }

    @Test
    fun b7_theConfirmationsAndResultsButtonsTakeTheButtonColours() {
        DocumentCamera.frameFiles = listOf(card(TD3_1, TD3_2))
        start(passportFlow().apply { instructionsPlayCount = 0 })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VIZConfirmationFragment::class.java)
        fun button(text: String) = controller.get().window.decorView.let { root ->
            fun find(view: View): TextView? = (view as? TextView)?.takeIf { it.isShown && it.text.toString() == text }
                ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
            find(root)!!
        }
        fun look(view: TextView) = listOf(view.currentTextColor, (view.background as? GradientDrawable)?.color?.defaultColor, view.isAllCaps)
        val primary = listOf(caller.getColor(R.color.readid_primary_button_text_color), caller.getColor(R.color.readid_primary_button_color), false)
        assertEquals(primary, look(button("Continue")))
        assertEquals(caller.getColor(R.color.readid_secondary_button_text_color), button("Scan again").currentTextColor)
        pressPrimary()
        onScreen(VizResultFragment::class.java)
        assertEquals(primary, look(button("Continue")))
    }

    @Test
    fun b7_theResultsTitleTakesTheTitleColourAsTheConfirmationsDoes() {
        DocumentCamera.frameFiles = listOf(card(TD3_1, TD3_2))
        start(passportFlow().apply { instructionsPlayCount = 0 })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VIZConfirmationFragment::class.java)
        fun titleColour(text: String) = controller.get().window.decorView.let { root ->
            fun find(view: View): TextView? = (view as? TextView)?.takeIf { it.isShown && it.text.toString() == text }
                ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
            find(root)!!.currentTextColor
        }
        assertEquals(caller.getColor(R.color.readid_title_color), titleColour("Check the capture"))
        pressPrimary()
        onScreen(VizResultFragment::class.java)
        assertEquals(caller.getColor(R.color.readid_title_color), titleColour("Scan result"))
    }

    @Test
    fun b7_theResultsTabsTakeTheTabColours() {
        DocumentCamera.frameFiles = listOf(card(TD3_1, TD3_2))
        start(passportFlow().apply { instructionsPlayCount = 0; setShouldShowVIZConfirmation(false) })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VizResultFragment::class.java)
        // the image and data pages' tabs, in UIResources' tab colours as the Ready app's result tabs (ReadyTabRow)
        val tabs = screen()!!.requireView().findViewById<TabLayout>(ViewIds.tabLayout)!!.tabTextColors!!
        val colours = listOf(tabs.defaultColor, tabs.getColorForState(intArrayOf(android.R.attr.state_selected), 0))
        assertEquals(listOf(caller.getColor(R.color.readid_tab_text_color), caller.getColor(R.color.readid_tab_selected_text_color)), colours)
    }

    @Test
    fun b7_backPressedTwiceAtOnceOnABothSidesChipFlowsResultsKeepsTheFirstSide() {
        DocumentCamera.frameFiles = listOf(card(), card(*TD1))
        start(com.pelmelin.nfc.flows.NFCWithVIZBothSidesFlow().apply {
            shadowOf(caller.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
            shadowOf(NfcAdapter.getDefaultAdapter(caller)).setEnabled(true)
            setAllowedDocumentTypes(DocumentType.IDENTITY_CARD)
            setShouldShowVIZConfirmation(false)
            instructionsPlayCount = 0
        })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Identity card")
        onScreen(VizResultFragment::class.java)
        DocumentCamera.frameFiles = emptyList()
        // the second back's navigation is dropped by the activity: the front is scanned again, the back taken kept
        controller.get().onBackPressedDispatcher.onBackPressed()
        controller.get().onBackPressedDispatcher.onBackPressed()
        onScreen(VizScanFragment::class.java)
        assertTrue(texts().toString(), "Identity card front" in texts())
        assertEquals(PageType.IDENTITY_CARD_BACK, ReadIDUI.getResult(VIZResult::class.java, null)?.backCaptureResult?.pageType)
    }

    @Test
    fun b7_backOnTheScanThatBackFromABothSidesChipReadStartedOverGoesToTheChoice() {
        DocumentCamera.frameFiles = listOf(card(), card(*TD1))
        start(com.pelmelin.nfc.flows.NFCWithVIZBothSidesFlow().apply {
            shadowOf(caller.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
            shadowOf(NfcAdapter.getDefaultAdapter(caller)).setEnabled(true)
            setAllowedDocumentTypes(DocumentType.IDENTITY_CARD)
            setShouldShowVIZConfirmation(false)
            setShouldShowVIZResult(false)
            instructionsPlayCount = 0
        })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Identity card")
        val nfcScreen = ServiceLocator.fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC)!!
        idleUntil { nfcScreen.isInstance(screen()) }
        DocumentCamera.frameFiles = emptyList()
        // back from the read starts the scan over from the card's back, on the front's scan screen
        controller.get().onBackPressedDispatcher.onBackPressed()
        onScreen(VizScanFragment::class.java)
        assertTrue(texts().toString(), "Identity card back" in texts())
        // back there goes to the choice, as from the first scan, not to the back's scan below it
        controller.get().onBackPressedDispatcher.onBackPressed()
        runFor(2_000)
        assertEquals(DocumentSelectionFragment::class.java, screen()?.javaClass)
    }

    @Test
    fun b7_backOnTheScanThatBackFromABothSidesChipReadStartedOverLeavesAFlowWithoutTheChoice() {
        DocumentCamera.frameFiles = listOf(card(), card(*TD1))
        start(com.pelmelin.nfc.flows.NFCWithVIZBothSidesFlow().apply {
            shadowOf(caller.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
            shadowOf(NfcAdapter.getDefaultAdapter(caller)).setEnabled(true)
            setAllowedDocumentTypes(DocumentType.IDENTITY_CARD)
            setShouldShowDocumentSelection(false)
            setShouldShowVIZConfirmation(false)
            setShouldShowVIZResult(false)
            instructionsPlayCount = 0
        })
        idleUntil { ServiceLocator.fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC)?.isInstance(screen()) == true }
        DocumentCamera.frameFiles = emptyList()
        // back from the read starts the scan over on the second side's scan screen, the first scan (the flow's first screen) below
        controller.get().onBackPressedDispatcher.onBackPressed()
        onScreen(VizScanFragment::class.java)
        // back there leaves the flow, as from that first scan, not to it
        controller.get().onBackPressedDispatcher.onBackPressed()
        runFor(2_000)
        assertTrue("still on ${texts()}", controller.get().isFinishing)
    }

    @Test
    fun b7_backPressedTwiceAtOnceOnTheResultsReportsThemCancelledOnce() {
        DocumentCamera.frameFiles = listOf(card(TD3_1, TD3_2))
        val finished = mutableListOf<String>()
        start(NFCWithVIZFlow().apply {
            shadowOf(caller.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
            shadowOf(NfcAdapter.getDefaultAdapter(caller)).setEnabled(true)
            setAllowedDocumentTypes(DocumentType.PASSPORT)
            setShouldShowDocumentSelection(false)
            instructionsPlayCount = 0
            readIDTracker = object : ReadIDTracker {
                override fun trackEvent(readIDEvent: ReadIDEvent) {
                    (readIDEvent as? VIZResultFinished)?.let { finished += it.result }
                }
            }
        })
        onScreen(VIZConfirmationFragment::class.java)
        pressPrimary()
        onScreen(VizResultFragment::class.java)
        // the second back's navigation is dropped by the activity: the results are left once, for the confirmation
        controller.get().onBackPressedDispatcher.onBackPressed()
        controller.get().onBackPressedDispatcher.onBackPressed()
        onScreen(VIZConfirmationFragment::class.java)
        assertEquals(listOf("cancelled"), finished)
    }

    @Test
    fun b7_backPressedAsAChipFlowsResultsOpenKeepsTheirPage() {
        DocumentCamera.frameFiles = listOf(card(TD3_1, TD3_2))
        start(NFCWithVIZFlow().apply {
            shadowOf(caller.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
            shadowOf(NfcAdapter.getDefaultAdapter(caller)).setEnabled(true)
            setAllowedDocumentTypes(DocumentType.PASSPORT)
            setShouldShowDocumentSelection(false)
            setShouldShowVIZConfirmation(false)
            instructionsPlayCount = 0
        })
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 60_000
        while (screen() !is VizResultFragment && System.currentTimeMillis() < deadline) {
            looper.runOneTask()
            Thread.sleep(5)
        }
        looper.idle()
        // within the 500 ms in which the activity drops a navigation after the one that opened the results
        controller.get().onBackPressedDispatcher.onBackPressed()
        runFor(1_000)
        assertEquals("L898902C3", (ReadIDUI.getResult(VIZResult::class.java, null)?.mrzData as? TD3Data)?.documentNumber)
    }

    @Test
    fun b7_continueTappedAsTheResultsOpenReportsThemFinishedOnce() {
        val finished = mutableListOf<String>()
        DocumentCamera.frameFiles = listOf(card(TD3_1, TD3_2))
        start(passportFlow().apply {
            instructionsPlayCount = 0
            setShouldShowVIZConfirmation(false)
            readIDTracker = object : ReadIDTracker {
                override fun trackEvent(readIDEvent: ReadIDEvent) {
                    (readIDEvent as? VIZResultFinished)?.let { finished += it.result }
                    if (readIDEvent is VIZProcessFinished) finished += "process"
                }
            }
        })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 60_000
        while (screen() !is VizResultFragment && System.currentTimeMillis() < deadline) {
            looper.runOneTask()
            Thread.sleep(5)
        }
        looper.idle()
        // tapped within the 500 ms in which the activity drops a navigation after the one that opened the results,
        // then again once the results still show
        pressPrimary()
        runFor(1_000)
        pressPrimary()
        idleUntil { controller.get().isFinishing }
        assertEquals(listOf("succeeded", "process"), finished)
    }

    @Test
    fun b7_backWhileTheConfirmedPageIsCommittedWaitsForTheCommit() {
        DocumentCamera.frameFiles = listOf(card(TD3_1, TD3_2))
        start(passportFlow().apply { instructionsPlayCount = 0 })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VIZConfirmationFragment::class.java)
        // the stand-in answers the commit only after the person pressed back, the camera now seeing another passport
        val release = CountDownLatch(1)
        val held = CountDownLatch(1)
        Thread { synchronized(server) { held.countDown(); release.await() } }.start()
        held.await()
        pressPrimary()
        DocumentCamera.frameFiles = listOf(card(TD3_1.replace("ERIKSSON<<ANNA<MARIA", "SMITH<<JOHN<<<<<<<<<"), TD3_2))
        controller.get().onBackPressedDispatcher.onBackPressed()
        runFor(2_000)
        release.countDown()

        // the committed page goes on to its results and to the caller
        onScreen(VizResultFragment::class.java)
        pressPrimary()
        idleUntil { controller.get().isFinishing }
        assertEquals("ERIKSSON", (ReadIDUI.getResult(VIZResult::class.java, null)!!.mrzData as TD3Data).lastName)
    }

    @Test
    fun b7_theAppComingBackWhileTheScannedPageIsCommittedScansNoOther() {
        DocumentCamera.frameFiles = listOf(card(TD3_1, TD3_2))
        start(passportFlow().apply { instructionsPlayCount = 0; setShouldShowVIZConfirmation(false) })
        onScreen(DocumentSelectionFragment::class.java)
        // the stand-in answers the scanned page's commit only after the app came back, the camera now seeing another passport
        val release = CountDownLatch(1)
        val held = CountDownLatch(1)
        Thread { synchronized(server) { held.countDown(); release.await() } }.start()
        held.await()
        tap("Passport")
        idleUntil { (ServiceLocator.readIDDataRepository.readIDSession as? Committable)?.commitStatus == Committable.CommitStatus.SENDING }
        DocumentCamera.frameFiles = listOf(card(TD3_1.replace("ERIKSSON<<ANNA<MARIA", "SMITH<<JOHN<<<<<<<<<"), TD3_2))
        controller.pause().stop()
        controller.start().resume()
        runFor(2_000)
        Thread.sleep(2_000)
        runFor(2_000)
        release.countDown()

        // the committed page goes on to its results and to the caller
        onScreen(VizResultFragment::class.java)
        pressPrimary()
        idleUntil { controller.get().isFinishing }
        assertEquals("ERIKSSON", (ReadIDUI.getResult(VIZResult::class.java, null)!!.mrzData as TD3Data).lastName)
    }

    @Test
    fun b7_aScannedPagesCommitAnsweringAFlowThatEndedMeanwhileLeavesTheNextFlowNoResult() {
        DocumentCamera.frameFiles = listOf(card(TD3_1, TD3_2))
        start(passportFlow().apply { instructionsPlayCount = 0; setShouldShowVIZConfirmation(false); backgroundTimeout = 1_000 })
        onScreen(DocumentSelectionFragment::class.java)
        // the stand-in answers the scanned page's commit only once the flow ended (the app away past its timeout) and the
        // caller's next flow got its own session from another server
        val release = CountDownLatch(1)
        val held = CountDownLatch(1)
        Thread { synchronized(server) { held.countDown(); release.await() } }.start()
        held.await()
        tap("Passport")
        val first = ServiceLocator.readIDDataRepository.readIDSession as Committable
        idleUntil { first.commitStatus == Committable.CommitStatus.SENDING }
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        controller.restart().resume()
        idleUntil { ReadIDUI.getFailure()?.failureReason == FailureReason.BACKGROUND_TIMEOUT }
        controller.pause().stop().destroy()
        ReadIDUI.clearAllData()
        DocumentCamera.frameFiles = emptyList()
        DocumentServer(ACCESS_KEY, false).use { other ->
            val intent = ReadIDUI.createIntent(caller, passportFlow().apply { baseURL = other.baseUrl().toString(); accessKey = ACCESS_KEY; tlsPins = listOf(other.tlsPin()) })
            @Suppress("UNCHECKED_CAST")
            controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<out OrientationReadIDActivity>, intent).setup()
            idleUntil { ServiceLocator.readIDDataRepository.readIDSession is ClientServerSession }
            release.countDown()
            idleUntil { first.commitStatus != Committable.CommitStatus.SENDING }
            runFor(2_000)

            // the next flow holds no zone of the ended flow's page
            assertNull(ReadIDUI.getResult(VIZResult::class.java, null)?.mrzData)
        }
    }

    @Test
    fun b7_theAppComingBackAtTheFailureOfTheScannedPagesCommitScansNoOther() {
        DocumentCamera.frameFiles = listOf(card(TD3_1, TD3_2))
        start(passportFlow().apply { instructionsPlayCount = 0; setShouldShowVIZConfirmation(false) })
        onScreen(DocumentSelectionFragment::class.java)
        // the scanned page's commit fails; the app is left at its failure screen and comes back, the camera now seeing another passport
        server.failNextWith(503)
        tap("Passport")
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        DocumentCamera.frameFiles = listOf(card(TD3_1.replace("ERIKSSON<<ANNA<MARIA", "SMITH<<JOHN<<<<<<<<<"), TD3_2))
        controller.pause().stop()
        controller.start().resume()
        runFor(2_000)
        Thread.sleep(2_000)
        runFor(2_000)

        // the failure screen still waits for its answer, and its retry commits the page scanned
        assertTrue(screen() !is VizResultFragment && (ShadowDialog.getLatestDialog() as AlertDialog).isShowing)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        onScreen(VizResultFragment::class.java)
        pressPrimary()
        idleUntil { controller.get().isFinishing }
        assertEquals("ERIKSSON", (ReadIDUI.getResult(VIZResult::class.java, null)!!.mrzData as TD3Data).lastName)
    }

    @Test
    fun b7_aRotationAtTheFailureOfTheScannedPagesCommitScansNoOther() {
        DocumentCamera.frameFiles = listOf(card(TD3_1, TD3_2))
        start(passportFlow().apply { instructionsPlayCount = 0; setShouldShowVIZConfirmation(false); screenOrientation = ScreenOrientation.ALLOW_ALL })
        onScreen(DocumentSelectionFragment::class.java)
        // the scanned page's commit fails; the phone is turned at its failure screen, the camera now seeing another passport
        server.failNextWith(503)
        tap("Passport")
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        DocumentCamera.frameFiles = listOf(card(TD3_1.replace("ERIKSSON<<ANNA<MARIA", "SMITH<<JOHN<<<<<<<<<"), TD3_2))
        controller.configurationChange(Configuration(caller.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        runFor(2_000)
        Thread.sleep(2_000)
        runFor(2_000)

        // the failure screen still waits for its answer, and its retry commits the page scanned
        assertTrue("the failure screen is gone", (ShadowDialog.getLatestDialog() as AlertDialog).isShowing)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        onScreen(VizResultFragment::class.java)
        pressPrimary()
        idleUntil { controller.get().isFinishing }
        assertEquals("ERIKSSON", (ReadIDUI.getResult(VIZResult::class.java, null)!!.mrzData as TD3Data).lastName)
    }

    @Test
    fun b7_theActivityDestroyedWhileTheScannedPageIsCommittedScansNoOther() {
        DocumentCamera.frameFiles = listOf(card(TD3_1, TD3_2))
        start(passportFlow().apply { instructionsPlayCount = 0; setShouldShowVIZConfirmation(false) })
        onScreen(DocumentSelectionFragment::class.java)
        // the scanned page's commit answered while the activity is destroyed in the background (its view models cleared,
        // its state parcelled), then made again, the camera now seeing another passport
        val release = CountDownLatch(1)
        val held = CountDownLatch(1)
        Thread { synchronized(server) { held.countDown(); release.await() } }.start()
        held.await()
        tap("Passport")
        idleUntil { (ServiceLocator.readIDDataRepository.readIDSession as? Committable)?.commitStatus == Committable.CommitStatus.SENDING }
        DocumentCamera.frameFiles = listOf(card(TD3_1.replace("ERIKSSON<<ANNA<MARIA", "SMITH<<JOHN<<<<<<<<<"), TD3_2))
        val saved = Bundle()
        controller.pause().saveInstanceState(saved)
        val parcel = Parcel.obtain().apply { writeBundle(saved); setDataPosition(0) }
        val restored = parcel.readBundle(javaClass.classLoader)
        parcel.recycle()
        controller.stop().destroy()
        release.countDown()
        idleUntil { (ServiceLocator.readIDDataRepository.readIDSession as? Committable)?.commitStatus == Committable.CommitStatus.COMMITTED }
        controller = Robolectric.buildActivity(controller.get().javaClass, controller.intent).setup(restored)

        // the committed page goes on to its results and to the caller
        onScreen(VizResultFragment::class.java)
        pressPrimary()
        idleUntil { controller.get().isFinishing }
        assertEquals("ERIKSSON", (ReadIDUI.getResult(VIZResult::class.java, null)!!.mrzData as TD3Data).lastName)
    }

    @Test
    fun b7_theActivityDestroyedAndMadeAgainWhileTheScannedPageIsCommittedScansNoOther() {
        DocumentCamera.frameFiles = listOf(card(TD3_1, TD3_2))
        start(passportFlow().apply { instructionsPlayCount = 0; setShouldShowVIZConfirmation(false) })
        onScreen(DocumentSelectionFragment::class.java)
        // the activity destroyed in the background while the scanned page is committed, made again before the answer comes,
        // the camera now seeing another passport, frame after frame as a live camera does
        val release = CountDownLatch(1)
        val held = CountDownLatch(1)
        Thread { synchronized(server) { held.countDown(); release.await() } }.start()
        held.await()
        tap("Passport")
        idleUntil { (ServiceLocator.readIDDataRepository.readIDSession as? Committable)?.commitStatus == Committable.CommitStatus.SENDING }
        DocumentCamera.frameFiles = card(TD3_1.replace("ERIKSSON<<ANNA<MARIA", "SMITH<<JOHN<<<<<<<<<"), TD3_2).let { other -> List(1_000) { other } }
        val saved = Bundle()
        controller.pause().saveInstanceState(saved)
        val parcel = Parcel.obtain().apply { writeBundle(saved); setDataPosition(0) }
        val restored = parcel.readBundle(javaClass.classLoader)
        parcel.recycle()
        controller.stop().destroy()
        controller = Robolectric.buildActivity(controller.get().javaClass, controller.intent).setup(restored)
        runFor(2_000)
        Thread.sleep(1_000)
        runFor(2_000)
        release.countDown()
        idleUntil { (ServiceLocator.readIDDataRepository.readIDSession as? Committable)?.commitStatus == Committable.CommitStatus.COMMITTED }
        runFor(2_000)
        Thread.sleep(1_000)
        runFor(2_000)

        // the committed page goes on to its results and to the caller
        onScreen(VizResultFragment::class.java)
        pressPrimary()
        idleUntil { controller.get().isFinishing }
        assertEquals("ERIKSSON", (ReadIDUI.getResult(VIZResult::class.java, null)!!.mrzData as TD3Data).lastName)
    }

    @Test
    fun b7_aRotationWhileTheScannedPageIsCommittedReportsTheProcessFinishedOnce() {
        val finished = mutableListOf<String>()
        // the camera goes on seeing the passport, a frame every 100 ms, as a live camera does
        val zone = card(TD3_1, TD3_2)
        DocumentCamera.frameFiles = object : AbstractList<File>() {
            override val size = 50
            override fun get(index: Int) = zone.also { if (index > 0) Thread.sleep(100) }
        }
        start(passportFlow().apply {
            instructionsPlayCount = 0
            setShouldShowVIZConfirmation(false)
            setShouldShowVIZResult(false)
            screenOrientation = ScreenOrientation.ALLOW_ALL
            readIDTracker = object : ReadIDTracker {
                override fun trackEvent(readIDEvent: ReadIDEvent) {
                    if (readIDEvent is VIZProcessFinished) finished += "process"
                }
            }
        })
        onScreen(DocumentSelectionFragment::class.java)
        // the stand-in answers the scanned page's commit only after the phone was turned
        val release = CountDownLatch(1)
        val held = CountDownLatch(1)
        Thread { synchronized(server) { held.countDown(); release.await() } }.start()
        held.await()
        tap("Passport")
        idleUntil { (ServiceLocator.readIDDataRepository.readIDSession as? Committable)?.commitStatus == Committable.CommitStatus.SENDING }
        controller.configurationChange(Configuration(caller.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        runFor(2_000)
        release.countDown()
        idleUntil { controller.get().isFinishing }
        Thread.sleep(1_000)
        runFor(2_000)
        assertEquals(listOf("process"), finished)
    }

    @Test
    fun b7_theActivityDestroyedWhileTheConfirmedPageIsCommittedScansNoOther() {
        DocumentCamera.frameFiles = listOf(card(TD3_1, TD3_2))
        start(passportFlow().apply { instructionsPlayCount = 0 })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VIZConfirmationFragment::class.java)
        // the confirmed page's commit answered while the activity is destroyed in the background, then made again
        val release = CountDownLatch(1)
        val held = CountDownLatch(1)
        Thread { synchronized(server) { held.countDown(); release.await() } }.start()
        held.await()
        pressPrimary()
        idleUntil { (ServiceLocator.readIDDataRepository.readIDSession as? Committable)?.commitStatus == Committable.CommitStatus.SENDING }
        val saved = Bundle()
        controller.pause().saveInstanceState(saved)
        val parcel = Parcel.obtain().apply { writeBundle(saved); setDataPosition(0) }
        val restored = parcel.readBundle(javaClass.classLoader)
        parcel.recycle()
        controller.stop().destroy()
        release.countDown()
        idleUntil { (ServiceLocator.readIDDataRepository.readIDSession as? Committable)?.commitStatus == Committable.CommitStatus.COMMITTED }
        controller = Robolectric.buildActivity(controller.get().javaClass, controller.intent).setup(restored)
        onScreen(VIZConfirmationFragment::class.java)

        // "Scan again" scans no page into the committed session: the committed page goes on to its results and the caller
        tap("Scan again")
        runFor(1_000)
        assertEquals(VIZConfirmationFragment::class.java, screen()?.javaClass)
        pressPrimary()
        onScreen(VizResultFragment::class.java)
        pressPrimary()
        idleUntil { controller.get().isFinishing }
        assertEquals("ERIKSSON", (ReadIDUI.getResult(VIZResult::class.java, null)!!.mrzData as TD3Data).lastName)
    }

    @Test
    fun b7_aFieldOnlyTheCompositeDigitDoubtsShowsItsWarningReadably() {
        // the zone's composite check digit wrong, the others right: taken where the flow validates nothing
        DocumentCamera.frameFiles = listOf(card(TD3_1, TD3_2.dropLast(1) + "1"))
        start(passportFlow().apply { instructionsPlayCount = 0; setMrzValidation(com.pelmelin.core.configuration.MRZValidation.NO_VALIDATION) })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VIZConfirmationFragment::class.java)
        pressPrimary()
        onScreen(VizResultFragment::class.java)
        pager(screen()!!.requireView())!!.currentItem = 1
        runFor(600)
        val list = screen()!!.childFragmentManager.fragments.last().requireView() as androidx.recyclerview.widget.RecyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100_000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 100_000)
        fun find(view: View): TextView? = (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
            ?: (view as? TextView)?.takeIf { it.text.toString() == "ERIKSSON" }
        // the surname in the warning colour, on its row
        val surname = find(list)!!.currentTextColor
        assertEquals(caller.getColor(R.color.readid_warning_color), surname)
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(surname, caller.getColor(R.color.readid_row_background_color)) >= 4.5)
    }

    @Test
    fun b7_aPassportsNumberShorterThanItsFieldShowsWithoutTheFiller() {
        // ICAO 9303 part 11's example: the number L898902C fills its nine places with a filler, as JMRTD's chip page reads it
        DocumentCamera.frameFiles = listOf(card(TD3_1, "L898902C<3UTO7408122F1204159ZE184226B<<<<<16"))
        start(passportFlow().apply { instructionsPlayCount = 0; setShouldShowVIZConfirmation(false) })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VizResultFragment::class.java)
        pager(screen()!!.requireView())!!.currentItem = 1
        runFor(600)
        val list = screen()!!.childFragmentManager.fragments.last().requireView() as androidx.recyclerview.widget.RecyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100_000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 100_000)
        val shown = texts(list)
        assertEquals(shown.toString(), "L898902C", shown[shown.indexOf("Document number") + 1])
    }

    @Test
    fun b7_aMaskedFlowsDataPageMasksTheNumberNotTheHoldersName() {
        // personal data masked: the page hides the document number, as a CNIS's, a licence's and the chip's pages do, not the name
        DocumentCamera.frameFiles = listOf(card(TD3_1, TD3_2))
        start(passportFlow().apply { instructionsPlayCount = 0; setShouldMaskPersonalData(true) })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VizResultFragment::class.java)
        runFor(600)
        val list = screen()!!.childFragmentManager.fragments.last().requireView() as androidx.recyclerview.widget.RecyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100_000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 100_000)
        val shown = texts(list)
        assertTrue(shown.toString(), shown.contains("*********") && shown.containsAll(listOf("ERIKSSON", "ANNA MARIA")))
    }

    @Test
    fun b7_aResultPageTheRotatedActivityRestoresKeepsWhatWasRead() {
        DocumentCamera.frameFiles = listOf(card(TD3_1, TD3_2))
        start(passportFlow().apply { instructionsPlayCount = 0; screenOrientation = ScreenOrientation.ALLOW_ALL })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VIZConfirmationFragment::class.java)
        pressPrimary()
        onScreen(VizResultFragment::class.java)
        // the recreated activity also restores the choice screen left behind the loading screen: it resets nothing
        controller.configurationChange(Configuration(caller.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        onScreen(VizResultFragment::class.java)

        pressPrimary()
        idleUntil { controller.get().isFinishing }
        assertEquals("ERIKSSON", (ReadIDUI.getResult(VIZResult::class.java, null)!!.mrzData as TD3Data).lastName)
    }

    @Test
    fun b7_eachResultPageShownIsReportedPresentedOnceAlsoAfterARotation() {
        val presented = mutableListOf<String>()
        DocumentCamera.frameFiles = listOf(card(TD3_1, TD3_2))
        start(passportFlow().apply {
            instructionsPlayCount = 0
            screenOrientation = ScreenOrientation.ALLOW_ALL
            readIDTracker = object : ReadIDTracker {
                override fun trackEvent(readIDEvent: ReadIDEvent) {
                    (readIDEvent as? ScreenPresented)?.let { presented += it.screenName }
                }
            }
        })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VIZConfirmationFragment::class.java)
        presented.clear()
        pressPrimary()
        onScreen(VizResultFragment::class.java)
        pager(screen()!!.requireView())!!.currentItem = 1
        runFor(600)
        assertEquals(listOf("viz_photos_result", "viz_data_result"), presented)
        presented.clear()

        // the recreated screen shows the page it showed, and reports that one
        controller.configurationChange(Configuration(caller.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        onScreen(VizResultFragment::class.java)
        assertEquals(listOf("viz_data_result"), presented)
    }

    @Test
    fun b7_theResultsTheAppComesBackToPastTheTimeoutReportNoStartOfTheEndedFlow() {
        val results = mutableListOf<String>()
        DocumentCamera.frameFiles = listOf(card(TD3_1, TD3_2))
        start(passportFlow().apply {
            instructionsPlayCount = 0
            backgroundTimeout = 1_000
            readIDTracker = object : ReadIDTracker {
                override fun trackEvent(readIDEvent: ReadIDEvent) {
                    if (readIDEvent is VIZResultStarted) results += "started"
                    (readIDEvent as? VIZResultFinished)?.let { results += it.result }
                }
            }
        })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VIZConfirmationFragment::class.java)
        pressPrimary()
        onScreen(VizResultFragment::class.java)
        results.clear()

        // back past the flow's timeout: the flow ends, the results no longer shown
        controller.pause().stop()
        ShadowSystemClock.advanceBy(Duration.ofMillis(3_000))
        controller.restart().resume()
        runFor(600)
        assertEquals(FailureReason.BACKGROUND_TIMEOUT, ReadIDUI.getFailure()!!.failureReason)
        assertEquals(listOf("paused"), results)
    }

    @Test
    fun b7_aResultPageRestoredAfterTheProcessEndedEndsTheFlowAsExpired() {
        DocumentCamera.frameFiles = listOf(card(TD3_1, TD3_2))
        start(passportFlow().apply { instructionsPlayCount = 0 })
        onScreen(DocumentSelectionFragment::class.java)
        tap("Passport")
        onScreen(VIZConfirmationFragment::class.java)
        pressPrimary()
        onScreen(VizResultFragment::class.java)
        // the process ends in the background: a new one restores the screen without the flow and what it read
        val saved = Bundle()
        controller.pause().saveInstanceState(saved).stop().destroy()
        ReadIDUI.clearAllData()
        ReadIDData::class.java.getDeclaredField("flow").apply { isAccessible = true }.set(ReadIDData, null)
        controller = Robolectric.buildActivity(controller.get().javaClass, controller.intent).setup(saved)

        assertTrue(controller.get().isFinishing)
        assertEquals(FailureReason.SESSION_EXPIRED, ReadIDUI.getFailure()!!.failureReason)
    }


    private companion object {
        const val ACCESS_KEY = "test-access-key"
        const val TD3_1 = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<"
        const val TD3_2 = "L898902C36UTO7408122F1204159ZE184226B<<<<<10"
        const val EDL = "D1NLD15094962111659VV9SK4512<9"
        const val FRA_EDL = "D1FRA13AA000026250101DUPONT<<1"
        const val CNIS_1 = "IDFRADOUEL<<<<<<<<<<<<<<<<<<<<932013"
        const val CNIS_2 = "0506932020438CHRISTIANE<<NI2906209F3"
        const val TD2_1 = "I<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<"
        const val TD2_2 = "D231458907UTO7408122F1204159<<<<<<<6"
        const val MRVB_1 = "V<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<"
        const val MRVB_2 = "L8988901C4XXX4009078F9612109<<<<<<<<"
        val TD1 = arrayOf("I<UTOD231458907<<<<<<<<<<<<<<<", "7408122F1204159UTO<<<<<<<<<<<6", "ERIKSSON<<ANNA<MARIA<<<<<<<<<<")
    }
}
