package com.pelmelin.ready

import android.content.Intent
import android.net.Uri
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import referrer.sim.PlayInstallReferrer

/**
 * The app's start (not a test: the `start` profile runs it, `mvn -B test -Pstart`): MainActivity
 * launched under Robolectric, with the deep link `-Dready.link=...` as its intent if one is given
 * and the install referrer `-Dready.referrer=...` if one is given, run until RESUMED and settled
 * (`-Dready.wait`, ms), then the texts of its Compose tree printed and its window drawn to
 * `-Dready.screenshot` (target/ready-start.png). The servers it reaches are the stand-ins of
 * [ReadyRun]; in a link or referrer, `jwt=valid`, `jwt=expired` and `jwt=unknown` stand for a
 * ready code the backend stand-in issues for its account, one that has expired, and one for an
 * account it doesn't know.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w360dp-h640dp-xhdpi", application = PlayInstallReferrer.Host::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReadyStart {
    @Test
    fun start() {
        ReadyRun().use { run ->
            fun codes(text: String) = text
                .replace("jwt=valid", "jwt=" + run.backend.readyCode(ReadyRun.ACCOUNT))
                .replace("jwt=expired", "jwt=" + run.backend.readyCode(ReadyRun.ACCOUNT, System.currentTimeMillis() - 60_000))
                .replace("jwt=unknown", "jwt=" + run.backend.readyCode("no-such-account"))

            System.getProperty("ready.referrer")?.takeIf { it.isNotBlank() }?.let {
                PlayInstallReferrer.install(ReadyRun.application, codes(it))
            }
            val intent = System.getProperty("ready.link")?.takeIf { it.isNotBlank() }?.let {
                Intent(Intent.ACTION_VIEW, Uri.parse(codes(it)))
            }
            println("Starting MainActivity" + (intent?.let { " with ${it.data}" } ?: ""))
            val activity = run.start(intent).get()
            run.settle(System.getProperty("ready.wait", "3000").toLong())

            println("MainActivity ${activity.lifecycle.currentState}, flow status ${activity.flowStatus}, " +
                "route ${activity.navController.currentDestination?.route}")
            println("The screen shows:")
            run.texts(activity).forEach { println("  $it") }
            val screenshot = File(System.getProperty("ready.screenshot", "target/ready-start.png"))
            run.screenshot(activity, screenshot)
            println("Screenshot: ${screenshot.absolutePath}")
        }
    }
}
