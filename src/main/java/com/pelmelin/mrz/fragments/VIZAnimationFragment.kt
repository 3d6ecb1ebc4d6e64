package com.pelmelin.mrz.fragments

import android.content.res.Configuration
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.mrz.viewmodels.VizAnimationViewModel
import app.readid.binding.InstructionBinding
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.animations.InstructionView
import com.pelmelin.core.events.VIZAnimationFinished
import com.pelmelin.core.events.VIZAnimationStarted
import com.pelmelin.core.fragments.ScreenFragment
import com.pelmelin.core.results.Screen
import app.service.ResourceIds

internal class VIZAnimationFragment : ScreenFragment() {

    private var instructionView: InstructionView<*>? = null

    private var binding: InstructionBinding? = null
    private val requireBinding: InstructionBinding
        get() = binding!!

    private val viewModel: VizAnimationViewModel by viewModels()
    private var backTime = -BACK_BLOCK
    private var openTime = -BACK_BLOCK

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = InstructionBinding.inflate(inflater, container, false)
        val root = requireBinding.root
        initViews(root, ResourceIds.vizAnimationScreenTitleId, 0)
        requireBinding.instructionView.initReplayButton(viewModel.uiResources)

        // The footer is shown only in landscape.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requireBinding.instructionView.showFooter()
        }

        return requireBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The navigation that opened this screen starts the activity's 500 ms block, which drops Continue's navigation
        // (a restored screen's new activity has no such block).
        if (savedInstanceState == null) openTime = SystemClock.uptimeMillis()

        viewModel.loadAnimationState()

        requireBinding.instructionView.setOnCompletionListener(::onAnimationCompleted)

        viewModel.animationState.observe(viewLifecycleOwner, ::bindAnimationState)

        observeNavigation(viewModel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The engine is initialised only on first creation, not when restored from saved state.
        if (savedInstanceState == null) {
            ReadIDUI.initEngine(context)
        }
    }

    override fun onResume() {
        // Each resume starts the instruction anew (its pause reported it finished), as the results' screens do; only a
        // screen in the window of a flow not ended, as ScreenFragment reports it presented.
        if (activity?.isFinishing != true && view?.rootView === activity?.window?.decorView) trackFragmentStartedEvent()
        super.onResume()
        requireBinding.instructionView.start()
    }

    override fun onPause() {
        // Stopping the animation and hiding replay on pause means onResume restarts from start()
        // with the button hidden until completion.
        requireBinding.instructionView.stop()
        requireBinding.instructionView.hideReplayButton()
        super.onPause()
    }

    override fun onDestroyView() {
        // The animation is stopped before the binding is cleared, because requireBinding throws
        // once binding is null.
        requireBinding.instructionView.stop()
        super.onDestroyView()
        instructionView = null
        binding = null
    }

    override fun getScreen(): Screen = Screen.VIZ_ANIMATION

    override fun getScreenName(): String = "viz_animation"

    override fun trackScreenPresentedEvent() {
        viewModel.reportScreenPresented(getScreenName())
    }

    override fun backButtonPressed() {
        // A back within the activity's 500 ms navigation block (a second one, its navigation dropped) leaves the
        // instruction: going back again would act on the side the first one reset (no side left: the flow's end).
        if (SystemClock.uptimeMillis() - backTime < BACK_BLOCK) return
        backTime = SystemClock.uptimeMillis()
        viewModel.onBack()
    }

    override fun primaryButtonPressed() {
        // A tap within that block goes nowhere, so it reports no finish either (trackFragmentButtonSucceededEvent).
        if (SystemClock.uptimeMillis() - openTime < BACK_BLOCK) return
        viewModel.onContinue()
    }

    override fun trackFragmentAutoSucceededEvent() {
        // The flow's first screen, left behind the next ones, stays resumed out of the window and plays on unseen: its end is no finish.
        if (view?.rootView !== activity?.window?.decorView) return
        trackEvent(
            event = VIZAnimationFinished(
                result = "succeeded",
                cause = "auto",
            )
        )
        super.trackFragmentAutoSucceededEvent()
    }

    override fun trackFragmentButtonSucceededEvent() {
        if (SystemClock.uptimeMillis() - openTime < BACK_BLOCK) return
        trackEvent(
            event = VIZAnimationFinished(
                result = "succeeded",
                cause = "button",
            )
        )
        super.trackFragmentButtonSucceededEvent()
    }

    override fun trackFragmentCancelledEvent() {
        // Reported with the back it comes with: a second one within the block leaves nothing (backButtonPressed).
        if (SystemClock.uptimeMillis() - backTime < BACK_BLOCK) return
        // Cancellation is reported through the view model rather than as a VIZAnimationFinished
        // event here.
        viewModel.onAnimationCancelled()
        super.trackFragmentCancelledEvent()
    }

    override fun trackFragmentPausedEvent() {
        trackEvent(
            event = VIZAnimationFinished(
                result = "paused",
            )
        )
        super.trackFragmentPausedEvent()
    }

    override fun trackFragmentStartedEvent() {
        trackEvent(event = VIZAnimationStarted())
        super.trackFragmentStartedEvent()
    }

    private fun bindAnimationState(state: VizAnimationViewModel.UiState) {
        // An image id of 0 means no static image, so the animation data is used instead.
        if (state.imageId != 0) {
            requireBinding.instructionView.setAnimationImage(
                iconResId = state.imageId,
                videoTitle = state.titleId,
                videoSubTitle = state.textId,
            )
        } else {
            requireBinding.instructionView.setAnimationViewData(state.animationViewData)
        }
    }

    /**
     * Completion counts as an automatic success and then offers replay.
     */
    private fun onAnimationCompleted() {
        trackFragmentAutoSucceededEvent()
        requireBinding.instructionView.showReplayButton()
    }

    private companion object {
        const val BACK_BLOCK = 500L
    }
}
