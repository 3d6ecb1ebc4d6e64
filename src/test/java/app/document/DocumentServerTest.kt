/*
 * setUp writes the server's CA certificate into a temporary PKCS12 trust store, points the JSSE
 * trust properties at it, and pins both the transport certificate and the TLS key. tearDown closes
 * the server and puts the properties back. Client calls answer through callbacks, so await turns
 * each into a blocking result by pumping the Robolectric main looper. The tests chain start,
 * commit and then finish, verification or token calls, and check both the client's results and
 * what the server recorded. The JSSE properties, HttpRequest's pinning and AnalyticsConfiguration
 * are static and outlive a single test.
 */
package app.document

import android.graphics.Bitmap
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.viewmodels.FailureViewModel
import docserver.sim.DocumentServer
import document.DocumentLog
import emrtd.sim.SimulatedDocument
import java.awt.image.BufferedImage
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.KeyStore
import java.security.cert.CertificateException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import javax.net.ssl.SSLException
import net.cytalix.InputStreamBody
import net.jalvovia.HttpException
import net.jalvovia.HttpRequest
import net.sf.scuba.data.Gender
import nl.galtatia.analytics.AccessCredentials
import nl.galtatia.analytics.AnalyticsConfiguration
import nl.galtatia.iddoc.connector.api.CompletionHandler
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.iddoc.connector.api.FinishCallback
import nl.galtatia.iddoc.connector.api.FinishResponse
import nl.galtatia.iddoc.connector.api.orchestration.RetrieveJalleLorVerifyTokenCallback
import nl.galtatia.iddoc.connector.api.orchestration.ValidateJalleLorVerifyTokenCallback
import nl.galtatia.iddoc.connector.api.orchestration.VerifyOnfidoCallback
import nl.galtatia.iddoc.connector.api.orchestration.VerifyVeriffCallback
import nl.galtatia.iddoc.connector.data.orchestration.JalleLorResult
import nl.galtatia.iddoc.connector.data.orchestration.OrchestrationResult
import nl.galtatia.iddoc.connector.data.orchestration.RetrieveJalleLorVerifyTokenResponse
import nl.galtatia.iddoc.connector.data.orchestration.ValidateJalleLorVerifyTokenResponse
import nl.galtatia.iddoc.connector.data.orchestration.VerifyOnfidoResponse
import nl.galtatia.iddoc.connector.data.orchestration.VerifyVeriffResponse
import nl.galtatia.logging.data.LogMessage
import nl.galtatia.mrtd.model.CaptureMode
import nl.galtatia.mrtd.model.ConsolidatedValue
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.ICAODocumentContent
import nl.galtatia.mrtd.model.Image
import nl.galtatia.mrtd.model.Lib
import nl.galtatia.mrtd.model.MRTDConfiguration
import nl.galtatia.mrtd.model.MRZType
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.VIZImage
import nl.galtatia.mrtd.model.VIZImages
import nl.galtatia.mrtd.model.VIZOCRSession
import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.mrtd.util.SuccessHandler
import org.jmrtd.lds.icao.DG1File
import org.jmrtd.lds.icao.MRZInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * J8 and J9 (A6, A9, B2, B9) against the document-server stand-in, through the client's own entry points:
 * ClientServerSession.start (MrtdSessionManager: config, transport pin, analytics, challenge), commit, finish,
 * verifyVeriff/verifyOnfido and the liveness token calls. The stand-in's base URL reaches the client through
 * ConnectorConfiguration; its test CA is installed as the platform trust anchor and its TLS key is the SPKI pin.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class DocumentServerTest {
    /**
     * A new server for each test, made in setUp and closed in tearDown.
     */
    private lateinit var server: DocumentServer
    private lateinit var config: ConnectorConfiguration
    /**
     * The three JSSE properties setUp overwrites and tearDown restores.
     */
    private val trustProperties = listOf("javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType")
    /**
     * Read when the instance is built, before setUp runs, because JUnit makes a new instance for
     * each test; a property that was unset is kept as null.
     */
    private val savedTrust = trustProperties.associateWith { System.getProperty(it) }

    @Before
    fun setUp() {
        server = DocumentServer(ACCESS_KEY, true)
        // A PKCS12 store holding the server's CA as its only entry.
        val trustStore = KeyStore.getInstance("PKCS12").apply {
            // load(null, null) initialises an empty store; setCertificateEntry throws on a
            // KeyStore that was never loaded.
            load(null, null)
            setCertificateEntry("test-ca", server.caCertificate())
        }
        // A temporary file, because the trust store property takes a path; it is removed when the
        // JVM exits.
        val file = File.createTempFile("docserver-trust", ".p12").apply { deleteOnExit() }
        file.outputStream().use { trustStore.store(it, "changeit".toCharArray()) }
        // The path, password and type must match what was written just above, or the trust store
        // cannot be opened.
        System.setProperty("javax.net.ssl.trustStore", file.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        config = ConnectorConfiguration().apply {
            setBaseUrl(server.baseUrl())
            setAccessKey(ACCESS_KEY)
            // The transport-encryption pin; start_pinMismatch401And5xx puts the TLS pin here
            // instead to get a CertificateException from start.
            addEncryptionPin(server.transportPin())
        }
        // The SPKI pin for TLS connections; putting the transport pin here instead makes the
        // handshake fail with an SSLException.
        HttpRequest.configurePinning(listOf(server.tlsPin()))
    }

    @After
    fun tearDown() {
        // Closing first stops any request from the test reaching the server while the trust
        // settings change.
        server.close()
        // System.setProperty throws on a null value, so a property that was unset before the test
        // is cleared instead.
        savedTrust.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
        // The counterpart of the configurePinning calls; it runs after the trust properties are
        // restored.
        HttpRequest.initDefaultSocketFactory()
    }

    /** Runs [start], idling the main looper (where the client posts its callbacks) until [result] is completed. */
    private fun <T> await(start: (CompletableFuture<T>) -> Unit): T {
        // Each client call completes or fails this future once through its callbacks.
        val result = CompletableFuture<T>()
        start(result)
        // Thirty seconds of wall time, counted from when the call was started.
        val deadline = System.currentTimeMillis() + 30_000
        while (!result.isDone && System.currentTimeMillis() < deadline) {
            // idle() runs the tasks posted to the main looper, where the callbacks arrive; the 10
            // ms sleep leaves time for the client's background work.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return try {
            // A zero timeout returns at once if the future is done; if the deadline passed first,
            // it throws TimeoutException and the test fails.
            result.get(0, TimeUnit.MILLISECONDS)
        } catch (e: ExecutionException) {
            // Unwraps the client's own exception so the tests' runCatching checks see
            // HttpException, CertificateException or SSLException rather than ExecutionException.
            throw e.cause!!
        }
    }

    /**
     * A completion handler and an error handler over one future, returned as a Pair for
     * destructuring.
     */
    private fun handlers(done: CompletableFuture<ReadIDSession?>) =
        CompletionHandler { done.complete(it) } to ErrorHandler { done.completeExceptionally(it) }

    /**
     * The cast fails on null or on any other ReadIDSession type, so every test relying on start
     * also checks that start builds a ClientServerSession.
     */
    private fun start(): ClientServerSession = await<ReadIDSession?> { done ->
        val (completion, error) = handlers(done)
        ClientServerSession.start(ApplicationProvider.getApplicationContext(), config, completion, error)
    } as ClientServerSession

    /**
     * Nullable, because the completion handler may hand back null; callers cast the result when
     * they need the session's own fields.
     */
    private fun commit(session: ClientServerSession): ReadIDSession? = await { done ->
        val (completion, error) = handlers(done)
        session.commit(completion, error)
    }

    /**
     * A 16×12 black image (a new TYPE_INT_RGB image is all zeros).
     * commit_vizReadParsedIntoIdentityDataAndImages compares the stored upload with a second call,
     * which relies on the same pixels encoding to the same bytes.
     */
    private fun jpeg(): ByteArray = ByteArrayOutputStream().also {
        ImageIO.write(BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "jpg", it)
    }.toByteArray()

    /** A VIZ read of the front page: the captured JPEG and the MRZ the OCR found on it. */
    private fun vizRead(): VIZImages {
        // The width and height given here match the 16×12 JPEG; the committed RemoteImage reports
        // this width back.
        val image = Image(16, 12, "image/jpeg", ByteArrayInputStream(jpeg()))
        // OCR text of a TD3 zone built from MRZ, so the server has the document number and gender
        // to parse.
        val ocr = VIZOCRSession(MRZType.TD3, MRZ.toString())
        // The page name front; the server keeps its image under vizFront.
        return VIZImages(VIZImage("front", CaptureMode.AUTOMATIC, null, null, image, ocr, null))
    }

    /** A session started and committed with a VIZ read, as the server answered it. */
    private fun committedSession(): ClientServerSession {
        // With posting on, the commit carries the page's OCR along with its image; tests that skip
        // this call get the image-only commit.
        server.setAnalyticsPosting(true)
        val session = start()
        session.vizImages = vizRead()
        // Library settings that commit_vizReadParsedIntoIdentityDataAndImages reads back from the
        // session after commit.
        session.lib = Lib().apply {
            coreVersion = "test"
            mrtdConfiguration = MRTDConfiguration().apply {
                aaEnabled = true
                paceEnabled = true
                documentType = DocumentType.ICAO_MRTD
                // The file ids the chip tests take DG1 and DG2 from.
                setAllowedFIDs(listOf<Short>(0x0101, 0x0102))
            }
        }
        return commit(session) as ClientServerSession
    }

    // ---- one test a job

    @Test
    fun start_configPinAnalyticsChallengeAndJwt() {
        // The server issues one challenge per start, kept under the session id.
        val session = start()
        val kept = server.challenge(session.sessionId)
        assertNotNull(kept)
        val nfcSession = session.nfcSession as ClientServerNFCSession
        // The client's AA challenge must be the exact bytes the server issued, or the chip's
        // signature could not be checked against it.
        assertTrue(kept.bytes.contentEquals(nfcSession.getAAChallenge()))
        // The server's default challenge lifetime lies beyond the client's safety margin, so
        // active authentication is not forced.
        assertFalse(nfcSession.isActiveAuthRequired())
        // start sets the analytics credentials to the configured access key.
        assertEquals(AccessCredentials.AccessKey(ACCESS_KEY), AnalyticsConfiguration.accessCredentials)
        // SDK events an earlier test queued go to the URL configured last, so only the start's GETs are compared
        assertEquals(listOf("GET getConfig()", "GET getChallenges(number=1)"), server.requests().filter { it.startsWith("GET") })
    }

    @Test
    fun commit_vizReadParsedIntoIdentityDataAndImages() {
        val session = committedSession()
        // The commit status moves to COMMITTED only after the server answers the batch.
        assertEquals(nl.galtatia.iddoc.connector.api.Committable.CommitStatus.COMMITTED, session.getCommitStatus())
        val identity = session.consolidatedIdentityData!!
        assertEquals(MRZ.documentNumber, identity.documentNumber.value)
        // VISUAL_AUTOMATIC follows from the page's CaptureMode.AUTOMATIC.
        assertEquals(ConsolidatedValue.SourceType.VISUAL_AUTOMATIC, identity.documentNumber.source!!.type)
        // The server turns MRZ's Gender.FEMALE into ICAO FEMALE.
        assertEquals(ICAODocumentContent.Gender.FEMALE, identity.gender.value)
        assertEquals(MRZ.primaryIdentifier, (session.documentContent as ICAODocumentContent).primaryIdentifier)
        // Checks that the uploaded JPEG arrived unchanged, byte for byte.
        assertTrue(server.session(session.sessionId).images["vizFront"]!!.contentEquals(jpeg()))
        // the library settings the session was read with, as the server keeps them
        val mrtdConfiguration = session.lib!!.mrtdConfiguration!!
        assertEquals(listOf<Short>(0x0101, 0x0102), mrtdConfiguration.allowedFIDs)
        assertEquals(true, mrtdConfiguration.aaEnabled)
        assertEquals(true, mrtdConfiguration.paceEnabled)
        assertEquals(DocumentType.ICAO_MRTD, mrtdConfiguration.documentType)
        // The session's configuration carries the server's base URL as a string.
        assertEquals(server.baseUrl().toString(), mrtdConfiguration.clientServerBaseUrl)
        // After commit, the page image is a RemoteImage whose width comes from the committed
        // metadata.
        val image = session.vizImages!!.frontVizImage!!.image as RemoteImage
        assertEquals(16, image.width)
        // Fetching the pixels is asynchronous; await pumps the looper until one of the two
        // handlers completes the future.
        val bitmap = await<Any?> { done ->
            image.getImage(Bitmap::class.java)!!.andThen(SuccessHandler { done.complete(it) }, ErrorHandler { done.completeExceptionally(it) })
        }
        assertTrue(bitmap is Bitmap)
    }

    @Test
    fun commit_vizReadWithoutItsOcrReadFromItsImage() {
        // analytics posting off in the server's config: the client commits the page's image without its OCR, whose zone the server reads
        val session = start()
        // 44 characters at a 21 px pitch from x = 40 end at x = 943, inside the 1004 px width (44
        // × 21 + 80). The rows sit at y = 315 and 360, inside a height of 400.
        val zone = BufferedImage(44 * 21 + 80, 400, BufferedImage.TYPE_INT_RGB)
        zone.createGraphics().apply {
            color = java.awt.Color.WHITE
            // A white fill with black glyphs gives the server's reader high contrast to work with.
            fillRect(0, 0, zone.width, zone.height)
            color = java.awt.Color.BLACK
            font = java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 30)
            // Each character is drawn at its own fixed position, so the pitch stays 21 px whatever
            // the font's advance widths are.
            MRZ.toString().trim().lines().forEachIndexed { row, line -> line.forEachIndexed { column, c -> drawString("$c", 40 + column * 21, 315 + row * 45) } }
        }
        val jpeg = ByteArrayOutputStream().also { ImageIO.write(zone, "jpg", it) }.toByteArray()
        session.vizImages = VIZImages(VIZImage("front", CaptureMode.AUTOMATIC, null, null,
            Image(zone.width, zone.height, "image/jpeg", ByteArrayInputStream(jpeg)), VIZOCRSession(MRZType.TD3, MRZ.toString()), null))
        // The document number can only come from the pixels, since the server is expected to read
        // the zone itself.
        val identity = (commit(session) as ClientServerSession).consolidatedIdentityData
        assertEquals(MRZ.documentNumber, identity?.documentNumber?.value)
    }

    @Test
    fun commit_frenchIdentityCardsZoneNotReadWithTd2sPlaces() {
        // a French identity card's (CNIS) 2x36 zone, committed as the scan takes it (no OCR for a zone of no ICAO format), is no TD2 zone to read
        val session = start()
        // Width 1004 as above; height 1004 × 100 / 158 in integer division is 635.
        val zone = BufferedImage(44 * 21 + 80, (44 * 21 + 80) * 100 / 158, BufferedImage.TYPE_INT_RGB)
        zone.createGraphics().apply {
            color = java.awt.Color.WHITE
            fillRect(0, 0, zone.width, zone.height)
            // Smoothed glyph edges, which JPEG encodes with less ringing than hard edges.
            setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
            color = java.awt.Color.BLACK
            font = java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 30)
            // The two rows land at y = 550 and 595 (635 − 85, then 45 lower); 36 characters end at
            // x = 775.
            listOf(CNIS_1, CNIS_2).forEachIndexed { row, line -> line.forEachIndexed { column, c -> drawString("$c", 40 + column * 21, zone.height - 85 + row * 45) } }
        }
        val jpeg = ByteArrayOutputStream().also { ImageIO.write(zone, "jpg", it) }.toByteArray()
        // No OCR session, so the server has only the image to go on.
        session.vizImages = VIZImages(VIZImage("front", CaptureMode.AUTOMATIC, null, null,
            Image(zone.width, zone.height, "image/jpeg", ByteArrayInputStream(jpeg)), null, null))
        val identity = (commit(session) as ClientServerSession).consolidatedIdentityData
        // All three fields must be absent; reading this zone with TD2's positions would fill them
        // with wrong values.
        assertEquals(listOf(null, null, null), listOf(identity?.documentNumber?.value, identity?.dateOfBirth?.value, identity?.nationality?.value))
    }

    @Test
    fun finish_afterCommit() {
        // finish needs a committed session.
        val session = committedSession()
        val response = await<FinishResponse> { done ->
            session.finish(object : FinishCallback {
                override fun onFinishResult(response: FinishResponse) { done.complete(response) }
                override fun onFinishError(throwable: Throwable) { done.completeExceptionally(throwable) }
            })
        }
        assertNotNull(response)
        // The server marks the session finished only after the client's finish request.
        assertTrue(server.session(session.sessionId).finished)
    }

    @Test
    fun veriffAndOnfido_polledToFinalState() {
        val session = committedSession()
        // Each call returns one state, so three calls show how many waiting answers the server
        // gives before its result.
        val veriff = (1..3).map {
            await<VerifyVeriffResponse> { done ->
                session.verifyVeriff(object : VerifyVeriffCallback {
                    override fun onVerifyVeriffResult(verifyVeriffResponse: VerifyVeriffResponse) { done.complete(verifyVeriffResponse) }
                    override fun onVerifyVeriffError(throwable: Throwable) { done.completeExceptionally(throwable) }
                })
            }.state
        }
        // With the server's default settings, the first two calls are still waiting and the third
        // completes.
        assertEquals(listOf(OrchestrationResult.State.AWAITING_RESULT, OrchestrationResult.State.AWAITING_RESULT, OrchestrationResult.State.COMPLETE), veriff)

        val onfido = (1..3).map {
            await<VerifyOnfidoResponse> { done ->
                session.verifyOnfido(object : VerifyOnfidoCallback {
                    override fun onVerifyOnfidoResult(verifyOnfidoResponse: VerifyOnfidoResponse) { done.complete(verifyOnfidoResponse) }
                    override fun onVerifyOnfidoError(throwable: Throwable) { done.completeExceptionally(throwable) }
                })
            }.onfidoResponse.check
        }
        // The second provider reports its check status as strings rather than the State enum.
        assertEquals(listOf("in_progress", "in_progress", "complete"), onfido.map { it.status })
    }

    @Test
    fun livenessToken_retrievedAndValidated() {
        // One waiting answer before the result, so a single retrieve call must poll twice to reach
        // COMPLETE.
        server.setPollsBeforeResult(1)
        val session = committedSession()
        val token = await<JalleLorResult<RetrieveJalleLorVerifyTokenResponse>> { done ->
            session.retrieveJalleLorVerifyToken(object : RetrieveJalleLorVerifyTokenCallback {
                override fun onRetrieveJalleLorVerifyTokenResult(jalleLorResult: JalleLorResult<RetrieveJalleLorVerifyTokenResponse>) { done.complete(jalleLorResult) }
                override fun onRetrieveJalleLorVerifyTokenError(throwable: Throwable) { done.completeExceptionally(throwable) }
            })
        }
        // The retrieve call returns only after the server's answer is final.
        assertEquals(OrchestrationResult.State.COMPLETE, token.state)
        // the first poll's token was not issued yet (null, not the token "null"): the client polled again
        assertEquals(2, server.requests().count { it == "POST iproov/api/v2/verifyToken" })
        // Validates the exact token the retrieve call returned.
        val validated = await<JalleLorResult<ValidateJalleLorVerifyTokenResponse>> { done ->
            session.validateJalleLorVerifyToken(object : ValidateJalleLorVerifyTokenCallback {
                override fun onValidateJalleLorVerifyTokenResult(jalleLorResult: JalleLorResult<ValidateJalleLorVerifyTokenResponse>) { done.complete(jalleLorResult) }
                override fun onValidateJalleLorVerifyTokenError(throwable: Throwable) { done.completeExceptionally(throwable) }
            }, token.jallelorResponse!!.verifyToken)
        }
        // The call completes even though the token was never used in a liveness check.
        assertEquals(OrchestrationResult.State.COMPLETE, validated.state)
        // no liveness check of the token ran
        assertFalse(validated.jallelorResponse!!.isPassed)
    }

    @Test
    fun livenessToken_chipReadCommittedWithoutItsFaceGetsNone() {
        // a chip read whose images were not read (DG1 alone): the server has no face to check the holder against
        val session = start()
        (session.nfcSession as ClientServerNFCSession).apply {
            // Opens the chip read as an ICAO MRTD before any data group arrives.
            onDocumentStart(DocumentType.ICAO_MRTD)
            // Only DG1 is passed on, so the committed session has identity data but no face.
            onDGFinished(1, SimulatedDocument.builder(MRZ).build().files[0x0101.toShort()])
        }
        val committed = commit(session) as ClientServerSession
        // The refusal arrives through the error callback; runCatching keeps it as the result
        // instead of failing the test.
        val refusal = runCatching {
            await<JalleLorResult<RetrieveJalleLorVerifyTokenResponse>> { done ->
                committed.retrieveJalleLorVerifyToken(object : RetrieveJalleLorVerifyTokenCallback {
                    override fun onRetrieveJalleLorVerifyTokenResult(jalleLorResult: JalleLorResult<RetrieveJalleLorVerifyTokenResponse>) { done.complete(jalleLorResult) }
                    override fun onRetrieveJalleLorVerifyTokenError(throwable: Throwable) { done.completeExceptionally(throwable) }
                })
            }
        }
        // The server's refusal code reaches the caller as the exception's message.
        assertEquals("no_face_image_available", refusal.exceptionOrNull()?.message)
    }

    @Test
    fun sendAnalytics_postedUnderTheSessionJwtWithDataGroupsRemoved() {
        val session = committedSession()
        // The message holds both the DG1 interpretation and DG1's encoded bytes, the two parts the
        // server's config asks to be removed.
        val message = LogMessage().apply {
            document = DocumentLog().apply {
                dg1Log = DocumentLog.Dg1Log().apply { country = "NLD" }
                passportRecord = DocumentLog.PassportRecord().apply { dg1 = DG1File(MRZ).encoded }
            }
        }
        // The post runs in the background; the loop below sleeps without idling the main looper,
        // so the post has to complete off it.
        session.sendAnalytics(message)
        val deadline = System.currentTimeMillis() + 10_000
        while (server.analyticsEvents(session.sessionId).isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        // single() also checks that the client posted exactly one envelope.
        val envelope = server.analyticsEvents(session.sessionId).single()
        // The envelope carries the message's own identifier as a string.
        assertEquals(message.identifier.toString(), envelope.get("identifier").asString)
        // the server's config asks for VIZ and data group data to be left out
        val document = envelope.getAsJsonObject("payload").getAsJsonObject("document")
        assertFalse(document.has("dg1Log"))
        assertFalse(document.getAsJsonObject("passportRecord").has("dg1"))
        // Removal works on what is sent: the caller's message keeps its DG1 interpretation.
        assertNotNull(message.document!!.dg1Log)
    }

    // ---- parsers and error paths

    @Test
    fun imageBody_aBufferedStreamIsSentWholeEachTime() {
        // the body rewinds to where its copy began, also on a stream whose mark no caller set
        val bytes = jpeg()
        // A BufferedInputStream over the JPEG bytes, read through the body twice.
        val body = InputStreamBody(BufferedInputStream(ByteArrayInputStream(bytes)))
        // Both writes must give the whole image, so the second has to start from the beginning
        // again.
        repeat(2) { assertTrue(ByteArrayOutputStream().also(body::writeTo).toByteArray().contentEquals(bytes)) }
    }

    @Test
    fun commit_chipReadAnsweredFromDg1WithTheDg2Face() {
        // A simulated chip built from MRZ, holding both DG1 and DG2.
        val chip = SimulatedDocument.builder(MRZ).build()
        val session = start()
        (session.nfcSession as ClientServerNFCSession).apply {
            onDocumentStart(DocumentType.ICAO_MRTD)
            // DG1 gives the MRZ identity data.
            onDGFinished(1, chip.files[0x0101.toShort()])
            // DG2 gives the face image the server returns a link to.
            onDGFinished(2, chip.files[0x0102.toShort()])
        }
        val committed = commit(session) as ClientServerSession
        val identity = committed.consolidatedIdentityData!!
        // The date of birth comes from DG1, so its source is CHIP.
        assertEquals(MRZ.dateOfBirth, identity.dateOfBirth.value)
        assertEquals(ConsolidatedValue.SourceType.CHIP, identity.dateOfBirth.source!!.type)
        // The session id survives the commit.
        assertEquals(session.sessionId, committed.sessionId)
        // The document type set when the chip read started is still there after commit.
        assertEquals(DocumentType.ICAO_MRTD, committed.nfcSession.documentType)
        // the face the server found in DG2, fetched from the link in its reply
        val face = committed.documentContent!!.getFaceImages().single() as RemoteFaceImage
        // The mime type comes from the server's reply, before any pixels are fetched.
        assertEquals("image/jpeg", face.mimeType)
        val bitmap = await<Any?> { done ->
            face.getImage(Bitmap::class.java)!!.andThen(SuccessHandler { done.complete(it) }, ErrorHandler { done.completeExceptionally(it) })
        }
        assertTrue(bitmap is Bitmap)
        // Proves the face was fetched from the link the server gave, under this session's path.
        assertTrue(server.requests().any { it.startsWith("GET Sessions('${session.sessionId}')/documentContent/faceImages(0)/image") })
    }

    @Test
    fun commit_chipReadsIdentityDataNamesTheHolderAsTheReaderDoes() {
        // Only DG1 is committed, so the name can come only from the chip.
        val session = start()
        (session.nfcSession as ClientServerNFCSession).apply {
            onDocumentStart(DocumentType.ICAO_MRTD)
            onDGFinished(1, SimulatedDocument.builder(MRZ).build().files[0x0101.toShort()])
        }
        val identity = (commit(session) as ClientServerSession).consolidatedIdentityData!!
        // as the reader's own consolidation (ReadIdContributor) takes it from DG1's interpretation
        assertEquals("DE BRUIJN, WILLEKE LISELOTTE", identity.nameOfHolder.value)
        // The name's source is the chip, not a VIZ read.
        assertEquals(ConsolidatedValue.SourceType.CHIP, identity.nameOfHolder.source!!.type)
    }

    @Test
    fun expiredChallenge_clientMarginAndServerRefusal() {
        // a challenge inside the two-minute safety margin counts as expired: active authentication is needed
        server.setChallengeLifetimeMillis(60_000)
        // A 60 s lifetime is shorter than the client's 120 s margin, so the challenge counts as
        // expired from the start.
        assertTrue((start().nfcSession as ClientServerNFCSession).isActiveAuthRequired())
        // a challenge that ran out on the server can't be committed: 409 in the batch's answer, which the flow's
        // failure screen reads as an expired session (401 would tell of a wrong access key), and the session is
        // left to commit again
        server.setChallengeLifetimeMillis(50)
        val session = start()
        Thread.sleep(100)
        // The server's 409 reaches the caller as an HttpException.
        val refusal = runCatching { commit(session) }.exceptionOrNull() as HttpException
        assertEquals(409, refusal.statusCode())
        // The failure screen must read a 409 as an expired session and not as a wrong access key.
        assertEquals(FailureReason.SESSION_EXPIRED, FailureViewModel().mapExceptionToFailure(refusal, false, true))
        // A refused commit leaves the session UNCOMMITTED so that it can be committed again.
        assertEquals(nl.galtatia.iddoc.connector.api.Committable.CommitStatus.UNCOMMITTED, session.getCommitStatus())
    }

    @Test
    fun clockSkew_challengeFromAServerBehindStaysValid() {
        // the server's clock is 14 minutes behind: its 15-minute challenge runs out one device minute from now,
        // inside the safety margin unless the skew read from X-Galtatia-Date is taken into account
        server.setClockOffsetMillis(-14 * 60_000L)
        // The server's clock runs behind, but the challenge must still count as valid once the
        // skew is applied.
        val session = start()
        // Without the skew correction this would be true and active authentication would be
        // forced.
        assertFalse((session.nfcSession as ClientServerNFCSession).isActiveAuthRequired())
        session.vizImages = vizRead()
        // The commit is accepted for the same session, so the challenge also held on the server's
        // clock.
        assertEquals(session.sessionId, commit(session)!!.sessionId)
    }

    @Test
    fun blindedCaParameters_askedForInOneEnvelope() {
        // chip authentication's request for the server's blinded parameters, encrypted for the transport certificate, is one
        // CMS envelope and nothing after it (closed twice, the encrypting stream wrote its ciphertext again after the envelope)
        val nfcSession = start().nfcSession as ClientServerNFCSession
        // Reads the session's transport certificate through reflection because the field is
        // private.
        val certificate = ClientServerNFCSession::class.java.getDeclaredField("certificate").apply { isAccessible = true }.get(nfcSession)
        // Builds the request directly rather than through a chip read, so only its body is
        // checked.
        val request = ChipAuthChallenge.createBlindedParametersRequest(config, nfcSession.sessionId, byteArrayOf(0x6E, 0x00),
            certificate as java.security.cert.Certificate)
        // The body comes from HttpRequest's private extras field and is written out whole.
        val body = ByteArrayOutputStream().also {
            (HttpRequest::class.java.getDeclaredField("extras").apply { isAccessible = true }.get(request) as net.cytalix.RequestBody).writeTo(it)
        }.toByteArray()
        // Reads exactly one ASN.1 object from the body.
        val envelope = org.bouncycastle.asn1.ASN1InputStream(body).apply { readObject() }
        // No bytes may follow the first object, so the body is one CMS envelope with nothing after
        // it.
        assertEquals(0, envelope.available())
    }

    @Test
    fun start_pinMismatch401And5xx() {
        // a transport-encryption certificate that does not match the configured pin; its server's events endpoint and
        // the access key are not taken up
        val pinned = config
        // The TLS pin used as the encryption pin cannot match the transport certificate, so start
        // must fail.
        config = ConnectorConfiguration().apply {
            setBaseUrl(server.baseUrl())
            setAccessKey(ACCESS_KEY)
            addEncryptionPin(server.tlsPin())
        }
        // Analytics settings preset before start; a failed start must leave both unchanged.
        val verified = "${server.baseUrl()}verified/events"
        AnalyticsConfiguration.setPostEventsUrl(verified)
        AnalyticsConfiguration.setAccessCredentials(AccessCredentials.OAuthToken("verified"))
        // The CertificateException surfaces through await's unwrapping.
        val pin = runCatching { start() }.exceptionOrNull()
        assertTrue(pin.toString(), pin is CertificateException)
        assertEquals(verified, AnalyticsConfiguration.postEventsUrl)
        assertEquals(AccessCredentials.OAuthToken("verified"), AnalyticsConfiguration.accessCredentials)
        // Restores the working configuration before the TLS case.
        config = pinned

        // a TLS chain none of whose keys matches the SPKI pin
        HttpRequest.configurePinning(listOf(server.transportPin()))
        // With the transport pin as the SPKI pin, no key in the TLS chain matches.
        val tls = runCatching { start() }.exceptionOrNull()
        assertTrue(tls.toString(), tls is SSLException)
        // Restores the TLS pin so the remaining cases reach the server.
        HttpRequest.configurePinning(listOf(server.tlsPin()))

        // 401 for a wrong access key, 503 when the server fails
        config.setAccessKey("wrong")
        // A wrong access key gets 401 from the server.
        assertEquals(401, (runCatching { start() }.exceptionOrNull() as HttpException).statusCode())
        config.setAccessKey(ACCESS_KEY)
        // Only the next request fails, and it fails with 503.
        server.failNextWith(503)
        // The server's 503 reaches the caller as an HttpException with that status.
        assertEquals(503, (runCatching { start() }.exceptionOrNull() as HttpException).statusCode())
    }

    companion object {
        /**
         * The server and the configuration share this key; any other key is refused with 401.
         */
        private const val ACCESS_KEY = "test-access-key"
        /**
         * Two 36-character lines, the same size as a TD2 zone's lines;
         * commit_frenchIdentityCardsZoneNotReadWithTd2sPlaces expects no identity fields from
         * them.
         */
        private const val CNIS_1 = "IDFRADOUEL<<<<<<<<<<<<<<<<<<<<932013"
        private const val CNIS_2 = "0506932020438CHRISTIANE<<NI2906209F3"
        /**
         * A TD3 passport's data in MRZInfo's constructor order. The chip tests build DG1 and DG2
         * from it, and the VIZ tests draw or send its text.
         */
        private val MRZ = MRZInfo("P", "NLD", "DE BRUIJN", "WILLEKE LISELOTTE", "SPECI2021", "NLD", "650310", Gender.FEMALE, "310309", "999999990")
    }
}
