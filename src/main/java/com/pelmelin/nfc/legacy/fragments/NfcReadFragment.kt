/*
 * Runs the screen that reads an identity document's chip over NFC, on two pages in one switcher:
 * page 0 plays an instruction animation, and page 1 shows the reading carousel, progress, status,
 * success and error views. The view model's UI state flows through updateUi, which switches pages,
 * maps the process state to views through applyProcessState and applyViewState, and turns errors
 * and chip support problems into dialogs. onStart registers an NFC adapter state receiver and
 * starts reading only while this screen is in the activity's window, and onStop stops reading and
 * unregisters it. The displayedChild field is shared by the screen names, the event tracking and
 * the visibility helpers, and configureViews points it at each page in turn before putting it
 * back. The read counters and the "Read anyway" flag are saved to the instance state and taken
 * back in onCreateView when the view model has been made again.
 */
package com.pelmelin.nfc.legacy.fragments

import binding.SwitcherCarouselBinding
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.provider.Settings
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.events.NFCAnimationFinished
import com.pelmelin.core.events.NFCAnimationStarted
import com.pelmelin.core.events.NFCDisabled
import com.pelmelin.core.events.NFCEnabled
import com.pelmelin.core.events.NFCFinished
import com.pelmelin.core.events.NFCProcessFinished
import com.pelmelin.core.events.NFCReadProcessFinished
import com.pelmelin.core.events.NFCSkipClicked
import com.pelmelin.core.events.NFCStarted
import com.pelmelin.core.fragments.ConfigurableRotationFragment
import com.pelmelin.core.fragments.ScreenFragment
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.LogUtils
import com.pelmelin.core.utils.NfcUtils
import com.pelmelin.core.utils.ReadIDViewDecorator
import app.nfc.ui.NfcReadViewModel as NFCViewModel
import app.nfc.ui.canSkip
import app.nfc.ui.extendedMessage
import app.nfc.ui.showSkip
import app.nfc.ui.textRes
import app.nfc.resultpage.NFCAnimationViewData
import nl.galtatia.iddoc.connector.api.Committable
import nl.galtatia.nfcjmrtd.MRTDReadRequest
import app.service.ResourceIds
import resources.TransitionAnimations

internal class NfcReadFragment : ScreenFragment(), ConfigurableRotationFragment {

    /**
     * Page 0 always reports the animation name. On page 1, before a tag is found, the name is the
     * help name when the view model has an instruction carousel and the start name otherwise; once
     * a tag is found it is the read name.
     */
    override fun getScreenName(): String
        = if (displayedChild == 0) {
            ANIMATION_SCREEN_NAME
        } else if (!viewModel.isTagFound()) {
            if (viewModel.hasInstructionCarousel()) CAROUSEL_SCREEN_NAME else START_SCREEN_NAME
        } else {
            READ_SCREEN_NAME
        }

    /**
     * Only two screens are reported: the animation on page 0 and the read screen for every other
     * page.
     */
    override fun getScreen(): Screen
        = if (displayedChild == 0) {
            Screen.NFC_ANIMATION
        } else {
            Screen.NFC_READ
        }

    override val canRotateWithViewRecreation: Boolean
        get() = canRotate

    /**
     * Set in onCreateView and cleared in onDestroyView. The non-null getter throws outside that
     * window, which is why showProgress checks _binding first.
     */
    private var _binding: SwitcherCarouselBinding? = null
    private val binding: SwitcherCarouselBinding
        get() = _binding!!

    /**
     * Scoped to this fragment, so it outlives a configuration change but not a destroyed activity.
     * The counters below are copied to the saved state for that second case.
     */
    private val viewModel by viewModels<NFCViewModel>()

    private var canRotate = false
    /**
     * 0 for the animation page and 1 for the read page. It mirrors the switcher and is read by the
     * screen names, the tracking and the visibility helpers.
     */
    private var displayedChild: Int = 0
    /**
     * While true, Waiting states leave the error or success views alone. It is set when either
     * view is shown, and cleared by the error timer or by onStop.
     */
    private var errorShowing = false
    /** The lost reads' notices shown, so an earlier notice's timer cuts no later notice short. */
    private var errorNotices = 0
    /**
     * Makes trackCancelled report once per page shown; trackFragmentStartedEvent sets it back to
     * false.
     */
    private var cancelTracked = false
    /**
     * True for 500 ms after tryAccessibilityCheck lets a success through.
     */
    private var throttled = false

    /**
     * Non-null only between registerNfcStateReceiver and unregisterNfcStateReceiver.
     */
    private var nfcStateReceiver: BroadcastReceiver? = null
    /** The question [showNfcNotEnabledError] asks, while it shows. */
    private var nfcOffDialog: android.app.Dialog? = null
    /** The question on a read's failure [updateUi] asks, and the failure, asked again over the screen a configuration change makes. */
    private var readErrorDialog: android.app.Dialog? = null
    /**
     * Kept beside readErrorDialog so that onDestroyView can hand it back to the view model.
     */
    private var readError: NFCViewModel.NfcReadError? = null

    /**
     * Back ends the whole NFC flow rather than only this page.
     */
    override fun backButtonPressed() {
        viewModel.finishNfcFlow()
    }

    /**
     * Passes false, where the animation's own completion listener passes true.
     */
    override fun primaryButtonPressed() {
        viewModel.onAnimationFinished(false)
    }

    /**
     * Called from onCreateView, onStart, after "Read anyway" and when NFC is switched on, so every
     * colour and listener is applied again each time. It returns early with no context attached.
     */
    override fun initViews(rootView: View, titleIcon: Int, progressIcon: Int) {
        val ctx = context ?: return

        val instructions = binding.nfcInstructions.instructionView
        instructions.setTitle(ResourceIds.nfc_instruction_title)
        // When the instruction animation completes, the view model is told with true.
        instructions.setOnCompletionListener { viewModel.onAnimationFinished(true) }

        // Sets up both pages' headers before the per-view styling below.
        configureViews()

        val uiResources = viewModel.getUiResources()
        binding.carousel.tvDescription.setTextColor(uiResources.get(ctx, UIResources.ReadIDColor.TEXT_COLOR))

        val progressBar = binding.carousel.waitProgress.pbWaitProgress
        ReadIDViewDecorator.styleProgressBar(progressBar, uiResources)

        // Both the indeterminate and the determinate drawables are tinted, because applyViewState
        // switches between them by percent, with -1 meaning indeterminate.
        binding.carousel.pbReadProgress.indeterminateDrawable.colorFilter =
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                uiResources.get(ctx, UIResources.ReadIDColor.LOADING_COLOR), BlendModeCompat.SRC_IN
            )
        binding.carousel.pbReadProgress.progressDrawable.colorFilter =
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                uiResources.get(ctx, UIResources.ReadIDColor.LOADING_COLOR), BlendModeCompat.SRC_IN
            )
        binding.carousel.tvStatus.setTextColor(uiResources.get(ctx, UIResources.ReadIDColor.TEXT_COLOR))

        binding.carousel.ivSuccess.drawable.colorFilter =
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                uiResources.get(ctx, UIResources.ReadIDColor.SUCCESS_COLOR), BlendModeCompat.SRC_IN
            )

        binding.carousel.tvError.setTextColor(uiResources.get(ctx, UIResources.ReadIDColor.TEXT_COLOR))
        // compoundDrawablesRelative is ordered start, top, end, bottom, so index 1 tints the icon
        // drawn above the error text.
        binding.carousel.tvError.compoundDrawablesRelative[1].colorFilter =
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                uiResources.get(ctx, UIResources.ReadIDColor.ERROR_COLOR), BlendModeCompat.SRC_IN
            )

        // Style skip button
        val skipButton = binding.carousel.tvSkipReading
        ReadIDViewDecorator.styleSecondaryButton(skipButton, uiResources)
        // The skip button only opens a confirmation; skipReading runs on its confirm button.
        binding.carousel.tvSkipReading.setOnClickListener {
            showSkipConfirmation()
        }

        // fromState is false here, so the page is set without a slide animation and without
        // tracking events.
        showChild(displayedChild, false)
    }

    /**
     * Inflates through a copy of the activity configuration forced to portrait, wrapped in the
     * activity's manifest theme, so the layout resources resolve as portrait whatever the device
     * orientation.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val processedContext = requireActivity().let { activity ->
            val portraitConfig = Configuration(activity.resources.configuration).apply {
                orientation = Configuration.ORIENTATION_PORTRAIT
            }
            val portraitContext = activity.createConfigurationContext(portraitConfig)
            val themeResId = activity.packageManager.getActivityInfo(activity.componentName, 0).themeResource
            ContextThemeWrapper(portraitContext, themeResId)
        }

        // cloneInContext makes the inflater use that portrait, themed context instead of the
        // fragment's own.
        _binding = SwitcherCarouselBinding.inflate(inflater.cloneInContext(processedContext), container, false)

        // Values are restored only into a fresh view model: one that already counts read attempts
        // keeps its own counts.
        savedInstanceState?.let { state ->
            // A view model made again (the activity destroyed in the background) takes back the lost reads ten of which ask what next
            if (viewModel.readAttemptCount == 0) viewModel.lostReads = state.getInt(INSTANCE_STATE_LOST_READS_KEY)
            // A view model made again (the activity destroyed in the background) takes back the attempts made, which let skip;
            // not where a read is committed or being committed, whose results it goes on to as one that read none itself
            if (viewModel.readAttemptCount == 0 && ((viewModel.readIDDataRepository.readIDSession as? Committable)?.commitStatus
                    ?: Committable.CommitStatus.UNCOMMITTED) == Committable.CommitStatus.UNCOMMITTED) viewModel.readAttemptCount = state.getInt(INSTANCE_STATE_READ_ATTEMPTS_KEY)
            // A view model made again (the activity destroyed in the background) takes back a "Read anyway" already tapped
            if (state.getBoolean(INSTANCE_STATE_READ_ANYWAY_KEY)) viewModel.setPreventChipSupportDialog(true)
            // The saved page number is passed to the view model, which decides the instruction
            // text from it.
            viewModel.setInstructionText(state.getInt(INSTANCE_STATE_DISPLAYED_CHILD_KEY))
        }

        // Initialize displayed child from currently observed UI state
        displayedChild = viewModel.uiState.value?.screenState?.displayedChild ?: 0

        // Runs before the view is attached; onStart runs initViews again on the attached view.
        initViews(binding.root, 0, 0)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model gets the current configuration once here and again on every change.
        viewModel.onConfigurationChanged(resources.configuration)

        // LiveData hands its latest value to each new observer, so a recreated view is brought up
        // to date at once.
        viewModel.animationViewData.observe(viewLifecycleOwner) { animationData ->
            updateAnimations(animationData)
        }

        viewModel.uiState.observe(viewLifecycleOwner) { viewState ->
            updateUi(viewState)
        }

        observeNavigation(viewModel)
    }

    /**
     * The _binding check keeps the base class's progress call from reaching the throwing binding
     * getter after the view is destroyed.
     */
    override fun showProgress(showProgress: Boolean) {
        super.showProgress(showProgress)
        if (_binding != null) {
            binding.carousel.waitProgress.pbWaitProgress.isVisible = showProgress
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Headers are set up again for the new configuration.
        configureViews()

        // The animation is stopped and the carousel adapter cleared first, so that
        // updateAnimations starts them again with the current data.
        binding.nfcInstructions.instructionView.stop()
        binding.carousel.instructionCarousel.clearAdapter()
        updateAnimations(viewModel.animationViewData.value)

        viewModel.onConfigurationChanged(newConfig)
    }

    override fun onStart() {
        super.onStart()
        // A flow's first screen stays started behind the screen that replaced the loading screen
        // holding it (the results): it reads only while it is in the window.
        if (view?.rootView !== activity?.window?.decorView || activity?.isFinishing == true) return

        // The view model gets the activity's requested orientation before each start of reading.
        viewModel.setReadConfiguration(activity?.requestedOrientation)

        // Registered before reading starts so that NFC switched off or on during the read is
        // heard; a registration left from before is dropped first.
        registerNfcStateReceiver()
        view?.let { initViews(it, 0, 0) }
        // A read whose commit failed waits for the failure screen's retry, which commits it: no other read starts behind it.
        if (isFailureShown) return
        // This shows the NFC-off question when the adapter is off, and commits the session
        // otherwise.
        startReading()
    }

    override fun onResume() {
        // The page shown starts anew on each resume (its pause reported it finished), as it does on a page switch; only
        // a screen in the window of a flow not ended, as ScreenFragment reports it presented.
        if (activity?.isFinishing != true && view?.rootView === activity?.window?.decorView) trackFragmentStartedEvent()
        super.onResume()
    }

    /**
     * Order: the view model is told the screen is left, the receiver is dropped, reading stops and
     * the animation and carousel stop. errorShowing is cleared so that the next start is not held
     * back by an old notice.
     */
    override fun onStop() {
        super.onStop()

        viewModel.onScreenExit()
        unregisterNfcStateReceiver()
        stopReading()
        setAnimationVisible(false)
        setCarouselVisible(false)
        errorShowing = false
    }

    /**
     * These four values are read back in onCreateView, and only into a view model made again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(INSTANCE_STATE_DISPLAYED_CHILD_KEY, displayedChild)
        outState.putInt(INSTANCE_STATE_READ_ATTEMPTS_KEY, viewModel.readAttemptCount)
        outState.putInt(INSTANCE_STATE_LOST_READS_KEY, viewModel.lostReads)
        outState.putBoolean(INSTANCE_STATE_READ_ANYWAY_KEY, viewModel.preventChipSupportDialog)
    }

    override fun onDestroyView() {
        // A question on a read's failure still waiting for its answer shows again over the screen a configuration change makes.
        if (readErrorDialog?.isShowing == true && activity?.isChangingConfigurations == true) readError?.let(viewModel::askAgain)
        super.onDestroyView()
        // The animation is stopped while the binding still exists; after the next line the binding
        // getter would throw.
        binding.nfcInstructions.instructionView.stop()
        _binding = null
    }

    override fun trackFragmentStartedEvent() {
        // A page shown again (the animation, after back from the read page) is left anew: its cancel is reported too.
        cancelTracked = false
        // The start event depends on the page: animation started on page 0, NFC started on page 1.
        if (displayedChild == 0) trackEvent(NFCAnimationStarted()) else trackEvent(NFCStarted())
        super.trackFragmentStartedEvent()
    }

    override fun trackFragmentPausedEvent() {
        // The pause event is paired with the page's start event, using the reason "paused".
        if (displayedChild == 0) trackEvent(NFCAnimationFinished("paused")) else trackEvent(NFCFinished("paused"))
        super.trackFragmentPausedEvent()
    }

    override fun trackFragmentCancelledEvent() {
        // The instruction part counts as finished on the animation page, or when the view model
        // says no instructions should be shown.
        trackCancelled(displayedChild == 0 || !viewModel.shouldShowInstructions())
    }

    /**
     * An adapter that is off or missing shows the NFC-off question and reads nothing. Otherwise
     * any open NFC-off question is closed and the session is committed through the view model.
     */
    private fun startReading() {
        LogUtils.i(TAG, "Start reading")
        if (!checkNfcEnabled(context)) {
            showNfcNotEnabledError()
            return
        }
        // NFC turned on while the app was away, where the receiver heard nothing: its question goes.
        if (nfcOffDialog?.isShowing == true) hideDialog()

        viewModel.commitSessionOnce()
    }

    /**
     * Called from onStop and skipReading; stopping is handed to the view model's
     * startNfcAccessKeyFlow.
     */
    private fun stopReading() {
        LogUtils.i(TAG, "Stop reading")
        viewModel.startNfcAccessKeyFlow()
    }

    // region UI state observers

    private fun updateUi(viewState: NFCViewModel.UiState) {
        // Order per state: progress, then page, then process state views, then the chip warning,
        // the read request and the error dialog.
        showProgress(viewState.isLoading)

        // Only a real page change goes through showChild with fromState true, which slides and
        // tracks.
        if (viewState.screenState.displayedChild != displayedChild) {
            val screenState = viewState.screenState
            showChild(screenState.displayedChild, true)
        }

        applyProcessState(viewState.processState)

        // A chip support problem moves the view model back to the animation page before the
        // warning dialog opens.
        viewState.chipSupportError?.let { value ->
            viewModel.showAnimationScreen()
            showDocumentWarning(value)
        }

        // A read request moves the view model to the read page, then starts the chip read with
        // that request.
        viewState.readRequest?.let { value ->
            viewModel.showReadScreen()
            startMrtdRead(value)
        }

        viewState.error?.let { error ->
            viewModel.resetUiState()
            // Each of the three NfcReadError kinds opens its own dialog.
            when (error) {
                is NFCViewModel.NfcReadError.WrongDocumentType -> showWrongDocumentError()
                is NFCViewModel.NfcReadError.AllowSkipError -> showAccessControlError(error)
                is NFCViewModel.NfcReadError.RestartableError -> showNfcInterruptedError(error)
            }
            // shownDialog is the dialog just opened. It is kept with its error for the receiver's
            // check and for asking again after a configuration change.
            readErrorDialog = shownDialog
            readError = error
        }
    }

    private fun applyProcessState(state: NFCViewModel.ProcessState) {
        when (state) {
            is NFCViewModel.ProcessState.Waiting -> {
                // While an error or success notice is up, Waiting is skipped; the error timer
                // applies the current state again once the notice ends.
                if (!errorShowing) {
                    // Waiting: title shown, description text, carousel and skip from the state; no
                    // success, error, status or progress.
                    applyViewState(
                        true,
                        state.textRes,
                        state.showCarousel,
                        state.showSkip,
                        false,
                        false,
                        0,
                        false,
                        0
                    )
                }
            }
            is NFCViewModel.ProcessState.Reading -> {
                // A visible skip button means the skip confirmation dialog may be open. Once
                // reading has started, that dialog is closed so the user cannot skip in the middle
                // of a read.
                // So is any other question a read started behind (the app came back to it), whose Cancel would end a committed read.
                if (binding.carousel.tvSkipReading.isVisible || isDialogShowing()) {
                    // hideDialog closes whichever dialog is open, including the skip confirmation.
                    hideDialog()
                }
                // Reading: carousel and skip are hidden, and the status and progress bar are shown
                // with the state's percent, where -1 turns the bar indeterminate.
                applyViewState(
                    true,
                    state.textRes,
                    false,
                    false,
                    false,
                    false,
                    state.statusTextRes,
                    true,
                    state.progress
                )
            }
            is NFCViewModel.ProcessState.Error -> {
                LogUtils.w(TAG, "Show NFC error")
                // A visible error view means a notice is already running, so repeated Error states
                // neither restart its timer nor read again.
                if (!binding.carousel.tvError.isVisible) {
                    // Error: title and description hidden, error view shown, and skip as the state
                    // allows.
                    applyViewState(false, 0, false, state.showSkip, false, true, 0, false, 0)
                    errorShowing = true
                    // Each notice gets its own number. For example, an error at 0 s gets 1, a
                    // Reading state at 2 s hides the error view, and a new error at 3 s gets 2. At
                    // 5 s the first timer sees 2 and returns; at 8 s the second timer ends the
                    // notice.
                    val notice = ++errorNotices
                    handler.postDelayed({
                        if (notice != errorNotices) return@postDelayed
                        errorShowing = false
                        // After 5000 ms the view model's latest process state is applied, so the
                        // view shows whatever came during the notice.
                        viewModel.uiState.value?.processState?.let { applyProcessState(it) }
                    }, ERROR_DELAY)
                    // Reading restarts at once while the error notice is still shown.
                    if (state.restartReading) startReading()
                }
            }
            is NFCViewModel.ProcessState.Success -> {
                // Shown once: a visible success icon, or a second Success within the 500 ms
                // throttle, does nothing.
                if (!binding.carousel.ivSuccess.isVisible && !tryAccessibilityCheck()) {
                    interruptAccessibilityServices()
                    applyViewState(false, 0, false, false, true, false, ResourceIds.nfc_read_success, false, 0)
                    // Setting errorShowing here also keeps Waiting states from replacing the
                    // success view before the flow moves on.
                    errorShowing = true
                    // The view model moves on after 2000 ms with an accessibility service on and
                    // 1000 ms without, leaving time for the success to be announced.
                    val delay = if (isAccessibilityServiceEnabled()) {
                        SUCCESS_DELAY_WITH_ACCESS
                    } else {
                        SUCCESS_DELAY_NO_ACCESS
                    }
                    handler.postDelayed({
                        viewModel.finishOrContinue()
                    }, delay)
                }
            }
        }
    }

    /**
     * Returns false and opens a 500 ms window, during which it returns true. For example, calls at
     * 0, 200 and 600 ms return false, true and false.
     */
    private fun tryAccessibilityCheck(): Boolean {
        if (throttled) {
            return true
        } else {
            throttled = true
            handler.postDelayed({ throttled = false }, 500)
        }
        return false
    }

    /**
     * Null data leaves the views' data as it is but still applies visibility again; each setter
     * shows its view only on its own page.
     */
    private fun updateAnimations(data: NFCAnimationViewData?) {
        data?.let {
            binding.nfcInstructions.instructionView.setAnimationViewData(it)
            binding.carousel.instructionCarousel.setViewData(it)
        }
        setAnimationVisible(true)
        setCarouselVisible(true)
    }

    // endregion

    // region UI state methods

    private fun showChild(child: Int, fromState: Boolean) {
        // Going to page 0 slides in from the left, and going to page 1 slides in from the right. A
        // call not from state clears both animations so that the change is instant.
        if (fromState) {
            if (child == 0) {
                binding.switcher.setInAnimation(context, TransitionAnimations.slide_in_left)
                binding.switcher.setOutAnimation(context, TransitionAnimations.slide_out_right)
            } else {
                binding.switcher.setInAnimation(context, TransitionAnimations.slide_in_right)
                binding.switcher.setOutAnimation(context, TransitionAnimations.slide_out_left)
            }
        } else {
            binding.switcher.setInAnimation(null)
            binding.switcher.setOutAnimation(null)
        }
        // displayedChild changes only here, in step with the switcher. Tracking follows only
        // changes from state, and accessibility services are interrupted on every change.
        if (binding.switcher.displayedChild != child) {
            displayedChild = child
            binding.switcher.displayedChild = displayedChild
            if (fromState) {
                trackScreenPresentedEvent()
                trackFragmentStartedEvent()
            }
            interruptAccessibilityServices()
        } else if (viewModel.isTagFound()) {
            trackScreenPresentedEvent()
        }

        // Page 0 hides the carousel and starts the animation; page 1 stops the animation and
        // leaves the carousel to applyViewState.
        if (child == 0) {
            setCarouselVisible(false)
            setAnimationVisible(true)
        } else {
            setAnimationVisible(false)
        }
    }

    private fun showWrongDocumentError() {
        LogUtils.w(TAG, "Show wrong document type error")
        // The main button goes to document selection; the cancel text is wired to the negative
        // listener, which cancels as the user.
        showDialog(
            getString(ResourceIds.wrong_document_title),
            getString(ResourceIds.wrong_document_message),
            ResourceIds.wrong_document_select,
            { _, _ -> viewModel.navigateToDocumentSelection() },
            positiveText = ResourceIds.cancel,
            negativeListener = { _, _ ->
                viewModel.cancelWithUserCancelled()
            },
            withCloseButton = false
        )
    }

    private fun showAccessControlError(error: NFCViewModel.NfcReadError.AllowSkipError) {
        LogUtils.w(TAG, "Show access control error")
        // The neutral text resource is 0 when the error allows no skip.
        val skipAvailable = if (error.canSkip) ResourceIds.nfc_skip_reading else 0
        showDialog(
            getString(ResourceIds.access_control_title),
            getString(ResourceIds.access_control_message),
            ResourceIds.access_control_edit,
            { _, _ ->
                viewModel.navigateAfterAccessControlError()
            },
            neutralText = skipAvailable,
            neutralListener = { _, _ ->
                skipReading()
            },
            positiveText = ResourceIds.cancel,
            negativeListener = { _, _ ->
                viewModel.cancelWithUserCancelled()
            },
            withCloseButton = false
        )
    }

    private fun showSkipConfirmation() {
        LogUtils.i(TAG, "Show skip reading confirmation")
        // Confirming skips the read; the other button only closes the dialog and reading goes on.
        showDialog(
            getString(ResourceIds.nfc_skip_reading),
            getString(ResourceIds.nfc_skip_reading_message),
            ResourceIds.nfc_skip_reading_confirm,
            { _, _ -> skipReading() },
            positiveText = ResourceIds.nfc_skip_reading_cancel,
            withCloseButton = true
        )
    }

    /**
     * Tracks the skip, stops reading, hides the skip button so it can't be tapped again, and tells
     * the view model the read is finished.
     */
    private fun skipReading() {
        LogUtils.i(TAG, "Skip reading")
        trackEvent(NFCSkipClicked())
        stopReading()
        binding.carousel.tvSkipReading.isVisible = false
        viewModel.onNfcReadFinished()
    }

    private fun showNfcInterruptedError(error: NFCViewModel.NfcReadError.RestartableError) {
        LogUtils.w(TAG, "Show NFC interrupted error")
        // The extended message adds a "try again" button, which reads again; without it the button
        // resource is 0.
        val title = if (error.extendedMessage) ResourceIds.nfc_interrupted_message_extended else ResourceIds.nfc_interrupted_message
        val button = if (error.extendedMessage) ResourceIds.nfc_try_again else 0
        val closeButton: Int
        val closeListener: DialogInterface.OnClickListener
        // An error that allows skipping offers skip on the close button; otherwise the close
        // button cancels the flow as the user.
        if (error.canSkip) {
            closeButton = ResourceIds.nfc_skip_reading
            closeListener = DialogInterface.OnClickListener { _, _ -> skipReading() }
        } else {
            closeButton = ResourceIds.cancel
            closeListener = DialogInterface.OnClickListener { _, _ -> viewModel.cancelWithUserCancelled() }
        }
        showDialog(
            getString(ResourceIds.nfc_interrupted_title),
            getString(title),
            ResourceIds.nfc_retry,
            { _, _ ->
                if (viewModel.shouldShowInstructions()) {
                    // Retry shows the instructions again when the view model wants them, before
                    // reading again.
                    viewModel.setInstructionsShown(false)
                }
                startReading()
            },
            button,
            { _, _ -> startReading() },
            positiveText = closeButton,
            negativeListener = closeListener,
            withCloseButton = true,
            // closed by back or a tap outside, it reads again, as the try again does
            onDismiss = { startReading() },
        )
    }

    private fun showDocumentWarning(chipError: NFCViewModel.ChipSupportError) {
        // The animation and carousel stop behind the warning.
        setAnimationVisible(false)
        setCarouselVisible(false)
        val title: Int
        val text: Int
        // NoChipError gets the no chip text; every other chip support error gets the unsupported
        // document text.
        if (chipError is NFCViewModel.ChipSupportError.NoChipError) {
            LogUtils.w(TAG, "No chip warning")
            title = ResourceIds.no_chip_title
            text = ResourceIds.no_chip_message
        } else {
            LogUtils.w(TAG, "Not supported document warning")
            title = ResourceIds.unsupported_document_title
            text = ResourceIds.unsupported_document_message
        }
        val button: Int
        val listener: DialogInterface.OnClickListener
        if (chipError.canSkip) {
            button = ResourceIds.nfc_skip_reading
            listener = DialogInterface.OnClickListener { _, _ -> skipReading() }
        } else {
            button = ResourceIds.cancel
            listener = DialogInterface.OnClickListener { _, _ -> viewModel.cancelWithUserCancelled() }
        }
        // "Read anyway" sets the flag that onSaveInstanceState keeps, rebuilds the views and reads
        // again.
        showDialog(
            getString(title),
            getString(text),
            ResourceIds.nfc_read_anyway,
            { _, _ ->
                // user can reach here from the following flows:
                // -NoChip error
                // -NotSupportedDocument error
                viewModel.setPreventChipSupportDialog(true)
                view?.let { initViews(it, 0, 0) }
                startReading()
            },
            positiveText = button,
            negativeListener = listener,
            withCloseButton = false
        )
    }

    /**
     * The read starts only with an activity attached; it is handed to the view model with that
     * activity.
     */
    private fun startMrtdRead(request: MRTDReadRequest) {
        activity?.let {
            viewModel.startNfcRead(it, request)
        }
    }

    // endregion

    private fun unregisterNfcStateReceiver() {
        // Nothing happens when no receiver is registered or no activity is attached. The field is
        // cleared so that the same receiver is never unregistered twice.
        LogUtils.i(TAG, "Unregister NFC state receiver")
        activity?.let { activity ->
            nfcStateReceiver?.let { receiver ->
                activity.unregisterReceiver(receiver)
                nfcStateReceiver = null
            }
        }
    }

    private fun registerNfcStateReceiver() {
        LogUtils.i(TAG, "Register NFC state receiver")
        // Dropping the old receiver first keeps at most one registered.
        unregisterNfcStateReceiver()
        nfcStateReceiver = object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A flow's first screen, left behind the next ones (the results), keeps its receiver: NFC switched
                // there is none of its business, as it reads only while it is in the window.
                if (view?.rootView !== activity?.window?.decorView) return
                // A read being committed, or committed with its images coming, reads no more (as back leaves it
                // alone then): NFC switched then asks nothing, whose Cancel would end that read.
                if (isReadBeingCommitted()) return
                // A read whose commit failed waits for the failure screen's retry, which commits it: NFC switched starts
                // no read behind it.
                if (isFailureShown) return
                // Nor does a read's failure whose question still waits for its answer (the access error's "Check details"):
                // NFC switched on would close it and read again behind it.
                if (readErrorDialog?.isShowing == true) return
                // A broadcast without the state extra counts as STATE_OFF.
                val state = intent.getIntExtra(
                    android.nfc.NfcAdapter.EXTRA_ADAPTER_STATE,
                    android.nfc.NfcAdapter.STATE_OFF
                )

                // checkNfcEnabled asks the adapter itself, not the broadcast. If it is on, any
                // question is closed, the views are rebuilt and reading starts.
                if (checkNfcEnabled(context)) {
                    hideDialog()
                    view?.let { initViews(it, 0, 0) }
                    startReading()
                } else if (state != android.nfc.NfcAdapter.STATE_ON) {
                    showNfcNotEnabledError()
                }
            }
        }

        // Listens only for NFC adapter state changes.
        activity?.registerReceiver(
            nfcStateReceiver,
            IntentFilter(android.nfc.NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)
        )
    }

    private fun showNfcNotEnabledError() {
        LogUtils.i(TAG, "Show NFC not enabled error")
        // Asks nothing without a context or while another dialog shows. The description is cleared
        // and the animation and carousel stop behind the question.
        if (context != null && !isDialogShowing()) {
            binding.carousel.tvDescription.text = null
            setAnimationVisible(false)
            setCarouselVisible(false)
            showDialog(
                getString(ResourceIds.nfc_disabled_title),
                getString(ResourceIds.nfc_disabled_message),
                ResourceIds.nfc_open_settings,
                { _, _ ->
                    openNfcSettings(activity)
                },
                positiveText = ResourceIds.cancel,
                negativeListener = { _, _ ->
                    viewModel.cancelWithUserCancelled()
                },
                withCloseButton = false
            )
            // Kept so that startReading can close this question once NFC is found on.
            nfcOffDialog = shownDialog
        }
    }

    /**
     * Nothing happens without a context. When no activity handles the NFC settings intent, the
     * wireless settings open instead.
     */
    private fun openNfcSettings(context: Context?) {
        LogUtils.i(TAG, "Open NFC settings")
        context ?: return
        try {
            context.startActivity(Intent(Settings.ACTION_NFC_SETTINGS))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
        }
    }

    // region Helper UI state set methods

    private fun setAnimationVisible(visible: Boolean) {
        // The animation starts only when asked to and on page 0; any other call stops and hides
        // it, even a request to show it on page 1.
        val animationView = binding.nfcInstructions.instructionView
        if (visible && displayedChild == 0) {
            animationView.isVisible = true
            animationView.start()
        } else {
            animationView.stop()
            animationView.isVisible = false
        }
    }

    private fun setCarouselVisible(visible: Boolean) {
        // The carousel shows only when asked to, on page 1, while the current state is Waiting
        // with showCarousel; otherwise its adapter is cleared and it hides.
        val carousel = binding.carousel.instructionCarousel
        if (visible && displayedChild == 1 && hasAccessControlFailure()) {
            carousel.isVisible = true
            carousel.attachAdapter()
        } else {
            carousel.clearAdapter()
            carousel.isVisible = false
        }
    }

    /**
     * True only for a Waiting state that asks for the carousel; a null state gives false.
     */
    private fun hasAccessControlFailure(): Boolean {
        val failedWaiting = viewModel.uiState.value?.processState as? NFCViewModel.ProcessState.Waiting
        return failedWaiting != null && failedWaiting.showCarousel
    }

    /**
     * Flags in order: title, description (0 clears it), carousel, skip, success, error, status (0
     * hides it), progress bar shown, and percent (-1 makes it indeterminate).
     */
    private fun applyViewState(
        title: Boolean,
        textRes: Int,
        carousel: Boolean,
        skipBtn: Boolean,
        success: Boolean,
        error: Boolean,
        actionTextRes: Int,
        progress: Boolean,
        progressPercent: Int,
    ) {
        binding.carousel.tvTitle.isVisible = title
        if (textRes == 0) {
            binding.carousel.tvDescription.text = null
        } else {
            binding.carousel.tvDescription.setText(textRes)
        }

        setCarouselVisible(carousel)

        binding.carousel.tvSkipReading.isVisible = skipBtn

        binding.carousel.tvError.isVisible = error

        binding.carousel.ivSuccess.isVisible = success
        // The success drawable animates only if it is Animatable.
        if (success) {
            (binding.carousel.ivSuccess.drawable as? Animatable)?.start()
        }

        binding.carousel.tvStatus.isVisible = actionTextRes != 0
        // The status text is set only when it differs, so a repeated Reading state doesn't set the
        // same text again.
        if (actionTextRes != 0 && binding.carousel.tvStatus.text != getString(actionTextRes)) {
            binding.carousel.tvStatus.setText(actionTextRes)
        }

        binding.carousel.pbReadProgress.isIndeterminate = progressPercent == -1
        binding.carousel.pbReadProgress.progress = progressPercent
        // isInvisible keeps the bar's space in the layout while it is hidden.
        binding.carousel.pbReadProgress.isInvisible = !progress
    }

    // endregion

    private fun checkNfcEnabled(context: Context?): Boolean {
        // Every call tracks NFCEnabled or NFCDisabled. A missing adapter counts as disabled, and a
        // null context returns false with no event.
        return if (context != null) {
            val nfcAdapter = NfcUtils.getNfcAdapter(context)
            if (nfcAdapter != null && nfcAdapter.isEnabled) {
                trackEvent(NFCEnabled())
                true
            } else {
                trackEvent(NFCDisabled())
                false
            }
        } else {
            false
        }
    }

    /**
     * displayedChild is pointed at each page while the base class's initViews sets that page up,
     * then put back. Page 1 gets the read title and page 0 the animation title.
     */
    private fun configureViews() {
        // Store current child to restore after configuration
        val originalChild = displayedChild

        // Set up both pages, pointing displayedChild at each in turn
        displayedChild = 1
        super.initViews(binding.switcher.getChildAt(displayedChild), 0, 0)
        setTitle(ResourceIds.nfc_read_title)

        displayedChild = 0
        super.initViews(binding.switcher.getChildAt(displayedChild), ResourceIds.nfc_animation_title, 0)

        displayedChild = originalChild
    }

    /**
     * Reports once per page shown: the read process if a tag was found, the page's own finish,
     * then the instruction process when isInstructions is true, then the base class's cancel.
     */
    private fun trackCancelled(isInstructions: Boolean) {
        if (!cancelTracked) {
            cancelTracked = true
            if (viewModel.isTagFound()) trackEvent(NFCReadProcessFinished("cancelled"))
            if (displayedChild == 0) {
                trackEvent(NFCAnimationFinished("cancelled"))
            } else {
                trackEvent(NFCFinished("cancelled"))
            }
            if (isInstructions) trackEvent(NFCProcessFinished())
            super.trackFragmentCancelledEvent()
        }
    }

    companion object {
        /**
         * Bundle keys written in onSaveInstanceState and read in onCreateView.
         */
        private const val INSTANCE_STATE_DISPLAYED_CHILD_KEY = "instance_state_displayed_child"
        private const val INSTANCE_STATE_READ_ATTEMPTS_KEY = "instance_state_read_attempts"
        private const val INSTANCE_STATE_LOST_READS_KEY = "instance_state_lost_reads"
        private const val INSTANCE_STATE_READ_ANYWAY_KEY = "instance_state_read_anyway"

        /**
         * Names returned by getScreenName for the page and read progress.
         */
        private const val START_SCREEN_NAME = "nfc_start"
        private const val CAROUSEL_SCREEN_NAME = "nfc_help"
        private const val ANIMATION_SCREEN_NAME = "nfc_animation"
        private const val READ_SCREEN_NAME = "nfc_read"

        /**
         * How long, in milliseconds, an error notice stays before the current state is applied
         * again.
         */
        private const val ERROR_DELAY = 5000L

        /**
         * Milliseconds the success view stays before the flow moves on, longer with an
         * accessibility service on.
         */
        private const val SUCCESS_DELAY_WITH_ACCESS = 2000L
        private const val SUCCESS_DELAY_NO_ACCESS = 1000L

        private const val TAG = "nfc_read"
    }
}
