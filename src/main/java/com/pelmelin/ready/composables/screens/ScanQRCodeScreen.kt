/*
 * Drives the QR scan screen: it asks for the camera permission, shows a camera preview that feeds
 * a scanner state, and hands each decoded code to processQrCode, which starts and validates a
 * session on MainActivity. The stateful ScanQRCodeScreen collects ScanQRCodeViewModel's state,
 * shows a failure dialog while that state holds an error, ties scanning to resume and pause, and
 * delegates layout to the stateless overload, which picks a portrait or landscape arrangement.
 * File-level flags keep the permission flow's progress for the whole process, and one shared
 * scanner state serves every screen that takes the default. A validation failure comes back as the
 * view model's error, which the dialogs clear with setQrError(null) after calling resumeScanning.
 */
package com.pelmelin.ready.composables.screens

import android.content.res.Configuration
import androidx.activity.compose.LocalActivity
import androidx.camera.view.PreviewView
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.hideFromAccessibility
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.permissions.shouldShowRationale
import com.pelmelin.ready.R
import com.pelmelin.ready.activities.MainActivity
import com.pelmelin.ready.composables.ReadyAlertDialog
import com.pelmelin.ready.composables.ReadyBodyText
import com.pelmelin.ready.composables.ReadyLogoToolbar
import com.pelmelin.ready.composables.ReadyTitleText
import com.pelmelin.ready.composables.ReadySurface
import com.pelmelin.ready.composables.ReadyText
import com.pelmelin.ready.composables.components.dialogs.GrantCameraPermissionDialog
import com.pelmelin.ready.composables.components.dialogs.GrantCameraPermissionSettingsDialog
import com.pelmelin.ready.composables.components.dialogs.NoInternetError
import com.pelmelin.ready.composables.components.dialogs.UpdateRequiredError
import com.pelmelin.ready.composables.components.dialogs.PinningError
import com.pelmelin.ready.composables.components.dialogs.ServiceUnavailableError
import com.pelmelin.ready.composables.extensions.hasCameraFlash
import com.pelmelin.ready.composables.images.ReadyTorchOff
import com.pelmelin.ready.composables.images.ReadyTorchOn
import com.pelmelin.ready.composables.images.getWireframeCorner
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.currentRecomposeScope
import com.pelmelin.ready.util.getViewModelInStoreOwner
import com.pelmelin.ready.util.extractJwt
import javax.net.ssl.SSLException
import config.ReadyConfig
import app.readid.settings.IntentState as ReadyFlowStatus
import ready.ReadyRestClient
import scanner.DefaultQRCodeScannerState
import scanner.ReadyQRCodeScannerState
import scanner.SharedQRCodeScannerState
import face.ConfigViewModel as ReadyViewModel
import viewmodels.ScanQRCodeViewModel

/**
 * Kept at file level, so the automatic permission request is launched at most once per process,
 * not once per screen instance.
 */
private var isFirstPermissionRequest = true
/**
 * Set when the user confirms the rationale dialog, or a request is refused; the settings dialog is
 * shown only after that.
 */
private var permissionRequestHandled = false
/**
 * Default scanner state of the stateful screen; as a file-level value the same instance is reused
 * by each new screen, and HandleLifecycleEvents clears its frame processor when a screen is
 * disposed.
 */
private val sharedScannerState = SharedQRCodeScannerState()

/**
 * While the permission is not granted, picks one of three cases in order: a rationale dialog whose
 * button launches the request, a one-time automatic request, or the settings dialog once
 * permissionRequestHandled is set; otherwise it shows nothing. Without an activity it returns
 * before any permission state is remembered.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
private fun CameraPermission() {

    // Get the current activity
    val activity = LocalActivity.current

    if (activity == null) {
        // Nothing to do without an activity
        return
    }

    // a refusal without a rationale (refused for good in an earlier run of the app) points to the settings too:
    // the status it leaves is the one before, so the flag's change has this composition run again
    val recompose = currentRecomposeScope
    // The result callback handles only refusal; a grant is picked up through the status this
    // permission state exposes.
    val cameraPermissionState = rememberPermissionState(
        onPermissionResult = { granted -> if (!granted) { permissionRequestHandled = true; recompose.invalidate() } },
        permission = android.Manifest.permission.CAMERA
    )
    val status = cameraPermissionState.status

    if (!status.isGranted) {

        // shouldShowRationale is true after an earlier refusal that may still be asked again, so
        // the dialog explains before the request is launched.
        if (status.shouldShowRationale) {

            GrantCameraPermissionDialog(
                onConfirmPermissionClick = remember(cameraPermissionState) {
                    {

                        cameraPermissionState.launchPermissionRequest()
                        // Set as soon as the request is launched, so if this refusal also turns
                        // rationale off, the next composition falls through to the settings
                        // dialog.
                        permissionRequestHandled = true
                    }
                }
            )

        } else if (isFirstPermissionRequest) {
            // Launch the permission request
            SideEffect {
                // Inside SideEffect the launch runs after the composition is applied, not while
                // composing.
                cameraPermissionState.launchPermissionRequest()
            }
            // Cleared during the composition itself, so later compositions, including the one the
            // result triggers, skip this branch.
            isFirstPermissionRequest = false
        } else if (permissionRequestHandled) {

            // Reached with rationale off, the automatic request already made, and a refusal or
            // confirmed rationale recorded, so the remaining route to the permission is the system
            // settings.
            GrantCameraPermissionSettingsDialog()
        }
    }
}

/**
 * Ties scanning to the lifecycle and cleans up on leaving: resume either resets a flow started by
 * an intent or restarts scanning, pause stops scanning, and disposal detaches the frame processor
 * and may drop an unanswered session.
 */
@Composable
private fun HandleLifecycleEvents(
    viewModel: ScanQRCodeViewModel,
    readyViewModel: ReadyViewModel,
    scanState: ReadyQRCodeScannerState,
    navigateBack: () -> Unit
) {
    // The safe cast gives null for any activity other than MainActivity; then the resume handler
    // can only resume scanning and the session cleanup below never runs.
    val activity = LocalActivity.current as? MainActivity
    
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME, 
        onEvent = remember(activity, readyViewModel, navigateBack, viewModel) {
            {
                // An intent received while this screen was away takes priority: resetFlow is
                // called with the config view model and back navigation, and scanning is not
                // resumed in that case.
                if (activity?.flowStatus == ReadyFlowStatus.INTENT_RECEIVED) {
                    activity.apply {
                        resetFlow(
                            readyViewModel = readyViewModel,
                            navigateOnBack = navigateBack
                        )
                    }
                // a failure still shown (kept across a recreation) is left to its OK or Retry, which scan again
                } else if (activity?.session?.validating != true && viewModel.state.value.error == null) {
                    // Resume scanning when app returns to foreground
                    viewModel.resumeScanning()
                }
            }
        }
    )
    
    // Pause stops scanning whatever state the screen is in, dialogs included.
    LifecycleEventEffect(Lifecycle.Event.ON_PAUSE, 
        onEvent = remember(viewModel) {
            {
                // Stop scanning when the app goes to the background
                viewModel.stopScanning()
            }
        }
    )

    // Keyed on Unit, so the cleanup runs only when the screen leaves the composition, not on
    // recomposition.
    DisposableEffect(Unit) {
        onDispose { scanState.clearFrameProcessor() }
    }

    // A code still being validated when the person goes back from this screen starts no session,
    // as a refused one starts none (a recreation keeps it: the new screen's activity restores it)
    DisposableEffect(Unit) {
        onDispose {
            val session = activity?.session
            // Each condition keeps the session in one case: a configuration change recreates the
            // screen, a status other than IDLE means a flow has moved on (processQrCode sets
            // QR_SESSION_ACTIVE), a SCAN_QR entry still on the back stack means the screen is only
            // covered, and non-null settings or failed mark a session already answered.
            if (activity?.isChangingConfigurations == false && activity.flowStatus == ReadyFlowStatus.IDLE &&
                activity.navController.currentBackStack.value.none { it.destination.route == "SCAN_QR" } &&
                session != null && session.settings == null && !session.failed
            ) {
                session.clear()
                activity.clearSession()
            }
        }
    }
}

/**
 * Turns the camera off on every composition while an error is present, then maps the error type to
 * a dialog. The pinning, service-unavailable and update-required dialogs get no callback here; the
 * no-internet dialog and the general alert resume scanning and then clear the error through
 * onRetry.
 */
@Composable
private fun ValidateReadyCodeFailure(
    activity: MainActivity?,
    error: Throwable,
    viewModel: ScanQRCodeViewModel,
    onRetry: () -> Unit
) {
    activity?.turnOffCamera()
    when (error) {
        is SSLException -> {
            PinningError()
        }

        is ReadyRestClient.PartnerApiKeyAuthentication -> {
            // PartnerApiKeyAuthentication is shown as the no-internet dialog; its retry resumes
            // scanning before onRetry removes the dialog.
            NoInternetError(
                retry =
                remember(viewModel, onRetry) {
                    {
                        viewModel.resumeScanning()
                        onRetry()
                    }
                }
            )
        }

        is ReadyRestClient.PartnerApiKeyFailure -> {
            ServiceUnavailableError()
        }

        is ReadyRestClient.ClientApiKeyFailure -> {
            UpdateRequiredError()
        }

        else -> {
            // Both buttons run the same action, so OK and Retry differ only in label; for example
            // a ConnectionTimeout shows the ssl_timeout title and body, and either button resumes
            // scanning and clears the error.
            ReadyAlertDialog(
                onConfirmButtonClick =
                remember(viewModel, onRetry) {
                    {
                        viewModel.resumeScanning()
                        onRetry()
                    }
                },
                title = stringResource(
                    when (error) {
                        is ReadyRestClient.AppCheckFailure ->
                            R.string.app_check_error_title

                        is ReadyRestClient.SslPinningFailure ->
                            R.string.dialog_title_something_went_wrong

                        is ReadyRestClient.NoInternetConnection ->
                            R.string.error_title_no_internet

                        is ReadyRestClient.ConnectionTimeout ->
                            R.string.error_title_ssl_timeout

                        else -> R.string.error_title_general
                    }
                ),
                text = stringResource(
                    when (error) {
                        is ReadyRestClient.AppCheckFailure ->
                            R.string.app_check_error_body

                        is ReadyRestClient.SslPinningFailure ->
                            R.string.dialog_body_something_went_wrong

                        is ReadyRestClient.NoInternetConnection ->
                            R.string.error_body_no_internet

                        is ReadyRestClient.ConnectionTimeout ->
                            R.string.error_body_ssl_timeout

                        else -> R.string.error_message_general
                    }
                ),
                confirmButtonTextRes = R.string.ok, dismissButtonTextRes = R.string.retry,
                onDismissButtonClick = remember(viewModel, onRetry) {
                    {
                        viewModel.resumeScanning()
                        onRetry()
                    }
                }
            )
        }
    }
}

/**
 * readyViewModel takes the instance found by getViewModelInStoreOwner and calls getOrThrow on it;
 * only a null lookup falls back to viewModel().
 */
@Composable
fun ScanQRCodeScreen(
    modifier: Modifier = Modifier,
    viewModel: ScanQRCodeViewModel = viewModel(),
    scanState: ReadyQRCodeScannerState = sharedScannerState,
    readyViewModel: ReadyViewModel = getViewModelInStoreOwner<ReadyViewModel>()?.getOrThrow() ?: viewModel(),
    navigateBackToWelcomeScreen: () -> Unit
) {
    // Null for any non-MainActivity host, which makes turnOffCamera and the session start in
    // processQrCode no-ops.
    val activity = LocalActivity.current as? MainActivity
    
    // Handle camera permission
    CameraPermission()

    // Observe the scan state
    val state by viewModel.state.collectAsStateWithLifecycle()
    
    // Handle any scanning errors
    state.error?.let { error ->
        ValidateReadyCodeFailure(
            activity = activity,
            error = error,
            viewModel = viewModel,
            onRetry = remember(viewModel) {
                {
                    // Clearing the error removes the dialog on the next composition; until then
                    // the ON_RESUME check on error keeps scanning from being resumed.
                    viewModel.setQrError(error = null)
                }
            }
        )
    }

    HandleLifecycleEvents(
        viewModel = viewModel,
        readyViewModel = readyViewModel,
        scanState = scanState,
        navigateBack = navigateBackToWelcomeScreen
    )

    // onQrFound captures the current activity and view models; onTorchClick flips the view model's
    // torch flag from the value read in this composition, and the stateless overload applies the
    // new state.isTorchOn to scanState when it recomposes.
    ScanQRCodeScreen(
        modifier = modifier,
        state = state,
        scanState = scanState,
        onQrFound = { qrCode ->
            processQrCode(
                activity = activity,
                viewModel = viewModel,
                qrCode = qrCode,
                readyViewModel = readyViewModel
            )
        },
        onTorchClick = {
            viewModel.setTorchOn(!state.isTorchOn)
            scanState.setTorchOn(state.isTorchOn)
        }
    )
}

/**
 * Stateless layout, usable alone through its defaults. It pushes state.isTorchOn into scanState on
 * every composition and passes hasTorch, whether the device has a flash, as the torchOn argument.
 */
@Composable
fun ScanQRCodeScreen(
    modifier: Modifier = Modifier,
    state: ScanQRCodeViewModel.ScanQRCodeState = ScanQRCodeViewModel.ScanQRCodeState(),
    scanState: ReadyQRCodeScannerState = DefaultQRCodeScannerState(),
    onQrFound: (String) -> Unit,
    onTorchClick: () -> Unit
) {
    val hasTorch = LocalActivity.current.hasCameraFlash()
    val isPortrait = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT
    scanState.setTorchOn(state.isTorchOn)

    ReadySurface(modifier = modifier) {
        Column(
            modifier = Modifier.fillMaxSize().systemBarsPadding()
        ) {
            ReadyLogoToolbar()

            // Orientation alone picks the layout; any orientation other than portrait gets the
            // side-by-side arrangement.
            if (isPortrait) {
                PortraitScanQRCodeScreen(
                    scanState = scanState,
                    state = state,
                    torchOn = hasTorch,
                    onQrFound = onQrFound,
                    onTorchClick = onTorchClick
                )
            } else {
                LandscapeScanQRCodeScreen(
                    scanState = scanState,
                    state = state,
                    torchOn = hasTorch,
                    onQrFound = onQrFound,
                    onTorchClick = onTorchClick
                )
            }
        }
    }
}

/**
 * Shows the icon with, under it, the same string as its content description; the text is hidden
 * from accessibility so it is not announced twice. Here torchOn is the lit state: true gives the
 * turn-off text with the ReadyTorchOn icon.
 */
@Composable
private fun TorchButton(
    onClick: () -> Unit,
    torchOn: Boolean,
    modifier: Modifier = Modifier
) {
    val (contentDescription, icon) = getTorchContent(torchOn)
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        IconButton(
            onClick = onClick
        ) {
            Image(
                imageVector = icon,
                contentDescription = stringResource(contentDescription)
            )
        }
        ReadyText(
            contentDescription,
            modifier = Modifier.semantics { hideFromAccessibility() },
            fontSize = dimensionResource(R.dimen.text_size_small).value.sp
        )
    }
}

/**
 * Returns the string resource id first and the icon second, the order TorchButton destructures.
 */
private fun getTorchContent(torchOn: Boolean) =
    when (torchOn) {
        true -> Pair(R.string.content_desc_accessibility_scan_qr_turn_off_torch, ReadyTorchOn)
        false -> Pair(R.string.content_desc_accessibility_scan_qr_turn_on_torch, ReadyTorchOff)
    }

/**
 * One scrolling column: heading, body, then the preview and torch button only after the view model
 * reports the camera permission granted.
 */
@Composable
private fun PortraitScanQRCodeScreen(
    modifier: Modifier = Modifier,
    scanState: ReadyQRCodeScannerState,
    state: ScanQRCodeViewModel.ScanQRCodeState,
    torchOn: Boolean,
    onQrFound: (String) -> Unit,
    onTorchClick: () -> Unit
) {
    Column(
        modifier = modifier
            .padding(dimensionResource(R.dimen.default_padding))
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.default_padding))
    ) {
        ReadyTitleText(
            text = stringResource(R.string.scan_qr_screen_subheading)
        )
        ReadyBodyText(
            text = stringResource(R.string.scan_qr_screen_landscape_body)
        )

        if (state.cameraPermissionGranted) {
            // Each decoded code is forwarded first, then the scanner's frame processor is cleared.
            QrScanPreview(
                scanState = scanState,
                onQrFound = { qrCode ->
                    onQrFound(qrCode)
                    scanState.clearFrameProcessor()
                }
            )
            // torchOn here carries hasTorch, so the button appears only on devices with a flash.
            if (torchOn)
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                ) {
                    TorchButton(
                        onClick = onTorchClick,
                        torchOn = state.isTorchOn,
                        modifier = Modifier.align(Alignment.Center)
                    )
                }
        }
    }
}

/**
 * Splits the width evenly: the left half scrolls the text, and the right half holds the preview,
 * which takes the remaining height, with the torch button below it.
 */
@Composable
private fun LandscapeScanQRCodeScreen(
    modifier: Modifier = Modifier,
    scanState: ReadyQRCodeScannerState,
    state: ScanQRCodeViewModel.ScanQRCodeState,
    torchOn: Boolean,
    onQrFound: (String) -> Unit,
    onTorchClick: () -> Unit
) {
    Row(modifier = modifier) {
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .padding(dimensionResource(R.dimen.default_padding))
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.default_padding))
        ) {
            ReadyTitleText(
                text = stringResource(R.string.scan_qr_screen_subheading)
            )
            ReadyBodyText(
                text = stringResource(R.string.scan_qr_screen_landscape_body)
            )
        }
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(dimensionResource(R.dimen.padding_small)),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (state.cameraPermissionGranted) {
                QrScanPreview(
                    scanState = scanState,
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .padding(dimensionResource(R.dimen.padding_medium)),
                    onQrFound = { qrCode ->
                        onQrFound(qrCode)
                        scanState.clearFrameProcessor()
                    }
                )
                if (torchOn)
                    TorchButton(
                        onClick = onTorchClick,
                        torchOn = state.isTorchOn
                    )
            }
        }
    }
}


/**
 * Hosts a CameraX PreviewView in a square, starts scanning from the view factory, and overlays
 * four rotated copies of one corner image as a frame.
 */
@Composable
private fun QrScanPreview(
    scanState: ReadyQRCodeScannerState,
    modifier: Modifier = Modifier,
    onQrFound: (String) -> Unit
) {
    val configuration = LocalConfiguration.current
    // The dp number of margin_large truncated to an Int with no density scaling, e.g. a 24.5dp
    // margin gives 24, passed as cornerRadius.
    val dimensionPixelSize = dimensionResource(id = R.dimen.margin_large).value.toInt()
    val scaleType: PreviewView.ScaleType =
        when (configuration.orientation) {
            // FIT_CENTER shows the whole camera frame in portrait; FILL_START fills the view and
            // anchors the image to the top-start corner, cropping the rest.
            Configuration.ORIENTATION_PORTRAIT -> PreviewView.ScaleType.FIT_CENTER
            else -> PreviewView.ScaleType.FILL_START
        }
    val semanticsContentDescription = stringResource(id = R.string.content_desc_accessibility_scan_qr_camera_preview)

    Box(modifier = modifier) {
        // factory runs only when the view is created, so readQrCode is called once per
        // PreviewView, not on recomposition, and scaleType is fixed at that moment.
        AndroidView(
            modifier = Modifier
                .aspectRatio(1f)
                .semantics {
                    contentDescription = semanticsContentDescription
                },
            factory = { context ->
                val previewView =
                    PreviewView(context).apply {
                        this.scaleType = scaleType
                    }
                try {
                    scanState.readQrCode(
                        previewView = previewView,
                        context = context,
                        cornerRadius = dimensionPixelSize,
                        onQrFound = { qrCode ->
                            onQrFound(qrCode)
                        }
                    )
                } catch (e: IllegalStateException) {
                    // Ignored: the preview is shown without scanning
                }

                previewView
            }
        )
        // The same corner image is rotated clockwise in 90° steps so each copy faces its own
        // corner: 0 top-start, 90 top-end, 180 bottom-end, 270 bottom-start.
        QrCodeCornerIndicator(
            modifier = Modifier.align(Alignment.TopStart)
        )
        QrCodeCornerIndicator(
            modifier = Modifier
                .align(alignment = Alignment.TopEnd)
                .rotate(degrees = 90f)
        )
        QrCodeCornerIndicator(
            modifier = Modifier
                .align(alignment = Alignment.BottomEnd)
                .rotate(degrees = 180f)
        )
        QrCodeCornerIndicator(
            modifier = Modifier
                .align(alignment = Alignment.BottomStart)
                .rotate(degrees = 270f)
        )
    }
}

@Composable
private fun QrCodeCornerIndicator(modifier: Modifier = Modifier) {
    // contentDescription is null because the frame is decoration; the preview carries the
    // description. The 20.dp padding insets each corner from the square's edge.
    Image(
        imageVector = getWireframeCorner(currentComposer, 0),
        contentDescription = null,
        modifier = modifier
            .padding(20.dp)
    )
}

/**
 * Extracts the JWT, starts a session on the activity and validates it with a success and a failure
 * callback. stopScanning runs after validate returns, and also when activity is null, when no
 * session is started. On success the flow moves to QR_SESSION_ACTIVE, navigates to
 * CUSTOMER_LANDING and hands the session to readyViewModel; on failure the session is dropped and
 * the error is set on the view model, which makes the stateful screen show
 * ValidateReadyCodeFailure.
 */
fun processQrCode(
    activity: MainActivity?,
    viewModel: ScanQRCodeViewModel,
    qrCode: String,
    readyViewModel: ReadyViewModel
) {
    val jwt = extractJwt(qrCode)
    activity?.startSession(jwt)
        ?.validate(
            { installReferrerResponse ->
                // A code answered once the person went back from this screen, still sliding out (not yet disposed), starts no session either
                if (activity.navController.currentBackStack.value.none { it.destination.route == "SCAN_QR" }) { activity.session?.clear(); activity.clearSession(); return@validate }
                // Setting QR_SESSION_ACTIVE before navigating keeps the dispose check in
                // HandleLifecycleEvents, which requires IDLE, from clearing this session when the
                // scan screen leaves.
                activity.apply {
                    flowStatus = ReadyFlowStatus.QR_SESSION_ACTIVE
                    navController.navigate("CUSTOMER_LANDING")
                }
                // The config passed on wraps the activity's current session.
                readyViewModel.setConfig(
                    ReadyConfig(activity.session)
                )
            },
            { throwable ->
                // A refused code's session is dropped, as a refused install referrer's is
                activity.clearSession()
                // A non-null error recomposes the stateful screen into the failure dialog, and
                // ON_RESUME leaves scanning stopped while it is set.
                viewModel.setQrError(error = throwable)
            }
        )
    // Called outside both callbacks, so it runs whatever validate's outcome; scanning restarts
    // only through ON_RESUME or a failure dialog's buttons.
    viewModel.stopScanning()
}
