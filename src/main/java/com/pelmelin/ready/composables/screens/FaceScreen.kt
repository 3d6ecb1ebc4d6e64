package com.pelmelin.ready.composables.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelmelin.ready.R
import com.pelmelin.ready.composables.PrimaryButton
import com.pelmelin.ready.composables.ReadyBodyText
import com.pelmelin.ready.composables.ReadyCircularProgressBar
import com.pelmelin.ready.composables.ReadyLogoToolbar
import com.pelmelin.ready.composables.ReadySurface
import com.pelmelin.ready.composables.ReadyTitleText
import face.FaceViewModel
import kotlinx.coroutines.cancelChildren

/**
 * The face step: FaceViewModel gets a liveness token from the document server, runs the face SDK's
 * session with it and has the server validate the outcome. A pass goes on to the results; a
 * failure with attempts left goes back to the face animation screen to try again.
 */
@Composable
fun FaceScreen(
    navigateTo: () -> Unit,
    resetFlow: (String) -> Unit,
    viewModel: FaceViewModel = viewModel(),
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val uiState by viewModel.getUiState().collectAsStateWithLifecycle()
    // Saved with the screen, so a recreated screen resumes the run instead of starting another.
    var started by rememberSaveable { mutableStateOf(false) }

    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_CREATE) {
                viewModel.start(uiState.currentToken, context, started, resetFlow)
                started = true
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    val padding = dimensionResource(2131165737)
    val failed = uiState.jalleLorFailureReason != null || uiState.jalleLorException != null ||
        uiState.retrieveTokenError != null || uiState.validateTokenError != null
    // Back leaves the check as its retry does: its session ends, and a capture screen still opening closes;
    // a verify token still being fetched starts no session (the view model's work stops, while the screen leaves).
    // A passed check stays, to go on to the results with: back then does nothing, as on the results and end screens;
    // so does a failed one with no attempts left, which offers no retry, only its Finish
    BackHandler { if (!uiState.jalleLorPassed && !(failed && viewModel.getAttemptsLeft() <= 0)) { viewModel.resetData(); viewModel.viewModelScope.coroutineContext.cancelChildren(); resetFlow("FACE_ANIMATION") } }
    Column(modifier = Modifier.systemBarsPadding()) {
        ReadyLogoToolbar()
        ReadySurface(modifier = Modifier.fillMaxSize()) {
            Column(modifier = Modifier.verticalScroll(rememberScrollState()).padding(padding), verticalArrangement = Arrangement.spacedBy(padding)) {
                when {
                    uiState.jalleLorPassed -> {
                        ReadyTitleText(R.string.face_check_passed)
                        PrimaryButton(R.string.common_finish, navigateTo)
                    }

                    failed -> {
                        ReadyTitleText(R.string.face_check_failed)
                        ReadyBodyText(R.string.face_check_attempts_left, viewModel.getAttemptsLeft())
                        if (viewModel.getAttemptsLeft() > 0) {
                            PrimaryButton(R.string.retry, {
                                viewModel.resetData()
                                resetFlow("FACE_ANIMATION")
                            })
                        } else {
                            PrimaryButton(R.string.common_finish, navigateTo)
                        }
                    }

                    else -> {
                        ReadyTitleText(R.string.face_check_running)
                        ReadyCircularProgressBar(Modifier.align(Alignment.CenterHorizontally))
                        uiState.jalleLorProgress?.let { ReadyBodyText(it.message) }
                    }
                }
            }
        }
    }
}
