/*
 * Shows the optical verification step: it reads the view model's UI state, starts verification
 * once through a lifecycle observer, and draws either nothing, a timeout dialog, or a progress bar
 * with two instruction texts. The client-server session comes from a stored NFC or VIZ result, and
 * the session settings come from the hosting MainActivity. Both are handed to the view model when
 * the lifecycle reports ON_CREATE. Leaving the screen happens in two ways: the verification
 * callback moves on to the face animation screen, and the timeout dialog resets the flow back to
 * the welcome screen.
 */
package com.pelmelin.ready.composables.screens

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.hideFromAccessibility
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.results.BaseResult
import com.pelmelin.mrz.results.VIZResult
import com.pelmelin.nfc.results.NFCResult
import com.pelmelin.ready.R
import com.pelmelin.ready.activities.MainActivity
import com.pelmelin.ready.composables.ReadyAlertDialog
import com.pelmelin.ready.composables.ReadyLogoToolbar
import com.pelmelin.ready.composables.ReadyCircularProgressBar
import com.pelmelin.ready.util.getViewModelInStoreOwner
import com.pelmelin.ready.composables.ReadySurface
import com.pelmelin.ready.composables.ReadyBodyText
import face.ConfigViewModel
import face.OpticalViewModel
import app.document.ClientServerSession
import app.readid.settings.SessionSettings

/**
 * Renders from the collected state alone. opticalError decides whether the timeout dialog appears,
 * and instructionText decides whether the progress layout is drawn at all.
 */
@Composable
fun OpticalVerificationScreen(
    navigateToFaceAnimationScreen: () -> Unit,
    navigateBackToWelcomeScreen: () -> Unit,
    viewModel: OpticalViewModel = viewModel<OpticalViewModel>(),
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so state
    // changes made while the screen is in the background show up only on return.
    val uiState: State<OpticalViewModel.UiState> = viewModel.uiStateFlow.collectAsStateWithLifecycle()

    // This runs on every recomposition, but its DisposableEffect is keyed on the lifecycle owner,
    // so the observer is registered again only when the owner changes.
    HandleLifecycleEvents(
        viewModel = viewModel,
        navigateToFaceAnimationScreen = navigateToFaceAnimationScreen
    )

    ReadySurface {
        Column(modifier = Modifier.systemBarsPadding()) {
            ReadyLogoToolbar()
            // Only a VerificationTimeoutException shows the dialog; any other error, or null, adds
            // nothing to the column.
            when (uiState.value.opticalError) {
                is OpticalViewModel.VerificationTimeoutException -> TimeOutDialog(navigateBackToWelcomeScreen)
                else -> {}
            }
            // instructionText holds a string resource id. Android never hands out 0 as a resource
            // id, so 0 here means there is no instruction yet, and only the toolbar is shown.
            when (val instructionResource = uiState.value.instructionText) {
                0 -> { }
                else -> {
                    val constraints: ConstraintSet = createConstraintSet()
                    val measures: Dp = dimensionResource(R.dimen.res_0x7f070229)
                    val edge: Dp = dimensionResource(R.dimen.res_0x7f07022b)
                    // mergeDescendants makes the container one accessibility node, so both texts
                    // are read together. The progress bar is hidden from accessibility so it adds
                    // nothing to that node.
                    ConstraintLayout(
                        constraintSet = constraints,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(dimensionResource(R.dimen.res_0x7f070229))
                            .semantics(mergeDescendants = true) {},
                    ) {
                        // The layoutId strings must match the createRefFor names in
                        // createConstraintSet, or the child gets no constraints.
                        ReadyCircularProgressBar(
                            modifier = Modifier
                                .layoutId("progressBar")
                                .semantics { hideFromAccessibility() }
                        )
                        // The first text is a fixed resource; the second, below it, changes with
                        // the state.
                        ReadyBodyText(
                            R.string.res_0x7f120189,
                            modifier = Modifier
                                .padding(start = measures, top = measures, end = measures)
                                .layoutId("instructionText1")
                        )
                        // Only the top padding differs from the first text, using edge instead of
                        // measures.
                        ReadyBodyText(
                            instructionResource,
                            modifier = Modifier
                                .padding(start = measures, top = edge, end = measures)
                                .layoutId("instructionText2")
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun HandleLifecycleEvents(
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    viewModel: OpticalViewModel,
    navigateToFaceAnimationScreen: () -> Unit,
) {
    // The safe cast gives null when the host is not MainActivity. In that case sessionSettings is
    // null, and the route check compares null with "OPTICAL_VERIFICATION", so the callback never
    // navigates.
    val activity: MainActivity? = LocalActivity.current as? MainActivity
    val result: BaseResult? = ReadIDUI.getResult(VIZResult::class.java, null)
    val result2: BaseResult? = ReadIDUI.getResult(NFCResult::class.java, null)
    // The NFC result's session wins over the VIZ one. The result is null if neither result exists
    // or the session is not a ClientServerSession.
    val session: ClientServerSession? =
        if (result2 != null) {
            result2.readIDSession as? ClientServerSession
        } else {
            result?.readIDSession as? ClientServerSession
        }
    val sessionSettings: SessionSettings? = activity?.session?.getSessionSettings()
    // session and sessionSettings are captured when the effect starts. Later recompositions with
    // the same owner do not pass new values to the observer.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // start runs only on ON_CREATE. An observer added after creation is still sent
                // ON_CREATE while the owner catches up, but a later recomposition with the same
                // owner does not call start again.
                // A check answered once the person went back from this screen, still sliding out (not yet disposed), leads to no later screen
                Lifecycle.Event.ON_CREATE -> viewModel.startVerification(sessionSettings, session) { if (activity?.navController?.currentDestination?.route == "OPTICAL_VERIFICATION") navigateToFaceAnimationScreen() }
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer keeps later lifecycle events of this owner from reaching a screen
        // that has left composition.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}

@Composable
private fun TimeOutDialog(onDismiss: () -> Unit) {
    val activity: MainActivity? = LocalActivity.current as? MainActivity
    // remember keeps this flag across recompositions. Once the button sets it to false, the dialog
    // stays hidden for as long as this composable stays in composition, even if the timeout error
    // persists.
    var properties: MutableState<Boolean> = remember { mutableStateOf(true) }
    // Look up the view model in the context's store owner, falling back to the default owner.
    val storeOwnerResult: Result<ConfigViewModel>? = getViewModelInStoreOwner<ConfigViewModel>()
    // A failed Result is rethrown by getOrThrow; only a null Result leads to the default viewModel
    // lookup.
    val config: ConfigViewModel = storeOwnerResult?.getOrThrow() ?: viewModel<ConfigViewModel>()
    when (properties.value) {
        // The confirm button passes onDismiss, the navigateBackToWelcomeScreen callback, to
        // resetFlow, then hides the dialog. If the host is not MainActivity, only the hiding
        // happens.
        true -> ReadyAlertDialog(
            title = stringResource(R.string.res_0x7f1202e3),
            text = stringResource(R.string.res_0x7f1202e2),
            onConfirmButtonClick = {
                activity?.resetFlow(config, onDismiss)
                properties.value = false
            },
            confirmButtonTextRes = android.R.string.ok
        )
        else -> {}
    }
}

/**
 * Lays out the three children named by layoutId. The progress bar sits above the first text, and
 * the second text sits under the first.
 */
@Composable
private fun createConstraintSet(): ConstraintSet {
    return ConstraintSet {
        val progressBar: ConstrainedLayoutReference = createRefFor("progressBar")
        val instructionText1: ConstrainedLayoutReference = createRefFor("instructionText1")
        val instructionText2: ConstrainedLayoutReference = createRefFor("instructionText2")

        // The progress bar is tied to the parent's top and sides, with its bottom linked to the
        // first text, which forms the upper link of the chain.
        constrain(progressBar) {
            start.linkTo(parent.start)
            top.linkTo(parent.top)
            end.linkTo(parent.end)
            bottom.linkTo(instructionText1.top)
        }

        constrain(instructionText1) {
            bottom.linkTo(parent.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            top.linkTo(progressBar.top)
        }

        // The second text has only start, end and top links and is not part of the chain. It
        // follows the first text downward and does not change the chain's vertical placement.
        constrain(instructionText2) {
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            top.linkTo(instructionText1.bottom)
        }

        // A packed chain keeps the progress bar and the first text together with no gap. At the
        // default bias of 0.5, the pair is centred between the parent's top and bottom.
        createVerticalChain(progressBar, instructionText1, chainStyle = ChainStyle.Packed)
    }
}
