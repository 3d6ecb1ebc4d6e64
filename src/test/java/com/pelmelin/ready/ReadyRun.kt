package com.pelmelin.ready

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.pelmelin.ready.activities.MainActivity
import docserver.sim.DocumentServer
import java.io.File
import java.security.KeyStore
import java.security.cert.X509Certificate
import java.time.Duration
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import ready.sim.ReadyBackend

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
    private val savedTrust = TRUST_PROPERTIES.associateWith { System.getProperty(it) }

    init {
        trust(backend.caCertificate, documentServer.caCertificate())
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
        .put("callbackURL", "https://bank.example/ready/done")
        .put("accessKey", ACCESS_KEY)
        .put("documentServerUrl", documentServer.baseUrl().toString())
        .apply(edit)

    /** The activation link for a ready code, as the deep link carries it. */
    fun link(jwt: String): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("readidready://ready.example/ready/intermediate/trustid/activate?jwt=$jwt"))

    /** MainActivity created, started and resumed with [intent] (the launcher's when null). */
    fun start(intent: Intent? = null): ActivityController<MainActivity> {
        val controller = if (intent == null) Robolectric.buildActivity(MainActivity::class.java)
        else Robolectric.buildActivity(MainActivity::class.java, intent)
        return controller.setup().also { settle() }
    }

    /** Runs the main looper, frames included, until [done] holds or [timeoutMillis] pass. */
    fun await(timeoutMillis: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            if (done()) return true
            Thread.sleep(5)
        }
        return done()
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
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    override fun close() {
        backend.close()
        documentServer.close()
        savedTrust.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
    }

    private fun roots(activity: Activity): List<SemanticsNode> {
        val windows = listOf(activity.window.decorView) +
            ShadowDialog.getShownDialogs().filter(Dialog::isShowing).mapNotNull { it.window?.decorView }
        return windows.flatMap { composeRoots(it) }.map { it.semanticsOwner.unmergedRootSemanticsNode }
    }

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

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
        private val TRUST_PROPERTIES = listOf("javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType")

        val application get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    }
}
