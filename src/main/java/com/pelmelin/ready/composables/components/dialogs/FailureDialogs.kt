package com.pelmelin.ready.composables.components.dialogs

import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelmelin.ready.R
import com.pelmelin.ready.activities.MainActivity
import com.pelmelin.ready.composables.ReadyAlertDialog
import com.pelmelin.ready.util.getViewModelInStoreOwner
import face.ConfigViewModel
import face.CustomerLandingState

/** The reading flow stopped after the app was in the background too long: start again. */
@Composable
fun FailureRestartDialog(onRestart: () -> Unit) {
    ReadyAlertDialog(
        title = stringResource(R.string.failure_restart_title),
        text = stringResource(R.string.failure_restart_message),
        onConfirmButtonClick = onRestart,
        confirmButtonTextRes = R.string.ok
    )
}

/** The document server lost the session: back to the start. */
@Composable
fun FailureResetDialog(onReset: () -> Unit) {
    ReadyAlertDialog(
        title = stringResource(R.string.failure_reset_title),
        text = stringResource(R.string.failure_reset_message),
        onConfirmButtonClick = onReset,
        confirmButtonTextRes = R.string.ok
    )
}

/** The document server refused more requests for now; the person may try again later. */
@Composable
fun FailureInfoDialog() {
    val state: CustomerLandingState = viewModel()
    ReadyAlertDialog(
        onDismissRequest = { state.setTooManyRequests(false) },
        title = stringResource(R.string.failure_info_title),
        text = stringResource(R.string.failure_info_message),
        onConfirmButtonClick = { state.setTooManyRequests(false) },
        confirmButtonTextRes = R.string.ok
    )
}

/** The chip read was skipped where the session requires it: the flow reset, back to the welcome screen. */
@Composable
fun FailureReturnDialog(onReturn: () -> Unit) {
    val activity = LocalActivity.current as? MainActivity
    val config: ConfigViewModel = getViewModelInStoreOwner<ConfigViewModel>()?.getOrThrow() ?: viewModel()
    ReadyAlertDialog(
        title = stringResource(R.string.failure_return_title),
        text = stringResource(R.string.failure_return_message),
        onConfirmButtonClick = { activity?.resetFlow(config, onReturn) },
        confirmButtonTextRes = R.string.ok
    )
}

/** The Ready backend refused the activation link's code: the link can't be used; the app closes. */
@Composable
fun UnauthorizedFailureDialog() {
    val activity = LocalActivity.current
    ReadyAlertDialog(
        title = stringResource(R.string.settings_alert_title),
        text = stringResource(R.string.ready_intent_error_invalid_code),
        onConfirmButtonClick = { activity?.finish() },
        confirmButtonTextRes = R.string.ok
    )
}
