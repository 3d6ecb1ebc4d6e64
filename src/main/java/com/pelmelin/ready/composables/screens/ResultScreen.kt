/*
 * Shows the read results as a tabbed pager with a finish button, and crossfades to a full-screen
 * zoomable image whenever the view model holds one. ResultScreen picks a single
 * ClientServerSession from the NFC or VIZ result, builds the tab list from it and sizes the pager
 * from that list. Photo taps pass the image to setImage on the view model, while image taps and
 * back presses call reset. A lifecycle observer, present while the screen is composed, sets the
 * MainActivity flow status to finished on ON_CREATE.
 */
package com.pelmelin.ready.composables.screens

import android.content.res.Configuration
import android.graphics.Bitmap
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.dimensionResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelmelin.core.ReadIDUI
import com.pelmelin.mrz.results.VIZResult
import com.pelmelin.nfc.results.NFCResult
import com.pelmelin.ready.R
import com.pelmelin.ready.activities.MainActivity
import com.pelmelin.ready.composables.ReadySurface
import com.pelmelin.ready.composables.PrimaryButton
import com.pelmelin.ready.composables.ReadyLogoToolbar
import com.pelmelin.ready.composables.ReadyScrollableTabRow
import com.pelmelin.ready.composables.ReadyTabRow
import com.pelmelin.ready.composables.ReadyTitleText
import com.pelmelin.ready.composables.ZoomableImage
import model.ResultSection
import app.document.ClientServerSession
import app.readid.settings.IntentState
import face.ZoomableImageViewModel

@Composable
private fun HandleLifecycleEvents(owner: LifecycleOwner = LocalLifecycleOwner.current) {
    // With a safe cast, any activity that is not MainActivity becomes null, and the lifecycle
    // events then change nothing.
    val activity = LocalActivity.current as? MainActivity
    // Keyed on owner: if the owner changes, the old observer is removed through dispose and a new
    // one is added.
    DisposableEffect(owner) {
        observeLifecycle(owner, activity)
    }
}

private fun observeLifecycle(owner: LifecycleOwner, activity: MainActivity?): DisposableEffectResult {
    val observer = LifecycleEventObserver { _: LifecycleOwner, event: Lifecycle.Event ->
        onLifecycleEvent(activity, event)
    }
    // A newly added observer is replayed the events up to the owner's current state, so ON_CREATE
    // arrives right away when the owner is already created.
    owner.lifecycle.addObserver(observer)
    return DisposableLifecycleObserver(owner, observer)
}

/**
 * Only ON_CREATE has an effect; every other event is ignored.
 */
private fun onLifecycleEvent(activity: MainActivity?, event: Lifecycle.Event) {
    when (event) {
        Lifecycle.Event.ON_CREATE -> {
            activity?.flowStatus = IntentState.FINISHED
        }
        else -> Unit
    }
}

@Composable
fun ResultScreen(
    navigateToEndScreen: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ZoomableImageViewModel = androidx.lifecycle.viewmodel.compose.viewModel(),
) {
    val resultState by viewModel.stateFlow.collectAsStateWithLifecycle()
    // Both results are read again on each recomposition, and either one may be null.
    val vizResult = ReadIDUI.getResult(VIZResult::class.java, null)
    val nfcResult = ReadIDUI.getResult(NFCResult::class.java, null)
    // The VIZ session is only used when there is no NFC result at all
    val session = if (nfcResult != null) {
        // If an NFC result exists but its session is not a ClientServerSession, session becomes
        // null and there is no fallback to the VIZ session.
        nfcResult.readIDSession as? ClientServerSession
    } else {
        vizResult?.readIDSession as? ClientServerSession
    }
    // The tabs are rebuilt on each recomposition, and the pageCount lambda reads their size, so
    // the pager follows the current list. For example, a session with no identity values gives
    // [Photos] and a single page.
    val tabs = buildTabs(session)
    val pagerState = rememberPagerState(
        pageCount = { countTabs(tabs) },
    )

    Column(modifier = Modifier.systemBarsPadding()) {
        HandleLifecycleEvents()
        ReadyLogoToolbar()
        ReadySurface(modifier = Modifier.fillMaxSize()) {
            // The target flips when the view model gains or loses an image, with a 1000 ms fade in
            // and fade out between the two views.
            AnimatedContent(
                targetState = resultState.zoomableImage != null,
                transitionSpec = { fadeIn(tween(1000)) togetherWith fadeOut(tween(1000)) },
                label = "Animation content",
            ) { hasImage ->
                if (hasImage) {
                    // Tapping the image and pressing back both go to reset on the view model.
                    ZoomableImageScreen(resultState.zoomableImage, resultState.zoomableImageContentDescription) { viewModel.reset() }
                } else {
                    Column(modifier = modifier, verticalArrangement = Arrangement.SpaceBetween) {
                        ReadyTitleText(
                            R.string.info_glare_screen_result_title,
                            Modifier.padding(dimensionResource(2131165737)),
                        )
                        ResultTabRow(tabs = tabs, pagerState = pagerState)
                        HorizontalPager(state = pagerState, verticalAlignment = Alignment.Top) { page ->
                            Column {
                                // Indexing by page is sound because the pager's page count is the
                                // size of tabs.
                                when (tabs[page]) {
                                    ResultSection.Data -> DataResultScreen(session = session)
                                    ResultSection.Photos -> PhotosResultScreen(
                                        visualZoneResult = vizResult,
                                        nfcResult = nfcResult,
                                    ) { img, rotation -> viewModel.setImage(img, rotation) }
                                }
                            }
                        }
                        // The weighted spacer takes up the leftover height, which pushes the
                        // finish button to the bottom.
                        Spacer(Modifier.weight(1f))
                        PrimaryButton(
                            R.string.common_finish,
                            navigateToEndScreen,
                            Modifier.padding(dimensionResource(2131166019)),
                        )
                    }
                }
            }
        }
        // Back presses on this screen are taken over, so system back never leaves it. While the
        // image is shown, the inner handler was composed later and gets the press, but both
        // handlers call reset.
        BackHandler {
            dismissResults(viewModel)
        }
    }
}

/**
 * Only the view model is reset; there is no navigation, which is done only by the finish button.
 */
private fun dismissResults(viewModel: ZoomableImageViewModel) {
    viewModel.reset()
}

@Composable
private fun ResultTabRow(
    tabs: List<ResultSection>,
    pagerState: PagerState,
) {
    val configuration = LocalConfiguration.current
    // Landscape uses a scrollable tab row and portrait a fixed one.
    if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        ReadyScrollableTabRow(resultScreensList = tabs, pagerState = pagerState)
    } else {
        ReadyTabRow(resultScreensList = tabs, pagerState = pagerState)
    }
}

@Composable
private fun ZoomableImageScreen(
    bitmap: Bitmap?,
    rotation: Int,
    onClose: () -> Unit,
) {
    // Nothing is drawn unless there is a bitmap and rotation, the image's content description
    // resource, is nonzero. With 0 this screen stays empty while the list is hidden.
    bitmap?.takeIf { rotation != 0 }?.let {
        // The image fills the screen, and any tap on it closes it through onClose.
        Box(modifier = Modifier.fillMaxSize()) {
            ZoomableImage(
                bitmap = it,
                contentDescriptionRes = rotation,
                modifier = Modifier.align(Alignment.Center).fillMaxSize(),
                onImageClick = onClose,
            )
            BackHandler(onBack = onClose)
        }
    }
}

private fun countTabs(tabs: List<ResultSection>): Int = tabs.size

/**
 * Data comes first and only when the session has personal data, while Photos is always present. A
 * null session gives [Photos].
 */
private fun buildTabs(session: ClientServerSession?): List<ResultSection> {
    return listOfNotNull(
        ResultSection.Data.takeIf { hasPersonalData(session) },
        ResultSection.Photos,
    )
}

/**
 * True as soon as any one of the nine identity fields has a non-null value. It is false when the
 * session or its consolidated identity data is null, or when all nine values are null.
 */
private fun hasPersonalData(session: ClientServerSession?): Boolean {
    return session?.consolidatedIdentityData?.let { data ->
        data.primaryIdentifier.value != null ||
            data.secondaryIdentifier.value != null ||
            data.dateOfBirth.value != null ||
            data.nationality.value != null ||
            data.documentNumber.value != null ||
            data.issuingCountry.value != null ||
            data.dateOfExpiry.value != null ||
            data.documentCode.value != null ||
            data.personalNumber.value != null
    } ?: false
}
