package com.pelmelin.ready

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.nfc.tech.IsoDep
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.document.ClientServerSession
import app.mrz.DocumentCamera
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.ReadIDUI
import com.pelmelin.mrz.results.VIZResult
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.UUID
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import net.jalvovia.HttpRequest
import net.sf.scuba.data.Gender
import nl.galtatia.iddoc.connector.api.CompletionHandler
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.mrtd.model.CaptureMode
import nl.galtatia.mrtd.model.Image
import nl.galtatia.mrtd.model.MRZType
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.VIZImage
import nl.galtatia.mrtd.model.VIZImages
import nl.galtatia.mrtd.model.VIZOCRSession
import nl.galtatia.mrtd.util.ErrorHandler
import org.jmrtd.lds.icao.MRZInfo
import com.pelmelin.ready.activities.MainActivity
import docserver.sim.DocumentServer
import emrtd.sim.ChipSimulator
import emrtd.sim.ShadowSimulatedIsoDep
import emrtd.sim.SimulatedDocument
import app.nfc.read2.MrtdReader
import app.nfc.read2.ReadNfcDocumentUseCase
import com.pelmelin.core.configuration.EDLNFCAccessKey
import com.pelmelin.nfc.results.NFCResult
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nfcread.ReadEvent
import nl.galtatia.nfcjmrtd.ConcurrentReadingTask
import nl.galtatia.nfcjmrtd.MrtdAnalyticsLogger
import facecam.sim.FrontCamera
import java.io.File
import java.security.KeyStore
import java.security.cert.X509Certificate
import java.time.Duration
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowDialog
import com.jallelor.sdk.api.JalleLor
import config.LanguageConfig
import keystore.sim.AndroidKeyStore
import liveness.sim.LivenessServer
import ready.sim.ReadyBackend
import referrer.sim.PlayInstallReferrer

/**
 * What a run of the Ready app needs of its host: the Ready backend and document server stand-ins
 * with their test CAs as the platform's trust anchors, an account whose session settings point the
 * app at the document server, MainActivity started with an optional intent, the main looper run
 * until the app has done its work, and the screen read back (the texts of the Compose trees of the
 * activity and its dialogs) or drawn.
 */
class ReadyRun : AutoCloseable {
    val backend = ReadyBackend()
    val documentServer = DocumentServer(ACCESS_KEY, false)
    val liveness = LivenessServer(3)
    private val savedTrust = TRUST_PROPERTIES.associateWith { System.getProperty(it) }

    init {
        // a device with NFC, so the chip-reading flows can start
        shadowOf(application.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        // and a front camera, for the face step's capture screen, which the app may use
        FrontCamera.install(application)
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA)
        // the key store stand-in is registered JVM-wide; a test in another sandbox may have left its own
        java.security.Security.removeProvider(AndroidKeyStore.NAME)
        AndroidKeyStore.install()
        AndroidKeyStore.reset()
        trust(backend.caCertificate, documentServer.caCertificate(), liveness.caCertificate())
        // its configuration has the client send the VIZ OCR it commits, which the identity data is read from
        documentServer.setAnalyticsPosting(true)
        // it validates a liveness token as the liveness server's check of it ended
        documentServer.setLivenessResults(liveness::result)
        backend.addAccount(ACCOUNT, settings())
    }

    /** The session settings the backend keeps for [ACCOUNT]; tests change them with [edit]. */
    fun settings(edit: JSONObject.() -> Unit = {}): JSONObject = JSONObject()
        .put("useJalleLor", false)
        .put("useVeriff", false)
        .put("useOnfido", false)
        .put("companyName", "Example Bank")
        .put("flow", "NFC_WITH_VIZ_FLOW")
        .put("allowedDocumentTypes", org.json.JSONArray().put("PASSPORT"))
        .put("callbackURL", "https://bank.example/ready/done?case=4711%2601")
        .put("accessKey", ACCESS_KEY)
        .put("documentServerUrl", documentServer.baseUrl().toString())
        .put("livenessUrl", liveness.url())
        .apply(edit)

    /** The activation link for a ready code, as the deep link carries it. */
    fun link(jwt: String): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("readidready://ready.example/ready/intermediate/trustid/activate?jwt=$jwt"))

    /** MainActivity created, started and resumed with [intent] (the launcher's when null). */
    fun start(intent: Intent? = null): ActivityController<MainActivity> {
        ShadowDialog.reset()
        val controller = if (intent == null) Robolectric.buildActivity(MainActivity::class.java)
        else Robolectric.buildActivity(MainActivity::class.java, intent)
        return controller.setup().also { settle() }
    }

    /**
     * What the reading flow leaves when it has read a document (the UI library's VIZ and chip
     * screens, which the app starts with ReadIDUI.createIntent): a session started with the
     * document server the session settings name, with a VIZ read of [mrz]'s data page committed,
     * kept as the flow's VIZ result.
     */
    fun readDocument(mrz: MRZInfo = MRZ): ClientServerSession {
        val started = startSession()
        val jpeg = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()
        started.vizImages = VIZImages(VIZImage("front", CaptureMode.AUTOMATIC, null, null,
            Image(16, 12, "image/jpeg", ByteArrayInputStream(jpeg)), VIZOCRSession(MRZType.TD3, mrz.toString()), null))
        val session = await<ReadIDSession?> { done ->
            started.commit(CompletionHandler { done.complete(it) }, ErrorHandler { done.completeExceptionally(it) })
        } as ClientServerSession
        ReadIDData.setResult(VIZResult(session, null, null, null, null, null, null, null, null))
        return session
    }

    /**
     * What the reading flow leaves when it has read an EU driving licence (the UI library's chip screen, whose read
     * the chip simulator answers, as MRTDManager hands it on behind the licence check): a session started with the
     * document server, the licence of [MRZ]'s holder read with its MRZ key through MrtdReader's request and
     * committed, kept as the flow's chip result.
     */
    fun readLicence(activity: Activity): ClientServerSession {
        val started = startSession()
        val licence = SimulatedDocument.builder(MRZ).edl(EDL_MRZ, "RDW", "Nederland", "B;01022020;01022030;;;").build()
        val request = runBlocking { MrtdReader(application).readDocument(started, ReadIDData.getFlow()!!, EDLNFCAccessKey(EDL_MRZ), null) }
        val read = ReadNfcDocumentUseCase { _, readRequest, listener ->
            ConcurrentReadingTask(started, readRequest, null, MrtdAnalyticsLogger(application, started), null, listener,
                byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8), IsoDep.get(ShadowSimulatedIsoDep.tagFor(ChipSimulator(licence)))) {}.also { it.start() }
        }
        runBlocking { read.read(activity, request).first { it is ReadEvent.Finished } }
        val session = await<ReadIDSession?> { done ->
            started.commit(CompletionHandler { done.complete(it) }, ErrorHandler { done.completeExceptionally(it) })
        } as ClientServerSession
        ReadIDData.setResult(NFCResult(session, null, null))
        return session
    }

    private fun startSession(): ClientServerSession {
        HttpRequest.configurePinning(listOf(documentServer.tlsPin()))
        val config = ConnectorConfiguration().apply {
            setBaseUrl(documentServer.baseUrl())
            setAccessKey(ACCESS_KEY)
        }
        return await<ReadIDSession?> { done ->
            ClientServerSession.start(application, config, CompletionHandler { done.complete(it) }, ErrorHandler { done.completeExceptionally(it) })
        } as ClientServerSession
    }

    /** Has the document camera stand-in frame [MRZ]'s zone, drawn at the foot of a card-sized image. */
    fun showZone() {
        System.setProperty("java.awt.headless", "true")
        val image = BufferedImage(1004, 635, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = java.awt.Color.WHITE
            fillRect(0, 0, 1004, 635)
            color = java.awt.Color.BLACK
            font = java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 30)
            MRZ.toString().trim().lines().forEachIndexed { row, line ->
                line.forEachIndexed { column, c -> drawString(c.toString(), 40 + column * 21, 550 + row * 45) }
            }
        }
        DocumentCamera.frameFiles = listOf(File.createTempFile("zone", ".png").apply { deleteOnExit(); ImageIO.write(image, "png", this) })
    }

    /** The liveness token the document server issues for [session] (its stand-in derives it from the session's id). */
    fun verifyToken(session: ClientServerSession): String =
        UUID.nameUUIDFromBytes("verify:${session.sessionId}".toByteArray(Charsets.UTF_8)).toString()

    private fun <T> await(start: (CompletableFuture<T>) -> Unit): T {
        val result = CompletableFuture<T>()
        start(result)
        await(30_000) { result.isDone }
        return try {
            result.get(0, TimeUnit.MILLISECONDS)
        } catch (e: ExecutionException) {
            throw e.cause!!
        }
    }

    /** Runs the main looper, frames included, until [done] holds or [timeoutMillis] pass. */
    fun await(timeoutMillis: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            step()
            if (done()) return true
            Thread.sleep(5)
        }
        return done()
    }

    /**
     * Runs the main looper's tasks of the next 16 ms of its clock and those due when they end, up to 100:
     * each frame moves the clock on and posts the next, so idling until no task is due would go on for
     * ever under an endless animation (a progress indicator while the app waits on a server).
     */
    private fun step() {
        val looper = shadowOf(Looper.getMainLooper())
        val until = SystemClock.uptimeMillis() + 16
        var tasks = 0
        while (tasks++ < 100 && (!looper.isIdle || looper.nextScheduledTaskTime.toMillis() in 1..until)) looper.runOneTask()
        if (SystemClock.uptimeMillis() < until) ShadowSystemClock.advanceBy(Duration.ofMillis(until - SystemClock.uptimeMillis()))
    }

    /** Runs the main looper for a while, so that the app's posted work and frames are done. */
    fun settle(millis: Long = 500) {
        await(millis) { false }
    }

    /** The texts of the activity's Compose tree and of the Compose trees of the dialogs it shows. */
    fun texts(activity: Activity): List<String> = roots(activity).flatMap { node -> texts(node) }

    /** Performs the click action of the first node whose text is [text]. */
    fun click(activity: Activity, text: String) {
        val node = roots(activity).flatMap { nodes(it) }.firstOrNull { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true &&
                node.config.getOrNull(SemanticsActions.OnClick) != null
        } ?: roots(activity).flatMap { nodes(it) }.first { node ->
            node.config.getOrNull(SemanticsActions.OnClick) != null && texts(node).contains(text)
        }
        node.config[SemanticsActions.OnClick].action?.invoke()
        settle()
    }

    /** Performs the click action of the node described by [description] (an icon). */
    fun clickDescribed(activity: Activity, description: String) {
        val node = roots(activity).flatMap { nodes(it) }.first { node ->
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(description) == true
        }
        generateSequence(node) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action?.invoke()
        settle()
    }

    /** Draws the activity's window into a PNG (under native graphics; elsewhere the picture is blank). */
    fun screenshot(activity: Activity, file: File) {
        val bitmap = draw(activity)
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** The activity's window drawn into a bitmap (under native graphics; elsewhere it is blank). */
    fun draw(activity: Activity): Bitmap {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    override fun close() {
        // what the app has posted runs to its end: a task the looper drops between tests would leave
        // Compose's dispatcher waiting on it, and later runs' compositions with it
        repeat(100) { if (!shadowOf(Looper.getMainLooper()).isIdle) step() }
        backend.close()
        documentServer.close()
        JalleLor.getSession()?.cancel()
        liveness.close()
        AndroidKeyStore.reset()
        java.security.Security.removeProvider(AndroidKeyStore.NAME)
        HttpRequest.initDefaultSocketFactory()
        ReadIDUI.clearAllData()
        DocumentCamera.frameFiles = emptyList()
        PlayInstallReferrer.uninstall()
        LanguageConfig.language = null
        ShadowDialog.reset()
        savedTrust.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
    }

    fun roots(activity: Activity): List<SemanticsNode> {
        val windows = listOf(activity.window.decorView) +
            ShadowDialog.getShownDialogs().filter(Dialog::isShowing).mapNotNull { it.window?.decorView }
        return windows.flatMap { composeRoots(it) }.map { it.semanticsOwner.unmergedRootSemanticsNode }
    }

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun texts(node: SemanticsNode): List<String> =
        nodes(node).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { text -> text.text } }

    private fun trust(vararg anchors: X509Certificate) {
        val trustStore = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            anchors.forEachIndexed { i, certificate -> setCertificateEntry("test-ca-$i", certificate) }
        }
        val file = File.createTempFile("ready-trust", ".p12").apply { deleteOnExit() }
        file.outputStream().use { trustStore.store(it, "changeit".toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", file.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
    }

    companion object {
        const val ACCOUNT = "account-4711"
        const val ACCESS_KEY = "ready-access-key"
        const val EDL_MRZ = "D1NLD15094962111659VV9SK4512<9"
        val MRZ = MRZInfo("P", "NLD", "DE BRUIJN", "WILLEKE LISELOTTE", "SPECI2021", "NLD", "650310", Gender.FEMALE, "310309", "999999990")
        private val TRUST_PROPERTIES = listOf("javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType")

        val application get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    }
}
