/*
 * Shows a Material 3 alert dialog inside ReadyTheme. Its background, text and button-text colours
 * come from the configured UI resources, and its button ripples use the scrim colour resource. The
 * confirm button is always shown; the title and dismiss button appear only when their arguments
 * are given.
 */
package com.pelmelin.ready.composables

import androidx.annotation.StringRes
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.TextButton
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.ready.R
import com.pelmelin.ready.ui.colors.LocalConfiguration

/**
 * A null title leaves the title slot empty and 0 for dismissButtonTextRes leaves out the dismiss
 * button, so a single-action dialog needs only text, onConfirmButtonClick and
 * confirmButtonTextRes. onDismissRequest defaults to doing nothing, so back or an outside tap
 * keeps the dialog shown unless the caller stops composing it.
 */
@Composable
fun ReadyAlertDialog(
    onDismissRequest: () -> Unit = {},
    title: String? = null,
    text: String,
    onConfirmButtonClick: () -> Unit,
    @StringRes confirmButtonTextRes: Int,
    onDismissButtonClick: () -> Unit = {},
    @StringRes dismissButtonTextRes: Int = 0
) {
    // Read once here because the colour lookups run inside the slot lambdas below, which all pass
    // this same context to readIDResources.get.
    val context = LocalContext.current
    // Buttons take DIALOG_BACKGROUND_COLOR as their container, like the dialog itself, so only
    // their text colour and ripple set them apart.
    val readIDResources = LocalConfiguration.current.uiResources
    ReadyTheme {
        // The body text is wrapped in verticalScroll, so a long message scrolls inside the dialog
        // instead of growing without limit.
        AlertDialog(
            onDismissRequest = onDismissRequest,
            confirmButton = {
                val interactionSource = remember { MutableInteractionSource() }
                TextButton(
                    onClick = onConfirmButtonClick,
                    modifier = Modifier.indication(interactionSource, ripple(color = colorResource(id = R.color.scrim))),
                    interactionSource = interactionSource,
                    colors = ButtonDefaults.textButtonColors(containerColor = Color(readIDResources.get(context, UIResources.ReadIDColor.DIALOG_BACKGROUND_COLOR)),
                    ),
                    content = {
                        ReadyFormattedBodyText(
                            text = confirmButtonTextRes,
                            color = Color(readIDResources.get(context, UIResources.ReadIDColor.DIALOG_BUTTON_TEXT_COLOR)),
                        )
                    }
                )
            },
            dismissButton = {
                // No dismiss button is shown when no text resource is given
                if (dismissButtonTextRes != 0) {
                    // Remembered inside the condition, so this source exists only while the
                    // dismiss button is shown. Indication and TextButton share it, so the
                    // scrim-coloured ripple follows this button's presses.
                    val interactionSource = remember { MutableInteractionSource() }
                    TextButton(
                        onClick = onDismissButtonClick,
                        modifier = Modifier.indication(interactionSource, ripple(color = colorResource(id = R.color.scrim))),
                        interactionSource = interactionSource,
                        colors = ButtonDefaults.textButtonColors(containerColor = Color(readIDResources.get(context, UIResources.ReadIDColor.DIALOG_BACKGROUND_COLOR)),
                        ),
                        content = {
                            ReadyFormattedBodyText(text = dismissButtonTextRes, color = Color(readIDResources.get(context, UIResources.ReadIDColor.DIALOG_BUTTON_TEXT_COLOR)))
                        }
                    )
                }
            },
            title = {
                if (title != null) {
                    // The title slot lambda is always passed, and with a null title it composes
                    // nothing.
                    ReadyTitleText(
                        color = Color(readIDResources.get(context, UIResources.ReadIDColor.DIALOG_TEXT_COLOR)),
                        text = title
                    )
                }
            },
            containerColor = Color(readIDResources.get(context, UIResources.ReadIDColor.DIALOG_BACKGROUND_COLOR)),
            text = {
                val color = Color(readIDResources.get(context, UIResources.ReadIDColor.DIALOG_TEXT_COLOR))
                ReadyBodyText(
                    modifier = Modifier.verticalScroll(rememberScrollState()),
                    colorOverride = color,
                    text = text
                )
            }
        )
    }
}
