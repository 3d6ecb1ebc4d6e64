package com.pelmelin.ready.composables.components.dialogs

import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.dropUnlessResumed
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelmelin.ready.R
import com.pelmelin.ready.activities.MainActivity
import com.pelmelin.ready.composables.ReadyAlertDialog
import com.pelmelin.ready.util.getViewModelInStoreOwner
import face.ConfigViewModel

@Composable
fun QuitDialog(
    onCancelSession: () -> Unit,
    onDismiss: (Boolean) -> Unit
) {
    // Null when the host is not MainActivity, so confirming then does nothing.
    val activity = LocalActivity.current as? MainActivity
    // Falls back to the default store owner when no other owner provides the view model
    val config: ConfigViewModel = getViewModelInStoreOwner<ConfigViewModel>()?.getOrThrow() ?: viewModel()
    val title = stringResource(R.string.front_page_quit_modal_title)
    val description = stringResource(R.string.front_page_quit_modal_description)
    // Tapping outside and the dismiss button both report false to onDismiss; only the confirm
    // button resets the flow with the config and onCancelSession.
    ReadyAlertDialog(
        onDismissRequest = { onDismiss(false) },
        title = title,
        text = description,
        // Once only: the screen leaving is no longer resumed, and a second tap at once would reset the flow again (a QR session's face step then closed the app)
        onConfirmButtonClick = dropUnlessResumed { activity?.resetFlow(config, onCancelSession) },
        confirmButtonTextRes = R.string.cancel_ident,
        onDismissButtonClick = { onDismiss(false) },
        dismissButtonTextRes = R.string.yes_button,
    )
}
