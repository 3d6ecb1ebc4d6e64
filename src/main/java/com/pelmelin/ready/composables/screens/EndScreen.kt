/*
 * Shows the final screen of the flow: a title and text taken from SessionSettings, then one of two
 * buttons. If there is a usable callback URL, the button opens it and closes the activity;
 * otherwise a plain close button is shown. HandleLifecycleEvents sits in the same layout and
 * finishes the client-server session found in the NFC or VIZ result once per screen, when
 * ON_CREATE is delivered. Closing goes through finishWithResult, which sets RESULT_OK before
 * finishing the activity. Back presses do nothing here.
 */
package com.pelmelin.ready.composables.screens

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.util.Log
import android.webkit.URLUtil
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.pelmelin.core.ReadIDUI
import com.pelmelin.mrz.results.VIZResult
import com.pelmelin.nfc.results.NFCResult
import com.pelmelin.ready.R
import com.pelmelin.ready.activities.MainActivity
import com.pelmelin.ready.composables.PrimaryButton
import com.pelmelin.ready.composables.ReadyLogoToolbar
import com.pelmelin.ready.composables.SecondaryButton
import com.pelmelin.ready.composables.ReadySurface
import com.pelmelin.ready.composables.ReadyBodyText
import com.pelmelin.ready.composables.ReadyTitleText
import com.pelmelin.ready.util.isValidUri
import com.pelmelin.ready.util.normalizeUri
import app.document.ClientServerSession
import nl.galtatia.iddoc.connector.api.FinishCallback
import nl.galtatia.iddoc.connector.api.FinishResponse
import nl.galtatia.mrtd.model.ReadIDSession
import app.readid.settings.SessionSettings

private const val END_TAG = "END"

@Composable
fun EndScreen(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // activity is null when the host is not a MainActivity. Every use below is null-guarded, so
    // the screen still renders, but neither button can close anything.
    val activity = LocalActivity.current as? MainActivity
    val title = SessionSettings.getLocalizedEndScreenTitle(
        activity,
        stringResource(R.string.end_screen_title)
    )
    val text = SessionSettings.getLocalizedEndScreenText(
        activity,
        stringResource(
            R.string.end_screen_text,
            SessionSettings.getCompanyName(activity, "[customername]")
        )
    )
    val callbackUrl = SessionSettings.getCallbackUrl(activity)
    // isNetworkUrl also decides the intent flags. Callbacks that are not network URLs open with
    // FLAG_ACTIVITY_NEW_TASK; network URLs open without it.
    val isNetworkUrl = URLUtil.isNetworkUrl(callbackUrl)
    // The open-callback button is shown only for a non-null URL that is either a network URL or
    // passes isValidUri. In every other case the close button is shown.
    val isCallbackAvailable =
        callbackUrl != null && (isNetworkUrl || isValidUri(
            callbackUrl
        ))

    Column(
        modifier = Modifier.systemBarsPadding(),
    ) {
        HandleLifecycleEvents()
        ReadyLogoToolbar()

        ReadySurface(
            Modifier.fillMaxWidth()
        ) {
            // The caller's modifier applies to this inner column only. The outer column always
            // uses systemBarsPadding.
            Column(
                modifier = modifier.padding(dimensionResource(id = R.dimen.margin_large)),
                verticalArrangement = Arrangement.SpaceBetween
            ) {
                Column {
                    ReadyTitleText(title)

                    ReadyBodyText(
                        text,
                        Modifier
                            .padding(top = dimensionResource(id = R.dimen.margin_large))
                    )
                }
                // The callbackUrl != null check is repeated so the compiler smart-casts it to
                // String for openCallbackUrl.
                if (isCallbackAvailable && callbackUrl != null) {
                    // The callback is skipped once the activity is finishing, so a tap after
                    // closing does not launch it again. The close call runs whether or not the
                    // callback opened.
                    PrimaryButton(
                        textId = R.string.end_screen_button_open_app,
                        onPrimaryClick = {
                            if (activity?.isFinishing != true) openCallbackUrl(context, callbackUrl, !isNetworkUrl)
                            activity?.let { closeActivity(it) }
                        }
                    )
                } else {
                    SecondaryButton(
                        textId = R.string.end_screen_button_close,
                        onSecondaryClick = {
                            activity?.let { closeActivity(it) }
                        }
                    )
                }
            }
        }

        // Back presses are ignored on this screen
        BackHandler {
        }
    }
}

@Composable
private fun HandleLifecycleEvents(lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current) {
    // The NFC result is preferred, and the VIZ result is used only when no NFC result is stored.
    val vizResult = ReadIDUI.getResult(VIZResult::class.java, null)
    val nfcResult =
        ReadIDUI.getResult(NFCResult::class.java, null) ?: vizResult
    // A session that is not a ClientServerSession becomes null here, and finishSession then does
    // nothing.
    val session = nfcResult?.readIDSession as? ClientServerSession
    // Saved with the screen: a screen made again (its activity recreated) has finished its session already
    val finished = rememberSaveable { mutableStateOf(false) }
    // Keyed on lifecycleOwner: a new owner disposes the old observer and registers a fresh one.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // ON_CREATE is delivered when the observer is added, so the session is finished
                // only once per screen (see finished) and only then.
                Lifecycle.Event.ON_CREATE -> {
                    if (!finished.value) finishSession(session)
                    // The flag is set even when the session is null, so later deliveries and
                    // recreated screens skip the finish call.
                    finished.value = true
                }

                else -> {}
            }
        }

        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}

/**
 * Used by both buttons. It ends the activity with RESULT_OK and no data intent.
 */
fun closeActivity(activity: Activity) {
    finishWithResult(activity)
}

fun openCallbackUrl(context: Context, callbackUrl: String, newTask: Boolean) {
    startCallbackIntent(context, callbackUrl, newTask)
}

private fun finishWithResult(activity: Activity) {
    // The result is set before finish so it goes back with the finishing activity.
    activity.setResult(Activity.RESULT_OK)
    activity.finish()
}

private fun finishSession(session: ReadIDSession?) {
    // Returns without doing anything for a null session or one that is not client-server.
    val clientServerSession = session as? ClientServerSession ?: return

    // The finish request reports through a callback, and both outcomes are only logged. A failure
    // therefore leaves the screen and its buttons working as before.
    clientServerSession.finish(object : FinishCallback {
        override fun onFinishError(t: Throwable) {
            Log.d(END_TAG, "Session finish failed: ${t.message}")
        }

        override fun onFinishResult(r: FinishResponse) {
            Log.d(END_TAG, "Session finish succeeded")
        }
    })
}

/**
 * Builds an ACTION_VIEW intent from the normalized URL. A true newTask adds
 * FLAG_ACTIVITY_NEW_TASK, which lets the intent start from a non-activity context.
 */
private fun startCallbackIntent(context: Context, callbackUrl: String, newTask: Boolean) {
    try {
        val appIntent = Intent(Intent.ACTION_VIEW, normalizeUri(callbackUrl))
            .apply {
                if (newTask) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

        context.startActivity(appIntent)
    } catch (e: ActivityNotFoundException) {
        Log.e(END_TAG, "Unable to open callback URL. No matching app available.")
    }
}
