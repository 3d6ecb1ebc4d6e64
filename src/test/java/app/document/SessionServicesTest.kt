/*
 * Runs a client session against a local document server and checks what reaches the server: its
 * metadata lookups, the session's analytics events and the remote logger's messages. Each test
 * opens a session with `start`. `start` uses `await`, which idles the Robolectric main looper
 * until a client callback completes a future, and `lookup` does the same for the location
 * manager's callbacks. The server's posts arrive on other threads, so `until` polls its recorded
 * requests, events and logs. `setUp` makes the server's CA the JVM's and HttpsURLConnection's
 * trust anchor and pins its TLS key, and `tearDown` restores the prior settings. `readChip` runs a
 * full read of a simulated chip and returns its verification status to the event and logging
 * tests.
 */
package app.document

import android.content.Context
import android.net.ConnectivityManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Build
import android.os.Looper
import android.view.Display
import android.view.Surface
import android.view.WindowManager
import app.nfc.ui.NfcReadViewModel
import app.version.AppVersion
import app.lds2.COMFile as EdlCOMFile
import app.lds2.DG12File as EdlDG12File
import androidx.test.core.app.ApplicationProvider
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.utils.ChipUtils
import com.google.gson.JsonObject
import docserver.sim.DocumentServer
import emrtd.sim.ChipSimulator
import emrtd.sim.ShadowSimulatedIsoDep
import emrtd.sim.SimulatedDocument
import java.io.ByteArrayInputStream
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.security.KeyStore
import java.security.spec.KeySpec
import java.util.Base64
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import net.jalvovia.HttpRequest
import net.sf.scuba.data.Gender
import nl.galtatia.cert.CertUtil
import nl.galtatia.iddoc.connector.api.CompletionHandler
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.iddoc.connector.api.FinishCallback
import nl.galtatia.iddoc.connector.api.FinishResponse
import nl.galtatia.logging.android.LoggerConfiguration
import nl.galtatia.logging.android.RemoteLogger
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.CaptureMode
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.MRZType
import nl.galtatia.mrtd.model.NFCChipSupport
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.VIZImage
import nl.galtatia.mrtd.model.VIZImages
import nl.galtatia.mrtd.model.VIZOCRSession
import nl.galtatia.mrtd.model.VerificationStatus
import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.nfcjmrtd.ConcurrentReadingTask
import nl.galtatia.nfcjmrtd.MRTDProgressCallback
import nl.galtatia.nfcjmrtd.MRTDReadRequest
import nl.galtatia.nfcjmrtd.MRTDReadRequestBuilder
import nl.galtatia.nfcjmrtd.MrtdAnalyticsLogger
import nl.galtatia.nfclocation.DeviceNFCLocation
import nl.galtatia.nfclocation.DocNFCLocation
import nl.galtatia.nfclocation.DocNfcReadInstruction
import nl.galtatia.nfclocation.NFCLocationManager
import org.bouncycastle.asn1.ASN1Encodable
import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.DERSequence
import org.jmrtd.BACKey
import org.jmrtd.lds.icao.MRZInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.shadows.ShadowSensor
import passport.ChipInfo
import passport.StopCondition
import passport.TraceLog

/**
 * J10–J13 against the document-server stand-in, each from where the SDK starts it: the document metadata and device
 * antenna lookups through NFCLocationManager (the session's metadata calls), the session's analytics events as
 * AnalyticsManager posts them where the server's config says, and RemoteLogger.send() after a chip read of the
 * simulated chip (to the logging acceptor and, scrubbed as the config says, to the session's analytics/events).
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], shadows = [ShadowSimulatedIsoDep::class])
class SessionServicesTest {
    /**
     * Robolectric's application context; the sessions, managers and system-service shadows below
     * all take it.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var server: DocumentServer
    private lateinit var config: ConnectorConfiguration
    /**
     * The three system properties setUp overwrites and tearDown puts back.
     */
    private val trustProperties = listOf("javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType")
    /**
     * Read when JUnit creates the instance, which it does once per test before setUp runs, so
     * these are the values from before the test. A property that was unset maps to null.
     */
    private val savedTrust = trustProperties.associateWith { System.getProperty(it) }
    /**
     * The process-wide default for HttpsURLConnection, restored in tearDown so the test CA is not
     * left as the only anchor for later tests.
     */
    private val savedSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory()

    @Before
    fun setUp() {
        // The server expects the same ACCESS_KEY that the client configuration below sends.
        server = DocumentServer(ACCESS_KEY, true)
        // Loading with nulls creates an empty in-memory PKCS12 store; its only entry is the
        // server's CA.
        val trustStore = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("test-ca", server.caCertificate())
        }
        // The trustStore property names a file path, so the store is written to a temporary file.
        // The password stored here must match the trustStorePassword property set just after.
        val file = File.createTempFile("docserver-trust", ".p12").apply { deleteOnExit() }
        file.outputStream().use { trustStore.store(it, "changeit".toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", file.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        // the analytics and logging posts open plain HttpsURLConnections: the platform's anchors are this CA
        val anchors = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(trustStore) }
        // Null key managers and a null random source leave both to the provider's defaults; the
        // trust managers accept only certificates chaining to the store's CA.
        HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getInstance("TLS").apply { init(null, anchors.trustManagers, null) }.socketFactory)
        // Points the client at this test's server; the access key and the server's transport pin
        // must match what the server was built with.
        config = ConnectorConfiguration().apply {
            setBaseUrl(server.baseUrl())
            setAccessKey(ACCESS_KEY)
            addEncryptionPin(server.transportPin())
        }
        // Requests made through HttpRequest accept only the server's TLS pin; tearDown resets this
        // with initDefaultSocketFactory.
        HttpRequest.configurePinning(listOf(server.tlsPin()))
    }

    @After
    fun tearDown() {
        // The server is closed first, before the trust settings it depended on are put back.
        server.close()
        // System.setProperty throws on a null value, so properties that were unset before the test
        // are cleared instead.
        savedTrust.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
        HttpsURLConnection.setDefaultSSLSocketFactory(savedSocketFactory)
        HttpRequest.initDefaultSocketFactory()
        // Switched off so a later test that never enables logging sends no log messages.
        LoggerConfiguration.isEnabled = false
    }

    /** Runs [start], idling the main looper (where the client posts its callbacks) until [result] is completed. */
    private fun <T> await(start: (CompletableFuture<T>) -> Unit): T {
        // Created before start runs, so a callback that fires synchronously inside start is not
        // lost.
        val result = CompletableFuture<T>()
        start(result)
        // Gives the client up to 30 s. Each pass runs every task posted to the main looper, then
        // sleeps 10 ms so worker threads can post more.
        val deadline = System.currentTimeMillis() + 30_000
        while (!result.isDone && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // With a zero timeout, get does not wait. A future still open at the deadline throws
        // TimeoutException, and one completed through the error handler throws ExecutionException
        // wrapping that error, so both fail the test.
        return result.get(0, TimeUnit.MILLISECONDS)
    }

    /**
     * The cast means a null result, or a session of another type, fails the test, so every caller
     * gets a server-backed ClientServerSession.
     */
    private fun start(): ClientServerSession = await<ReadIDSession?> { done ->
        ClientServerSession.start(context, config, CompletionHandler { done.complete(it) }, ErrorHandler { done.completeExceptionally(it) })
    } as ClientServerSession

    /**
     * T is erased, so the cast inside the callback never fails there; a result of the wrong type
     * only throws ClassCastException where the caller uses it as T.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> lookup(call: (NFCLocationManager.ResultCallback) -> Unit): T =
        await { done -> call(NFCLocationManager.ResultCallback { done.complete(it as T) }) }

    /**
     * The condition is checked before each idle, so one already true returns at once. After 20 s
     * the assertion fails with the message "no " plus what.
     */
    private fun until(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("no $what", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /** A chip read of the simulated document in [session]: the request from MRTDReadRequestBuilder, then the read. */
    private fun readChip(session: ReadIDSession, localMetadata: Boolean = false): VerificationStatus {
        // The document, the CSCA store and the BAC key all come from the one MRZ. Access control
        // therefore matches the chip, and the store trusts exactly the document's own CSCA
        // certificate.
        val document = SimulatedDocument.builder(MRZ).build()
        val csca = CertUtil.createTrustedCertStore("csca", KeyStore.getInstance(KeyStore.getDefaultType()).apply {
            load(null, null)
            setCertificateEntry("csca", document.cscaCertificate)
        })
        val key = BACKey(MRZ.documentNumber, MRZ.dateOfBirth, MRZ.dateOfExpiry)
        // The builder reports the request through a callback, so it is awaited like a session
        // start. With localMetadata it gets the empty database instead of anything from the
        // server.
        val request = await<MRTDReadRequest> { done ->
            MRTDReadRequestBuilder(context)
                .withICAOMRZData(MRZ.documentCode, MRZ.issuingState, MRZ.dateOfBirth, MRZ.dateOfExpiry)
                .withCSCAFromTrustedCertStores(listOf(csca))
                .apply { if (localMetadata) withMetadataDBFromRawResource(emptyMetadata()) }
                .build(session, key, object : MRTDReadRequestBuilder.ResultCallback {
                    override fun onResult(readRequest: MRTDReadRequest) { done.complete(readRequest) }
                })
        }
        // Only onDocumentFinished counts down, so the method returns once the document is done.
        // Every other callback is ignored, except the verification one.
        val finished = CountDownLatch(1)
        var verification: VerificationStatus? = null
        val progress = object : MRTDProgressCallback {
            override fun onTagFound(session: ReadIDSession?, tag: Tag) {}
            override fun onDocumentStart(session: ReadIDSession?, documentType: DocumentType) {}
            override fun onDocumentFinished(session: ReadIDSession?, com: ByteArray?, sods: Map<Int, ByteArray>?, readerState: StopCondition) { finished.countDown() }
            override fun onDGStart(session: ReadIDSession?, dg: Int) {}
            override fun onDGFinished(session: ReadIDSession?, dg: Int, data: ByteArray?, readerState: StopCondition) {}
            override fun onVerificationStart(session: ReadIDSession?) {}
            // Keeps the status as it stands when verification ends; it stays null if the session
            // has no NFC session.
            override fun onVerificationFinished(session: ReadIDSession?, readerState: StopCondition) { verification = session?.nfcSession?.verificationStatus }
            override fun onAccessControlStart(session: ReadIDSession?, key: KeySpec) {}
            override fun onAccessControlFinished(session: ReadIDSession?, key: KeySpec, accessControlStatus: AccessControlStatus, readerState: StopCondition) {}
            override fun onLDSStart(session: ReadIDSession?, dgSizes: Map<Int, Int>, dataGroupMask: Int, efCard: ByteArray?, sodFile: Any?, comFile: ByteArray?, cvcaFile: Any?, activeAuthStatus: AccessControlStatus, chipAuthenticationStatus: VerificationStatus) {}
            override fun onDGProgress(session: ReadIDSession?, dataGroup: Int, percentDone: Int, speed: Int, bytesRead: Int, timeLeftInSeconds: Int) {}
            override fun onLDSFinished(session: ReadIDSession?, efCardAccess: ByteArray?, dataGroupAccess: Map<Int, ByteArray>?, lastAccessedDataGroup: StopCondition) {}
        }
        // IsoDep.get works here only because @Config installs ShadowSimulatedIsoDep, which answers
        // the tag's commands from the chip simulator.
        val isoDep = IsoDep.get(ShadowSimulatedIsoDep.tagFor(ChipSimulator(document)))
        // The read is started here and then awaited through the latch below, for up to 60 s.
        ConcurrentReadingTask(session, request, null, MrtdAnalyticsLogger(context, session), null, progress,
            byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8), isoDep) {}.start()
        assertTrue(finished.await(60, TimeUnit.SECONDS))
        // Throws if onVerificationFinished never ran or gave null before the document finished.
        return verification!!
    }

    /** An empty local document metadata database, for a session that can't ask the server. */
    private fun emptyMetadata() =
        ByteArrayInputStream(DERSequence(arrayOf<ASN1Encodable>(ASN1Integer(0), DERSequence())).encoded)

    // ---- one test a job

    @Test
    fun documentMetadata_icaoDocumentAndDrivingLicenceLookedUpOnTheServer() {
        // Server entries for a Dutch passport and a Dutch "D1" licence; the lookups below are
        // matched against them.
        server.addDocumentMetadata("NLD", "P", -1, 1, 1)
        server.addDocumentMetadata("NLD", "D1", 2, 1, 16 or 32)
        val manager = NFCLocationManager(context, start())
        // The passport's document code is passed with its filler, "P<", as the MRZ carries it.
        val passport = lookup<DocNfcReadInstruction> { manager.getDocNfcReadInstruction("P<", "NLD", MRZ.dateOfBirth, MRZ.dateOfExpiry, it) }
        assertEquals(DocNFCLocation.PASSPORT_FRONT_MIDDLE, passport.location)
        assertEquals(NFCChipSupport.SUPPORTED, lookup<NFCChipSupport> { manager.getDocNFCChipSupport("P<", "NLD", MRZ.dateOfBirth, MRZ.dateOfExpiry, it) })
        // Licence version "2" matches the entry added above.
        val licence = lookup<DocNfcReadInstruction> { manager.getDocNfcReadInstruction("D1", "NLD", "2", it) }
        assertEquals(DocNFCLocation.EDL, licence.location)
        assertTrue(licence.isPerpendicular)
        // a licence version the server's entries don't hold has no read instruction: the manager's eDL default
        assertFalse(lookup<DocNfcReadInstruction> { manager.getDocNfcReadInstruction("D1", "NLD", "3", it) }.isPerpendicular)
        // Only presence is checked for the ICAO endpoint, since the passport was looked up twice,
        // once for the read instruction and once for chip support.
        assertTrue(server.requests().contains("POST metadata/document/icao/information"))
        // Both licence lookups reached the server, including the miss for version "3".
        assertEquals(2, server.requests().count { it == "POST metadata/document/edl/information" })
    }

    @Test
    fun documentMetadata_aSessionWithoutTheServerOrALocalDatabaseGetsTheDefaultChipSupport() {
        // Set from the callback without any looper idling, so the assertion holds only if
        // getNFCChipSupport reports before it returns.
        var support: NFCChipSupport? = null
        // A bare ReadIDSession, never started against the server.
        ChipUtils.getNFCChipSupport(context, ReadIDSession(), DocumentInfo("P<", "NLD", MRZ.dateOfBirth, MRZ.dateOfExpiry)) { support = it }
        assertEquals(ChipUtils.defaultNFCChipSupport, support)
    }

    @Test
    fun deviceNfcLocation_knownModelAndOneTheServerDoesNotKnow() {
        // The entry is keyed on Robolectric's own Build values, so the first lookup below finds
        // it.
        server.addDeviceLocation(Build.MANUFACTURER, Build.MODEL, DeviceNFCLocation.BACK_MIDDLE.index)
        val manager = NFCLocationManager(context, start())
        assertEquals(DeviceNFCLocation.BACK_MIDDLE, lookup<DeviceNFCLocation> { manager.getDeviceNFCLocation(Build.MANUFACTURER, Build.MODEL, it) })
        assertEquals(NFCLocationManager.DEFAULT_DEVICE_CHIP_LOCATION,
            lookup<DeviceNFCLocation> { manager.getDeviceNFCLocation(Build.MANUFACTURER, "Unknown Phone 1", it) })
        assertTrue(server.requests().contains("POST metadata/device/nfclocation"))
    }

    @Test
    fun sessionEvents_receivedReadCommittedAndFinished_postedWhereTheConfigSays() {
        // The server's config now tells the client to post its analytics events.
        server.setAnalyticsPosting(true)
        // Needed so the metadata lookup made while building the read request finds the passport.
        server.addDocumentMetadata("NLD", "P", -1, 1, 1)
        val session = start()
        readChip(session)
        // commit hands back a session, which is cast again, and finish is called on that returned
        // session rather than the original.
        val committed = await<ReadIDSession?> { done ->
            session.commit(CompletionHandler { done.complete(it) }, ErrorHandler { done.completeExceptionally(it) })
        } as ClientServerSession
        await<FinishResponse> { done ->
            committed.finish(object : FinishCallback {
                override fun onFinishResult(response: FinishResponse) { done.complete(response) }
                override fun onFinishError(throwable: Throwable) { done.completeExceptionally(throwable) }
            })
        }
        // a session without the server verifies the chip itself: its read is reported with the verification
        val local = ReadIDSession()
        val verification = readChip(local, localMetadata = true)
        // Filters the server's recorded events down to one session's; every event carries its
        // sessionId.
        fun events(id: String) = server.sessionEvents().filter { it.get("sessionId").asString == id }
        val expected = listOf("ReadID.Session.Received", "ReadID.Metadata.Retrieved", "ReadID.Session.Committed",
            "ReadID.Finish.Transitioned")
        // The events are posted asynchronously, so the test waits until all four have arrived
        // before checking their order.
        until("session events") { events(session.sessionId).map { it.get("type").asString }.containsAll(expected) }
        // Other event types may be interleaved; only the relative order of the four expected ones
        // is checked.
        assertEquals(expected, events(session.sessionId).map { it.get("type").asString }.filter { it in expected })
        // the app's version, as the app shows it and tells the Ready backend
        assertEquals(AppVersion.value, events(session.sessionId).first().getAsJsonObject("data").getAsJsonObject("app").get("version").asString)
        // the lookup the metadata came from: the document's code and issuing state
        val query = events(session.sessionId).single { it.get("type").asString == "ReadID.Metadata.Retrieved" }
            .getAsJsonObject("data").getAsJsonObject("documentMetadata").getAsJsonObject("query")
        // A missing field gives null, which the concatenation prints as "null", so a failure shows
        // the value that was actually found.
        assertEquals("P NLD", query.get("documentCode")?.asString + " " + query.get("issuingStateOrOrganization")?.asString)
        // The local session's events also reach the server; the wait is for its verification
        // event.
        until("the local read's events") { events(local.sessionId).any { it.get("type").asString == "ReadID.NFC.Verified" } }
        // the verification record NfcVerifiedEventMapper built from the read
        val verified = events(local.sessionId).single { it.get("type").asString == "ReadID.NFC.Verified" }
            .getAsJsonObject("data").getAsJsonObject("nfc").getAsJsonObject("verificationStatus")
        // The HT verdict must equal the name of the status the read itself reported through
        // onVerificationFinished.
        assertEquals(verification.ht.name, verified.get("htVerdict").asString)
        assertEquals("PRESENT_SUCCEEDED", verified.get("aaVerdict").asString)
    }

    @Test
    fun remoteLogger_sendsTheReadWithItsTraceToTheAcceptorAndScrubbedToTheSession() {
        server.setAnalyticsPosting(true)
        // Log messages go to the server's logging path; the session copy goes through the
        // analytics posting switched on just above.
        LoggerConfiguration.setUrl(server.baseUrl().toString() + "logging")
        LoggerConfiguration.isEnabled = true
        val session = start()
        readChip(session)
        RemoteLogger.create(context, session).send()
        // the metadata lookup of the read request sent the message before the read (taken as it stood when its post
        // ran, it may arrive with part of the read): the read's own sends carry the trace the read ended with
        fun read(messages: List<JsonObject>) = messages.map { it.getAsJsonObject("payload") }.lastOrNull { it.getAsJsonObject("NFC")?.has("nfcTraceLog") == true }
        // Both the acceptor copy and the session copy are awaited before either is compared.
        until("the read at the acceptor") { read(server.logs()) != null }
        until("the read under the session") { read(server.analyticsEvents(session.sessionId)) != null }
        // Taken only after both copies arrived, so it is the trace as the read left it, compressed
        // and Base64 encoded like the logged field.
        val trace = Base64.getEncoder().encodeToString(TraceLog.getInstance().compress())
        val logged = read(server.logs())!!
        assertEquals(trace, logged.getAsJsonObject("NFC").get("nfcTraceLog").asString)
        // The acceptor's copy keeps the DG1 record; the issuing state comes from the MRZ.
        assertEquals("NLD", logged.getAsJsonObject("document").getAsJsonObject("dg1Log").get("country").asString)
        // the session's copy: the server's config asks for VIZ and data group data to be left out
        val scrubbed = read(server.analyticsEvents(session.sessionId))!!
        assertEquals(trace, scrubbed.getAsJsonObject("NFC").get("nfcTraceLog").asString)
        assertFalse(scrubbed.getAsJsonObject("document").has("dg1Log"))
        assertFalse(scrubbed.getAsJsonObject("document").getAsJsonObject("passportRecord").has("dg1"))
    }

    @Test
    fun remoteLogger_dutchDocumentWithABsn_itsSodLeftOutOfTheSessionsCopy() {
        server.setAnalyticsPosting(true)
        // the server's config asks only for the BSN's data group hashes to be left out
        server.setLogScrubbing(false, true)
        LoggerConfiguration.setUrl(server.baseUrl().toString() + "logging")
        LoggerConfiguration.isEnabled = true
        val session = start()
        readChip(session)
        RemoteLogger.create(context, session).send()
        // the Dutch passport holds the BSN 999999990 in DG1's optional data
        fun record(messages: List<JsonObject>) = messages.map { it.getAsJsonObject("payload") }
            .lastOrNull { it.getAsJsonObject("NFC")?.has("nfcTraceLog") == true }?.getAsJsonObject("document")?.getAsJsonObject("passportRecord")
        until("the read at the acceptor") { record(server.logs()) != null }
        until("the read under the session") { record(server.analyticsEvents(session.sessionId)) != null }
        // The acceptor gets the SOD unscrubbed.
        assertTrue(record(server.logs())!!.has("sod"))
        // The session copy keeps DG1; only the SOD is dropped.
        assertTrue(record(server.analyticsEvents(session.sessionId))!!.has("dg1"))
        assertFalse(record(server.analyticsEvents(session.sessionId))!!.has("sod"))
    }

    @Test
    fun remoteLogger_edlComAndDg12_loggedAsTheRecordsDocumentRecordMapperBuilds() {
        server.setAnalyticsPosting(true)
        LoggerConfiguration.setUrl(server.baseUrl().toString() + "logging")
        LoggerConfiguration.isEnabled = true
        // Builds one TLV with a one-byte length. A tag above 0xFF is written as two bytes, high
        // byte first, so tlv(0x5F01, [1, 0]) gives 5F 01 02 01 00. Only values shorter than 128
        // bytes encode correctly, which holds for every call here.
        fun tlv(tag: Int, value: ByteArray) = (if (tag > 0xFF) byteArrayOf((tag shr 8).toByte()) else byteArrayOf()) +
            byteArrayOf(tag.toByte(), value.size.toByte()) + value
        // an eDL's EF.COM (LDS 1.0, DG1 and DG12) and its DG12: the MRZ read by OCR, given directly
        val com = EdlCOMFile(ByteArrayInputStream(tlv(0x60, tlv(0x5F01, byteArrayOf(1, 0)) + tlv(0x5C, byteArrayOf(0x61, 0x71)))))
        val dg12 = EdlDG12File(ByteArrayInputStream(tlv(0x71, tlv(0x82, byteArrayOf(0) + "D1NLD15123456789".toByteArray()) + tlv(0x81, byteArrayOf(0x41)))))
        val session = start()
        // the MRZ the caller's VIZ read found, with one character misread: DG12's record masks it against the SAI
        session.vizImages = VIZImages(VIZImage("front", CaptureMode.AUTOMATIC, null, null, null, VIZOCRSession(MRZType.TD1, "D1NLD15I23456789"), null))
        // The logger is driven directly with the two files, with no chip read; sendLogs posts what
        // was logged.
        val logger = MrtdAnalyticsLogger(context, session)
        logger.logLdsObjects(com, null, null)
        // An empty chip summary; only DG12 is passed as a read data group.
        logger.logExtendedReaderStatus(mapOf(12 to dg12), emptyMap(), ChipInfo(0, 0, 0, 0, 0, 0, emptyList<Any>(), StopCondition.INIT))
        logger.sendLogs()
        until("the eDL records at the acceptor") { server.logs().any { it.getAsJsonObject("payload").getAsJsonObject("document")?.has("dg12Log") == true } }
        // The last message at the acceptor is taken to be the one carrying both records.
        val document = server.logs().last().getAsJsonObject("payload").getAsJsonObject("document")
        assertEquals("1.0", document.getAsJsonObject("comLog").get("LDSVersion").asString)
        assertEquals("97, 113", document.getAsJsonObject("comLog").get("tagList").asString)
        assertEquals("MRZ OCR", document.getAsJsonObject("dg12Log").get("method").asString)
        // The SAI text is sixteen characters long.
        assertEquals("D1NLD15123456789".length, document.getAsJsonObject("dg12Log").get("saiLength").asInt)
        // One character per SAI character, with a 0 at the eighth position where the OCR text
        // disagrees with the SAI.
        assertEquals("1111111011111111", document.getAsJsonObject("dg12Log").get("saiBitString").asString)
        // the session's copy (scrubbed from a copy of the message) keeps the records as they were sent, 16 not 16.0
        until("the eDL records under the session") { server.analyticsEvents(session.sessionId).any { it.getAsJsonObject("payload").getAsJsonObject("document")?.has("dg12Log") == true } }
        val copied = server.analyticsEvents(session.sessionId).last().getAsJsonObject("payload").getAsJsonObject("document")
        // The JSON texts are compared rather than parsed values, so a number rewritten as 16.0 in
        // the session copy would fail.
        assertEquals(document.get("dg12Log").toString(), copied.get("dg12Log").toString())
    }

    @Test
    fun remoteLogger_nfcReadScreenLogsTheScreenAndTheDeviceTurnedAlike() {
        server.setAnalyticsPosting(true)
        val session = start()
        // The session and context are set globally before the view model is created; the session
        // is cleared at the end of the test.
        ReadIDData.readIDSession = session
        ServiceLocator.applicationContext = context
        // the phone turned a quarter counter-clockwise (its right side up), the screen following it: the display
        // counts that turn as 90, the orientation sensor as 270
        RuntimeEnvironment.setQualifiers("+land")
        shadowOf(context.getSystemService(WindowManager::class.java)!!.defaultDisplay).setRotation(Surface.ROTATION_90)
        val sensors = context.getSystemService(SensorManager::class.java)!!
        // Robolectric starts with no accelerometer, so one is added for getDefaultSensor to
        // return.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        // Created before the event below, since sendSensorEventToListeners only reaches listeners
        // registered when it runs.
        NfcReadViewModel()
        // Gravity's full 9.81 on the device's x axis and none on y or z.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
            .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)!!).setValues(floatArrayOf(9.81f, 0f, 0f)).setTimestamp(1).build())
        RemoteLogger.create(context, session).send()
        // The screen-enter orientation from the newest session event, or null until one carries
        // it.
        fun entered() = server.analyticsEvents(session.sessionId).lastOrNull()?.getAsJsonObject("payload")?.getAsJsonObject("NFC")
            ?.getAsJsonObject("deviceOrientation")?.getAsJsonObject("screenEnter")
        until("the read screen's orientation") { entered() != null }
        assertEquals("LANDSCAPE_LEFT", entered()!!.get("screen").asString)
        assertEquals("LANDSCAPE_LEFT", entered()!!.get("physical").asString)
        ReadIDData.readIDSession = null
    }

    @Test
    fun remoteLogger_nfcReadScreenLogsATabletBuiltForLandscapeHeldSoAsLandscape() {
        server.setAnalyticsPosting(true)
        val session = start()
        ReadIDData.readIDSession = session
        ServiceLocator.applicationContext = context
        // a tablet built to stand in landscape (its portrait screen turned 270 degrees) held as built, upright: the
        // display's rotation and the orientation sensor's angle are 0, the screen landscape
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp-land")
        ShadowDisplayManager.setNaturallyPortrait(Display.DEFAULT_DISPLAY, false)
        val sensors = context.getSystemService(SensorManager::class.java)!!
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        NfcReadViewModel()
        // Gravity's full 9.81 on the y axis, the device upright as built.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
            .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)!!).setValues(floatArrayOf(0f, 9.81f, 0f)).setTimestamp(1).build())
        RemoteLogger.create(context, session).send()
        fun entered() = server.analyticsEvents(session.sessionId).lastOrNull()?.getAsJsonObject("payload")?.getAsJsonObject("NFC")
            ?.getAsJsonObject("deviceOrientation")?.getAsJsonObject("screenEnter")
        until("the read screen's orientation") { entered() != null }
        // Confirms the display really reports rotation 0, so a landscape result cannot come from
        // the rotation.
        assertEquals(Surface.ROTATION_0, context.getSystemService(WindowManager::class.java)!!.defaultDisplay.rotation)
        assertEquals("LANDSCAPE_LEFT", entered()!!.get("screen").asString)
        assertEquals("LANDSCAPE_LEFT", entered()!!.get("physical").asString)
        ReadIDData.readIDSession = null
    }

    // ---- error paths

    @Test
    fun refusedLookupsAndAnalyticsOff_fallBackAndSendNothing() {
        // Analytics posting is left as the server starts, without setAnalyticsPosting.
        server.addDocumentMetadata("NLD", "P", -1, 1, 1)
        val session = start()
        val manager = NFCLocationManager(context, session)
        // the server refuses: the chip support is unknown (and not cached: asked again, the server answers)
        server.failNextWith(503)
        assertEquals(NFCChipSupport.UNKNOWN, lookup<NFCChipSupport> { manager.getDocNFCChipSupport("P<", "NLD", MRZ.dateOfBirth, MRZ.dateOfExpiry, it) })
        assertEquals(NFCChipSupport.SUPPORTED, lookup<NFCChipSupport> { manager.getDocNFCChipSupport("P<", "NLD", MRZ.dateOfBirth, MRZ.dateOfExpiry, it) })
        // analytics posting is off in the server's config: the log message goes to the acceptor only
        LoggerConfiguration.setUrl(server.baseUrl().toString() + "logging")
        LoggerConfiguration.isEnabled = true
        RemoteLogger.create(context, session).send()
        until("log message at the acceptor") { server.logs().isNotEmpty() }
        // Once the log has arrived, this leaves time for any analytics post, which would arrive
        // after it, before the absence is checked.
        Thread.sleep(300)
        assertTrue(server.analyticsEvents(session.sessionId).isEmpty())
        // Checks the request log as well as the stored events, so even a rejected post would show
        // up.
        assertFalse(server.requests().any { it.startsWith("POST analytics/events") })
    }

    @Test
    fun sessionEvents_postFailingWhileOffline_triedAgainAtTheLongerInterval() {
        // a post that went through first: the send interval is back at its default
        val first = start()
        // Waits until the first session's events have been posted successfully.
        until("the first session's events") { server.sessionEvents().any { it.get("sessionId").asString == first.sessionId } }
        // the events endpoint the config names takes each connection and drops it, and the device has no network
        val attempts = AtomicInteger()
        // Port 0 takes any free local port. The accepting thread ends once use closes the socket,
        // and runCatching swallows the accept that then throws.
        ServerSocket(0, 50, InetAddress.getByName("localhost")).use { dropping ->
            thread(isDaemon = true) { while (!dropping.isClosed) runCatching { dropping.accept().close(); attempts.incrementAndGet() } }
            // Set before the second start, so that session's config names the dropping endpoint.
            server.setPostEventsUrl("https://localhost:${dropping.localPort}/events")
            val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
            // Robolectric's connectivity shadow now reports no active network.
            shadowOf(connectivity).setDefaultNetworkActive(false)
            shadowOf(connectivity).setActiveNetworkInfo(null)
            start()
            // The first attempt to post the second session's events has reached the socket.
            until("a post of the session's events") { attempts.get() > 0 }
            // disconnected, the next try waits the longer interval (5 s), not the default second
            Thread.sleep(3000)
            // Within 3 s the default one-second interval would have produced further attempts, but
            // the five-second interval allows only the first.
            assertEquals(1, attempts.get())
        }
    }

    companion object {
        /**
         * Shared by the server and the client configuration, which must agree.
         */
        private const val ACCESS_KEY = "test-access-key"
        /**
         * The single MRZ every simulated chip, BAC key and lookup in these tests is built from.
         */
        private val MRZ = MRZInfo("P", "NLD", "DE BRUIJN", "WILLEKE LISELOTTE", "SPECI2021", "NLD", "650310", Gender.FEMALE, "310309", "999999990")
    }
}
