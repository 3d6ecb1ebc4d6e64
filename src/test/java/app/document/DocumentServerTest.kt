package app.document

import docserver.sim.DocumentServer
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import android.os.Looper
import java.security.KeyStore
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import javax.net.ssl.SSLException
import mime.parts.HttpResponsePart
import mime.parts.ImagePart
import mime.parts.JsonPart
import mime.parts.MimePart
import mime.parts.MultipartPart
import net.cytalix.EmptyRequestBody
import net.cytalix.InputStreamBody
import net.cytalix.JsonRequestBody
import net.cytalix.MimeRequestPart
import net.cytalix.MultipartMimeRequest
import net.cytalix.RequestBody
import net.jalvovia.HttpException
import net.jalvovia.HttpRequest
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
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
import nl.galtatia.mrtd.model.ReadIDSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * J8 and J9 against the document-server stand-in. J8 goes through the client's transport (HttpRequest with SPKI
 * pinning, mime.parts, the net.cytalix bodies, MimeRequestCryptoUtil): start a session, commit, finish, and the error
 * paths (MrtdSessionManager and ClientServerSession wait on analytics and logging classes, left-out.txt). J9 goes
 * through OrchestrationSession (Veriff, Onfido) and JalleLorVerifyClient (liveness token). The test CA the stand-in
 * makes is installed as the platform trust anchor; the pin is the stand-in's TLS key.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class DocumentServerTest {
    private lateinit var server: DocumentServer
    private lateinit var config: ConnectorConfiguration
    private val trustProperties = listOf("javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType")
    private val savedTrust = trustProperties.associateWith { System.getProperty(it) }

    @Before
    fun setUp() {
        server = DocumentServer(ACCESS_KEY, true)
        val trustStore = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("test-ca", server.caCertificate())
        }
        val file = File.createTempFile("docserver-trust", ".p12").apply { deleteOnExit() }
        file.outputStream().use { trustStore.store(it, "changeit".toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", file.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        config = ConnectorConfiguration().apply {
            setBaseUrl(server.baseUrl())
            setAccessKey(ACCESS_KEY)
            addEncryptionPin(server.transportPin())
        }
        HttpRequest.configurePinning(listOf(server.tlsPin()))
    }

    @After
    fun tearDown() {
        server.close()
        savedTrust.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
        HttpRequest.initDefaultSocketFactory()
    }

    private fun call(path: String, body: RequestBody? = null, configure: (HttpRequest) -> Unit = {}): MimePart {
        val request = HttpRequest(java.net.URL(config.baseURL, path), config, body)
        configure(request)
        return request.executeAsync().get()
    }

    private fun startSession(): ActiveAuthChallengeImpl {
        val configPart = call("getConfig()") as JsonPart
        assertNotNull(configPart.headers["X-Galtatia-Date"])
        val clientConfig = ClientConfiguration.parse(configPart.json)
        assertTrue(MimeRequestCryptoUtil.matchesPin(clientConfig.transportEncryptionCertificate, config.applicationLevelTransportPins))
        // the server's clock is the test's, so the skew read from X-Galtatia-Date is about 0
        val challenges = ActiveAuthChallenges.fromJson((call("getChallenges(number=1)") as JsonPart).json, 0L)
        return challenges!!.challenges.single()
    }

    private fun commit(challenge: ActiveAuthChallengeImpl): HttpResponsePart {
        val clientConfig = ClientConfiguration.parse((call("getConfig()") as JsonPart).json)
        val batch = MultipartMimeRequest()
            .addPart(MimeRequestPart("POST", "newSession", JsonRequestBody(mapOf("documentContent" to mapOf("documentNumber" to "XA0000001")))))
            .addPart(MimeRequestPart("PUT", "Sessions('${challenge.sessionId}')/vizImages/vizFront/image/image",
                InputStreamBody(ByteArrayInputStream(jpeg()))))
        val body = MimeRequestCryptoUtil.encryptRequest(batch, clientConfig.transportEncryptionCertificate)
        val reply = call("\$batch", body) { it.addHeader("X-Galtatia-Session-Authorization", it.bearerHeader(challenge.jwtToken)) }
        return (reply as MultipartPart).parts.first() as HttpResponsePart
    }

    private fun jpeg(): ByteArray = ByteArrayOutputStream().also {
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", it)
    }.toByteArray()

    @Test
    fun startSession_configPinChallengeAndJwt() {
        val challenge = startSession()
        val kept = server.challenge(challenge.sessionId)
        assertEquals(kept.jwt, challenge.jwtToken)
        assertTrue(kept.bytes.contentEquals(challenge.challenge))
        assertFalse(challenge.isExpired)
    }

    @Test
    fun commit_encryptedBatchIsStoredAndAnswered() {
        val challenge = startSession()
        val answer = commit(challenge)
        assertEquals(201, answer.statusCode)
        val session = (answer.embeddedPart as JsonPart).json
        assertEquals(challenge.sessionId, session.getString("sessionId"))
        assertEquals("XA0000001", session.getJSONObject("documentContent").getString("documentNumber"))
        assertTrue(server.session(challenge.sessionId).images["vizFront"]!!.contentEquals(jpeg()))
        // the image GET
        val image = HttpRequest(java.net.URL(config.baseURL, "Sessions('${challenge.sessionId}')/vizImages/vizFront/image/image"),
            config, null, arrayOf("image/jpeg")).executeAsync().get()
        assertTrue(image is ImagePart)
    }

    @Test
    fun finish_afterCommit() {
        val challenge = startSession()
        commit(challenge)
        val finished = call("sessions/api/v1/${challenge.sessionId}/finish", EmptyRequestBody()) as JsonPart
        assertEquals("FINISHED", finished.json.getString("state"))
        assertTrue(server.session(challenge.sessionId).finished)
    }

    /** Runs [start], idling the main looper (where the client posts its callbacks) until [result] is completed. */
    private fun <T> await(start: (CompletableFuture<T>) -> Unit): T {
        val result = CompletableFuture<T>()
        start(result)
        val deadline = System.currentTimeMillis() + 30_000
        while (!result.isDone && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result.get(0, TimeUnit.MILLISECONDS)
    }

    private fun committedSession(): ReadIDSession {
        val challenge = startSession()
        commit(challenge)
        return object : ReadIDSession() {
            init {
                sessionId = challenge.sessionId
            }
        }
    }

    @Test
    fun veriffAndOnfido_polledToFinalState() {
        val session = committedSession()
        val veriff = (1..5).map {
            await<VerifyVeriffResponse> { done ->
                OrchestrationSession.verifyVeriff(object : VerifyVeriffCallback {
                    override fun onVerifyVeriffResult(verifyVeriffResponse: VerifyVeriffResponse) { done.complete(verifyVeriffResponse) }
                    override fun onVerifyVeriffError(throwable: Throwable) { done.completeExceptionally(throwable) }
                }, session.sessionId, "submission 1", config)
            }.state
        }
        assertEquals(OrchestrationResult.State.AWAITING_RESULT, veriff.first())
        assertEquals(OrchestrationResult.State.COMPLETE, veriff.last())
        assertTrue(server.requests().any { it == "GET verifyVeriff/${session.sessionId}?submissionId=submission+1" })

        val onfido = (1..5).map {
            await<VerifyOnfidoResponse> { done ->
                OrchestrationSession.verifyOnfido(object : VerifyOnfidoCallback {
                    override fun onVerifyOnfidoResult(verifyOnfidoResponse: VerifyOnfidoResponse) { done.complete(verifyOnfidoResponse) }
                    override fun onVerifyOnfidoError(throwable: Throwable) { done.completeExceptionally(throwable) }
                }, session, config)
            }.onfidoResponse.check.status
        }
        assertEquals("in_progress", onfido.first())
        assertEquals("complete", onfido.last())
    }

    @Test
    fun livenessToken_retrievedAndValidated() {
        server.setPollsBeforeResult(1)
        val session = committedSession()
        val token = await<JalleLorResult<RetrieveJalleLorVerifyTokenResponse>> { done ->
            JalleLorVerifyClient.retrieveVerifyToken(object : RetrieveJalleLorVerifyTokenCallback {
                override fun onRetrieveJalleLorVerifyTokenResult(jalleLorResult: JalleLorResult<RetrieveJalleLorVerifyTokenResponse>) { done.complete(jalleLorResult) }
                override fun onRetrieveJalleLorVerifyTokenError(throwable: Throwable) { done.completeExceptionally(throwable) }
            }, session, config)
        }
        assertEquals(OrchestrationResult.State.COMPLETE, token.state)
        val verifyToken = token.jallelorResponse!!.verifyToken
        val validated = await<JalleLorResult<ValidateJalleLorVerifyTokenResponse>> { done ->
            JalleLorVerifyClient.validateVerifyToken(object : ValidateJalleLorVerifyTokenCallback {
                override fun onValidateJalleLorVerifyTokenResult(jalleLorResult: JalleLorResult<ValidateJalleLorVerifyTokenResponse>) { done.complete(jalleLorResult) }
                override fun onValidateJalleLorVerifyTokenError(throwable: Throwable) { done.completeExceptionally(throwable) }
            }, session, verifyToken, config)
        }
        assertEquals(OrchestrationResult.State.COMPLETE, validated.state)
        assertTrue(validated.jallelorResponse!!.isPassed)
    }

    @Test
    fun errorPaths_expiredChallengePinMismatch401And5xx() {
        // a challenge inside the two-minute safety margin counts as expired
        server.setChallengeLifetimeMillis(60_000)
        assertTrue(startSession().isExpired)
        server.setChallengeLifetimeMillis(15 * 60_000)

        // a transport certificate that does not match the configured pin
        val clientConfig = ClientConfiguration.parse((call("getConfig()") as JsonPart).json)
        assertFalse(MimeRequestCryptoUtil.matchesPin(clientConfig.transportEncryptionCertificate, listOf(server.tlsPin())))

        // a server key that does not match the SPKI pin
        HttpRequest.configurePinning(listOf(DocumentServer.pin(server.caCertificate()).reversed()))
        try {
            call("getConfig()")
            fail("pinning let a wrong key through")
        } catch (e: ExecutionException) {
            assertTrue(e.cause.toString(), e.cause is SSLException)
        }
        HttpRequest.configurePinning(listOf(server.tlsPin()))

        // 401 for a wrong access key, 503 when the server fails
        config.setAccessKey("wrong")
        assertEquals(401, statusOf { call("getConfig()") })
        config.setAccessKey(ACCESS_KEY)
        server.failNextWith(503)
        assertEquals(503, statusOf { call("getChallenges(number=1)") })
        // a batch without the session JWT
        assertEquals(401, statusOf { call("\$batch", MultipartMimeRequest()) })
    }

    private fun statusOf(block: () -> Unit): Int = try {
        block()
        -1
    } catch (e: ExecutionException) {
        (e.cause as HttpException).statusCode()
    }

    companion object {
        private const val ACCESS_KEY = "test-access-key"
    }
}
