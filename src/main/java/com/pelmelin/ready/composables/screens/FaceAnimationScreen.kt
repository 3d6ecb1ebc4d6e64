/*
 * Builds a screen that stacks a toolbar, a title, body text and an ImageView in a scrollable area,
 * with a button below it that calls navigateToFaceScreen. The scrollable area takes the leftover
 * height, so the button stays at the bottom. The ImageView's width is kept in Compose state and
 * updated from the measured width of its layout. A system back press never leaves the screen
 * directly: it raises showQuitDialog, and the dialog's first callback either calls
 * navigateBackToWelcomeScreen or finishes the activity, depending on the activity's flowStatus.
 */
package com.pelmelin.ready.composables.screens

import android.widget.ImageView
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import com.pelmelin.ready.R
import com.pelmelin.ready.activities.MainActivity
import com.pelmelin.ready.composables.ReadyBodyText
import com.pelmelin.ready.composables.ReadySurface
import com.pelmelin.ready.composables.ReadyTitleText
import com.pelmelin.ready.composables.components.dialogs.QuitDialog
import com.pelmelin.ready.composables.PrimaryButton
import com.pelmelin.ready.composables.ReadyLogoToolbar
import app.readid.settings.IntentState

@Composable
fun FaceAnimationScreen(
    navigateToFaceScreen            : () -> Unit,
    navigateBackToWelcomeScreen     : () -> Unit
                        )
{
    val padding = dimensionResource(id = 2131165737)
    val context = LocalContext.current
    // The as? cast gives null when the current activity is missing or is not a MainActivity. Every
    // later use goes through ?., so in that case the quit callback neither navigates nor finishes.
    val mainActivity = LocalActivity.current as? MainActivity

    ReadySurface {
        Column(modifier = Modifier.systemBarsPadding()) {

            ReadyLogoToolbar()

            Column(verticalArrangement = Arrangement.SpaceBetween) {
                // weight(1f) gives this column all the height the button does not use.
                // verticalScroll lets long text overflow without pushing the button off screen.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                ) {
                    ReadyTitleText(
                        R.string.open_app,
                        modifier = Modifier
                            .padding(start = padding, top = padding, end = padding)
                    )

                    ReadyBodyText(
                        R.string.you_will_need_to_grant_ready_permissions_to_start_authn,
                        modifier = Modifier
                            .padding(start = padding, top = padding, end = padding)
                    )

                    val configuration = LocalConfiguration.current
                    val density = LocalDensity.current
                    val screenWidth = configuration.screenWidthDp.dp
                    // Starts at the screen width and follows the measured width of the layout
                    var animationWidth by remember { mutableStateOf(screenWidth) }

                    ConstraintLayout(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = padding)
                            .onGloballyPositioned {
                                // Converts the measured pixel width to dp. For example, 1080 px at
                                // density 2.75 gives about 392.7 dp. Writing the state only
                                // recomposes when the value changes.
                                animationWidth = with(density) { it.size.width.toDp() }
                            }
                    ) {
                        val animation = createRef()
                        // The factory runs once to create the ImageView. Later recompositions only
                        // reapply the modifier with the current animationWidth.
                        AndroidView(
                            factory = { ImageView(context) },
                            modifier = Modifier
                                .width(animationWidth)
                                .constrainAs(animation) {
                                    // Linking all four edges to the parent centres the fixed-width
                                    // view inside the full-width layout.
                                    top.linkTo(parent.top)
                                    bottom.linkTo(parent.bottom)
                                    start.linkTo(parent.start)
                                    end.linkTo(parent.end)
                                }
                        )
                    }
                }

                PrimaryButton(
                    R.string.grant_permissions,
                    onPrimaryClick = navigateToFaceScreen
                    , modifier = Modifier.padding(start = padding, end = padding, bottom = padding))
            }
        }

        // The flag lives only as long as this composable stays in composition. It starts false, so
        // the dialog is hidden at first.
        var showQuitDialog by remember { mutableStateOf(false) }

        if (showQuitDialog) {
            // The trailing lambda receives a Boolean and writes it straight into showQuitDialog,
            // which is how the dialog hides or keeps itself.
            QuitDialog({
                // If an active QR session is reported, the user returns to the welcome screen; in
                // any other state, including null, the activity is closed.
                if (mainActivity?.flowStatus == IntentState.QR_SESSION_ACTIVE) {
                    navigateBackToWelcomeScreen()
                } else {
                    mainActivity?.finish()
                }
            }) { showQuitDialog = it }
        }

        // Intercepts the system back press while this screen is composed and only opens the quit
        // dialog.
        BackHandler { showQuitDialog = true }
    }
}
