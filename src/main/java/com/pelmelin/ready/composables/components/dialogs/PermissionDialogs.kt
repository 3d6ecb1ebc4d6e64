/*
 * Shows two alert dialogs for a denied camera permission, both with the same title, and both
 * finish the hosting activity when cancelled. The first passes confirmation to the caller's
 * callback. The second opens this app's page in the system settings instead.
 */
package com.pelmelin.ready.composables.components.dialogs

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.pelmelin.ready.R
import com.pelmelin.ready.composables.ReadyAlertDialog

@Composable
fun GrantCameraPermissionDialog(onConfirmPermissionClick: () -> Unit) {
    // Null when no activity hosts the composition, and then cancel does nothing because of the
    // safe call.
    val context = LocalActivity.current
    val title = stringResource(R.string.permission_camera_deny_title)
    val description = stringResource(R.string.permission_camera_deny_description)
    ReadyAlertDialog(
        title = title,
        text = description,
        onConfirmButtonClick = onConfirmPermissionClick,
        confirmButtonTextRes = R.string.permission_button,
        onDismissButtonClick = { context?.finish() },
        dismissButtonTextRes = R.string.cancel_button,
    )
}

@Composable
fun GrantCameraPermissionSettingsDialog() {
    val context = LocalActivity.current
    val title = stringResource(R.string.permission_camera_deny_title)
    val description = stringResource(id = R.string.permission_camera_settings_deny_description)
    // Builds a "package:<packageName>" URI, which points the settings screen at this app. The
    // trailing Unit makes the lambda's type () -> Unit rather than Unit?, so it fits
    // onConfirmButtonClick.
    val onOpenSettings = {
        context?.startActivity(
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.packageName, null)
            )
        )
        Unit
    }
    ReadyAlertDialog(
        title = title,
        text = description,
        onConfirmButtonClick = onOpenSettings,
        confirmButtonTextRes = R.string.settings_button,
        onDismissButtonClick = { context?.finish() },
        dismissButtonTextRes = R.string.cancel_button,
    )
}
