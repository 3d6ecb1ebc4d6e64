/*
 * Renders the welcome screen and drives validation of an incoming activation code, using
 * MainActivity.flowStatus as the state shared between the steps. WelcomeScreen collects the
 * WelcomeViewModel state and passes it to WelcomeScreenContent. HandleLifecycleEvents starts
 * validation on resume when flowStatus is INTENT_RECEIVED. HandleReadyCodeValidation reads the
 * result on each recomposition: success moves flowStatus to INTENT_SESSION_ACTIVE and navigates,
 * while an error resets it to IDLE and shows a dialog. The no-QR bottom sheet is a separate
 * branch, closed through hideSheetThen.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.pelmelin.ready.composables.screens

import android.util.Log
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.ready.R
import com.pelmelin.ready.activities.MainActivity
import com.pelmelin.ready.composables.HyperLinkText
import com.pelmelin.ready.composables.ReadyAlertDialog
import com.pelmelin.ready.composables.ReadyBottomSheet
import com.pelmelin.ready.composables.PrimaryButton
import com.pelmelin.ready.composables.ReadyFormattedBodyText
import com.pelmelin.ready.composables.ReadyLogoToolbar
import com.pelmelin.ready.composables.ReadyCircularProgressBar
import com.pelmelin.ready.composables.SecondaryButton
import com.pelmelin.ready.composables.ReadySurface
import com.pelmelin.ready.composables.ReadyTitleText
import com.pelmelin.ready.composables.components.dialogs.PinningError
import com.pelmelin.ready.composables.components.dialogs.UnauthorizedFailureDialog
import com.pelmelin.ready.composables.components.dialogs.NoInternetError
import com.pelmelin.ready.composables.images.CloseIcon
import com.pelmelin.ready.composables.images.NfcSymbol
import com.pelmelin.ready.ui.colors.LocalConfiguration
import com.pelmelin.ready.util.getViewModelInStoreOwner
import config.ReadyConfig
import face.ConfigViewModel
import face.WelcomeViewModel
import face.WelcomeViewModel.ResultStatus
import face.WelcomeViewModel.WelcomeUiState
import app.readid.settings.ActivationIntent
import app.readid.settings.IntentState
import javax.net.ssl.SSLException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launches the sheet's hide animation in the receiver scope and runs onHidden only after that job
 * completes, so the caller's state change that removes the sheet does not cut the animation short.
 */
private fun CoroutineScope.hideSheetThen(
    sheetState: SheetState,
    onHidden: () -> Unit
) {
    launch { sheetState.hide() }
        .invokeOnCompletion { invokeIfSheetHidden(sheetState, onHidden, it) }
}

/**
 * Completion handler for hideSheetThen. The decision rests only on isVisible, not on whether the
 * hide job finished normally or with the given throwable.
 */
private fun invokeIfSheetHidden(
    sheetState: SheetState,
    onHidden: () -> Unit,
    throwable: Throwable?
) {
    if (!sheetState.isVisible) {
        onHidden()
    }
}

/**
 * Picks an error UI by the throwable's type. SSLException gives the pinning error, Unreachable
 * gives a no-internet dialog that finishes the activity, and Unauthorized gives its own dialog.
 * Any other value, null included, gives a generic alert whose message comes from the mapping
 * below.
 */
@Composable
internal fun ValidateReadyCodeError(
    activity: MainActivity?,
    throwable: Throwable?,
    viewModel: WelcomeViewModel
) {
    // These run during composition, so they repeat on every recomposition of the error branch.
    // Resetting to IDLE means a later ON_RESUME only logs and does not validate the same intent
    // again.
    activity?.flowStatus = IntentState.IDLE
    viewModel.setLoading(false)
    when (throwable) {
        is SSLException -> PinningError()
        is ActivationIntent.Unreachable -> {
            // Keyed on activity, so the same dismiss lambda is reused until the activity changes.
            // Dismissing finishes the activity.
            val onDismiss = remember(activity) { { activity?.finish(); Unit } }
            NoInternetError(onDismiss)
        }

        is ActivationIntent.Unauthorized -> {
            UnauthorizedFailureDialog()
        }

        else -> {
            // MalformedJwt is only logged here; it then falls to the generic message in the
            // mapping below.
            if (throwable is ActivationIntent.MalformedJwt) {
                Log.v("WELCOME", "malformed jwt")
            }
            // Example: Expired maps to ready_intent_error_expired. MalformedJwt, null or any
            // unlisted type maps to ready_intent_error_generic.
            val messageRes = when (throwable) {
                is ActivationIntent.InvalidCode -> R.string.ready_intent_error_invalid_code
                is ActivationIntent.Expired -> R.string.ready_intent_error_expired
                is ActivationIntent.NotFound -> R.string.ready_intent_error_not_found
                is ActivationIntent.Network -> R.string.ready_intent_error_network
                else -> R.string.ready_intent_error_generic
            }
            val alertTitle = stringResource(R.string.settings_alert_title)
            val alertMessage = stringResource(messageRes)
            val onDismiss = remember(activity) { { activity?.finish(); Unit } }
            // Both dismissing and confirming finish the activity, so every path through this alert
            // ends the screen.
            ReadyAlertDialog(
                title = alertTitle,
                text = alertMessage,
                onDismissRequest = onDismiss,
                onConfirmButtonClick = onDismiss,
                confirmButtonTextRes = R.string.ok
            )
        }
    }
}

/**
 * Registers the lifecycle observer, then collects uiState with collectAsStateWithLifecycle, which
 * pauses collection while the lifecycle is below STARTED.
 */
@Composable
fun WelcomeScreen(navigateTo: (String) -> Unit, authorized: Boolean, modifier: Modifier = Modifier,
                  welcomeViewModel: WelcomeViewModel = viewModel()) {
    HandleLifecycleEvents(welcomeViewModel = welcomeViewModel)
    val uiState by welcomeViewModel.uiState.collectAsStateWithLifecycle()
    WelcomeScreenContent(
        uiState = uiState,
        navigateTo = navigateTo,
        authorized = authorized,
        welcomeViewModel = welcomeViewModel,
        modifier = modifier
    )
}

@Composable
private fun WelcomeScreenContent(
    uiState: WelcomeUiState,
    navigateTo: (String) -> Unit,
    authorized: Boolean,
    welcomeViewModel: WelcomeViewModel,
    modifier: Modifier = Modifier
) {
    // rememberSaveable keeps the sheet open across configuration changes and saved-state
    // restoration.
    var openNoQRCodeSheet by rememberSaveable { mutableStateOf(false) }

    // The outer column uses a fresh Modifier; the caller's modifier is applied to the inner padded
    // column instead.
    Column(modifier = Modifier.systemBarsPadding()) {
        // Emits only dialogs, not layout, and runs on every recomposition. Repeat navigation on
        // SUCCESS is prevented by the flowStatus guard in startIntentSession.
        HandleReadyCodeValidation(uiState, navigateTo, welcomeViewModel)

        ReadyLogoToolbar()
        ReadySurface(modifier = Modifier.fillMaxSize()) {
            Column(
                modifier = modifier.padding(dimensionResource(R.dimen.default_padding)),
                verticalArrangement = Arrangement.SpaceBetween
            ) {
                // ON_RESUME sets showContent to false while a code is being validated. That hides
                // the text, the spinner and the buttons alike.
                if (uiState.showContent) {
                    Column {
                        ReadyTitleText(R.string.home_screen_title)
                        ReadyFormattedBodyText(
                            id = R.string.home_screen_description,
                            modifier = Modifier.padding(top = dimensionResource(R.dimen.default_padding))
                        )
                        Image(
                            NfcSymbol,
                            stringResource(R.string.nfc_symbol_description),
                            modifier = Modifier
                                .size(75.dp)
                                .align(Alignment.CenterHorizontally)
                                .padding(top = dimensionResource(R.dimen.default_padding))
                        )
                        HyperLinkText(
                            fullText = stringResource(R.string.welcome_support_before_link) + stringResource(R.string.welcome_support_link_text) + stringResource(R.string.welcome_support_after_link),
                            highlightedText = stringResource(R.string.welcome_support_link_text),
                            url = stringResource(R.string.welcome_support_url)
                        )
                    }
                    // This weight and the one below are equal, which centres the progress bar
                    // between the text block and the buttons.
                    Spacer(Modifier.weight(1f))
                    if (uiState.isLoading) {
                        ReadyCircularProgressBar(
                            Modifier.align(Alignment.CenterHorizontally),
                            colorResource(R.color.progress_bar_color)
                        )
                    }
                    Spacer(Modifier.weight(1f))
                    // The add-customer buttons appear only for authorized users; unauthorized
                    // users see the text alone.
                    if (authorized) {
                        Column {
                            PrimaryButton(textId = R.string.add_customer_title, onPrimaryClick = {
                                navigateTo("SCAN_QR")
                            })
                            Spacer(Modifier.height(16.dp))
                            SecondaryButton(textId = R.string.add_customer_no_qr_title, onSecondaryClick = {
                                openNoQRCodeSheet = true
                            })
                        }
                    }
                    // Kept inside the showContent branch, so hiding the content during validation
                    // also removes an open sheet.
                    if (openNoQRCodeSheet) {
                        NoQRCodeBottomSheet(onDismiss = { openNoQRCodeSheet = false })
                    }
                }
            }
        }
    }
}

/**
 * DisposableEffect is keyed on owner, so the observer is removed and added again if the lifecycle
 * owner changes. The activity is captured at composition time.
 */
@Composable
private fun HandleLifecycleEvents(owner: LifecycleOwner = LocalLifecycleOwner.current,
                                  welcomeViewModel: WelcomeViewModel) {
    val activity = LocalActivity.current as? MainActivity

    DisposableEffect(owner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    // A newly added observer is sent the events that bring it up to the owner's
                    // current state. ON_CREATE therefore reaches initEngine each time the observer
                    // is registered, even on an already-created activity.
                    ReadIDUI.initEngine(activity)
                }
                Lifecycle.Event.ON_RESUME -> {
                    // Example: with flowStatus INTENT_RECEIVED on resume, content is hidden, the
                    // spinner is shown and validateReadyCode runs. With IDLE it only logs, and
                    // INTENT_SESSION_ACTIVE or a null activity does nothing.
                    if (activity?.flowStatus == IntentState.INTENT_RECEIVED) {
                        welcomeViewModel.setShowContent(false)
                        welcomeViewModel.setLoading(true)
                    }
                    when (activity?.flowStatus) {
                        IntentState.IDLE -> {
                            Log.i("WELCOME", "handling flow status IDLE")
                        }

                        IntentState.INTENT_RECEIVED -> {
                            // activity is known non-null here, because flowStatus matched a
                            // non-null value through the safe call.
                            welcomeViewModel.validateReadyCode(activity.session)
                        }

                        else -> Unit
                    }
                }

                else -> Unit
            }
        }

        owner.lifecycle.addObserver(observer)
        // Removing the observer on dispose stops events from reaching a view model and activity
        // that the composition no longer uses.
        onDispose {
            owner.lifecycle.removeObserver(observer)
        }
    }
}

/**
 * Turns the current validation result into an effect on each recomposition. NONE does nothing, so
 * the screen stays as rendered.
 */
@Composable
fun HandleReadyCodeValidation(uiState: WelcomeUiState, navigateTo: (String) -> Unit,
                              welcomeViewModel: WelcomeViewModel) {
    val context = LocalActivity.current as? MainActivity

    when (uiState.validateReadyCodeState.result) {
        ResultStatus.SUCCESS -> {
            // Prefers the ConfigViewModel returned by getViewModelInStoreOwner, and getOrThrow
            // rethrows a failed lookup. When the helper returns null, it falls back to viewModel()
            // for the current owner.
            val configViewModel: ConfigViewModel =
                getViewModelInStoreOwner<ConfigViewModel>()?.getOrThrow() ?: viewModel()
            startIntentSession(context, configViewModel, navigateTo)
        }

        ResultStatus.ERROR -> {
            ValidateReadyCodeError(context, uiState.validateReadyCodeState.throwable, welcomeViewModel)
        }

        ResultStatus.NONE -> Unit
    }
}

/**
 * Acts once per intent. Switching flowStatus to INTENT_SESSION_ACTIVE before navigating makes
 * later recompositions, which still see SUCCESS, skip this block. The config is built from the
 * same session that was validated.
 */
private fun startIntentSession(
    activity: MainActivity?,
    configViewModel: ConfigViewModel,
    navigateTo: (String) -> Unit
) {
    if (activity?.flowStatus == IntentState.INTENT_RECEIVED) {
        activity.flowStatus = IntentState.INTENT_SESSION_ACTIVE
        navigateTo("CUSTOMER_LANDING")
        configViewModel.setConfig(ReadyConfig(activity.session))
    }
}

/**
 * The title and the sheet share one sheetState, so the close icon animates the same sheet that
 * ReadyBottomSheet shows.
 */
@Composable
private fun NoQRCodeBottomSheet(onDismiss: () -> Unit) {
    val sheetState = rememberModalBottomSheetState()
    ReadyBottomSheet(sheetState = sheetState, onDismiss = onDismiss) {
        NoQrBottomSheetTitle(
            sheetState = sheetState,
            onDismiss = onDismiss
        )
        NoQrBottomSheetBody()
    }
}

@Composable
private fun NoQrBottomSheetBody() {
    // Scrollable, so a long description stays reachable within the sheet's height.
    Column(
        Modifier
            .verticalScroll(rememberScrollState())
            .padding(bottom = dimensionResource(R.dimen.bottom_sheet_bottom_padding))
    ) {
        ReadyFormattedBodyText(
            id = R.string.add_customer_no_qr_desc,
            modifier = Modifier.padding(dimensionResource(R.dimen.default_padding))
        )
    }
}

@Composable
private fun NoQrBottomSheetTitle(
    sheetState: SheetState,
    onDismiss: () -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    val horizontalPadding = dimensionResource(R.dimen.default_padding)
    // The title colour comes from the configuration's UI resources rather than the Material theme.
    val resources = LocalConfiguration.current.uiResources
    Row(
        modifier = Modifier
            .padding(start = horizontalPadding, top = horizontalPadding, end = horizontalPadding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        ReadyTitleText(
            stringResource(R.string.add_customer_no_qr_title),
            color = Color(resources.get(LocalContext.current, UIResources.ReadIDColor.TEXT_COLOR))
        )
        Spacer(Modifier.weight(1f))
        val closeImage = CloseIcon
        val closeLabel = stringResource(id = R.string.close)
        // Tapping the icon hides the sheet first. onDismiss then clears the open flag only once
        // the sheet is no longer visible.
        Image(
            closeImage,
            closeLabel,
            modifier = Modifier.clickable { coroutineScope.hideSheetThen(sheetState, onDismiss) }
        )
    }
}
