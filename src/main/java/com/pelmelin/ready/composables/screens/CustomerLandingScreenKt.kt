/*
 * Shows the customer landing page, which lists the reading steps and starts the ReadIDUI reading
 * activity, then routes what that activity returns. CustomerLandingScreen registers one
 * activity-result launcher and passes it to both the start button and the error dialog's retry, so
 * in this file every launch goes through launchReadIdFlow. The launcher callback clears
 * flowLaunched, then sends successful results to the view model's handleResult and cancelled runs
 * to handleFailure, which turns failure reasons into view model flags. UIStateUpdates reads those
 * flags back from uiState and shows the matching dialogs, and most of them reset the flow through
 * the activity. HandleLifecycleEvents checks the session settings when the lifecycle reports
 * creation.
 */
package com.pelmelin.ready.composables.screens

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.events.ReadIDEvent
import com.pelmelin.core.events.ReadIDTracker
import com.pelmelin.core.exceptions.NFCNotSupportedException
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.results.FailureReason
import com.pelmelin.mrz.results.VIZResult
import com.pelmelin.nfc.flows.NFCWithAccessControlFlow
import com.pelmelin.nfc.results.NFCResult
import com.pelmelin.ready.activities.MainActivity
import com.pelmelin.ready.composables.ReadyAlertDialog
import com.pelmelin.ready.composables.PrimaryButton
import com.pelmelin.ready.composables.ReadyLogoToolbar
import com.pelmelin.ready.composables.ReadySurface
import com.pelmelin.ready.composables.ReadyBodyText
import com.pelmelin.ready.composables.ReadyTitleText
import com.pelmelin.ready.composables.components.dialogs.PinningError
import com.pelmelin.ready.composables.components.dialogs.FailureInfoDialog
import com.pelmelin.ready.composables.components.dialogs.FailureResetDialog
import com.pelmelin.ready.composables.components.dialogs.FailureRestartDialog
import com.pelmelin.ready.composables.components.dialogs.FailureReturnDialog
import com.pelmelin.ready.composables.components.dialogs.QuitDialog
import com.pelmelin.ready.composables.images.JalleLorIcon
import com.pelmelin.ready.composables.images.NfcIcon
import com.pelmelin.ready.composables.images.getSelectDocumentTypeIcon
import com.pelmelin.ready.composables.images.getVizIcon
import androidx.compose.runtime.currentComposer
import com.pelmelin.ready.ui.colors.LocalConfiguration
import com.pelmelin.ready.util.getViewModelInStoreOwner
import flows.ReadyFlowFactory
import session.AccessKey
import app.readid.settings.SessionSettings
import face.CustomerLandingState as CustomerLandingScreenViewModel
import face.ConfigViewModel as ReadyViewModel

/**
 * The review view model comes from getViewModelInStoreOwner when that gives a value. Only a null
 * there falls back to a screen-scoped viewModel(), so the screen and the quit dialog share one
 * instance whenever the lookup succeeds.
 */
@Composable
fun CustomerLandingScreen(
    navigateTo: (String) -> Unit,
    navigateBackToWelcomeScreen: () -> Unit,
    customerLandingScreenViewModel: CustomerLandingScreenViewModel = viewModel(),
    vizResultReviewScreenViewModel: ReadyViewModel = getViewModelInStoreOwner<ReadyViewModel>()?.getOrThrow() ?: viewModel()
) {
    val context = LocalContext.current
    val activity: MainActivity? = LocalActivity.current as? MainActivity
    val uiState by customerLandingScreenViewModel.uiState.collectAsStateWithLifecycle()

    // Null when the screen is not hosted by MainActivity or no session exists. In that case
    // handleResult and handleFailure both receive null settings.
    val sessionSettings: SessionSettings? = activity?.session?.settings
    // Read during composition so the body text names the configuration, by putting the
    // configuration name into a formatted string resource.
    val sessionEndToastMessage: String =
        stringResource(2131886166, SessionSettings.getConfigurationName(activity, ""))

    // Controls only whether a fourth step row is shown. The other three rows are always composed.
    val showBiometricsStep: Boolean = SessionSettings.isJalleLorEnabled(activity)

    // Runs when the reading activity returns. flowLaunched is cleared before anything else, so
    // every outcome lets the user start a new flow, including the error branches.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        customerLandingScreenViewModel.flowLaunched = false
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                // Both results are read from the same returned intent and either may be null.
                // handleResult uses them to pick the next screen and calls back with its route.
                val data: Intent? = result.data
                customerLandingScreenViewModel.handleResult(
                    ReadIDUI.getResult(VIZResult::class.java, data),
                    ReadIDUI.getResult(NFCResult::class.java, data),
                    sessionSettings
                ) { screen ->
                    navigateTo(screen)
                }
            }

            // A cancelled run is treated as a failure. The reason is fetched from
            // ReadIDUI.getFailure, not from the returned intent.
            Activity.RESULT_CANCELED -> {
                handleFailure(customerLandingScreenViewModel, sessionSettings, navigateTo)
            }

            else -> {
                // Any other result code is logged and reported through the view model's showError,
                // so it never reaches handleFailure.
                Log.e("CUSTOMER_LANDING", "Unexpected result from ReadIDUI: ${result.resultCode}")
                customerLandingScreenViewModel.showError(164)
            }
        }
    }

    ReadySurface {
        Column(modifier = Modifier.systemBarsPadding()) {
            // Composed as part of the screen, so the lifecycle observer stays registered exactly
            // as long as this screen is in composition.
            HandleLifecycleEvents(
                viewModel = customerLandingScreenViewModel,
                readyViewModel = vizResultReviewScreenViewModel,
                navigateBackToWelcome = navigateBackToWelcomeScreen
            )

            ReadyLogoToolbar()

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(dimensionResource(2131165737)),
                verticalArrangement = Arrangement.SpaceBetween
            ) {
                // The configured icon-button colour tints every step icon and also colours every
                // step title, so the icons and titles always match.
                val iconButtonColor = Color(
                    LocalConfiguration.current.colors.get(
                        LocalContext.current,
                        UIResources.ReadIDColor.ICON_BUTTON_COLOR
                    )
                )
                val iconColorFilter = ColorFilter.tint(iconButtonColor)

                // weight with fill = false lets the step list take only the height it needs and
                // scroll once it is taller than the space left. With SpaceBetween, this keeps the
                // start button pinned below the list.
                Column(
                    modifier = Modifier
                        .verticalScroll(rememberScrollState())
                        .weight(1f, fill = false)
                        .fillMaxSize()
                ) {
                    ReadyTitleText(2131886175)

                    ReadyBodyText(
                        sessionEndToastMessage,
                        Modifier.padding(vertical = dimensionResource(2131165737))
                    )

                    // The first step takes its top padding from the same dimension as the
                    // surrounding text. The bottom padding and all later steps use the shared step
                    // spacing.
                    StepSection(
                        modifier = Modifier.padding(
                            top = dimensionResource(2131165737),
                            bottom = dimensionResource(2131166022)
                        ),
                        painter = rememberVectorPainter(getSelectDocumentTypeIcon(currentComposer, 0)),
                        colorFilter = iconColorFilter,
                        titleResId = 2131886167,
                        titleColor = iconButtonColor,
                        descriptionResId = 2131886168
                    )

                    StepSection(
                        modifier = Modifier.padding(vertical = dimensionResource(2131166022)),
                        painter = rememberVectorPainter(getVizIcon(currentComposer, 0)),
                        colorFilter = iconColorFilter,
                        titleResId = 2131886169,
                        titleColor = iconButtonColor,
                        descriptionResId = 2131886170
                    )

                    StepSection(
                        modifier = Modifier.padding(vertical = dimensionResource(2131166022)),
                        painter = rememberVectorPainter(NfcIcon),
                        colorFilter = iconColorFilter,
                        titleResId = 2131886171,
                        titleColor = iconButtonColor,
                        descriptionResId = 2131886172
                    )

                    if (showBiometricsStep) {
                        StepSection(
                            modifier = Modifier.padding(vertical = dimensionResource(2131166022)),
                            painter = rememberVectorPainter(JalleLorIcon),
                            colorFilter = iconColorFilter,
                            titleResId = 2131886173,
                            titleColor = iconButtonColor,
                            descriptionResId = 2131886174
                        )
                    }
                }

                // launchReadIdFlow ignores taps by itself while a flow is already running or when
                // the landing route is no longer current, so the button needs no enabled state.
                PrimaryButton(
                    textId = 2131886442,
                    onPrimaryClick = { launchReadIdFlow(activity, customerLandingScreenViewModel, launcher) }
                )
            }

            // Receives the same launcher as the start button so that the error dialog's retry goes
            // through the same guarded launch.
            UIStateUpdates(
                uiState,
                navigateBackToWelcomeScreen,
                customerLandingScreenViewModel,
                vizResultReviewScreenViewModel,
                launcher
            )

            // Kept in remember rather than in the view model, so it survives recomposition but not
            // a configuration change.
            var showDialog: Boolean by remember { mutableStateOf(false) }

            if (showDialog) {
                // Looked up the same way as the screen parameter, so the quit dialog resets the
                // shared view model when one exists.
                val quitReadyViewModel = getViewModelInStoreOwner<ReadyViewModel>()?.getOrThrow() ?: viewModel()
                // onDismiss stores whatever Boolean the dialog passes back, so the dialog itself
                // decides whether it stays open.
                QuitDialog(
                    onCancelSession = {
                        activity?.resetFlow(quitReadyViewModel, navigateBackToWelcomeScreen)
                    },
                    onDismiss = {
                        showDialog = it
                    }
                )
            }

            // Back presses ask for confirmation before leaving the flow
            BackHandler {
                showDialog = true
            }
        }
    }
}

/**
 * Draws one step row: a tinted icon, then a title and a description. The icon has no content
 * description, and the text column merges its children into one accessibility node. A screen
 * reader therefore skips the icon and reads the title and description together.
 */
@Composable
private fun StepSection(
    modifier: Modifier,
    painter: Painter,
    colorFilter: ColorFilter,
    @StringRes titleResId: Int,
    titleColor: Color,
    @StringRes descriptionResId: Int
) {
    Row(modifier = modifier) {
        Image(
            painter = painter,
            contentDescription = null,
            colorFilter = colorFilter
        )

        Column(
            modifier = Modifier
                .padding(start = dimensionResource(2131166019))
                .semantics(mergeDescendants = true) {}
        ) {
            ReadyBodyText(titleResId, colorOverride = titleColor)

            ReadyBodyText(descriptionResId)
        }
    }
}

/**
 * Acts only on ON_CREATE. A newly added observer is brought up to the owner's current state, so it
 * receives ON_CREATE once per registration even when the owner was created earlier. Keying the
 * effect on lifecycleOwner re-registers the observer if the owner changes, and onDispose removes
 * the old one so it cannot fire after the screen leaves.
 */
@Composable
fun HandleLifecycleEvents(
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    viewModel: CustomerLandingScreenViewModel,
    readyViewModel: ReadyViewModel,
    navigateBackToWelcome: () -> Unit
) {
    val context = LocalContext.current
    val activity: MainActivity? = LocalActivity.current as? MainActivity

    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    val session = activity?.session
                    if (session != null) {
                        val sessionSettings = session.settings
                        if (sessionSettings != null) {
                            // Only the settings check runs here. Nothing is launched, and a failed
                            // check only sets an error.
                            validateOpticalVerification(sessionSettings, viewModel)
                        } else {
                            // A session without settings cannot be used, so the flow is reset
                            showToastAndRestart(readyViewModel, activity!!, navigateBackToWelcome)
                        }
                    } else {
                        // Without a session the flow is reset. When the host is not MainActivity,
                        // nothing happens.
                        restartFlowIfActive(readyViewModel, activity, navigateBackToWelcome)
                    }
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
 * Reports through showError only when the check fails. A passing check leaves the UI state
 * unchanged.
 */
private fun validateOpticalVerification(sessionSettings: SessionSettings, customerLandingScreenViewModel: CustomerLandingScreenViewModel) {
    if (!isVeriffOnfidoAllowed(sessionSettings)) {
        Log.i("CustomerLandingScreen", "It is disallowed to use both Veriff and Onfido as optical verification")
        customerLandingScreenViewModel.showError(169)
    }
}

/**
 * A null activity makes this a no-op, unlike showToastAndRestart, which needs a non-null activity
 * for the toast context.
 */
private fun restartFlowIfActive(readyViewModel: ReadyViewModel, activity: MainActivity?, navigateBackToWelcome: () -> Unit) {
    activity?.resetFlow(readyViewModel, navigateBackToWelcome)
}

private fun showToastAndRestart(readyViewModel: ReadyViewModel, activity: MainActivity, navigateBackToWelcome: () -> Unit) {
    // Uses the same string resource as the body text of the generic error dialog in
    // UIStateUpdates.
    Toast.makeText(activity, activity.getString(2131886824), Toast.LENGTH_LONG).show()
    activity.resetFlow(readyViewModel, navigateBackToWelcome)
}

/**
 * Returns false in three cases: both optical options are enabled; either option is enabled while
 * isOpticalVerificationSupported is false; or either option is enabled and createFlow yields an
 * NFCWithAccessControlFlow. With neither option enabled, the final expression short-circuits and
 * returns true without calling createFlow. Example: one option on, support reported, and any flow
 * type other than NFCWithAccessControlFlow gives true.
 */
private fun isVeriffOnfidoAllowed(sessionSettings: SessionSettings): Boolean {
    val opticalVerificationEnabled = sessionSettings.isVeriffEnabled || sessionSettings.isOnfidoEnabled
    if (sessionSettings.isVeriffEnabled && sessionSettings.isOnfidoEnabled) {
        return false
    }
    if (opticalVerificationEnabled && !sessionSettings.isOpticalVerificationSupported()) {
        return false
    }
    // Optical verification cannot be combined with an NFC access control flow
    return !opticalVerificationEnabled || sessionSettings.createFlow() !is NFCWithAccessControlFlow
}

private fun handleFailure(
    customerLandingScreenViewModel: CustomerLandingScreenViewModel,
    sessionSettings: SessionSettings?,
    navigateTo: (String) -> Unit
) {
    // May be null. A null reason matches none of the listed cases and falls into the else branch,
    // which only clears data.
    val failure = ReadIDUI.getFailure()

    when (failure?.failureReason) {
        // These reasons only set a view model flag. The dialog shown for each one depends on the
        // uiState flags that UIStateUpdates reads.
        FailureReason.SESSION_EXPIRED -> {
            customerLandingScreenViewModel.setSessionExpired(true)
        }

        FailureReason.SSL_ERROR -> {
            customerLandingScreenViewModel.setSslError(true)
        }

        FailureReason.BACKGROUND_TIMEOUT -> {
            customerLandingScreenViewModel.setBackgroundTimeout(true)
        }

        FailureReason.TOO_MANY_REQUESTS -> {
            customerLandingScreenViewModel.setTooManyRequests(true)
        }

        FailureReason.NFC_ERROR,
        FailureReason.USER_CANCELLED,
        FailureReason.NO_CHIP,
        FailureReason.UNSUPPORTED_DOCUMENT,
        FailureReason.NFC_ACCESS_CONTROL_ERROR -> {
            // Read with a null intent here, unlike the success path, which reads from the returned
            // data.
            val vizResult: VIZResult? = ReadIDUI.getResult(VIZResult::class.java, null)

            // A VIZ result is still usable when the user skipped the remaining steps
            if (vizResult != null && failure!!.didUserSkip()) {
                // Goes through a separate handler from successful runs, but navigates by the same
                // route callback.
                customerLandingScreenViewModel.handleSkippedResult(vizResult, sessionSettings) { screen ->
                    navigateTo(screen)
                }
            } else {
                // Without a usable result, stored data is dropped so nothing from this run is read
                // by the next one.
                ReadIDUI.clearAllData()
            }
        }

        FailureReason.SERVER_SESSION_ERROR -> {
            customerLandingScreenViewModel.setServerSessionError(true)
        }

        else -> {
            // Covers every unlisted reason and a null failure. Data is cleared and no dialog flag
            // is set.
            ReadIDUI.clearAllData()
        }
    }
}

/**
 * Turns each uiState flag into its own dialog. The flags are checked independently, so several
 * dialogs can be composed at once if several flags are set. Most confirm actions call resetFlow on
 * the activity. The exit dialog finishes the activity instead, and FailureReturnDialog navigates
 * back directly.
 */
@Composable
private fun UIStateUpdates(
    uiState: CustomerLandingScreenViewModel.UiState,
    navigateBackToWelcomeScreen: () -> Unit,
    customerLandingScreenViewModel: CustomerLandingScreenViewModel,
    readyViewModel: ReadyViewModel,
    launcher: ActivityResultLauncher<Intent>
) {
    val activity: MainActivity? = LocalActivity.current as? MainActivity

    if (uiState.showExitDialog) {
        ReadyAlertDialog(
            title = stringResource(2131886444),
            text = stringResource(2131886443),
            onConfirmButtonClick = {
                activity?.finish()
            },
            confirmButtonTextRes = 2131886459
        )
    }

    // The title embeds the error's code. Confirming resets the flow, while the dismiss button
    // retries by relaunching through launchReadIdFlow with its guards.
    if (uiState.error != null) {
        ReadyAlertDialog(
            title = stringResource(2131886825, uiState.error.code),
            text = stringResource(2131886824),
            onConfirmButtonClick = {
                activity?.resetFlow(readyViewModel, navigateBackToWelcomeScreen)
            },
            confirmButtonTextRes = 2131886482,
            onDismissButtonClick = {
                launchReadIdFlow(activity, customerLandingScreenViewModel, launcher)
            },
            dismissButtonTextRes = 2131886136
        )
    }

    // Offers only a reset. The text names the current configuration.
    if (uiState.showSessionInfo) {
        val configurationName = SessionSettings.getConfigurationName(activity, "")
        ReadyAlertDialog(
            title = stringResource(2131886823),
            text = stringResource(2131886822, configurationName),
            onConfirmButtonClick = {
                activity?.resetFlow(readyViewModel, navigateBackToWelcomeScreen)
            },
            confirmButtonTextRes = 2131886460
        )
    }

    if (uiState.showFailureRestart) {
        FailureRestartDialog {
            activity?.resetFlow(readyViewModel, navigateBackToWelcomeScreen)
        }
    }

    if (uiState.showFailureReset) {
        FailureResetDialog {
            activity?.resetFlow(readyViewModel, navigateBackToWelcomeScreen)
        }
    }

    if (uiState.showFailureInfo) {
        // Gets no callback here, so this dialog cannot change the flow or the navigation from this
        // screen.
        FailureInfoDialog()
    }

    if (uiState.showFailureReturn) {
        // Returns to the welcome screen without calling resetFlow.
        FailureReturnDialog(navigateBackToWelcomeScreen)
    }

    if (uiState.showCodeValidationFailure) {
        PinningError()
    }
}

/**
 * Builds a reading flow from the session's access key and settings, clears stored ReadIDUI data,
 * starts the reading activity through the launcher and marks the flow as launched. A missing key
 * or settings makes requireNotNull throw inside the try block. That exception, like any other
 * failure in creating or launching, ends in the generic showError branch. Only
 * NFCNotSupportedException sets its own flag.
 */
private fun launchReadIdFlow(
    activity: MainActivity?,
    customerLandingScreenViewModel: CustomerLandingScreenViewModel,
    launcher: ActivityResultLauncher<Intent>
) {
    // A tap come before the flow the first one launched has given its result (Start tapped twice at once)
    if (customerLandingScreenViewModel.flowLaunched) return
    // Nor one come as the landing slides out under the next step, its flow's result taken (it started a second flow over that step)
    if (activity?.navController?.currentDestination?.route != "CUSTOMER_LANDING") return
    // A null activity never gets this far, because its null route fails the route check above. The
    // later activity!! relies on that.
    val accessKey: String? = activity?.session?.accessKey
    val sessionSettings: SessionSettings? = activity?.session?.settings

    try {
        val flow: Flow = ReadyFlowFactory.create(
            AccessKey(requireNotNull(accessKey)),
            requireNotNull(sessionSettings),
            activity!!,
            object : ReadIDTracker {
                override fun trackEvent(readIDEvent: ReadIDEvent) {
                    Log.d("CustomerLandingScreen", readIDEvent.name)
                }
            }
        )

        // Runs after flow creation succeeds and before launch, so a failed creation leaves earlier
        // results in place.
        ReadIDUI.clearAllData()

        val intent: Intent = ReadIDUI.createIntent(activity, flow)
        intent.putExtra("use_vulkan", false)
        launcher.launch(intent)
        // Set only after launch returns. If launch throws, the flag stays false, so a retry from
        // the error dialog is not blocked.
        customerLandingScreenViewModel.flowLaunched = true

        // Only API level 34 exactly takes overrideActivityTransition. Every other level, including
        // newer ones, takes the deprecated overridePendingTransition with the same two animations.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            activity.overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_OPEN,
                2130772015,
                2130772016
            )
        } else {
            @Suppress("DEPRECATION")
            activity.overridePendingTransition(
                2130772015,
                2130772016
            )
        }
    } catch (_: NFCNotSupportedException) {
        // Kept apart from the generic error branch below. Because this catch comes first, the
        // broader Exception catch never handles this type.
        customerLandingScreenViewModel.setNfcNotSupported(true)
    } catch (e: Exception) {
        customerLandingScreenViewModel.showError(187)
    }
}
