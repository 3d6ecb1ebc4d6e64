package com.pelmelin.ready

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.nfc.NfcAdapter
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.Lifecycle
import app.document.ClientServerSession
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.activities.PortraitOnlyReadIDActivity
import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.flows.base.DocumentTypeFlowInterface
import com.pelmelin.core.flows.base.NFCFlowInterface
import com.pelmelin.core.results.Failure
import com.pelmelin.core.results.FailureReason
import com.pelmelin.mrz.results.VIZResult
import app.readid.settings.IntentState
import camera.sim.QrCamera
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.pelmelin.ready.activities.MainActivity
import com.pelmelin.ready.util.normalizeUri
import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.flow2.SessionState
import com.jallelor.sdk.core.session3.SessionLauncher
import com.jallelor.sdk.core.state2.Message
import com.jallelor.sdk.core.state2.QualityFrameData
import com.jallelor.sdk.core.activity.PortraitOrientation
import com.jallelor.sdk.core.network.model.proto.EnvelopeOuterClass.Kind
import config.LanguageConfig
import emrtd.sim.ShadowSimulatedIsoDep
import facecam.sim.FrontCamera
import facecam.sim.ShadowFaceFinder
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.concurrent.CountDownLatch
import javax.imageio.ImageIO
import kotlin.math.roundToInt
import net.sf.scuba.data.Gender
import org.jmrtd.lds.icao.MRZInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowCameraManager
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import referrer.sim.PlayInstallReferrer
import scanner.DefaultQRCodeScannerState

/**
 * The Ready app's jobs (A1-A11) from MainActivity, as its start runs it, against the stand-ins of
 * [ReadyRun]: the Ready backend, the document server, the Play install referrer, the cameras and the
 * liveness server. Native graphics, as the face step's camera frames are drawn.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = [35], application = PlayInstallReferrer.Host::class, shadows = [FrontCamera.ShadowFrontCamera::class, ShadowFaceFinder::class, ShadowSimulatedIsoDep::class])
class ReadyAppTest {
    private val run = ReadyRun()

    @After
    fun tearDown() {
        run.close()
    }

    private val MainActivity.route get() = navController.currentDestination?.route

    private fun validated(activity: MainActivity, route: String = "CUSTOMER_LANDING") =
        assertTrue("route ${activity.route}, texts ${run.texts(activity)}", run.await(30_000) { activity.route == route })


    // ---- one test a job

    @Test
    fun a1_welcomeScreen() {
        val activity = run.start().get()
        assertEquals("WELCOME", activity.route)
        assertEquals(IntentState.IDLE, activity.flowStatus)
        assertEquals(listOf("Verify your identity", activity.getString(R.string.home_screen_description), "Need help? See support."),
            run.texts(activity))
        // its logo shows on the bar (the placeholder was as white as the bar)
        assertTrue(standsOut(activity, activity.getString(R.string.logoDescription, "")))
    }

    @Test
    fun a1_theWelcomeScreensSystemBarsAreTheConfigurationsFromTheStart() {
        val activity = run.start().get()
        // as a reset and a restored state show them (it started with the theme's grey bar and light icons)
        val bars = androidx.core.view.WindowCompat.getInsetsController(activity.window, activity.window.decorView)
        assertEquals(UIResources().get(activity, UIResources.ReadIDBoolean.OS_WINDOW_LIGHT_STATUS_BAR), bars.isAppearanceLightStatusBars)
        assertEquals(UIResources().get(activity, UIResources.ReadIDBoolean.OS_WINDOW_LIGHT_NAVIGATION_BAR), bars.isAppearanceLightNavigationBars)
    }

    @Test
    fun a2_deepLinkWithKnownCodeOpensCustomerLanding() {
        val activity = run.start(run.link(run.backend.readyCode(ReadyRun.ACCOUNT))).get()
        validated(activity)
        assertEquals(IntentState.INTENT_SESSION_ACTIVE, activity.flowStatus)
        assertEquals(ReadyRun.ACCESS_KEY, activity.session!!.accessKey)
        assertTrue(run.texts(activity).toString(), run.texts(activity).contains("Welcome to Example Bank"))
        assertEquals(listOf("POST /ready/validateReadyCode"), run.backend.requests())
    }

    @Test
    fun a3_installReferrerWithCodeStartsTheSameSession() {
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("language", "nl") })
        PlayInstallReferrer.install(ReadyRun.application, "utm_source=mail&jwt=" + run.backend.readyCode(ReadyRun.ACCOUNT))
        val activity = run.start().get()
        validated(activity)
        assertEquals(IntentState.QR_SESSION_ACTIVE, activity.flowStatus)
        assertEquals("Example Bank", activity.session!!.settings!!.companyName)
        // the reading flow it starts is in the session's language, as a link's or a QR code's is
        run.click(activity, "Start")
        assertEquals("nl", ReadIDData.getFlow()!!.language)
    }

    @Test
    fun a4_qrScanWithCodeStartsTheSameSession() {
        val activity = scanScreen()
        QrCamera.show("https://ready.example/activate?jwt=" + run.backend.readyCode(ReadyRun.ACCOUNT), frameProcessor())
        validated(activity)
        assertEquals(IntentState.QR_SESSION_ACTIVE, activity.flowStatus)
    }

    @Test
    fun a5_customerLandingStartsTheReadingFlowAndTakesItsResult() {
        val activity = customerLanding()
        run.click(activity, "Start")
        val flow = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PortraitOnlyReadIDActivity::class.java.name, flow.intent.component!!.className)
        assertEquals(run.documentServer.baseUrl().toString(), ReadIDData.getFlow()!!.baseURL)
        assertEquals(ReadyRun.ACCESS_KEY, ReadIDData.getFlow()!!.accessKey)

        run.readDocument()
        shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_OK, Intent())
        assertTrue(run.await { activity.route == "RESULT" })
    }

    @Test
    fun a6_opticalVerificationPollsTheServerToComplete() {
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("useVeriff", true) })
        val activity = customerLanding()
        finishReadingFlow(activity)
        assertTrue(run.await(30_000) { activity.route == "FACE_ANIMATION" })
        val session = ReadIDUI.getResult(VIZResult::class.java, null)!!.readIDSession as ClientServerSession
        // polled past the stand-in's COMPLETE (its third answer) until Veriff's 5 s have passed
        assertTrue(run.documentServer.requests().count { it.startsWith("GET verifyVeriff/${session.sessionId}") } > 3)
    }

    @Test
    fun a7_faceStepRunsTheFaceSdkAgainstItsServer() {
        val activity = faceCheck(face = true)
        assertTrue(run.texts(activity).toString(), run.await(30_000) { run.texts(activity).contains("Face check passed") })
        assertTrue(run.liveness.streams().single().answer, run.liveness.streams().single().answer.startsWith("{\"passed\":true"))
        assertTrue(run.documentServer.requests().any { it.startsWith("POST iproov/api/v2/validateVerifyToken") })
        run.click(activity, activity.getString(R.string.common_finish))
        assertEquals("RESULT", activity.route)
    }

    @Test
    fun a7_aCaptureScreenWithoutTheCameraAsksForIt() {
        // the session came from a link: no QR scan asked for the camera
        shadowOf(ReadyRun.application).denyPermissions(Manifest.permission.CAMERA)
        val activity = faceCheck(face = true, asked = true)
        assertTrue(run.texts(activity).toString(), run.await(30_000) { run.texts(activity).contains("Face check passed") })
    }

    @Test
    fun a8_resultsShowTheDocumentsDataAndPhotos() {
        val activity = customerLanding()
        finishReadingFlow(activity)
        assertEquals("RESULT", activity.route)
        assertEquals(IntentState.FINISHED, activity.flowStatus)
        val texts = run.texts(activity)
        assertTrue(texts.toString(), texts.containsAll(listOf("Data", "Photos", ReadyRun.MRZ.primaryIdentifier, ReadyRun.MRZ.documentNumber)))
        // each card's header stands over its card, which leaves its values room (beside the header, the name had no width)
        val nodes = run.roots(activity).flatMap { run.nodes(it) }
        fun bounds(text: String) = nodes.first { it.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }.boundsInRoot
        assertTrue(bounds("Personal details").bottom <= bounds("Surname").top && bounds(ReadyRun.MRZ.primaryIdentifier).width > 0)
    }

    @Test
    fun a8_aHolderBornMoreThanEightyYearsAgoShowsTheBirthYearPast() {
        val activity = customerLanding()
        run.click(activity, "Start")
        val flow = shadowOf(activity).nextStartedActivityForResult
        val year = java.time.LocalDate.now().year - 85
        run.readDocument(MRZInfo("P", "NLD", "DE BRUIJN", "WILLEKE LISELOTTE", "SPECI2021", "NLD", "%02d0310".format(year % 100), Gender.FEMALE, "310309", "999999990"))
        shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_OK, Intent())
        run.settle()
        assertTrue(run.texts(activity).toString(), run.texts(activity).contains("10.03.$year"))
    }

    @Test
    fun a8_aHolderOfOneNameShowsNoEmptyGivenNamesRow() {
        val activity = customerLanding()
        run.click(activity, "Start")
        val flow = shadowOf(activity).nextStartedActivityForResult
        // the zone names the holder by a primary identifier alone (P<NLDERIKSSON<<<<...): the session's data has given names ""
        run.readDocument(MRZInfo("P", "NLD", "ERIKSSON", "", "SPECI2021", "NLD", "750310", Gender.FEMALE, "310309", "999999990"))
        shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_OK, Intent())
        run.settle()
        val texts = run.texts(activity)
        assertEquals(texts.toString(), "Date of birth", texts[texts.indexOf("ERIKSSON") + 1])
    }

    @Test
    fun a8_aDocumentValidForMoreThanTwentyYearsShowsItsExpiryYear() {
        val activity = customerLanding()
        run.click(activity, "Start")
        val flow = shadowOf(activity).nextStartedActivityForResult
        // a card issued for 35 years to an older holder: its expiry's two-digit year lies more than twenty years ahead
        val year = java.time.LocalDate.now().year
        run.readDocument(MRZInfo("P", "NLD", "DE BRUIJN", "WILLEKE LISELOTTE", "SPECI2021", "NLD", "%02d0310".format((year - 70) % 100), Gender.FEMALE, "%02d0101".format((year + 25) % 100), "999999990"))
        shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_OK, Intent())
        run.settle()
        assertTrue(run.texts(activity).toString(), run.texts(activity).contains("01.01.${year + 25}"))
    }

    @Test
    fun a8_aDocumentThatExpiredOnADayThePhonesTimeZoneSkippedShowsThatDay() {
        // Samoa skipped 30 December 2011 (UTC-10 to UTC+14); a date of expiry is a calendar day, not an instant there
        val zone = java.util.TimeZone.getDefault()
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Pacific/Apia"))
        try {
            val activity = customerLanding()
            run.click(activity, "Start")
            val flow = shadowOf(activity).nextStartedActivityForResult
            run.readDocument(MRZInfo("P", "NLD", "DE BRUIJN", "WILLEKE LISELOTTE", "SPECI2021", "NLD", "650310", Gender.FEMALE, "111230", "999999990"))
            shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_OK, Intent())
            run.settle()
            assertTrue(run.texts(activity).toString(), run.texts(activity).contains("30.12.2011"))
        } finally {
            java.util.TimeZone.setDefault(zone)
        }
    }

    @Test
    fun a8_aDrivingLicencesResultsShowItsDocumentCode() {
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("allowedDocumentTypes", org.json.JSONArray().put("EU_DRIVING_LICENCE")) })
        val activity = customerLanding()
        run.click(activity, "Start")
        val flow = shadowOf(activity).nextStartedActivityForResult
        run.readLicence(activity)
        shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_OK, Intent())
        assertTrue(run.await { activity.route == "RESULT" })
        // the licence's code, which the server's consolidation of its content dropped
        val texts = run.texts(activity)
        assertTrue(texts.toString(), texts.containsAll(listOf(ReadyRun.MRZ.primaryIdentifier, "10.03.1965", "Document code", "D")))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // the scan reads no zone from a frame decoded under native graphics
    fun a8_aChipReadSkippedInAFallbackFlowShowsTheCommittedZonesData() {
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("flow", "NFC_WITH_VIZ_FALLBACK_FLOW") })
        shadowOf(NfcAdapter.getDefaultAdapter(ReadyRun.application)).setEnabled(true)
        run.showZone()
        val activity = customerLanding()
        // the flow commits the zone without the chip
        skipTheChipRead(activity)
        // the results show the committed session's data (the VIZ result kept the session from before the commit: no Data tab)
        assertTrue(run.texts(activity).toString(), run.texts(activity).containsAll(listOf("Data", ReadyRun.MRZ.primaryIdentifier, ReadyRun.MRZ.documentNumber)))
    }

    @Test
    fun a9_endScreenFinishesTheSessionAndOpensTheCallback() {
        val activity = customerLanding()
        val session = finishReadingFlow(activity)
        run.click(activity, activity.getString(R.string.common_finish))
        assertEquals("END", activity.route)
        assertTrue(run.await { run.documentServer.session(session.sessionId).finished })
        assertTrue(run.texts(activity).contains("All done"))
        run.click(activity, "Back to the app")
        // the customer's parameter reaches its app as it was given, its escaped '&' still escaped
        assertEquals("https://bank.example/ready/done?case=4711%2601", shadowOf(activity).nextStartedActivity.dataString)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun a9_anEndScreenMadeAgainFinishesTheSessionOnce() {
        val controller = run.start(run.link(run.backend.readyCode(ReadyRun.ACCOUNT)))
        validated(controller.get())
        val session = finishReadingFlow(controller.get())
        run.click(controller.get(), controller.get().getString(R.string.common_finish))
        assertTrue(run.await { run.documentServer.session(session.sessionId).finished })
        // the activity made again on the end screen (a configuration change it doesn't take itself)
        controller.recreate()
        run.settle(3000)
        assertEquals("END", controller.get().route)
        // the server is told once, and records one finish (the new screen finished the session again)
        assertEquals(1, run.documentServer.requests().count { it == "POST sessions/api/v1/${session.sessionId}/finish" })
        assertEquals(1, run.documentServer.sessionEvents().count { it.get("type").asString == "ReadID.Finish.Transitioned" })
    }

    @Test
    fun a9_callbackLinksOpenAsGiven() {
        // an authority that is no host name and an escaped '/' in the path
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("callbackURL", "bankapp://case_done/cases/4711%2F01") })
        val activity = customerLanding()
        finishReadingFlow(activity)
        run.click(activity, activity.getString(R.string.common_finish))
        run.click(activity, "Back to the app")
        assertEquals("bankapp://case_done/cases/4711%2F01", shadowOf(activity).nextStartedActivity.dataString)
        // an opaque link keeps its part
        assertEquals("bankapp:done", normalizeUri("BankApp:done").toString())
        // and a network link with a character java.net.URI refuses opens as Android parses it (the click threw)
        assertEquals("https://bank.example/done?ref={ref}", normalizeUri("HTTPS://Bank.Example/done?ref={ref}").toString())
    }

    @Test
    fun a9_anEndTitleTheServerSendsAsNullShowsTheDefaultTitle() {
        // the settings' texts for English give the end screen's text and, as null, no title of their own
        val en = org.json.JSONObject().put("endScreenTitle", org.json.JSONObject.NULL).put("endScreenText", "We will be in touch.")
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("i18n", org.json.JSONObject().put("en", en)) })
        val activity = customerLanding()
        finishReadingFlow(activity)
        run.click(activity, activity.getString(R.string.common_finish))
        assertEquals("END", activity.route)
        // the default title shows over the settings' text (it was titled "null")
        assertTrue(run.texts(activity).toString(), run.texts(activity).containsAll(listOf("All done", "We will be in touch.")))
    }

    @Test
    fun a9_theEndScreenStandsOnTheConfigurationsBackground() {
        val activity = customerLanding()
        finishReadingFlow(activity)
        run.click(activity, activity.getString(R.string.common_finish))
        assertEquals("END", activity.route)
        // under its button, where its surface ends, the configuration's background (it was the platform theme's grey)
        val picture = run.draw(activity)
        assertEquals(UIResources().get(activity, UIResources.ReadIDColor.BACKGROUND_COLOR), picture.getPixel(picture.width / 2, picture.height - 10))
    }

    @Test
    fun a9_backToTheAppTappedTwiceAtOnceOpensTheCallbackOnce() {
        val activity = customerLanding()
        finishReadingFlow(activity)
        run.click(activity, activity.getString(R.string.common_finish))
        val button = run.roots(activity).flatMap { run.nodes(it) }.first { it.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "Back to the app" } == true }
        val tap = generateSequence(button) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!
        tap(); tap()
        run.settle()
        // the customer's link is opened once (the second tap, its activity finishing, opened it again)
        assertEquals("https://bank.example/ready/done?case=4711%2601", shadowOf(activity).nextStartedActivity.dataString)
        assertEquals(null, shadowOf(activity).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW })
    }

    @Test
    fun a9_finishTappedAgainAsTheEndScreenOpensFinishesTheSessionOnce() {
        val activity = customerLanding()
        val session = finishReadingFlow(activity)
        val finish = activity.getString(R.string.common_finish)
        fun tapFinish() = generateSequence(run.roots(activity).flatMap { run.nodes(it) }.first { it.config.getOrNull(SemanticsProperties.Text)?.any { it.text == finish } == true }) { it.parent }
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!()
        tapFinish()
        // tapped again as the end screen slides in over the results, their Finish still there
        val looper = shadowOf(Looper.getMainLooper())
        var tasks = 0
        while (tasks++ < 2000 && !run.texts(activity).containsAll(listOf("All done", finish))) looper.runOneTask()
        assertTrue(run.texts(activity).toString(), run.texts(activity).containsAll(listOf("All done", finish)))
        tapFinish()
        run.settle(3000)
        assertEquals("END", activity.route)
        // the server is told once (a second end screen finished the session again)
        assertEquals(1, run.documentServer.requests().count { it == "POST sessions/api/v1/${session.sessionId}/finish" })
    }

    @Test
    fun a10_aboutScreenWithVersionLinksAndLicences() {
        val activity = run.start().get()
        run.clickDescribed(activity, activity.getString(R.string.readyCDAbout))
        assertEquals("ABOUT", activity.route)
        // its back arrow shows on its bar (it was as blue as the bar)
        assertTrue(standsOut(activity, activity.getString(R.string.readyCDBackBtn)))
        val texts = run.texts(activity)
        assertTrue(texts.toString(), texts.contains("Version 1.0.0 (3442305)"))
        run.click(activity, "View terms")
        assertEquals("https://www.example.org/ready/terms", shadowOf(activity).nextStartedActivity.dataString)
        run.click(activity, "Open-source licences")
        val licences = shadowOf(activity).nextStartedActivity
        assertEquals(OssLicensesMenuActivity::class.java.name, licences.component!!.className)
    }

    @Test
    fun a10_theAboutIconTappedTwiceAtOnceOpensOneAboutScreen() {
        val activity = run.start().get()
        val icon = run.roots(activity).flatMap { run.nodes(it) }.first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(activity.getString(R.string.readyCDAbout)) == true }
        val tap = generateSequence(icon) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!
        tap(); tap()
        run.settle()
        assertEquals("ABOUT", activity.route)
        // one back leaves it (a second about screen stood under the first)
        activity.onBackPressedDispatcher.onBackPressed()
        run.settle()
        assertEquals("WELCOME", activity.route)
    }

    @Test
    fun a10_theAboutScreensBackArrowTappedTwiceAtOnceGoesBackOnce() {
        val activity = run.start().get()
        run.clickDescribed(activity, activity.getString(R.string.readyCDAbout))
        val arrow = run.roots(activity).flatMap { run.nodes(it) }.first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(activity.getString(R.string.readyCDBackBtn)) == true }
        val tap = generateSequence(arrow) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!
        tap(); tap()
        run.settle()
        // the welcome screen shows (the second tap popped it too, leaving no screen)
        assertEquals("WELCOME", activity.route)
        assertTrue(run.texts(activity).toString(), run.texts(activity).contains("Verify your identity"))
    }

    @Test
    fun a11_quitResetsToWelcomeAndTheSessionSetsTheLanguage() {
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("language", "nl") })
        val controller = scanScreenController()
        QrCamera.show(run.backend.readyCode(ReadyRun.ACCOUNT), frameProcessor())
        validated(controller.get())
        assertEquals("nl", LanguageConfig.language)
        // the session's language applies from the next configuration the activity is made with
        val activity = controller.recreate().get()
        run.settle()
        assertEquals("nl", activity.resources.configuration.locales[0].language)
        assertEquals("CUSTOMER_LANDING", activity.route)

        activity.onBackPressedDispatcher.onBackPressed()
        run.settle()
        // the quit dialog asks whether to go on: its "Yes" goes on, its "Stop" ends the session
        assertTrue(run.texts(activity).toString(), run.texts(activity).containsAll(listOf("Keep verifying?", "Yes", "Stop")))
        run.click(activity, activity.getString(R.string.yes_button))
        assertEquals("CUSTOMER_LANDING", activity.route)
        activity.onBackPressedDispatcher.onBackPressed()
        run.settle()
        run.click(activity, activity.getString(R.string.cancel_ident))
        assertEquals("WELCOME", activity.route)
        assertEquals(IntentState.IDLE, activity.flowStatus)
        assertEquals(null, activity.session)
        assertEquals(null, LanguageConfig.language)
        // and from the next configuration on, the device's language again
        assertEquals("en", controller.recreate().get().resources.configuration.locales[0].language)
    }

    @Test
    fun a11_stopTappedTwiceAtOnceOnAQrSessionsFaceStepGoesBackToWelcome() {
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("useJalleLor", true).put("allowJalleLorWithoutNFC", true) })
        PlayInstallReferrer.install(ReadyRun.application, "jwt=" + run.backend.readyCode(ReadyRun.ACCOUNT))
        val activity = run.start().get()
        validated(activity)
        finishReadingFlow(activity)
        assertEquals("FACE_ANIMATION", activity.route)
        activity.onBackPressedDispatcher.onBackPressed()
        run.settle()
        val stop = run.roots(activity).flatMap { run.nodes(it) }.first { it.config.getOrNull(SemanticsProperties.Text)?.any { it.text == activity.getString(R.string.cancel_ident) } == true }
        val tap = generateSequence(stop) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!
        tap(); tap()
        run.settle()
        // the QR session goes back to the welcome screen (the second tap, the session already reset, closed the app)
        assertEquals(false, activity.isFinishing)
        assertEquals("WELCOME", activity.route)
    }

    @Test
    fun a11_theSessionsLanguageOutlivesTheProcess() {
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("language", "nl") })
        val link = run.link(run.backend.readyCode(ReadyRun.ACCOUNT))
        val controller = run.start(link)
        validated(controller.get())
        // the process ends on the customer landing screen; a new one starts from the saved state
        val saved = Bundle()
        controller.pause().saveInstanceState(saved).stop().destroy()
        LanguageConfig.language = null
        val made = Robolectric.buildActivity(MainActivity::class.java, link).setup(saved)
        run.settle()
        val activity = made.get()
        assertEquals("CUSTOMER_LANDING", activity.route)
        run.click(activity, "Start")
        assertEquals("nl", ReadIDData.getFlow()!!.language)
    }

    @Test
    fun a11_anActivityANewProcessMakesFromTheSavedStateIsInTheSessionsLanguage() {
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("language", "nl") })
        val link = run.link(run.backend.readyCode(ReadyRun.ACCOUNT))
        val controller = run.start(link)
        validated(controller.get())
        // turned on the customer landing: the activity made again is in the session's language
        assertEquals("nl", controller.recreate().get().resources.configuration.locales[0].language)
        run.settle()
        // the process ends there, its state parcelled; a new one makes the activity from the saved state
        val saved = Bundle()
        controller.pause().saveInstanceState(saved)
        val parcel = Parcel.obtain().apply { writeBundle(saved); setDataPosition(0) }
        val restored = parcel.readBundle(javaClass.classLoader)
        parcel.recycle()
        controller.stop().destroy()
        LanguageConfig.language = null
        val made = Robolectric.buildActivity(MainActivity::class.java, link).setup(restored)
        run.settle()
        assertEquals("CUSTOMER_LANDING", made.get().route)
        assertEquals("nl", made.get().resources.configuration.locales[0].language)
    }

    @Test
    fun a11_theSessionsLanguageOutlivesADialog() {
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("language", "nl") })
        val activity = run.start(run.link(run.backend.readyCode(ReadyRun.ACCOUNT))).get()
        validated(activity)
        // the quit dialog, answered "Yes": the session goes on in its language
        activity.onBackPressedDispatcher.onBackPressed()
        run.settle()
        run.click(activity, activity.getString(R.string.yes_button))
        run.click(activity, "Start")
        assertEquals("nl", ReadIDData.getFlow()!!.language)
    }

    @Test
    fun a11_theSessionsLanguageEndsWithItsActivity() {
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("language", "nl") })
        val controller = run.start(run.link(run.backend.readyCode(ReadyRun.ACCOUNT)))
        validated(controller.get())
        // the quit dialog's "Stop" ends a link's session with its activity
        controller.get().onBackPressedDispatcher.onBackPressed()
        run.settle()
        run.click(controller.get(), controller.get().getString(R.string.cancel_ident))
        controller.pause().stop().destroy()
        // and the app's next start is in the device's language again
        assertEquals("en", run.start().get().resources.configuration.locales[0].language)
    }

    @Test
    @Config(qualifiers = "nl")
    fun a11_settingsSendingTheLanguageAsNullKeepTheDevicesOnARecreation() {
        val i18n = org.json.JSONObject().put("nl", org.json.JSONObject().put("endScreenTitle", "Klaar"))
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("language", org.json.JSONObject.NULL).put("i18n", i18n) })
        val controller = run.start(run.link(run.backend.readyCode(ReadyRun.ACCOUNT)))
        validated(controller.get())
        finishReadingFlow(controller.get())
        // turned on the results: the activity made again is in the device's language, whose end title shows
        val activity = controller.recreate().get()
        run.settle()
        run.click(activity, activity.getString(R.string.common_finish))
        assertTrue(run.texts(activity).toString(), run.texts(activity).contains("Klaar"))
    }

    @Test
    fun a11_aSessionInHebrewSpelledIwShowsItsOwnEndTitle() {
        // the settings name the session's language, Hebrew, as "iw" and give its end title under that code
        val iw = org.json.JSONObject().put("endScreenTitle", "\u05e1\u05d9\u05d9\u05de\u05e0\u05d5")
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("language", "iw").put("i18n", org.json.JSONObject().put("iw", iw)) })
        val controller = run.start(run.link(run.backend.readyCode(ReadyRun.ACCOUNT)))
        validated(controller.get())
        // turned on the customer landing: the activity made again is in the session's language (Locale.language "he" here)
        val activity = controller.recreate().get()
        run.settle()
        finishReadingFlow(activity)
        run.click(activity, activity.getString(R.string.common_finish))
        assertTrue(run.texts(activity).toString(), run.texts(activity).contains("\u05e1\u05d9\u05d9\u05de\u05e0\u05d5"))
    }

    // ---- the rules the jobs rest on

    @Test
    fun a2_unknownExpiredMalformedAndForgedCodesShowTheirFailure() {
        fun shows(jwt: String, messageId: Int) {
            val activity = run.start(run.link(jwt)).get()
            val message = activity.getString(messageId)
            assertTrue(run.texts(activity).toString(), run.await { run.texts(activity).contains(message) })
            assertEquals(IntentState.IDLE, activity.flowStatus)
            assertEquals("WELCOME", activity.route)
        }
        shows(run.backend.readyCode("no-such-account"), R.string.ready_intent_error_not_found)
        shows(run.backend.readyCode(ReadyRun.ACCOUNT, System.currentTimeMillis() - 1000), R.string.ready_intent_error_expired)
        shows("not-a-jwt", R.string.ready_intent_error_generic)
        // one naming a backend over plain HTTP, which the connection refuses
        val claims = """{"baseUrl":"http://127.0.0.1/ready/","accountAccessId":"${ReadyRun.ACCOUNT}"}"""
        shows("e30." + java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(claims.toByteArray()) + ".e30", R.string.ready_intent_error_generic)
        // and one whose backend is no URL at all (no scheme): the code, not the network, is at fault
        val noUrl = claims.replace("http://", "")
        shows("e30." + java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(noUrl.toByteArray()) + ".e30", R.string.ready_intent_error_generic)
        // a signature the backend didn't make: it refuses the authorization, the link is not valid (it said the
        // connection could not be trusted)
        val forged = run.backend.readyCode(ReadyRun.ACCOUNT).substringBeforeLast('.') + "." + "A".repeat(43)
        shows(forged, R.string.ready_intent_error_invalid_code)
    }

    @Test
    fun a2_aCodeExpiredByTheTimeTheBackendChecksItShowsItHasExpired() {
        // still valid as the app looks at it, expired once the backend answers (it said the link was not valid)
        val expiry = (System.currentTimeMillis() / 1000 + 6) * 1000
        val activity = synchronized(run.backend) {
            run.start(run.link(run.backend.readyCode(ReadyRun.ACCOUNT, expiry))).get().also { Thread.sleep(expiry - System.currentTimeMillis() + 100) }
        }
        assertTrue(run.texts(activity).toString(), run.await(30_000) { run.texts(activity).contains(activity.getString(R.string.ready_intent_error_expired)) })
        assertEquals(listOf("POST /ready/validateReadyCode"), run.backend.requests())
    }

    @Test
    fun a2_aLinkOpenedWhileAFinishedSessionsResultsShowValidatesItsCode() {
        run.backend.addAccount("account-2", run.settings { put("companyName", "Other Bank") })
        val controller = run.start(run.link(run.backend.readyCode(ReadyRun.ACCOUNT)))
        val activity = controller.get()
        validated(activity)
        finishReadingFlow(activity)
        assertEquals(IntentState.FINISHED, activity.flowStatus)
        controller.pause().newIntent(run.link(run.backend.readyCode("account-2"))).resume()
        // the new code is validated (it went to the customer landing with no settings, whose Start did nothing)
        assertTrue(run.texts(activity).toString(), run.await(30_000) { run.texts(activity).contains("Welcome to Other Bank") })
        assertEquals(2, run.backend.requests().size)
        // its session finished too, the activity recreated (the platform gives it its first link) keeps its results
        finishReadingFlow(activity)
        controller.recreate()
        run.settle()
        assertEquals("RESULT", controller.get().route)
        assertEquals(2, run.backend.requests().size)
    }

    @Test
    fun a2_aLinkIgnoredOnAnotherSessionsLandingLeavesItsResultsAsTheAppComesBack() {
        run.backend.addAccount("account-2", run.settings { put("companyName", "Other Bank") })
        val controller = run.start(run.link(run.backend.readyCode(ReadyRun.ACCOUNT)))
        val activity = controller.get()
        validated(activity)
        // another link opened on the customer landing of the session under way is ignored
        controller.pause().stop().newIntent(run.link(run.backend.readyCode("account-2"))).restart().start().resume()
        run.settle()
        assertEquals(1, run.backend.requests().size)
        finishReadingFlow(activity)
        // the screen turned off and on again on the results: they stay, the ignored link stays ignored
        controller.pause().stop().restart().start().resume()
        run.settle()
        assertEquals("RESULT", activity.route)
        assertEquals(listOf("POST /ready/validateReadyCode"), run.backend.requests())
    }

    @Test
    fun a2_aLinkOpenedOverARefusedLinksFailureValidatesItsCode() {
        val controller = run.start(run.link(run.backend.readyCode(ReadyRun.ACCOUNT, System.currentTimeMillis() - 1000)))
        val activity = controller.get()
        assertTrue(run.await { run.texts(activity).contains(activity.getString(R.string.ready_intent_error_expired)) })
        // the person fetches a new link and opens it, the failure still showing (the backend answers once the screen has settled)
        synchronized(run.backend) {
            controller.pause().stop().newIntent(run.link(run.backend.readyCode(ReadyRun.ACCOUNT))).restart().start().resume()
            run.settle()
        }
        validated(activity)
    }

    @Test
    fun a2_aLinkOpenedOverARefusedLinksFailureInAnActivityMadeAgainValidatesItsCode() {
        val controller = run.start(run.link(run.backend.readyCode(ReadyRun.ACCOUNT, System.currentTimeMillis() - 1000)))
        assertTrue(run.await { run.texts(controller.get()).contains(controller.get().getString(R.string.ready_intent_error_expired)) })
        // the activity made again while the failure shows (a configuration change it doesn't take itself)
        controller.recreate()
        run.settle()
        controller.pause().stop().newIntent(run.link(run.backend.readyCode(ReadyRun.ACCOUNT))).restart().start().resume()
        validated(controller.get())
    }

    @Test
    fun a2_aLinkOpenedOverAFailureShowsNoneOfItWhileItsCodeIsValidated() {
        // a code naming a backend that can't be reached (nothing listens on its port)
        val port = java.net.ServerSocket(0).use { it.localPort }
        val claims = """{"baseUrl":"https://127.0.0.1:$port/ready/","accountAccessId":"${ReadyRun.ACCOUNT}"}"""
        val controller = run.start(run.link("e30." + java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(claims.toByteArray()) + ".e30"))
        val activity = controller.get()
        val failure = activity.getString(R.string.ready_no_internet_msg)
        assertTrue(run.texts(activity).toString(), run.await { run.texts(activity).contains(failure) })
        // another link opened over it: while its code is validated (the backend answers once the screen has
        // settled), the old failure, whose Close would end the app, is gone
        synchronized(run.backend) {
            controller.pause().stop().newIntent(run.link(run.backend.readyCode(ReadyRun.ACCOUNT))).restart().start().resume()
            run.settle()
            assertTrue(run.texts(activity).toString(), !run.texts(activity).contains(failure))
        }
        validated(activity)
    }

    @Test
    fun a2_aLinkOpenedOnTheAboutScreenOpensItsSession() {
        val controller = run.start()
        controller.get().navController.navigate("ABOUT")
        run.settle()
        controller.pause().stop().newIntent(run.link(run.backend.readyCode(ReadyRun.ACCOUNT))).restart().start().resume()
        validated(controller.get())
    }

    @Test
    fun a3_aLinkOpenedWhereTheInstallReferrerHoldsAnOldCodeKeepsItsSession() {
        // Play hands the install's referrer to every start for months: its code has long expired
        PlayInstallReferrer.install(ReadyRun.application, "utm_source=mail&jwt=" + run.backend.readyCode(ReadyRun.ACCOUNT, System.currentTimeMillis() - 1000))
        val activity = run.start(run.link(run.backend.readyCode(ReadyRun.ACCOUNT))).get()
        validated(activity)
        run.settle()
        assertEquals(IntentState.INTENT_SESSION_ACTIVE, activity.flowStatus)
        assertEquals("Example Bank", activity.session?.settings?.companyName)
    }

    @Test
    fun a3_aLinkOpenedWhileTheReferrersOldCodeIsValidatedStartsItsSession() {
        // Play hands the install's referrer to every start: its code, of an account long gone, is sent again
        PlayInstallReferrer.install(ReadyRun.application, "utm_source=mail&jwt=" + run.backend.readyCode("old-account"))
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // the link opened while the backend has not yet answered the referrer's code
        synchronized(run.backend) {
            assertTrue(run.await { controller.get().session?.validating == true })
            controller.pause().stop().newIntent(run.link(run.backend.readyCode(ReadyRun.ACCOUNT))).restart().start().resume()
            run.settle()
        }
        validated(controller.get())
        // the referrer's refusal, come later, leaves the link's session
        run.settle(1000)
        assertEquals(IntentState.INTENT_SESSION_ACTIVE, controller.get().flowStatus)
        assertEquals(ReadyRun.ACCESS_KEY, controller.get().session?.accessKey)
    }

    @Test
    fun a3_aReferrerAskedForByAnActivityRecreatedBeforeItCameActsOnNoneOfItsScreens() {
        PlayInstallReferrer.install(ReadyRun.application, "utm_source=mail&jwt=" + run.backend.readyCode(ReadyRun.ACCOUNT))
        // the referrer service connects only once the activity that asked for it is gone
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.recreate()
        validated(controller.get())
    }

    @Test
    fun a3_aReferrersCodeStillValidatingWhenItsActivityIsRecreatedIsValidatedByTheNewOne() {
        PlayInstallReferrer.install(ReadyRun.application, "utm_source=mail&jwt=" + run.backend.readyCode(ReadyRun.ACCOUNT))
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // the backend answers only once the activity has been recreated, its session saved unvalidated
        synchronized(run.backend) {
            assertTrue(run.await { controller.get().session != null })
            controller.recreate()
        }
        validated(controller.get())
    }

    @Test
    fun a3_aReferrerServiceFailingKeepsTheLinksSession() {
        PlayInstallReferrer.install(ReadyRun.application, "utm_source=mail&jwt=" + run.backend.readyCode(ReadyRun.ACCOUNT), failing = true)
        // the backend answers the link's code only once the referrer's read has failed
        val controller = synchronized(run.backend) {
            run.start(run.link(run.backend.readyCode(ReadyRun.ACCOUNT))).also { run.settle() }
        }
        validated(controller.get())
        assertEquals(ReadyRun.ACCESS_KEY, controller.get().session?.accessKey)
    }

    @Test
    fun a3_aRefusedLinkKeepsItsFailureWhereTheReferrerHoldsACode() {
        PlayInstallReferrer.install(ReadyRun.application, "utm_source=mail&jwt=" + run.backend.readyCode(ReadyRun.ACCOUNT))
        val jwt = run.backend.readyCode(ReadyRun.ACCOUNT, System.currentTimeMillis() - 1000)
        val activity = run.start(run.link(jwt)).get()
        run.settle()
        assertEquals(jwt, activity.session?.jwt)
        assertTrue(run.texts(activity).toString(), run.texts(activity).contains(activity.getString(R.string.ready_intent_error_expired)))
    }

    @Test
    fun a3_aReferrersSessionStoppedIsNotStartedAgainByItsActivityMadeAgain() {
        PlayInstallReferrer.install(ReadyRun.application, "utm_source=mail&jwt=" + run.backend.readyCode(ReadyRun.ACCOUNT))
        val controller = run.start()
        validated(controller.get())
        // the quit dialog's Stop ends the referrer's session, back on the welcome screen
        controller.get().onBackPressedDispatcher.onBackPressed()
        run.settle()
        run.click(controller.get(), controller.get().getString(R.string.cancel_ident))
        // the activity made again there (a configuration change it doesn't take itself) shows it still
        val activity = controller.recreate().get()
        run.settle(1000)
        assertEquals("WELCOME", activity.route)
        assertEquals(IntentState.IDLE, activity.flowStatus)
        assertEquals(null, activity.session)
    }

    @Test
    fun a3_aLinkWithTheReferrersCodeDoesNotStartItsStoppedSessionAgain() {
        val jwt = run.backend.readyCode(ReadyRun.ACCOUNT)
        PlayInstallReferrer.install(ReadyRun.application, "utm_source=mail&jwt=$jwt")
        val controller = run.start()
        validated(controller.get())
        // the activation link of the same code, opened on the referrer's session (already taken, ignored)
        controller.pause().stop().newIntent(run.link(jwt)).restart().start().resume()
        run.settle()
        // the quit dialog's Stop ends the session, back on the welcome screen
        controller.get().onBackPressedDispatcher.onBackPressed()
        run.settle()
        run.click(controller.get(), controller.get().getString(R.string.cancel_ident))
        // the app left and come back to shows it still (the link's code started the session again)
        controller.pause().stop().restart().start().resume()
        run.settle(1000)
        assertEquals("WELCOME", controller.get().route)
        assertEquals(IntentState.IDLE, controller.get().flowStatus)
        assertEquals(listOf("POST /ready/validateReadyCode"), run.backend.requests())
    }

    @Test
    fun a4_qrWithoutCodeIsRefusedAndARetryOrOkScansAgain() {
        val activity = scanScreen()
        QrCamera.show("https://ready.example/no-code-here", frameProcessor())
        assertTrue(run.await { run.texts(activity).contains("QR code not accepted") })
        assertEquals(null, activity.session?.settings)
        assertEquals("SCAN_QR", activity.route)
        run.click(activity, activity.getString(R.string.retry))
        assertTrue(run.await { scannerState().frameProcessor != null })
        // the dialog's OK closes it too
        QrCamera.show(run.backend.readyCode("no-such-account"), frameProcessor())
        assertTrue(run.await { run.texts(activity).contains("QR code not accepted") })
        run.click(activity, activity.getString(R.string.ok))
        assertTrue(run.await { !run.texts(activity).contains("QR code not accepted") && scannerState().frameProcessor != null })
        QrCamera.show(run.backend.readyCode(ReadyRun.ACCOUNT), frameProcessor())
        validated(activity)
    }

    @Test
    fun a4_aQrCodeTheBackendRefusesIsNotAccepted() {
        val activity = scanScreen()
        // a signature the backend didn't make: it answers, refusing the code (it said "No connection")
        QrCamera.show(run.backend.readyCode(ReadyRun.ACCOUNT).substringBeforeLast('.') + "." + "A".repeat(43), frameProcessor())
        assertTrue(run.await { run.texts(activity).size > 2 })
        assertTrue(run.texts(activity).toString(), run.texts(activity).contains("QR code not accepted"))
        assertEquals(listOf("POST /ready/validateReadyCode"), run.backend.requests())
    }

    @Test
    fun a4_aRefusedQrCodeMadeAgainInDarkModeKeepsItsFailure() {
        val controller = scanScreenController()
        QrCamera.show(run.backend.readyCode(ReadyRun.ACCOUNT).substringBeforeLast('.') + "." + "A".repeat(43), frameProcessor())
        assertTrue(run.await { run.texts(controller.get()).contains("QR code not accepted") })
        // the phone switches to dark mode at the failure (the activity is made again)
        controller.recreate()
        run.settle()
        assertTrue("the refused code's failure is gone", run.texts(controller.get()).contains("QR code not accepted"))
        run.click(controller.get(), controller.get().getString(R.string.ok))
        assertTrue(run.await { !run.texts(controller.get()).contains("QR code not accepted") && scannerState().frameProcessor != null })
    }

    @Test
    fun a4_aQrCodeScannedOfflineSaysThereIsNoInternet() {
        val activity = scanScreen()
        // a code whose backend's name no network resolves, as offline (it said "No answer", the server's timeout)
        val claims = """{"baseUrl":"https://offline.invalid/ready/","accountAccessId":"${ReadyRun.ACCOUNT}"}"""
        QrCamera.show("e30." + java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(claims.toByteArray()) + ".e30", frameProcessor())
        assertTrue(run.await { run.texts(activity).size > 2 })
        assertTrue(run.texts(activity).toString(), run.texts(activity).contains(activity.getString(R.string.error_title_no_internet)))
    }

    @Test
    fun a4_aLinkOpenedAfterARefusedQrCodeStartsItsSession() {
        val controller = scanScreenController()
        val activity = controller.get()
        QrCamera.show(run.backend.readyCode("no-such-account"), frameProcessor())
        assertTrue(run.await { run.texts(activity).contains("QR code not accepted") })
        run.click(activity, activity.getString(R.string.ok))
        activity.onBackPressedDispatcher.onBackPressed()
        run.settle()
        controller.pause().stop().newIntent(run.link(run.backend.readyCode(ReadyRun.ACCOUNT))).restart().start().resume()
        validated(activity)
    }

    @Test
    fun a4_aCodeValidatedWhileTheAboutScreenShowsOpensItsLanding() {
        val activity = scanScreen()
        // the backend answers only once the person has opened the about screen over the scan screen
        synchronized(run.backend) {
            QrCamera.show(run.backend.readyCode(ReadyRun.ACCOUNT), frameProcessor())
            run.settle()
            run.clickDescribed(activity, activity.getString(R.string.readyCDAbout))
            run.settle()
        }
        assertTrue(run.await { run.backend.requests().isNotEmpty() })
        run.settle()
        // its session starts, as the screen left going forward keeps it (it was dropped: back from the about screen, the scan screen scanned again)
        assertEquals("CUSTOMER_LANDING", activity.route)
    }

    @Test
    fun a4_aCodeValidatedWhileTheActivityIsRecreatedLeavesTheNewScanScreenScanning() {
        val controller = scanScreenController()
        // the backend answers only once the activity that scanned the code is gone
        synchronized(run.backend) {
            QrCamera.show(run.backend.readyCode(ReadyRun.ACCOUNT), frameProcessor())
            run.settle()
            controller.recreate()
        }
        assertTrue(run.await { run.backend.requests().isNotEmpty() })
        run.settle()
        assertEquals("SCAN_QR", controller.get().route)
        assertTrue(run.await { scannerState().frameProcessor != null })
    }

    @Test
    fun a4_goingBackWhileTheScannedCodeIsValidatedStartsNoSession() {
        val activity = scanScreen()
        // the backend answers only once the person has gone back from the scan screen
        synchronized(run.backend) {
            QrCamera.show(run.backend.readyCode(ReadyRun.ACCOUNT), frameProcessor())
            run.settle()
            activity.onBackPressedDispatcher.onBackPressed()
            run.settle()
        }
        assertTrue(run.await { run.backend.requests().isNotEmpty() })
        run.settle()
        assertEquals("WELCOME", activity.route)
        assertEquals(null, activity.session)
    }

    @Test
    fun a4_aCodeValidatedWhileTheScanScreenIsStillLeavingStartsNoSession() {
        val activity = scanScreen()
        // the backend answers right after the person's back, the scan screen still sliding out (no frame run yet)
        synchronized(run.backend) {
            QrCamera.show(run.backend.readyCode(ReadyRun.ACCOUNT), frameProcessor())
            run.settle()
            activity.onBackPressedDispatcher.onBackPressed()
        }
        val end = System.currentTimeMillis() + 10_000
        while (run.backend.requests().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(5)
        Thread.sleep(1_000)
        run.settle()
        assertEquals("WELCOME", activity.route)
        assertEquals(null, activity.session)
    }

    @Test
    fun a4_leavingTheAppWhileTheScannedCodeIsValidatedScansNoSecondCode() {
        val controller = scanScreenController()
        val activity = controller.get()
        // the backend answers only once the app has been left and come back to, the code still before the camera
        synchronized(run.backend) {
            QrCamera.show(run.backend.readyCode(ReadyRun.ACCOUNT), frameProcessor())
            run.settle()
            scannerState().clearFrameProcessor()
            controller.pause().stop().restart().start().resume()
            run.settle()
            scannerState().frameProcessor?.let { QrCamera.show(run.backend.readyCode(ReadyRun.ACCOUNT), it); run.settle() }
        }
        validated(activity)
        assertTrue(run.await { run.backend.requests().isNotEmpty() })
        run.settle()
        assertEquals(listOf("POST /ready/validateReadyCode"), run.backend.requests())
        assertEquals(listOf("WELCOME", "SCAN_QR", "CUSTOMER_LANDING"), activity.navController.currentBackStack.value.mapNotNull { it.destination.route })
    }

    @Test
    fun a4_aCameraRefusedForGoodLeadsToThisAppsSettings() {
        // the screen's automatic first request was refused already, and the system offers to explain
        Class.forName("com.pelmelin.ready.composables.screens.ScanQRCodeScreenKt").getDeclaredField("isFirstPermissionRequest")
            .apply { isAccessible = true }.setBoolean(null, false)
        shadowOf(ReadyRun.application).denyPermissions(Manifest.permission.CAMERA)
        shadowOf(ReadyRun.application.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        val controller = run.start()
        val activity = controller.get()
        activity.navController.navigate("SCAN_QR")
        run.settle()
        run.click(activity, activity.getString(R.string.permission_button))
        // refused again, for good: the system asks no more
        shadowOf(ReadyRun.application.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false)
        val request = shadowOf(activity).lastRequestedPermission
        controller.pause()
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        controller.resume()
        run.settle()
        run.click(activity, activity.getString(R.string.settings_button))
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals(Uri.fromParts("package", activity.packageName, null), settings.data)
    }

    @Test
    fun a4_aCameraRefusedForGoodInAnEarlierRunLeadsToThisAppsSettings() {
        // a new run of the app (its first request still to come), where the camera was refused for good before
        val screen = Class.forName("com.pelmelin.ready.composables.screens.ScanQRCodeScreenKt")
        screen.getDeclaredField("isFirstPermissionRequest").apply { isAccessible = true }.setBoolean(null, true)
        screen.getDeclaredField("permissionRequestHandled").apply { isAccessible = true }.setBoolean(null, false)
        shadowOf(ReadyRun.application).denyPermissions(Manifest.permission.CAMERA)
        shadowOf(ReadyRun.application.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false)
        val activity = run.start().get()
        activity.navController.navigate("SCAN_QR")
        run.settle()
        // the system refuses the request at once, showing nothing
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        run.settle()
        assertTrue(run.texts(activity).toString(), run.texts(activity).contains(activity.getString(R.string.settings_button)))
        run.click(activity, activity.getString(R.string.settings_button))
        assertEquals(Uri.fromParts("package", activity.packageName, null), shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun a6_backWhileTheOpticalCheckPollsLeavesTheCheck() {
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("useOnfido", true) })
        val activity = customerLanding()
        run.click(activity, "Start")
        val flow = shadowOf(activity).nextStartedActivityForResult
        run.readDocument()
        // the stand-in answers the check's poll only once the person has gone back from its screen
        synchronized(run.documentServer) {
            shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_OK, Intent())
            val check = activity.navController.currentBackStackEntry!!
            assertTrue(run.await { run.texts(activity).contains(activity.getString(R.string.document_check_still)) })
            activity.onBackPressedDispatcher.onBackPressed()
            assertTrue(run.await { check.lifecycle.currentState == Lifecycle.State.DESTROYED })
        }
        assertTrue(run.await { run.documentServer.requests().any { it.startsWith("GET onfido/api/v2/verifyOnfido/") } })
        run.settle()
        assertEquals("CUSTOMER_LANDING", activity.route)
    }

    @Test
    fun a6_aCheckAnsweredWhileItsScreenIsStillLeavingLeadsToNoLaterScreen() {
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("useOnfido", true) })
        run.documentServer.setPollsBeforeResult(0)
        val activity = customerLanding()
        run.click(activity, "Start")
        val flow = shadowOf(activity).nextStartedActivityForResult
        run.readDocument()
        // the stand-in answers the check's poll right after the person's back, its screen still sliding out (no frame run yet)
        synchronized(run.documentServer) {
            shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_OK, Intent())
            assertTrue(run.await { run.texts(activity).contains(activity.getString(R.string.document_check_still)) })
            activity.onBackPressedDispatcher.onBackPressed()
        }
        val end = System.currentTimeMillis() + 10_000
        while (run.documentServer.requests().none { it.startsWith("GET onfido/api/v2/verifyOnfido/") } && System.currentTimeMillis() < end) Thread.sleep(5)
        Thread.sleep(1_000)
        run.settle()
        assertEquals("CUSTOMER_LANDING", activity.route)
    }

    @Test
    fun a6_anActivityRecreatedWhileTheCheckPollsGoesOnToTheFaceStep() {
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("useOnfido", true) })
        val controller = run.start(run.link(run.backend.readyCode(ReadyRun.ACCOUNT)))
        val activity = controller.get()
        validated(activity)
        run.click(activity, "Start")
        val flow = shadowOf(activity).nextStartedActivityForResult
        run.readDocument()
        // the stand-in answers the check's poll only once the activity has been recreated (a configuration change
        // it doesn't take itself) and the new one's screen is in its window (asked for only once it is resumed: for
        // an activity not yet attached, Robolectric makes a window of its own, which raced the attach's)
        val held = CountDownLatch(1)
        Thread {
            synchronized(run.documentServer) {
                held.countDown()
                val end = System.currentTimeMillis() + 30_000
                while (System.currentTimeMillis() < end && controller.get().let { it === activity || !it.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) || it.window?.peekDecorView()?.isAttachedToWindow != true }) Thread.sleep(10)
                Thread.sleep(200)
            }
        }.start()
        held.await()
        shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_OK, Intent())
        assertTrue(run.await { activity.route == "OPTICAL_VERIFICATION" })
        controller.recreate()
        assertTrue(run.await(30_000) { controller.get().route == "FACE_ANIMATION" })
    }

    @Test
    fun a6_aCheckAnsweredWhileTheAboutScreenShowsGoesOnOnceBackWithoutCheckingAgain() {
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("useOnfido", true) })
        val activity = customerLanding()
        run.click(activity, "Start")
        val flow = shadowOf(activity).nextStartedActivityForResult
        run.readDocument()
        val polls = { run.documentServer.requests().count { it.startsWith("GET onfido/api/v2/verifyOnfido/") } }
        // the stand-in answers the check's poll only once the about icon has been tapped on its screen
        synchronized(run.documentServer) {
            shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_OK, Intent())
            assertTrue(run.await { run.texts(activity).contains(activity.getString(R.string.document_check_still)) })
            run.clickDescribed(activity, activity.getString(R.string.readyCDAbout))
            assertEquals("ABOUT", activity.route)
        }
        // its answer has the check's status, the about screen still showing
        assertTrue(run.await { polls() > 0 })
        run.settle(1000)
        val answered = polls()
        assertEquals("ABOUT", activity.route)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(run.await(30_000) { activity.route == "FACE_ANIMATION" })
        // on to the face step with that answer (the check ran again, polling the server once more)
        assertEquals(answered, polls())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // the scan reads no zone from a frame decoded under native graphics
    fun a6_aChipReadSkippedAsTheSettingsAllowIsCheckedOnTheCommittedZone() {
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("allowSkipReading", true).put("useOnfido", true) })
        shadowOf(NfcAdapter.getDefaultAdapter(ReadyRun.application)).setEnabled(true)
        run.showZone()
        val activity = customerLanding()
        // the NFCWithVIZFlow commits the zone when the chip read is skipped, so the server has a session to check
        skipTheChipRead(activity)
        assertTrue(run.texts(activity).toString(), run.await(30_000) { activity.route == "FACE_ANIMATION" })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // the scan reads no zone from a frame decoded under native graphics
    fun a6_aChipReadSkippedInAFlowThatCommitsNothingWithoutItEndsTheSession() {
        // the access control flow, which commits no zone without the chip, as the settings allow skipping
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("allowSkipReading", true).put("flow", "NFC_WITH_ACCESS_CONTROL_FLOW") })
        shadowOf(NfcAdapter.getDefaultAdapter(ReadyRun.application)).setEnabled(true)
        run.showZone()
        val activity = customerLanding()
        skipTheChipRead(activity)
        // the session can't go on (it went on to results with no data, and an end screen saying the company had the
        // details, while the finish met no committed session)
        assertEquals("CUSTOMER_LANDING", activity.route)
        assertTrue(run.texts(activity).toString(), run.texts(activity).contains(activity.getString(R.string.failure_return_title)))
    }

    @Test
    fun a7_aFaceTheSdkFailsOffersARetry() {
        val activity = faceCheck(face = false)
        assertTrue(run.texts(activity).toString(), run.await(30_000) { run.texts(activity).contains("Face check failed") })
        assertTrue(run.texts(activity).contains("Attempts left: 2"))
        run.click(activity, activity.getString(R.string.retry))
        assertEquals("FACE_ANIMATION", activity.route)
        // the retry's check, ended with no frames, fails too and uses another of the session's attempts
        val first = JalleLor.getSession()
        run.click(activity, activity.getString(R.string.grant_permissions))
        assertTrue(run.await(60_000) { JalleLor.getSession() !== first && SessionLauncher.getSessionState().value is SessionState.Progress })
        SessionLauncher.getSessionManager()!!.finishCapture()
        assertTrue(run.texts(activity).toString(), run.await(30_000) { run.texts(activity).contains("Attempts left: 1") })
    }

    @Test
    @Config(qualifiers = "w360dp-h250dp-land")
    fun a7_aFailedChecksRetryInLargeTextOnASplitScreenIsReachable() {
        RuntimeEnvironment.setFontScale(2f)
        val activity = faceCheck(face = false)
        assertTrue(run.texts(activity).toString(), run.await(30_000) { run.texts(activity).contains("Attempts left: 2") })
        // the Retry scrolls whole onto the 250 dp high screen (the column, not scrolling, squeezed it 0 high)
        run.settle(); run.draw(activity)
        fun retry() = run.nodes(run.roots(activity).first()).first { it.config.getOrNull(SemanticsProperties.Text)?.any { it.text == activity.getString(R.string.retry) } == true }
        generateSequence(retry()) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
            ?.let { it.config[SemanticsActions.ScrollBy].action?.invoke(0f, 10_000f); run.settle(); run.draw(activity) }
        assertTrue("${retry().size} shown ${retry().boundsInRoot}", retry().size.height >= 40 && retry().boundsInRoot.height.roundToInt() == retry().size.height)
    }

    @Test
    fun a7_backOnAPassedCheckKeepsItsPass() {
        val activity = faceCheck(face = true)
        assertTrue(run.texts(activity).toString(), run.await(30_000) { run.texts(activity).contains("Face check passed") })
        activity.onBackPressedDispatcher.onBackPressed()
        run.settle()
        // the pass stays, to go on to the results with (back threw it away for the face animation, to check again)
        assertEquals("FACE", activity.route)
        run.click(activity, activity.getString(R.string.common_finish))
        assertEquals("RESULT", activity.route)
    }

    @Test
    fun a7_backOnACheckFailedWithNoAttemptsLeftKeepsItsFinish() {
        val activity = faceCheck(face = false)
        // the session's two other attempts fail too
        for (left in listOf(2, 1)) {
            assertTrue(run.texts(activity).toString(), run.await(30_000) { run.texts(activity).contains("Attempts left: $left") })
            run.click(activity, activity.getString(R.string.retry))
            val first = JalleLor.getSession()
            run.click(activity, activity.getString(R.string.grant_permissions))
            assertTrue(run.await(60_000) { JalleLor.getSession() !== first && SessionLauncher.getSessionState().value is SessionState.Progress })
            SessionLauncher.getSessionManager()!!.finishCapture()
        }
        assertTrue(run.texts(activity).toString(), run.await(30_000) { run.texts(activity).contains("Attempts left: 0") })
        activity.onBackPressedDispatcher.onBackPressed()
        run.settle()
        // no retry is left: back stays, its Finish going on to the results (back led to the face animation, to check again)
        assertEquals("FACE", activity.route)
        run.click(activity, activity.getString(R.string.common_finish))
        assertEquals("RESULT", activity.route)
    }

    @Test
    fun a7_aCheckTheLivenessServerNeverRanFails() {
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("useJalleLor", true).put("allowJalleLorWithoutNFC", true) })
        val activity = customerLanding()
        finishReadingFlow(activity)
        // the session can't reach the liveness server, and the document server has no result for its token
        run.liveness.close()
        run.click(activity, activity.getString(R.string.grant_permissions))
        assertTrue(run.texts(activity).toString(), run.await(30_000) { run.texts(activity).contains("Face check failed") })
    }

    @Test
    fun a7_theFaceStepsStateIsKeptWhileTheCheckRuns() {
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("useJalleLor", true).put("allowJalleLorWithoutNFC", true) })
        val controller = run.start(run.link(run.backend.readyCode(ReadyRun.ACCOUNT)))
        val activity = controller.get()
        validated(activity)
        run.liveness.acceptToken(run.verifyToken(finishReadingFlow(activity)))
        run.click(activity, activity.getString(R.string.grant_permissions))
        assertTrue(run.await(60_000) { run.texts(activity).contains("started") })
        // the app goes to the background while the check runs: the platform parcels its saved state
        val saved = Bundle()
        controller.pause().saveInstanceState(saved)
        Parcel.obtain().apply { writeBundle(saved) }.recycle()
    }

    @Test
    fun a7_aCheckEndedWhileItsActivityWasDestroyedShowsItsResultInTheNewOne() {
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("useJalleLor", true).put("allowJalleLorWithoutNFC", true) })
        val controller = run.start(run.link(run.backend.readyCode(ReadyRun.ACCOUNT)))
        validated(controller.get())
        run.liveness.acceptToken(run.verifyToken(finishReadingFlow(controller.get())))
        val last = JalleLor.getSession()
        run.click(controller.get(), controller.get().getString(R.string.grant_permissions))
        assertTrue(run.await(60_000) { JalleLor.getSession() !== last && SessionLauncher.getSessionState().value is SessionState.Progress })
        // the activity destroyed behind the capture screen (not turned: its view models go), its state parcelled
        val saved = Bundle()
        controller.pause().saveInstanceState(saved)
        val parcel = Parcel.obtain().apply { writeBundle(saved); setDataPosition(0) }
        val restored = parcel.readBundle(javaClass.classLoader)
        parcel.recycle()
        controller.stop().destroy()
        // the check ends (three frames without a face) while the app is away
        val blank = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(160, 200, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        val capture = SessionLauncher.getSessionManager()!!
        repeat(3) { capture.post(Message.ClientQualityFrame(QualityFrameData(blank))) }
        capture.finishCapture()
        assertTrue(run.await(30_000) { SessionLauncher.getSessionState().value.isFinal })
        ShadowChoreographer.setPaused(true)
        val activity = try { Robolectric.buildActivity(MainActivity::class.java, controller.intent).setup(restored).get() } finally { ShadowChoreographer.setPaused(false) }
        // the new activity's face screen shows the check's result (it waited on for ever for a state already passed)
        run.await(30_000) { run.texts(activity).contains("Face check failed") }
        assertTrue(run.texts(activity).toString(), run.texts(activity).containsAll(listOf("Face check failed", "Attempts left: 2")))
    }

    @Test
    fun a7_aFailedChecksAttemptsLeftStayWhenItsActivityIsDestroyedInTheBackground() {
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("useJalleLor", true).put("allowJalleLorWithoutNFC", true) })
        val controller = run.start(run.link(run.backend.readyCode(ReadyRun.ACCOUNT)))
        validated(controller.get())
        run.liveness.acceptToken(run.verifyToken(finishReadingFlow(controller.get())))
        val last = JalleLor.getSession()
        run.click(controller.get(), controller.get().getString(R.string.grant_permissions))
        assertTrue(run.await(60_000) { JalleLor.getSession() !== last && SessionLauncher.getSessionState().value is SessionState.Progress })
        // the check ends (three frames without a face), its failure shown with the attempts the server has left
        val blank = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(160, 200, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        val capture = SessionLauncher.getSessionManager()!!
        repeat(3) { capture.post(Message.ClientQualityFrame(QualityFrameData(blank))) }
        capture.finishCapture()
        assertTrue(run.texts(controller.get()).toString(), run.await(30_000) { run.texts(controller.get()).contains("Attempts left: 2") })
        // the app left there and its activity destroyed in the background (its view models go), its state parcelled
        val saved = Bundle()
        controller.pause().saveInstanceState(saved)
        val parcel = Parcel.obtain().apply { writeBundle(saved); setDataPosition(0) }
        val restored = parcel.readBundle(javaClass.classLoader)
        parcel.recycle()
        controller.stop().destroy()
        ShadowChoreographer.setPaused(true)
        val activity = try { Robolectric.buildActivity(MainActivity::class.java, controller.intent).setup(restored).get() } finally { ShadowChoreographer.setPaused(false) }
        run.settle()
        // the new activity shows the same failure with the same attempts left (it counted 3 again, the default)
        assertTrue(run.texts(activity).toString(), run.texts(activity).containsAll(listOf("Face check failed", "Attempts left: 2")))
    }

    @Test
    fun a7_aCheckWhoseResultWasBeingValidatedAsItsActivityWasDestroyedShowsItInTheNewOne() {
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("useJalleLor", true).put("allowJalleLorWithoutNFC", true) })
        val controller = run.start(run.link(run.backend.readyCode(ReadyRun.ACCOUNT)))
        validated(controller.get())
        run.liveness.acceptToken(run.verifyToken(finishReadingFlow(controller.get())))
        val last = JalleLor.getSession()
        run.click(controller.get(), controller.get().getString(R.string.grant_permissions))
        assertTrue(run.await(60_000) { JalleLor.getSession() !== last && SessionLauncher.getSessionState().value is SessionState.Progress })
        // the check ends (three frames without a face) and, while the document server holds its validation's answer,
        // the activity is destroyed in the background (its view models go), its state parcelled
        val restored = synchronized(run.documentServer) {
            val blank = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(160, 200, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
            val capture = SessionLauncher.getSessionManager()!!
            repeat(3) { capture.post(Message.ClientQualityFrame(QualityFrameData(blank))) }
            capture.finishCapture()
            assertTrue(run.await(30_000) { SessionLauncher.getSessionState().value.isFinal })
            run.settle(1000)
            val saved = Bundle()
            controller.pause().saveInstanceState(saved)
            val parcel = Parcel.obtain().apply { writeBundle(saved); setDataPosition(0) }
            parcel.readBundle(javaClass.classLoader).also { parcel.recycle(); controller.stop().destroy() }
        }
        ShadowChoreographer.setPaused(true)
        val activity = try { Robolectric.buildActivity(MainActivity::class.java, controller.intent).setup(restored).get() } finally { ShadowChoreographer.setPaused(false) }
        // the new activity's face screen shows the check's result (it waited on for ever, the answer gone with the old one)
        assertTrue(run.texts(activity).toString(), run.await(30_000) { run.texts(activity).contains("Face check failed") })
    }

    @Test
    fun a7_aCheckWhoseVerifyTokenWasBeingFetchedAsItsActivityWasDestroyedRunsInTheNewOne() {
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("useJalleLor", true).put("allowJalleLorWithoutNFC", true) })
        val controller = run.start(run.link(run.backend.readyCode(ReadyRun.ACCOUNT)))
        validated(controller.get())
        run.liveness.acceptToken(run.verifyToken(finishReadingFlow(controller.get())))
        val last = JalleLor.getSession()
        // while the document server holds the verify token's answer, the activity is destroyed in the background
        // (its view models go), its state parcelled
        val restored = synchronized(run.documentServer) {
            run.click(controller.get(), controller.get().getString(R.string.grant_permissions))
            assertEquals("FACE", controller.get().route)
            run.settle(1000)
            val saved = Bundle()
            controller.pause().saveInstanceState(saved)
            val parcel = Parcel.obtain().apply { writeBundle(saved); setDataPosition(0) }
            parcel.readBundle(javaClass.classLoader).also { parcel.recycle(); controller.stop().destroy() }
        }
        ShadowChoreographer.setPaused(true)
        val activity = try { Robolectric.buildActivity(MainActivity::class.java, controller.intent).setup(restored).get() } finally { ShadowChoreographer.setPaused(false) }
        // the new activity's face screen runs the check (it waited on for ever, the fetch gone with the old one), which
        // ends (three frames without a face) with its result
        assertTrue(run.texts(activity).toString(), run.await(60_000) { JalleLor.getSession() !== last && SessionLauncher.getSessionState().value is SessionState.Progress })
        val blank = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(160, 200, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        val capture = SessionLauncher.getSessionManager()!!
        repeat(3) { capture.post(Message.ClientQualityFrame(QualityFrameData(blank))) }
        capture.finishCapture()
        assertTrue(run.texts(activity).toString(), run.await(30_000) { run.texts(activity).contains("Face check failed") })
    }

    @Test
    fun a7_aCancelledCheckGoesBackToTheFaceAnimationOfTheActivityRecreatedMeanwhile() {
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("useJalleLor", true).put("allowJalleLorWithoutNFC", true) })
        val controller = run.start(run.link(run.backend.readyCode(ReadyRun.ACCOUNT)))
        validated(controller.get())
        run.liveness.acceptToken(run.verifyToken(finishReadingFlow(controller.get())))
        val last = JalleLor.getSession()
        run.click(controller.get(), controller.get().getString(R.string.grant_permissions))
        assertTrue(run.await(60_000) { JalleLor.getSession() !== last && SessionLauncher.getSessionState().value is SessionState.Progress })
        // the check cancelled (back on the capture screen), and the activity recreated (turned while the portrait
        // capture screen showed) before the server has validated the cancelled check's token
        synchronized(run.documentServer) {
            JalleLor.getSession()!!.cancel()
            assertTrue(run.await { SessionLauncher.getSessionState().value is SessionState.Canceled })
            run.settle()
            // Robolectric's recreate idles the main looper, which the progress indicator's frames would never leave
            ShadowChoreographer.setPaused(true)
            try { controller.recreate() } finally { ShadowChoreographer.setPaused(false) }
        }
        // the new activity goes back (the old one did, and the new one waited on for ever)
        assertTrue(run.texts(controller.get()).toString(), run.await(60_000) { controller.get().route == "FACE_ANIMATION" })
    }

    @Test
    fun a7_aCheckCancelledAsItsActivityIsRecreatedUsesOneAttempt() {
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("useJalleLor", true).put("allowJalleLorWithoutNFC", true) })
        val controller = run.start(run.link(run.backend.readyCode(ReadyRun.ACCOUNT)))
        validated(controller.get())
        run.liveness.acceptToken(run.verifyToken(finishReadingFlow(controller.get())))
        val last = JalleLor.getSession()
        run.click(controller.get(), controller.get().getString(R.string.grant_permissions))
        assertTrue(run.await(60_000) { JalleLor.getSession() !== last && SessionLauncher.getSessionState().value is SessionState.Progress })
        // the check cancelled (back on the capture screen), and the activity recreated (turned as it comes back from
        // the portrait capture screen) before the server has validated the cancelled check's token
        val cancelled = JalleLor.getSession()
        synchronized(run.documentServer) {
            cancelled!!.cancel()
            assertTrue(run.await { SessionLauncher.getSessionState().value is SessionState.Canceled })
            run.settle()
            ShadowChoreographer.setPaused(true)
            try { controller.recreate() } finally { ShadowChoreographer.setPaused(false) }
        }
        assertTrue(run.await(60_000) { controller.get().route == "FACE_ANIMATION" })
        Thread.sleep(2000)
        run.settle(2000)
        // the next check fails (three frames without a face): one attempt is left (the cancelled check's token was
        // validated twice, by its check and by the screen made again, which used two attempts: 'Attempts left: 0')
        run.click(controller.get(), controller.get().getString(R.string.grant_permissions))
        assertTrue(run.await(60_000) { JalleLor.getSession() !== cancelled && SessionLauncher.getSessionState().value is SessionState.Progress })
        val blank = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(160, 200, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        val capture = SessionLauncher.getSessionManager()!!
        repeat(3) { capture.post(Message.ClientQualityFrame(QualityFrameData(blank))) }
        capture.finishCapture()
        assertTrue(run.texts(controller.get()).toString(), run.await(30_000) { run.texts(controller.get()).contains("Face check failed") })
        assertTrue(run.texts(controller.get()).toString(), run.texts(controller.get()).contains("Attempts left: 1"))
    }

    @Test
    fun a7_aCheckCancelledWhileItsActivityWasDestroyedGoesBackToTheFaceAnimationOfTheActivityRecreatedMeanwhile() {
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("useJalleLor", true).put("allowJalleLorWithoutNFC", true) })
        val controller = run.start(run.link(run.backend.readyCode(ReadyRun.ACCOUNT)))
        validated(controller.get())
        run.liveness.acceptToken(run.verifyToken(finishReadingFlow(controller.get())))
        val last = JalleLor.getSession()
        run.click(controller.get(), controller.get().getString(R.string.grant_permissions))
        assertTrue(run.await(60_000) { JalleLor.getSession() !== last && SessionLauncher.getSessionState().value is SessionState.Progress })
        val cancelled = JalleLor.getSession()
        // the activity destroyed behind the capture screen (its view models go), its state parcelled, and the check
        // cancelled there (back on the capture screen)
        val saved = Bundle()
        controller.pause().saveInstanceState(saved)
        val parcel = Parcel.obtain().apply { writeBundle(saved); setDataPosition(0) }
        val restored = parcel.readBundle(javaClass.classLoader)
        parcel.recycle()
        controller.stop().destroy()
        cancelled!!.cancel()
        assertTrue(run.await { SessionLauncher.getSessionState().value is SessionState.Canceled })
        // the new activity has the server drop the cancelled check's token, and is recreated (a configuration change it does not take itself) before its answer
        val again = synchronized(run.documentServer) {
            ShadowChoreographer.setPaused(true)
            try {
                val made = Robolectric.buildActivity(MainActivity::class.java, controller.intent).setup(restored)
                run.settle()
                made.recreate()
            } finally { ShadowChoreographer.setPaused(false) }
        }
        // the recreated activity goes back to the face animation (the old one did), and starts no other check
        assertTrue(run.texts(again.get()).toString(), run.await(60_000) { again.get().route == "FACE_ANIMATION" })
        run.settle(2000)
        assertTrue(JalleLor.getSession() === cancelled)
    }

    @Test
    fun a7_backOnTheFaceScreenAsItsCaptureScreenOpensEndsTheCheck() {
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("useJalleLor", true).put("allowJalleLorWithoutNFC", true) })
        val activity = customerLanding()
        run.liveness.acceptToken(run.verifyToken(finishReadingFlow(activity)))
        val last = JalleLor.getSession()
        run.click(activity, activity.getString(R.string.grant_permissions))
        assertTrue(run.await(60_000) { JalleLor.getSession() !== last && SessionLauncher.getSessionState().value is SessionState.Progress })
        var screen: Intent? = null
        assertTrue(run.await { shadowOf(activity).nextStartedActivity?.also { screen = it } != null })
        // back on the face screen before the capture screen the session asked for has opened
        activity.onBackPressedDispatcher.onBackPressed()
        run.settle()
        assertEquals("FACE_ANIMATION", activity.route)
        // the check ends (it ran on under the face animation, its capture screen opening over it, its result never taken)
        assertTrue(run.await { SessionLauncher.getSessionState().value is SessionState.Canceled })
        val capture = Robolectric.buildActivity(PortraitOrientation::class.java, screen).create().start().postCreate(null).resume()
        assertTrue(run.await { capture.get().isFinishing })
        capture.pause().stop().destroy()
    }

    @Test
    @Config(shadows = [HeldCameraManager::class])
    fun a7_aCaptureScreenLeftWhileItsCameraOpensLeavesTheCameraClosed() {
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("useJalleLor", true).put("allowJalleLorWithoutNFC", true) })
        val activity = customerLanding()
        run.liveness.acceptToken(run.verifyToken(finishReadingFlow(activity)))
        val last = JalleLor.getSession()
        // the camera service slow to answer as the capture opens the front camera
        val held = CountDownLatch(1).also { HeldCameraManager.hold = it }
        try {
            run.click(activity, activity.getString(R.string.grant_permissions))
            assertTrue(run.await(60_000) { JalleLor.getSession() !== last && SessionLauncher.getSessionState().value is SessionState.Progress })
            var screen: Intent? = null
            assertTrue(run.await { shadowOf(activity).nextStartedActivity?.also { screen = it } != null })
            val capture = Robolectric.buildActivity(PortraitOrientation::class.java, screen).create().start().postCreate(null).resume()
            assertTrue(HeldCameraManager.entered.await(30, java.util.concurrent.TimeUnit.SECONDS))
            // back on the capture screen while its camera opens: the check ends, its screen closes
            capture.get().onBackPressedDispatcher.onBackPressed()
            assertTrue(run.await { SessionLauncher.getSessionState().value is SessionState.Canceled && capture.get().isFinishing })
            capture.pause().stop().destroy()
            Thread.sleep(1000)
        } finally { held.countDown(); HeldCameraManager.hold = null }
        run.settle(2000)
        // the camera the capture went on to open is closed (it stayed open, with no screen and no check)
        val opened = FrontCamera.ShadowFrontCamera::class.java.getDeclaredField("opened").apply { isAccessible = true }.get(null) as Camera?
        assertTrue("the camera is open with its screen closed", opened == null || (Shadow.extract(opened) as ShadowCamera).isReleased)
    }

    @Test
    fun a7_backOnTheFaceScreenWhileItsVerifyTokenIsFetchedStartsNoCheck() {
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("useJalleLor", true).put("allowJalleLorWithoutNFC", true) })
        val activity = customerLanding()
        run.liveness.acceptToken(run.verifyToken(finishReadingFlow(activity)))
        val last = JalleLor.getSession()
        // back on the face screen while the document server still holds the verify token's answer
        synchronized(run.documentServer) {
            run.click(activity, activity.getString(R.string.grant_permissions))
            assertEquals("FACE", activity.route)
            activity.onBackPressedDispatcher.onBackPressed()
        }
        // the answer comes as the screen leaves: it starts no session (it started one, its capture screen over the face animation)
        Thread.sleep(3000)
        run.settle(3000)
        assertEquals("FACE_ANIMATION", activity.route)
        assertTrue(SessionLauncher.getSessionState().value.toString(), JalleLor.getSession() === last && run.liveness.streams().isEmpty())
    }

    @Test
    fun a7_startTheFaceCheckTappedAgainAsTheFaceScreenOpensRunsOneCheck() {
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("useJalleLor", true).put("allowJalleLorWithoutNFC", true) })
        val activity = customerLanding()
        run.liveness.acceptToken(run.verifyToken(finishReadingFlow(activity)))
        val grant = activity.getString(R.string.grant_permissions)
        val running = activity.getString(R.string.face_check_running)
        fun tapGrant() = generateSequence(run.roots(activity).flatMap { run.nodes(it) }.first { it.config.getOrNull(SemanticsProperties.Text)?.any { it.text == grant } == true }) { it.parent }
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!()
        val last = JalleLor.getSession()
        tapGrant()
        // tapped again as the face screen slides in over the face animation, its button still there
        val looper = shadowOf(Looper.getMainLooper())
        var tasks = 0
        while (tasks++ < 2000 && !run.texts(activity).containsAll(listOf(running, grant))) looper.runOneTask()
        assertTrue(run.texts(activity).toString(), run.texts(activity).containsAll(listOf(running, grant)))
        tapGrant()
        assertTrue(run.await(60_000) { JalleLor.getSession() !== last && SessionLauncher.getSessionState().value is SessionState.Progress })
        run.settle(3000)
        assertEquals("FACE", activity.route)
        // one check: one capture screen opens, one session with the liveness server (a second face screen started a second, its screen over the first)
        assertEquals(1, generateSequence { shadowOf(activity).nextStartedActivity }.count { it.component?.className == PortraitOrientation::class.java.name })
        assertEquals(1, run.liveness.streams().size)
        // back ends the check, as a person leaving it would
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(run.await { SessionLauncher.getSessionState().value is SessionState.Canceled })
    }

    @Test
    fun a5_startTappedTwiceAtOnceStartsOneReadingFlow() {
        val activity = customerLanding()
        val button = run.roots(activity).flatMap { run.nodes(it) }.first { it.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "Start" } == true }
        val tap = generateSequence(button) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!
        tap(); tap()
        run.settle()
        assertEquals(PortraitOnlyReadIDActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
        // no second reading flow stands under the first (shown again, to read the document again, once the first had ended)
        assertEquals(null, shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun a5_startTappedAsTheResultsSlideInStartsNoSecondReadingFlow() {
        val activity = customerLanding()
        run.click(activity, "Start")
        val flow = shadowOf(activity).nextStartedActivityForResult
        run.readDocument()
        shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_OK, Intent())
        // tapped as the results slide in over the landing, its Start still there (the flow's last button tapped twice)
        val looper = shadowOf(Looper.getMainLooper())
        var tasks = 0
        while (tasks++ < 2000 && !run.texts(activity).containsAll(listOf("Start", "Data"))) looper.runOneTask()
        assertTrue(run.texts(activity).toString(), run.texts(activity).containsAll(listOf("Start", "Data")))
        val button = run.roots(activity).flatMap { run.nodes(it) }.first { it.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "Start" } == true }
        generateSequence(button) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!()
        run.settle()
        assertEquals("RESULT", activity.route)
        // no second reading flow opens over the results, and their read stays (it cleared it for the new flow)
        assertEquals(null, shadowOf(activity).nextStartedActivityForResult?.intent?.component?.className)
        assertTrue(ReadIDUI.getResult(VIZResult::class.java, null) != null)
    }

    @Test
    fun a5_expiredSessionEndsTheFlow() {
        val activity = customerLanding()
        run.click(activity, "Start")
        val flow = shadowOf(activity).nextStartedActivityForResult
        ReadIDData.setFailure(Failure(FailureReason.SESSION_EXPIRED, null, 0, false))
        shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_CANCELED, Intent())
        run.settle()
        assertTrue(run.texts(activity).contains("Your session with Example Bank has expired. Please start again."))
        run.click(activity, "Continue")
        // a session from a link ends with the activity
        assertTrue(activity.isFinishing)
    }

    @Test
    fun a5_settingsTheAppCantRunShowAnErrorWhoseButtonsDoWhatTheySay() {
        // Veriff and Onfido both: error 169, whose "Try again" starts the flow again and "Stop" ends the session
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("useVeriff", true).put("useOnfido", true) })
        val activity = customerLanding()
        assertTrue(run.texts(activity).toString(), run.await { run.texts(activity).contains("Error 169") })
        run.click(activity, "Try again")
        assertEquals(PortraitOnlyReadIDActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
        run.click(activity, "Stop")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun a5_anErrorsTryAgainWhoseFlowGoesOnLeavesNoErrorOnTheLanding() {
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("useOnfido", true) })
        val activity = customerLanding()
        // a flow that ends with no result: error 164, whose "Try again" starts the flow again
        run.click(activity, "Start")
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        assertTrue(run.texts(activity).toString(), run.await { run.texts(activity).contains("Error 164") })
        run.click(activity, "Try again")
        val flow = shadowOf(activity).nextStartedActivityForResult
        run.readDocument()
        // this one reads the document and goes on to the optical check, which the person goes back from while it polls
        synchronized(run.documentServer) {
            shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_OK, Intent())
            val check = activity.navController.currentBackStackEntry!!
            assertEquals("OPTICAL_VERIFICATION", activity.route)
            assertTrue(run.await { run.texts(activity).contains(activity.getString(R.string.document_check_still)) })
            activity.onBackPressedDispatcher.onBackPressed()
            assertTrue(run.await { check.lifecycle.currentState == Lifecycle.State.DESTROYED })
        }
        run.settle()
        assertEquals("CUSTOMER_LANDING", activity.route)
        // the landing shows no error of the first flow (its dialog was still up)
        assertTrue(run.texts(activity).toString(), run.texts(activity).none { it.startsWith("Error ") })
    }

    @Test
    fun a5_settingsNamingNoDocumentTypeStartTheFlowWithItsOwn() {
        // no type the app knows (none named, or only names it doesn't know): the flow keeps its own, as it can't start with none
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { remove("allowedDocumentTypes") })
        val activity = customerLanding()
        run.click(activity, "Start")
        val flow = Robolectric.buildActivity(PortraitOnlyReadIDActivity::class.java, shadowOf(activity).nextStartedActivityForResult.intent).setup()
        assertEquals(listOf(DocumentType.PASSPORT), (ReadIDData.getFlow() as DocumentTypeFlowInterface).allowedDocumentTypes)
        flow.pause().stop().destroy()
    }

    @Test
    fun a5_settingsNotAllowingTheSkipStartAFlowThatNeverOffersIt() {
        // allowSkipReading left out (false): no "Skip reading" after lost reads, whose skip ended the session ("Chip not read")
        val activity = customerLanding()
        run.click(activity, "Start")
        assertEquals(-1, (ReadIDData.getFlow() as NFCFlowInterface).allowSkipReadingAfterAttempts())
    }

    @Test
    fun a5_aConfigurationNameTheServerSendsAsNullWelcomesWithTheCompanysName() {
        // the server writes null for a text it has none of, as the settings' opaqueId and callbackURL are read
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("configurationName", org.json.JSONObject.NULL) })
        val activity = customerLanding()
        assertTrue(run.texts(activity).toString(), run.texts(activity).contains("Welcome to Example Bank"))
    }

    @Test
    fun a5_aSkippedChipReadTheSessionNeedsEndsTheSession() {
        PlayInstallReferrer.install(ReadyRun.application, "jwt=" + run.backend.readyCode(ReadyRun.ACCOUNT))
        val controller = run.start()
        val activity = controller.get()
        validated(activity)
        run.click(activity, "Start")
        val flow = shadowOf(activity).nextStartedActivityForResult
        run.readDocument()
        ReadIDData.setFailure(Failure(FailureReason.NFC_ERROR, null, 2, true))
        shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_CANCELED, Intent())
        run.settle()
        run.click(activity, activity.getString(R.string.ok))
        assertEquals("WELCOME", activity.route)
        // the QR session is over: an activation link opened next starts its own
        controller.pause().stop().newIntent(run.link(run.backend.readyCode(ReadyRun.ACCOUNT))).restart().start().resume()
        validated(activity)
    }

    /**
     * The face step of a session read to its end (its settings ask for it). With a [face], the capture
     * screen the face SDK's session opens runs on the front camera stand-in, whose frames of the drawn
     * face it hands on to the liveness server; without, three frames with no face are handed to the
     * session as that screen hands frames on (the screen sends none without a face), and the capture ended.
     * Where the screen is [asked] for the camera, the person grants it.
     */
    private fun faceCheck(face: Boolean, asked: Boolean = false): MainActivity {
        run.backend.addAccount(ReadyRun.ACCOUNT, run.settings { put("useJalleLor", true).put("allowJalleLorWithoutNFC", true) })
        val activity = customerLanding()
        val session = finishReadingFlow(activity)
        assertEquals("FACE_ANIMATION", activity.route)
        run.liveness.acceptToken(run.verifyToken(session))
        val last = JalleLor.getSession()
        run.click(activity, activity.getString(R.string.grant_permissions))
        assertEquals("FACE", activity.route)
        // the token from the document server has started the face SDK's session with the liveness server (the
        // launcher's state is the live session's: each read of a session's state is a new flow that starts Idle)
        assertTrue(run.await(60_000) { JalleLor.getSession() !== last && SessionLauncher.getSessionState().value is SessionState.Progress })
        if (face) {
            var screen: Intent? = null
            assertTrue(run.await { shadowOf(activity).nextStartedActivity?.also { screen = it } != null })
            assertEquals(PortraitOrientation::class.java.name, screen!!.component!!.className)
            // its lifecycle to RESUMED, without idling the main looper under the app's endless progress indicator
            val capture = Robolectric.buildActivity(PortraitOrientation::class.java, screen).create().start().postCreate(null).resume()
            if (asked) {
                // it asks for the camera (it opened it without, the session failing as the camera refused it)
                run.await(30_000) { shadowOf(capture.get()).lastRequestedPermission != null || SessionLauncher.getSessionState().value.isFinal }
                val request = shadowOf(capture.get()).lastRequestedPermission
                assertEquals("${SessionLauncher.getSessionState().value}", listOf(Manifest.permission.CAMERA), request?.requestedPermissions?.toList())
                shadowOf(ReadyRun.application).grantPermissions(Manifest.permission.CAMERA)
                capture.get().onRequestPermissionsResult(request!!.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
            }
            val camera = FrontCamera.awaitPreview(30_000)
            val frames = { run.liveness.streams().single().received.count { it == Kind.QUALITY_FRAME } }
            // the face starts far from the target the capture places on it, then comes to it
            FrontCamera.sendFrame(camera, FrontCamera.faceBitmap(480, 640, 0.15f, 0.5f, 0.5f))
            assertTrue(run.await(30_000) { frames() >= 3 || false.also { FrontCamera.sendFrame(camera, FrontCamera.faceBitmap(480, 640, 0.35f, 0.5f, 0.5f)) } })
            // the session's end closes the screen, and its lifecycle ends as the platform ends a finished one
            assertTrue(run.await(60_000) { capture.get().isFinishing })
            capture.pause().stop().destroy()
            return activity
        }
        val blank = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(160, 200, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        val capture = SessionLauncher.getSessionManager()!!
        repeat(3) { capture.post(Message.ClientQualityFrame(QualityFrameData(blank))) }
        capture.finishCapture()
        return activity
    }

    /** The customer landing screen of a session activated by a deep link. */
    private fun customerLanding(): MainActivity {
        val activity = run.start(run.link(run.backend.readyCode(ReadyRun.ACCOUNT))).get()
        validated(activity)
        return activity
    }

    /** Starts the reading flow and has it end with a document read, as the UI library's screens end it. */
    private fun finishReadingFlow(activity: MainActivity): ClientServerSession {
        run.click(activity, "Start")
        val flow = shadowOf(activity).nextStartedActivityForResult
        val session = run.readDocument()
        shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_OK, Intent())
        run.settle()
        return session
    }

    /**
     * Runs the reading flow the customer landing starts on the UI library's screens: the passport chosen, its zone
     * scanned and gone on from, the chip read skipped (the read screen's skip, offered at once), and hands its result back.
     */
    private fun skipTheChipRead(activity: MainActivity) {
        run.click(activity, "Start")
        val started = shadowOf(activity).nextStartedActivityForResult
        val flow = Robolectric.buildActivity(PortraitOnlyReadIDActivity::class.java, started.intent).setup().get()
        // the skip the read screen offers after three read timeouts (110 s), offered at once
        (ReadIDData.getFlow() as NFCFlowInterface).setAllowSkipReadingAfterAttempts(0)
        fun View.tap(text: String): Boolean = (this as? ViewGroup)?.children?.any { it.tap(text) }
            ?: (this is TextView && isShown && this.text.toString() == text && performClick())
        val windows = { listOfNotNull(flow.window.decorView, ShadowDialog.getLatestDialog()?.window?.decorView) }
        // the skip tapped once (a second tap while the flow commits would end the flow before the commit's answer)
        val texts = mutableListOf("Passport", "Continue", "Skip", "Skip reading")
        assertTrue(run.await(60_000) { flow.isFinishing || false.also { texts.firstOrNull { text -> windows().any { it.tap(text) } }?.let { if (it == "Skip reading") texts.remove(it) } } })
        shadowOf(activity).receiveResult(started.intent, shadowOf(flow).resultCode, shadowOf(flow).resultIntent ?: Intent())
        run.settle()
    }

    /** The QR scan screen, with the camera permission granted (the add-customer button leads there). */
    private fun scanScreen(): MainActivity = scanScreenController().get()

    private fun scanScreenController(): ActivityController<MainActivity> {
        shadowOf(ReadyRun.application).grantPermissions(Manifest.permission.CAMERA)
        // the state is static: an earlier test's scan screen may still hold its frame callback
        scannerState().clearFrameProcessor()
        val controller = run.start()
        controller.get().navController.navigate("SCAN_QR")
        assertTrue(run.await { scannerState().frameProcessor != null })
        run.settle()
        return controller
    }

    /** Whether the node described by [description] stands out from the bar it sits on (the colour just left of it). */
    private fun standsOut(activity: MainActivity, description: String): Boolean {
        val bounds = run.roots(activity).flatMap { run.nodes(it) }
            .first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(description) == true }.boundsInRoot
        val picture = run.draw(activity)
        val bar = picture.getPixel(bounds.left.toInt() - 1, bounds.top.toInt())
        return (bounds.top.toInt() until bounds.bottom.toInt()).sumOf { y ->
            (bounds.left.toInt() until bounds.right.toInt()).count { x -> picture.getPixel(x, y) != bar }
        } > 20
    }

    /** The scanner state the QR scan screen shares. */
    private fun scannerState() = Class.forName("com.pelmelin.ready.composables.screens.ScanQRCodeScreenKt")
        .getDeclaredField("sharedScannerState").apply { isAccessible = true }
        .get(null) as DefaultQRCodeScannerState

    /** The frame callback of the scanner state the QR scan screen shares. */
    private fun frameProcessor() = scannerState().frameProcessor!!
}

/** The camera service, which a run may hold as the face capture lists the cameras to open the front one (on the capture's own thread). */
@Implements(CameraManager::class)
class HeldCameraManager : ShadowCameraManager() {
    @Implementation
    override fun getCameraIdList(): Array<String> {
        if (Thread.currentThread().name.startsWith("DefaultDispatcher")) hold?.let { entered.countDown(); it.await() }
        return super.getCameraIdList()
    }

    companion object {
        @Volatile
        var hold: CountDownLatch? = null
        val entered = CountDownLatch(1)
    }
}
