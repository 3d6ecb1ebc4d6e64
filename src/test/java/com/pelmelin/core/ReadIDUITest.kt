/*
 * Tests that start the SDK's flows through ReadIDUI.createIntent and drive the chosen activity
 * with Robolectric controllers, against a local DocumentServer over TLS or with no server at all.
 * serverFlow creates the server, trusts its CA through the JVM trust-store properties and returns
 * a flow pointing at it, so it must run before any use of server!!. idleUntil pumps the main
 * looper while network work finishes on other threads. Each test ends in tearDown, which puts back
 * the process-wide state the tests change: trust properties, the default HTTPS socket factory, the
 * logger switch and ReadIDUI's data.
 */
package com.pelmelin.core

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.widget.Button
import androidx.test.core.app.ApplicationProvider
import app.document.ClientServerSession
import app.support.ViewIds
import com.pelmelin.core.activities.AllOrientationsReadIDActivity
import com.pelmelin.core.activities.OrientationReadIDActivity
import com.pelmelin.core.activities.PortraitOnlyReadIDActivity
import com.google.gson.JsonObject
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.NFCAccessKey
import com.pelmelin.core.configuration.ScreenOrientation
import com.pelmelin.core.exceptions.NFCNotSupportedException
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCOnlyFlowInterface
import com.pelmelin.core.fragments.LoadingFragment
import com.pelmelin.core.repositories.NFCInfoRepository
import com.pelmelin.core.results.FailureReason
import com.pelmelin.mrz.flows.VIZOnlyOnePageFlow
import com.pelmelin.mrz.fragments.DocumentSelectionFragment
import com.pelmelin.nfc.flows.NFCWithAccessControlFlow
import com.pelmelin.nfc.flows.base.NFCFlow
import docserver.sim.DocumentServer
import java.io.File
import java.security.KeyStore
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CountDownLatch
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import kotlinx.coroutines.runBlocking
import net.jalvovia.HttpRequest
import nl.galtatia.logging.android.LoggerConfiguration
import nl.galtatia.mrtd.model.NFCChipSupport
import nl.galtatia.nfclocation.DeviceNFCLocation
import nl.galtatia.nfclocation.DocNFCLocation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock

/**
 * B1, B2, B11 and B13: a flow started through ReadIDUI.createIntent runs in the SDK's activity, gets its
 * session from the document-server stand-in (pins in force) or makes a local one, and ends with
 * RESULT_CANCELED and a failure on back, cancel or a server error shown on the failure screen; the
 * repositories it hands the screens look up the chip and antenna and log the read screen's records.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ReadIDUITest {
    /**
     * The three JVM properties serverFlow overwrites; savedTrust records their values when the
     * test instance is made, and a null there means the property was unset, so tearDown clears it
     * rather than setting it.
     */
    private val trustProperties = listOf("javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType")
    private val savedTrust = trustProperties.associateWith { System.getProperty(it) }
    /**
     * Set only by serverFlow and read back with server!!; tests that run a local flow leave it
     * null, hence the safe call in tearDown.
     */
    private var server: DocumentServer? = null
    /**
     * Captured before loggedServerSession replaces the default HTTPS factory with one trusting the
     * test CA, so tearDown can put the original back.
     */
    private val savedSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory()
    /**
     * A plain, fully set-up activity used as the context for createIntent and as the app whose
     * locale must stay unchanged when a flow asks for another language.
     */
    private val caller: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Runs after every test; ReadIDUI.clearAllData comes last so the session and failure one test
     * leaves do not carry into the next.
     */
    @After
    fun tearDown() {
        server?.close()
        savedTrust.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
        HttpRequest.initDefaultSocketFactory()
        HttpsURLConnection.setDefaultSSLSocketFactory(savedSocketFactory)
        LoggerConfiguration.isEnabled = false
        ReadIDUI.clearAllData()
    }

    /** The stand-in, trusted as the platform trusts its test CA; the flow is pinned to its key unless [pinned] is off. */
    private fun serverFlow(pinned: Boolean = true): VIZOnlyOnePageFlow {
        // Stored in the field as well, so tearDown closes it and the tests reach it as server!!.
        val server = DocumentServer(ACCESS_KEY, false).also { server = it }
        // An in-memory PKCS12 store holding only the server's CA, written to a temp file because
        // the trust-store properties take a path.
        val trustStore = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("test-ca", server.caCertificate())
        }
        val file = File.createTempFile("docserver-trust", ".p12").apply { deleteOnExit() }
        file.outputStream().use { trustStore.store(it, "changeit".toCharArray()) }
        // The password and type set here must match the ones the store was written with above
        // ("changeit", PKCS12).
        System.setProperty("javax.net.ssl.trustStore", file.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        // baseURL and accessKey tie the flow to this server; with pinned off tlsPins stays unset,
        // which the test of the SDK's pin resource relies on.
        return VIZOnlyOnePageFlow().apply {
            baseURL = server.baseUrl().toString()
            accessKey = ACCESS_KEY
            if (pinned) tlsPins = listOf(server.tlsPin())
        }
    }

    /** Starts the SDK's activity as a caller does. */
    private fun start(flow: Flow): ActivityController<out OrientationReadIDActivity> {
        // createIntent picks the activity class, so the class is read back from the intent's
        // component and built, starting exactly what a caller's startActivity would start.
        val intent = ReadIDUI.createIntent(caller, flow)
        // Class.forName returns an untyped Class, hence the unchecked cast to the activity base
        // class.
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<out OrientationReadIDActivity>
        // setup() takes the activity through create, start and resume, so its first fragment is in
        // place when this returns.
        return Robolectric.buildActivity(activityClass, intent).setup()
    }

    /**
     * Polls for up to 30 seconds, draining the main looper on each pass and sleeping 10 ms so
     * background threads doing network work can progress.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The condition is checked once more, so one that became true at the deadline passes and
        // only a real stall fails with "timed out".
        assertTrue("timed out", condition())
    }

    @Test
    fun b1_createIntentStartsTheFlowsOrientationActivityOnTheScreenTheHelpersPick() {
        // Chip flows need the NFC feature: without it createIntent throws
        // NFCNotSupportedException, as b1_aChipFlowNeedsNfc shows.
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>().packageManager)
            .setSystemFeature(PackageManager.FEATURE_NFC, true)
        val flow = NFCWithAccessControlFlow().apply { screenOrientation = ScreenOrientation.ALLOW_ALL }
        val intent = ReadIDUI.createIntent(caller, flow)
        // ALLOW_ALL leads to AllOrientationsReadIDActivity, while a VIZOnlyOnePageFlow with its
        // default orientation leads to PortraitOnlyReadIDActivity.
        assertEquals(AllOrientationsReadIDActivity::class.java.name, intent.component!!.className)
        assertEquals(PortraitOnlyReadIDActivity::class.java.name, ReadIDUI.createIntent(caller, VIZOnlyOnePageFlow()).component!!.className)

        // Built directly with the expected class so the test can read its views and fragments.
        val activity = Robolectric.buildActivity(AllOrientationsReadIDActivity::class.java, ReadIDUI.createIntent(caller, flow)).setup().get()
        assertNotNull(activity.findViewById(ViewIds.status_bar))
        // Without a session the flow opens on the loading screen.
        assertEquals(
            LoadingFragment::class.java,
            activity.supportFragmentManager.findFragmentById(ViewIds.fragment_container)!!.javaClass,
        )
    }

    @Test
    fun b1_aCallersNfcOnlyFlowStartsWithTheKeyItBrings() {
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>().packageManager)
            .setSystemFeature(PackageManager.FEATURE_NFC, true)
        // a caller's chip-only flow: the key it already holds is an identity card's
        val key = ICAONFCAccessKey("XA00123K4", "750310", "321231", DocumentType.IDENTITY_CARD)
        // A caller's own chip-only flow: its setters ignore what they are given and
        // getNFCAccessKey always returns the fixed key.
        val flow = object : NFCFlow(), NFCOnlyFlowInterface {
            override fun getNFCAccessKey(): NFCAccessKey = key
            override fun setNFCAccessKey(nfcAccessKey: NFCAccessKey?) = Unit
            override fun getDocumentInfo(): DocumentInfo? = null
            override fun setDocumentInfo(documentInfo: DocumentInfo?) = Unit
            override fun getPreventChipSupportDialog() = false
            override fun setPreventChipSupportDialog(preventChipSupportDialog: Boolean) = Unit
        }
        val activity = start(flow).get()
        assertEquals(LoadingFragment::class.java, activity.supportFragmentManager.findFragmentById(ViewIds.fragment_container)!!.javaClass)
        // The flow's internal document types follow the key's DocumentType: an IDENTITY_CARD key
        // gives just IDENTITY_CARD.
        assertEquals(listOf(InternalDocumentType.IDENTITY_CARD), ReadIDData.getInternalDocumentTypes())
    }

    @Test
    fun b1_theFlowsLanguageIsTheSdkScreensAloneAndNotTheCallersApp() {
        // The flow asks for "nl"; only the SDK's activity takes it, while the caller's application
        // resources and a freshly built activity stay "en".
        val controller = start(VIZOnlyOnePageFlow().apply { language = "nl" })
        assertEquals("nl", controller.get().resources.configuration.locales[0].language)
        assertEquals("en", caller.applicationContext.resources.configuration.locales[0].language)
        assertEquals("en", Robolectric.buildActivity(Activity::class.java).setup().get().resources.configuration.locales[0].language)
    }

    /**
     * No NFC feature is granted in this test, so createIntent must throw; the empty catch is the
     * passing path.
     */
    @Test
    fun b1_aChipFlowNeedsNfc() {
        try {
            ReadIDUI.createIntent(caller, NFCWithAccessControlFlow())
            fail("a chip flow started without NFC")
        } catch (expected: NFCNotSupportedException) {
        }
    }

    @Test
    fun b2_loadingScreenGetsAPinnedSessionFromTheServer() {
        start(serverFlow())
        // The loading screen sets ReadIDData.readIDSession asynchronously, so the test waits for
        // it rather than reading it right after setup.
        idleUntil { ReadIDData.readIDSession != null }

        val session = ReadIDData.readIDSession as ClientServerSession
        // A non-null challenge for the session's id shows the server issued this session.
        assertNotNull(server!!.challenge(session.sessionId))
        // the screen also preloads the device's NFC antenna location (B11), which may reach the server by now
        assertEquals(listOf("GET getConfig()", "GET getChallenges(number=1)"), server!!.requests().filterNot { it.startsWith("POST metadata/") })
        assertNull(ReadIDUI.getFailure())
    }

    @Test
    fun b2_aFlowNamingNoPinsIsPinnedByTheSdksPinResource() {
        start(serverFlow(pinned = false))
        // Waits for either a session or a failure dialog so a pin failure ends the wait at once;
        // the assertion then tells the two apart.
        idleUntil { ReadIDData.readIDSession != null || ShadowDialog.getLatestDialog()?.isShowing == true }

        assertTrue(ReadIDData.readIDSession is ClientServerSession)
    }

    @Test
    fun b2_withoutAServerTheSessionIsLocal() {
        val controller = start(VIZOnlyOnePageFlow())
        idleUntil { ReadIDData.readIDSession != null }

        // No baseURL on the flow, so the session is a local one rather than a ClientServerSession.
        assertTrue(ReadIDData.readIDSession !is ClientServerSession)
        // the flow goes on to its first screen: the antenna lookup the new session starts has no server and no bundled
        // device table to ask, and answers its default
        idleUntil { controller.get().supportFragmentManager.findFragmentById(ViewIds.frameContainer) is DocumentSelectionFragment }
    }

    @Test
    fun b2_aLocalFlowStartedAgainTakesItsOwnOpaqueId() {
        val first = start(VIZOnlyOnePageFlow().apply { opaqueID = "first" })
        idleUntil { first.get().supportFragmentManager.findFragmentById(ViewIds.frameContainer) is DocumentSelectionFragment }
        // Back, a looper drain, then the rest of the lifecycle: the flow ends without clearing
        // ReadIDUI's data, so its session is still held when the next flow starts.
        first.get().onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        first.pause().stop().destroy()

        // the caller starts again with another reference, the session the first flow left still held
        val second = start(VIZOnlyOnePageFlow().apply { opaqueID = "second" })
        idleUntil { second.get().supportFragmentManager.findFragmentById(ViewIds.frameContainer) is DocumentSelectionFragment }
        // The held session's opaqueId is the second flow's, not "first".
        assertEquals("second", ReadIDData.readIDSession!!.opaqueId)
    }

    @Test
    fun b2_aFlowOfAnotherServerStartedAgainWithoutClearingGetsASessionOfItsServer() {
        val first = start(serverFlow())
        val firstServer = server!!
        idleUntil { first.get().supportFragmentManager.findFragmentById(ViewIds.frameContainer) is DocumentSelectionFragment }
        first.get().onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        first.pause().stop().destroy()

        // the caller's next flow is of another account's server, the first one's session still held
        val other = DocumentServer("other-access-key", false)
        // The new store holds both servers' CAs; only the trust-store path is replaced, since the
        // password and type serverFlow set still apply to it.
        val trustStore = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("test-ca", firstServer.caCertificate())
            setCertificateEntry("other-ca", other.caCertificate())
        }
        val file = File.createTempFile("docserver-trust", ".p12").apply { deleteOnExit() }
        file.outputStream().use { trustStore.store(it, "changeit".toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", file.path)
        try {
            // The second flow names the other server, its access key and its pin.
            val second = start(VIZOnlyOnePageFlow().apply { baseURL = other.baseUrl().toString(); accessKey = "other-access-key"; tlsPins = listOf(other.tlsPin()) })
            idleUntil { second.get().supportFragmentManager.findFragmentById(ViewIds.frameContainer) is DocumentSelectionFragment }
            // The other server knows the session's id only if the second flow obtained its own
            // session there.
            assertNotNull("the second flow's session is not its server's", other.challenge(ReadIDData.readIDSession!!.sessionId))
        } finally {
            other.close()
        }
    }

    @Test
    fun b2_aFlowOfAnotherOAuthAccountStartedAgainWithoutClearingGetsASessionOfItsOwn() {
        // a caller signing in with OAuth in place of an access key: its flow left at the document choice
        val flow = serverFlow().apply { accessKey = null; oAuthToken = "token-of-a" }
        // Both tokens are made acceptable, so either flow can get a session; the count of
        // getChallenges requests then tells whether a second one was asked for.
        val server = server!!.apply { acceptOAuthToken("token-of-a"); acceptOAuthToken("token-of-b") }
        val first = start(flow)
        idleUntil { first.get().supportFragmentManager.findFragmentById(ViewIds.frameContainer) is DocumentSelectionFragment }
        first.get().onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        first.pause().stop().destroy()

        // its next flow is another account's, signed in with that account's token, the first one's session still held
        val second = start(VIZOnlyOnePageFlow().apply { baseURL = flow.baseURL; oAuthToken = "token-of-b"; tlsPins = flow.tlsPins })
        idleUntil { second.get().supportFragmentManager.findFragmentById(ViewIds.frameContainer) is DocumentSelectionFragment }
        // Two challenge requests: one per account, the first account's session not reused.
        assertEquals(2, server.requests().count { it.startsWith("GET getChallenges") })
    }

    @Test
    fun b2_aCallersOneFlowStartedAgainUnderAnotherAccountsTokenGetsASessionOfItsOwn() {
        // a caller keeping one flow, signed in with OAuth, left at the document choice
        val flow = serverFlow().apply { accessKey = null; oAuthToken = "token-of-a" }
        val server = server!!.apply { acceptOAuthToken("token-of-a"); acceptOAuthToken("token-of-b") }
        val first = start(flow)
        idleUntil { first.get().supportFragmentManager.findFragmentById(ViewIds.frameContainer) is DocumentSelectionFragment }
        first.get().onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        first.pause().stop().destroy()

        // it starts the same flow again with another account's token, the first one's session still held
        val second = start(flow.apply { oAuthToken = "token-of-b" })
        idleUntil { second.get().supportFragmentManager.findFragmentById(ViewIds.frameContainer) is DocumentSelectionFragment }
        assertEquals(2, server.requests().count { it.startsWith("GET getChallenges") })
    }

    @Test
    fun b2_aFlowStartedAgainWithPinsOfNoKeyInTheServersChainIsRefusedThoughTheLastFlowsSessionIsHeld() {
        val flow = serverFlow()
        val first = start(flow)
        idleUntil { first.get().supportFragmentManager.findFragmentById(ViewIds.frameContainer) is DocumentSelectionFragment }
        first.get().onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        first.pause().stop().destroy()

        // the caller's next flow, of the same server and account, pins a key the server's chain does not hold
        val second = start(VIZOnlyOnePageFlow().apply { baseURL = flow.baseURL; accessKey = flow.accessKey
            // A pin that matches no key in the server's chain, so the second connection must be
            // refused.
            tlsPins = listOf(java.util.Base64.getEncoder().encodeToString(ByteArray(32))) })
        // Waiting for either outcome keeps a wrongly accepted connection from stalling the test;
        // the assertion below then requires the SSL failure.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true ||
            second.get().supportFragmentManager.findFragmentById(ViewIds.frameContainer) is DocumentSelectionFragment }
        // The safe cast and let give null when no alert is shown, so a missing dialog fails as a
        // message mismatch rather than a cast error.
        assertEquals(second.get().getString(resources.R.string.readid_failure_ssl),
            (ShadowDialog.getLatestDialog() as? android.app.AlertDialog)?.let { shadowOf(it).message?.toString() })
    }

    @Test
    fun b2_aFlowStartedAgainWithEncryptionPinsOfNoKeyTheServerEncryptsForIsRefusedThoughTheLastFlowsSessionIsHeld() {
        val flow = serverFlow()
        val first = start(flow)
        idleUntil { first.get().supportFragmentManager.findFragmentById(ViewIds.frameContainer) is DocumentSelectionFragment }
        first.get().onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        first.pause().stop().destroy()

        // the caller's next flow, of the same server, account and TLS pins, names the key its data must be encrypted
        // for, which the server's transport certificate does not hold (it sends none)
        val second = start(VIZOnlyOnePageFlow().apply { baseURL = flow.baseURL; accessKey = flow.accessKey; tlsPins = flow.tlsPins
            // TLS pins still match; only the application-level encryption pin names a key the
            // server's certificate does not hold.
            applicationLevelEncryptionPins = listOf(java.util.Base64.getEncoder().encodeToString(ByteArray(32))) })
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true ||
            second.get().supportFragmentManager.findFragmentById(ViewIds.frameContainer) is DocumentSelectionFragment }
        assertEquals(second.get().getString(resources.R.string.readid_failure_ssl),
            (ShadowDialog.getLatestDialog() as? android.app.AlertDialog)?.let { shadowOf(it).message?.toString() })
    }

    @Test
    fun b2_aFlowStartedAgainAfterOneCancelledWhileItsSessionWasPendingGetsItsOwnSession() {
        val flow = serverFlow()
        val server = server!!
        // the stand-in answers the first flow's session only once it was cancelled and the caller started again
        val release = CountDownLatch(1)
        val held = CountDownLatch(1)
        Thread { synchronized(server) { held.countDown(); release.await() } }.start()
        held.await()
        // Back is pressed before the looper is drained, while the session request is still
        // outstanding.
        val first = start(flow)
        first.get().onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(FailureReason.USER_CANCELLED, ReadIDUI.getFailure()!!.failureReason)
        first.pause().stop().destroy()
        // Cleared between the flows so the first flow's USER_CANCELLED failure does not remain for
        // the second.
        ReadIDUI.clearAllData()
        val second = start(VIZOnlyOnePageFlow().apply { baseURL = flow.baseURL; accessKey = flow.accessKey; tlsPins = flow.tlsPins })
        // Released only after the second flow has started, so the first flow's answer can arrive
        // while the second is running.
        release.countDown()
        idleUntil { second.get().supportFragmentManager.findFragmentById(ViewIds.frameContainer) is DocumentSelectionFragment }

        // the second flow's session is its own, not the first's late one
        assertEquals(2, server.requests().count { it.startsWith("GET getChallenges") })
    }

    @Test
    fun b2_aFlowStartedAgainAfterTheLastFlowsSessionRanOutGetsItsOwnSession() {
        val flow = serverFlow()
        val server = server!!
        // the first flow's session runs out (the client counts two minutes off its challenge's end) two seconds on
        server.setChallengeLifetimeMillis(122_000)
        val first = start(flow)
        idleUntil { first.get().supportFragmentManager.findFragmentById(ViewIds.frameContainer) is DocumentSelectionFragment }
        first.get().onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        first.pause().stop().destroy()
        // Waits in real time until the held session reports hasExpired.
        idleUntil { (ReadIDData.readIDSession as ClientServerSession).hasExpired() }

        // the caller starts again later without clearing
        server.setChallengeLifetimeMillis(15 * 60 * 1000L)
        val second = start(VIZOnlyOnePageFlow().apply { baseURL = flow.baseURL; accessKey = flow.accessKey; tlsPins = flow.tlsPins })
        // Accepting a finishing activity as well keeps a failure from stalling the wait; the two
        // assertions then require no failure and a fresh challenge.
        idleUntil { second.get().isFinishing || second.get().supportFragmentManager.findFragmentById(ViewIds.frameContainer) is DocumentSelectionFragment }
        assertEquals(null, ReadIDUI.getFailure()?.failureReason)
        assertEquals(2, server.requests().count { it.startsWith("GET getChallenges") })
    }

    @Test
    fun b2_aServerErrorAnsweringAFlowCancelledWhileItsSessionWasPendingShowsNoFailureScreen() {
        val flow = serverFlow()
        val server = server!!
        // The server's next request is answered with HTTP 503.
        server.failNextWith(503)
        // the stand-in answers the session's first request only once back has cancelled the flow
        val release = CountDownLatch(1)
        val held = CountDownLatch(1)
        Thread { synchronized(server) { held.countDown(); release.await() } }.start()
        held.await()
        val controller = start(flow)
        controller.get().onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        release.countDown()
        // A fixed five-second pump instead of idleUntil: the test checks that no dialog appears,
        // so there is no condition to wait for.
        val end = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        // Only the config request reached the server; no challenge was asked for after the cancel.
        assertEquals(listOf("GET getConfig()"), server.requests())
        // The 503 arrived after back had cancelled the flow, and no failure screen was shown for
        // it.
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(FailureReason.USER_CANCELLED, ReadIDUI.getFailure()!!.failureReason)
    }

    @Test
    fun b13_backCancelsTheFlowWithTheUsersFailure() {
        val controller = start(VIZOnlyOnePageFlow())
        idleUntil { ReadIDData.readIDSession != null }

        controller.get().onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()

        // Back on the first screen finishes the activity with RESULT_CANCELED and records
        // USER_CANCELLED.
        assertTrue(controller.get().isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).resultCode)
        assertEquals(FailureReason.USER_CANCELLED, ReadIDUI.getFailure()!!.failureReason)
    }

    @Test
    fun b13_theBackgroundTimeoutEndsAFlowWhoseActivityWasMadeAgainMeanwhile() {
        // A background timeout of 1000; the clock is advanced by 2000 below, past it.
        val intent = ReadIDUI.createIntent(caller, VIZOnlyOnePageFlow().apply { backgroundTimeout = 1000 })
        val controller = Robolectric.buildActivity(PortraitOnlyReadIDActivity::class.java, intent).setup()
        idleUntil { ReadIDData.readIDSession != null }

        // in the background for longer than the timeout, the activity destroyed meanwhile
        val state = Bundle()
        // The state is saved after stop, and the activity is destroyed before any time passes.
        controller.pause().stop().saveInstanceState(state).destroy()
        // Advances Robolectric's system clock by 2000 ms, beyond the 1000 ms timeout, without
        // spending real time.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2000))
        // The same intent and the saved bundle rebuild the activity, as the platform would after
        // destroying it in the background.
        val restored = Robolectric.buildActivity(PortraitOnlyReadIDActivity::class.java, intent).setup(state)
        shadowOf(Looper.getMainLooper()).idle()

        // The remade activity finishes at once with BACKGROUND_TIMEOUT, since the time away
        // exceeded the timeout.
        assertTrue(restored.get().isFinishing)
        assertEquals(FailureReason.BACKGROUND_TIMEOUT, ReadIDUI.getFailure()!!.failureReason)
    }

    @Test
    fun b13_theBackgroundTimeoutEndsAFlowWhoseStateWasSavedBeforeItStopped() {
        val intent = ReadIDUI.createIntent(caller, VIZOnlyOnePageFlow().apply { backgroundTimeout = 1000 })
        val controller = Robolectric.buildActivity(PortraitOnlyReadIDActivity::class.java, intent).setup()
        idleUntil { ReadIDData.readIDSession != null }

        // the platform saves the state before the activity stops (as Android 7 and 8 do), parcels it and destroys the
        // activity in the background, longer than the timeout, then makes it again from that state
        val state = Bundle()
        // Here the state is saved before stop rather than after.
        controller.pause().saveInstanceState(state)
        // A round trip through a Parcel keeps only what survives parcelling; setDataPosition(0)
        // rewinds so the bundle is read from its start.
        val parcel = Parcel.obtain().apply { writeBundle(state); setDataPosition(0) }
        // The test's class loader is passed so parcelled classes in the bundle can be resolved.
        val restored = parcel.readBundle(javaClass.classLoader)
        parcel.recycle()
        // Stop and destroy follow only after the state has been parcelled.
        controller.stop().destroy()
        ShadowSystemClock.advanceBy(Duration.ofMillis(2000))
        val remade = Robolectric.buildActivity(PortraitOnlyReadIDActivity::class.java, intent).setup(restored)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(remade.get().isFinishing)
        assertEquals(FailureReason.BACKGROUND_TIMEOUT, ReadIDUI.getFailure()!!.failureReason)
    }

    @Test
    fun b13_aServerErrorShowsTheFailureScreenWhoseCancelEndsTheFlow() {
        val flow = serverFlow()
        server!!.failNextWith(503)
        val controller = start(flow)
        // The 503 on the session's first request brings up the failure dialog.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }

        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertEquals(
            controller.get().getString(resources.R.string.readid_failure_server),
            shadowOf(dialog).message.toString(),
        )
        // The negative button is the failure screen's cancel.
        dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(controller.get().isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).resultCode)
        // Cancel on the failure screen records SERVER_SESSION_ERROR, not the user's cancel.
        assertEquals(FailureReason.SERVER_SESSION_ERROR, ReadIDUI.getFailure()!!.failureReason)
    }

    @Test
    fun b13_aServerRefusingTheConnectionShowsTheFailureScreenWhoseRetryGoesOnOnceItAnswers() {
        val flow = serverFlow()
        val server = server!!
        // the flow's server refuses the connection: nothing listens on its port yet
        val port = java.net.ServerSocket(0).use { it.localPort }
        // The flow is pointed at that empty port, so its connection is refused and the server
        // failure screen appears.
        flow.baseURL = "https://127.0.0.1:$port/api/"
        val controller = start(flow)
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertEquals(controller.get().getString(resources.R.string.readid_failure_server), shadowOf(dialog).message.toString())

        // the server answers on that port again (a relay to the stand-in): the retry gets the session
        val relay = java.net.ServerSocket(port)
        Thread { runCatching { while (true) { val client = relay.accept(); val upstream = java.net.Socket("127.0.0.1", server.baseUrl().port)
            // Shutting down upstream output marks the end of the request, so the server sees it
            // finished.
            Thread { runCatching { client.getInputStream().copyTo(upstream.getOutputStream()); upstream.shutdownOutput() } }.start()
            // The client socket is closed once the server's answer has been copied in full;
            // runCatching ends the loops quietly when either socket closes, including relay.close
            // below.
            Thread { runCatching { upstream.getInputStream().copyTo(client.getOutputStream()); client.close() } }.start() } } }.start()
        // The positive button is the retry, which now reaches the server through the relay.
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { controller.get().supportFragmentManager.findFragmentById(ViewIds.frameContainer) is DocumentSelectionFragment }
        // The relay is closed only after the flow has reached its first screen.
        relay.close()
        // A successful retry leaves no failure recorded.
        assertNull(ReadIDUI.getFailure())
    }

    @Test
    fun b13_aServerErrorAnsweringTheLoadARecreatedActivityWaitedForShowsAloneAndItsRetryGoesOn() {
        val flow = serverFlow()
        val server = server!!
        server.failNextWith(503)
        // the stand-in answers the session's first request only once the activity has been made again
        val release = CountDownLatch(1)
        val held = CountDownLatch(1)
        Thread { synchronized(server) { held.countDown(); release.await() } }.start()
        held.await()
        val controller = start(flow)
        // The activity is made again while the session's first request is still held.
        controller.recreate()
        // Released after recreate, so the 503 answers the load the recreated activity waited on.
        release.countDown()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }

        // the failure screen, with no first screen opened behind it by a second load
        val end = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertNull(controller.get().supportFragmentManager.findFragmentById(ViewIds.frameContainer))
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { controller.get().supportFragmentManager.findFragmentById(ViewIds.frameContainer) is DocumentSelectionFragment }
        assertNull(ReadIDUI.getFailure())
    }

    @Test
    fun b13_theFailureScreenTheAppLeftForTheBackgroundStaysAloneWhenItComesBack() {
        val flow = serverFlow()
        server!!.failNextWith(503)
        val controller = start(flow)
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }

        // the app goes to the background at the failure screen and comes back
        controller.pause().stop().restart().start().resume()
        val end = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Coming back sends no new request: the list still holds only the failed config request.
        assertEquals(listOf("GET getConfig()"), server!!.requests())
        assertNull(controller.get().supportFragmentManager.findFragmentById(ViewIds.frameContainer))
        // The same dialog is still showing, with no first screen opened under it.
        assertTrue(ShadowDialog.getLatestDialog()!!.isShowing)
    }

    @Test
    fun b13_pinsOfNoKeyInTheServersChainRejectIt() {
        // Pins that match no key in the server's chain, set after serverFlow so they replace its
        // own pin.
        val controller = start(serverFlow().apply { tlsPins = listOf(java.util.Base64.getEncoder().encodeToString(ByteArray(32))) })
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }

        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertEquals(
            controller.get().getString(resources.R.string.readid_failure_ssl),
            shadowOf(dialog).message.toString(),
        )
        // Trying again can't help a pin mismatch, so the screen only offers to cancel.
        assertTrue(dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE)?.isShown != true)
        // A refused connection leaves no session.
        assertNull(ReadIDData.readIDSession)
    }

    /** A session from the loading screen, its server posting analytics and the remote logger on, sending there. */
    private fun loggedServerSession(prepare: (DocumentServer) -> Unit = {}): ClientServerSession {
        // prepare runs on the server before the flow starts, so data it adds is in place for the
        // first lookups.
        val flow = serverFlow()
        val server = server!!
        server.setAnalyticsPosting(true)
        prepare(server)
        // the analytics and logging posts open plain HttpsURLConnections: the platform's anchors are the test CA
        val anchors = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply {
            init(KeyStore.getInstance("PKCS12").apply { load(null, null); setCertificateEntry("test-ca", server.caCertificate()) })
        }
        // Replaces the process-wide HTTPS factory; tearDown puts back the one saved in
        // savedSocketFactory.
        HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getInstance("TLS").apply { init(null, anchors.trustManagers, null) }.socketFactory)
        // The remote logger posts to the server's "logging" path and is switched on; tearDown
        // switches it off.
        LoggerConfiguration.setUrl(server.baseUrl().toString() + "logging")
        LoggerConfiguration.isEnabled = true
        start(flow)
        idleUntil { ReadIDData.readIDSession != null }
        return ReadIDData.readIDSession as ClientServerSession
    }

    /**
     * Reads payload.NFC.timeouts from a logged message, null when the NFC object or its timeouts
     * are absent.
     */
    private fun timeouts(message: JsonObject) = message.getAsJsonObject("payload").getAsJsonObject("NFC")?.get("timeouts")?.asInt

    @Test
    fun b11_theRepositoriesLookUpTheChipAndAntennaAndLogToTheServer() {
        val session = loggedServerSession {
            // Document metadata for NLD document D1 with the given numbers, the last two flags
            // combined with or.
            it.addDocumentMetadata("NLD", "D1", 2, 1, 16 or 32)
            // The device location is stored for the manufacturer and model of the running build,
            // so the device's antenna lookup finds it.
            it.addDeviceLocation(Build.MANUFACTURER, Build.MODEL, DeviceNFCLocation.BACK_MIDDLE.index)
        }
        val server = server!!

        // the NFC screen's lookups: chip support, where the chip is read and the device's antenna, from the server
        val info = CompletableFuture<NFCInfoRepository.NFCInfo>()
        // getAllInfo is a suspend function: it runs under runBlocking on its own thread so
        // idleUntil can keep pumping the main looper meanwhile, and the future carries its result
        // back.
        Thread { info.complete(runBlocking { ServiceLocator.nfcInfoRepository.getAllInfo(session, DocumentInfo("D1", "NLD", "2")) }) }.start()
        idleUntil { info.isDone }
        assertEquals(NFCChipSupport.SUPPORTED, info.get().nfcChipSupport)
        assertEquals(DocNFCLocation.EDL, info.get().docNfcReadInstruction.location)
        assertEquals(DeviceNFCLocation.BACK_MIDDLE, info.get().deviceNFCLocation)
        // one lookup of the licence answers both its questions
        assertEquals(1, server.requests().count { it == "POST metadata/document/edl/information" })

        // the read screen's records: kept until an entry that sends, then posted to the acceptor and under the session
        ServiceLocator.loggingRepository.logNFCTimeouts(2, false)
        ServiceLocator.loggingRepository.logManualKeyUsed(true)
        fun manualKey(message: JsonObject) = message.getAsJsonObject("payload").getAsJsonObject("MRZOCR")?.get("manualkeyUsed")?.asBoolean
        // The logger, the session's analytics events and the server's session events are each
        // waited for, since they arrive asynchronously.
        idleUntil { server.logs().any { timeouts(it) == 2 && manualKey(it) == true } }
        idleUntil { server.analyticsEvents(session.sessionId).any { timeouts(it) == 2 } }
        idleUntil { server.sessionEvents().any { it.get("type").asString == "ReadID.Metadata.Retrieved" } }
        // The first session event carrying this session's id is the session-received one.
        assertEquals("ReadID.Session.Received", server.sessionEvents().first { it.get("sessionId").asString == session.sessionId }.get("type").asString)
    }

    @Test
    fun b11_restartingAnalyticsForAServerFlowLeavesTheLogsToTheSession() {
        val session = loggedServerSession()
        // Restarting analytics for a server session switches the remote logger off.
        ServiceLocator.loggingRepository.restartAnalytics(session)
        assertFalse(LoggerConfiguration.isEnabled)

        ServiceLocator.loggingRepository.logNFCTimeouts(3, true)
        // The new timeouts entry reaches the session's analytics events.
        idleUntil { server!!.analyticsEvents(session.sessionId).any { timeouts(it) == 3 } }
        // The logger has no entry with the value 3, so after the restart the record went only to
        // the session's analytics.
        assertTrue(server!!.logs().none { timeouts(it) == 3 })
    }

    private companion object {
        /**
         * The access key every serverFlow server is made with and every server flow carries.
         */
        const val ACCESS_KEY = "test-access-key"
    }
}
