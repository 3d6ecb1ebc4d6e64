/*
 * Composable dialogs for code validation failures, each a ReadyAlertDialog built from string
 * resources plus one confirm action. NoInternetError hands the caller's retry to both dismiss and
 * confirm. PinningError and ServiceUnavailableError finish the hosting activity.
 * UpdateRequiredError opens the Play Store listing for this app and then finishes. Each
 * activity-based dialog reads the activity during composition and captures it in the click lambda,
 * so a null activity makes the button do nothing.
 */
package com.pelmelin.ready.composables.components.dialogs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.pelmelin.ready.R
import com.pelmelin.ready.composables.ReadyAlertDialog

@Composable
internal fun NoInternetError(retry: () -> Unit) {
    // Dismissing the dialog (back press or tapping outside) also calls retry, so this dialog
    // cannot be closed without retrying.
    ReadyAlertDialog(
        onDismissRequest = retry,
        title = stringResource(R.string.ready_no_internet_title),
        text = stringResource(R.string.ready_no_internet_msg),
        onConfirmButtonClick = retry,
        confirmButtonTextRes = R.string.ready_token_error_dismiss
    )
}

@Composable
internal fun PinningError() {
    // The composition local can only be read during composition, so it is read here rather than
    // inside the click callback; it is null when no activity hosts the composition.
    val activity = LocalActivity.current as Activity?
    ReadyAlertDialog(
        title = stringResource(R.string.ready_validation_error_pinning_title),
        text = stringResource(R.string.ready_validation_error_pinning_message),
        onConfirmButtonClick = { finishPinningActivity(activity) },
        confirmButtonTextRes = R.string.ready_token_error_dismiss
    )
}

private fun finishPinningActivity(activity: Activity?) {
    // With a null activity the click has no effect and the dialog stays on screen.
    activity?.finish()
}

@Composable
internal fun ServiceUnavailableError() {
    val activity = LocalActivity.current as Activity?
    ReadyAlertDialog(
        title = stringResource(R.string.ready_validation_error_pinning_title),
        text = stringResource(R.string.ready_validation_error_pinning_message),
        onConfirmButtonClick = { finishServiceUnavailableActivity(activity) },
        confirmButtonTextRes = R.string.ready_token_error_dismiss
    )
}

private fun finishServiceUnavailableActivity(activity: Activity?) {
    activity?.finish()
}

@Composable
internal fun UpdateRequiredError() {
    val activity = LocalActivity.current as Activity?
    ReadyAlertDialog(
        title = stringResource(R.string.ready_update_required_title),
        text = stringResource(R.string.ready_update_required_msg),
        onConfirmButtonClick = { finishUpdateRequiredActivity(activity) },
        confirmButtonTextRes = R.string.ready_update_required_button
    )
}

private fun finishUpdateRequiredActivity(activity: Activity?) {
    // The null branch leaves the dialog open; otherwise opening the store also finishes the
    // activity.
    when (activity) {
        null -> {}
        else -> {
            activity.openPlayStore()
        }
    }
}

private fun Activity.openPlayStore() {
    // The listing URL is built from this app's own package name, so the store opens the page for
    // the running app.
    val uri = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = uri
    // Restricting the intent to the Play Store package means no browser can handle it. Without
    // that app, startActivity throws, and the catch below handles it.
    intent.setPackage("com.android.vending")
    try {
        startActivity(intent)
    } catch (e: Exception) {
        // Any launch failure becomes a long toast instead of a crash.
        Toast.makeText(this, getString(R.string.ready_play_store_not_found), Toast.LENGTH_LONG)
            .show()
    }
    // Runs whether or not the store opened, so the activity closes in both cases.
    finish()
}
