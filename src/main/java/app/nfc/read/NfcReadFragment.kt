/*
 * Runs the NFC chip-reading screen, a view switcher between an instruction animation page (child
 * 0) and a read-progress page (child 1), fed by two view-model flows collected with the view
 * lifecycle. Each UiState emission passes through updateUi, which switches pages, repaints the
 * read page from the process state through applyReadState and applyViewState, and turns one-shot
 * fields (chip support error, read request, read error) into dialogs or a read start. Reading
 * starts in onStart and on NFC adapter broadcasts and stops in onStop. The inherited handler times
 * the success navigation, the error recovery, the wait notice and the success throttle. Fields
 * such as displayedChild, autoRetryPending and waitingForAnimation are shared by these paths, and
 * several survive activity recreation through the saved instance state.
 */
package app.nfc.read

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.drawable.Animatable
import android.nfc.NfcAdapter
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.snackbar.Snackbar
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
import com.pelmelin.core.utils.ColorUtils
import com.pelmelin.core.utils.LogUtils
import com.pelmelin.core.utils.NfcUtils
import com.pelmelin.core.utils.ReadIDViewDecorator
import com.pelmelin.core.utils.initAsHelpButton
import com.pelmelin.core.utils.launchAndRepeatWithViewLifecycle
import kotlinx.coroutines.launch
import nl.galtatia.iddoc.connector.api.Committable
import nl.galtatia.nfcjmrtd.MRTDReadRequest
import app.nfc.resultpage.NFCAnimationViewData
import app.nfc.resultpage.NfcReadViewModel
import app.nfc.animation.Resolution
import binding.SwitcherInstructionBinding
import app.res.DimenRes
import app.res.LayoutIds
import app.service.ResourceIds
import theme.ThemeIds
import resources.TransitionAnimations
import app.support.ViewIds

/**
 * Screen fragment that also answers ConfigurableRotationFragment through
 * canRotateWithViewRecreation, which refuses view recreation while a read runs or has just
 * succeeded.
 */
class NfcReadFragment : ScreenFragment(), ConfigurableRotationFragment {

    /**
     * Scoped to this fragment by viewModels(), so it survives configuration changes; its
     * readAttempts, lostReads and chipSupportDialogPrevented are also saved in onSaveInstanceState
     * for when the whole activity is rebuilt.
     */
    private val viewModel: NfcReadViewModel by viewModels()

    private var _binding: SwitcherInstructionBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, and reading it outside that window
     * throws, which is why showProgress, setInstructionVisible and showWaitSnackbar check _binding
     * first.
     */
    private val binding get() = _binding!!

    /**
     * Index of the switcher page shown: 0 for the instruction animation, 1 for the read page.
     * Tracking, screen names and the rotation timeout all branch on it, and showAnimationState
     * keeps it equal to the switcher's own index.
     */
    private var displayedChild = 0
    /**
     * Set once a success or error view is on the read page. While it is set, a Waiting state does
     * not repaint the page, so the result stays visible until the recovery timeout or onStop
     * clears it.
     */
    private var autoRetryPending = false
    /**
     * Guards trackCancelledOnce so each visit reports its cancel events once;
     * trackFragmentStartedEvent clears it.
     */
    private var cancelledTracked = false
    /**
     * True for 500 ms after throttle lets an update through.
     */
    private var updateThrottled = false
    /**
     * Whether the recovery timeout should also restart the instruction animation; it is saved with
     * the instance state and read back from the view model's backToAnimation.
     */
    private var waitingForAnimation = false

    /**
     * The pending recovery posted by startTimeout, kept so a newer timeout or clearPendingTimeout
     * can remove it.
     */
    private var timeoutRunnable: Runnable? = null
    /**
     * Registered in onStart and removed in onStop; registerNfcReceiver unregisters any earlier
     * receiver first.
     */
    private var nfcStateReceiver: BroadcastReceiver? = null
    /**
     * The wait notice shown by showWaitSnackbar, held so dismissSnackbar can close it.
     */
    private var snackbar: Snackbar? = null
    /**
     * The help bottom sheet, held while showBottomSheet's sheet is kept; getScreenName reports
     * "nfc_help" while it shows.
     */
    private var helpDialog: Dialog? = null
    /** The question [showNfcDisabledDialog] asks, while it shows. */
    private var nfcOffDialog: Dialog? = null
    /** The question on a read's failure [updateUi] asks, and the failure, asked again over the screen a rotation makes. */
    private var readErrorDialog: Dialog? = null
    /**
     * The error behind readErrorDialog, which onDestroyView puts back into the UI state on a
     * configuration change.
     */
    private var readError: NfcReadViewModel.NfcReadError? = null

    /**
     * Posted by retryReading and removed by dismissSnackbar, so the notice appears only if nothing
     * cancels it within WAIT_DURATION.
     */
    private val snackbarRunnable = Runnable { showWaitSnackbar() }

    /** The layout the view was made with: a screen turned while reading is not made again, and keeps its layout. */
    private val isPortrait: Boolean
        get() = binding.nfcInstructions.actionButton != null

    /**
     * In landscape the start-button views are looked up inside the instruction view by id, and
     * each read of this property also makes that layout visible; a missing id yields null, which
     * showPrimaryButton treats as nothing to style.
     */
    private val instructionLayout: LinearLayout?
        get() = if (isPortrait) {
            binding.nfcInstructions.contentLayout
        } else {
            binding.nfcInstructions.instructionView.findViewById<LinearLayout>(ViewIds.start_button)
                ?.also { it.isVisible = true }
        }

    private val statusTextView: TextView?
        get() = if (isPortrait) {
            binding.nfcInstructions.messageText
        } else {
            binding.nfcInstructions.instructionView.findViewById<TextView>(ViewIds.start_button_text)
        }

    private val progressBar: ProgressBar?
        get() = if (isPortrait) {
            binding.nfcInstructions.progressBar
        } else {
            binding.nfcInstructions.instructionView.findViewById<ProgressBar>(ViewIds.start_button_progress)
        }

    /**
     * In portrait the action button, in landscape the view with the skip_button id; setupButtons
     * turns it into a skip control and updateSkipButton shows it only when instructions are
     * enabled.
     */
    private val primaryButton: Button?
        get() = if (isPortrait) {
            binding.nfcInstructions.actionButton
        } else {
            binding.nfcInstructions.instructionView.findViewById<Button>(ViewIds.skip_button)
        }

    /**
     * Returns false without a context or an adapter. Every call also reports an NFCEnabled or
     * NFCDisabled event, so each check from startReading or the receiver adds one tracking event.
     */
    private fun isNfcEnabled(context: Context?): Boolean {
        if (context == null) return false
        val nfcAdapter = NfcUtils.getNfcAdapter(context)
        return (nfcAdapter?.isEnabled == true).also {
            if (it) trackEvent(NFCEnabled())
            else trackEvent(NFCDisabled())
        }
    }

    /**
     * Only Error states act. On the instruction page (0) nothing is shown and the read restarts if
     * the state asks for it. On the read page, an error whose text is not yet visible shows it,
     * sets autoRetryPending so later Waiting states leave it there, and arms the recovery timeout;
     * an error already on screen does nothing more, so repeated Error emissions do not re-arm it.
     */
    private fun handleError(state: NfcReadViewModel.ProcessState) {
        if (state is NfcReadViewModel.ProcessState.Error) {
            LogUtils.w("nfc_read", "Show NFC error")
            if (displayedChild == 0) {
                if (state.restartReading) startReading()
            } else if (binding.nfcRead.tvError.isVisible.not()) {
                applyViewState(showError = true)
                autoRetryPending = true
                startTimeout()
                if (state.restartReading) startReading()
            }
        }
    }

    /**
     * Shows the success check and text, then hands navigation to the view model after a delay.
     */
    private fun navigateAfterRead() {
        // The first screen, made again behind the results, does not go to them again.
        if (view?.rootView !== activity?.window?.decorView) return
        interruptAccessibilityServices()
        applyViewState(showSuccess = true, progressTextId = ResourceIds.read_success)
        // Keeps Waiting states from repainting over the success view during that delay.
        autoRetryPending = true
        (if (isAccessibilityServiceEnabled()) 2000L else 1000L)
            .let { handler.postDelayed({ viewModel.navigateAfterRead() }, it) }
    }

    /**
     * Null data, as before any read request exists, leaves the view untouched. Otherwise the
     * animation gets the data and is shown (only on page 0, per setInstructionVisible), and the
     * help buttons are refreshed.
     */
    private fun applyAnimationData(viewData: NFCAnimationViewData?) {
        viewData?.let {
            binding.nfcInstructions.instructionView.setAnimationViewData(it)
            setInstructionVisible(true)
            updateHelpButton(viewModel.showInstructionCarousel)
        }
    }

    /**
     * Chooses where help appears: with instructions enabled the instruction view's own help
     * button, otherwise the read page's help text. Example: visible=true with
     * showNfcInstructions=false hides the instruction view's button and shows nfcRead.help;
     * visible=false hides both.
     */
    private fun updateHelpButton(visible: Boolean) {
        var show = visible
        if (visible) {
            show = viewModel.showNfcInstructions
        }
        binding.nfcInstructions.instructionView.showHelpButton(show)
        binding.nfcRead.help.isVisible = visible && !viewModel.showNfcInstructions
    }

    /**
     * Same split for skip: the primary button when instructions are enabled, otherwise the read
     * page's skip text, which is also hidden once a tag has been found.
     */
    private fun updateSkipButton(visible: Boolean) {
        primaryButton?.isVisible = visible && viewModel.showNfcInstructions
        binding.nfcRead.tvSkipReading.isVisible =
            visible && !viewModel.showNfcInstructions && viewModel.tagFound.not()
    }

    /**
     * Repaints the read page from scratch. Every argument defaults to hidden, empty or zero, so a
     * caller passing only showError=true hides the title, instruction, help, skip, success and
     * progress text, and makes the bar invisible.
     */
    private fun applyViewState(
        showTitle: Boolean = false,
        instructionTextId: Int = 0,
        showHelpButton: Boolean = false,
        allowSkipReading: Boolean = false,
        showSuccess: Boolean = false,
        showError: Boolean = false,
        progressTextId: Int = 0,
        showProgressBar: Boolean = false,
        progress: Int = 0,
    ) {
        with(binding.nfcRead) {
            tvTitle.isVisible = showTitle

            // Zero means no text, because setText(0) would look up a resource id that does not
            // exist and throw.
            if (instructionTextId == 0) {
                tvInstruction.text = null
            } else {
                tvInstruction.setText(instructionTextId)
            }

            updateHelpButton(showHelpButton)
            updateSkipButton(allowSkipReading)

            tvError.isVisible = showError

            ivSuccess.apply {
                isVisible = showSuccess
                // Only an Animatable drawable is started; any other drawable is just shown.
                if (showSuccess) {
                    (drawable as? Animatable)?.start()
                }
            }

            tvProgress.apply {
                isVisible = progressTextId != 0

                // The text is set only when it differs, so repeated Reading states with the same
                // text do not reset it.
                if (progressTextId != 0 && text != getString(progressTextId)) {
                    setText(progressTextId)
                }
            }

            loadingProgress.apply {
                // -1 means the progress is not known yet
                isIndeterminate = progress == -1
                setProgress(progress)
                // Made invisible rather than gone, so the layout keeps the bar's space.
                isInvisible = !showProgressBar
            }
        }
    }

    /**
     * The animation runs only when asked for while page 0 is displayed; every other call stops and
     * hides it, so it does not play behind the read page or the help sheet.
     */
    private fun setInstructionVisible(visible: Boolean) {
        if (_binding == null || binding.nfcInstructions == null) return

        binding.nfcInstructions.instructionView.also { view ->
            if (visible && displayedChild == 0) {
                view.getBinding().root.invalidate()
                view.isVisible = true
                view.start()
            } else {
                view.stop()
                view.isVisible = false
            }
        }
    }

    // Ignores repeated success updates within a short time window
    private fun throttle(): Boolean = if (updateThrottled) {
        true
    } else {
        // Example: two Success emissions 200 ms apart. The first returns false and navigates, the
        // second returns true, and the flag resets at 500 ms.
        updateThrottled = true
        handler.postDelayed({ updateThrottled = false }, 500L)
        false
    }

    private fun handleNfcStateChange(context: Context, intent: Intent) {
        // A flow's first screen, left behind the next ones (the results), keeps its receiver: NFC switched there is
        // none of its business, as it reads only while it is in the window.
        if (view?.rootView !== activity?.window?.decorView) return
        // A read being committed, or committed with its images coming, reads no more (as back leaves it alone then): NFC
        // switched then asks nothing, whose Cancel would end that read.
        if (isReadBeingCommitted()) return
        // A read whose commit failed waits for the failure screen's retry, which commits it: NFC switched starts no read behind it.
        if (isFailureShown) return
        // Nor does a read's failure whose question still waits for its answer (the access error's "Check details"):
        // NFC switched on would close it and read again behind it.
        if (readErrorDialog?.isShowing == true) return
        // A broadcast without the state extra counts as STATE_OFF.
        val nfcAdapterStatus = NfcAdapter.STATE_OFF
            .let { intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, it) }
        // With NFC on again, the views are restyled (which resets the primary button) and a read
        // starts.
        if (isNfcEnabled(context)) {
            hideDialog()
            // The button set back to "Start reading" takes its wait notice with it, as a pause does.
            dismissSnackbar()
            view?.let { initViews(it, 0, 0) }
            startReading()
        } else if (nfcAdapterStatus != NfcAdapter.STATE_ON) {
            showNfcDisabledDialog()
        }
    }

    /**
     * Does nothing when no receiver is held; without an activity it returns before touching the
     * field.
     */
    private fun unregisterNfcReceiver() {
        LogUtils.i("nfc_read", "Unregister NFC state receiver")
        val context = activity ?: return
        nfcStateReceiver?.let {
            context.unregisterReceiver(it)
            nfcStateReceiver = null
        }
    }

    /**
     * Unregisters first, so a repeated onStart does not stack receivers. The receiver listens for
     * the platform's adapter state change action.
     */
    private fun registerNfcReceiver() {
        LogUtils.i("nfc_read", "Register NFC state receiver")
        unregisterNfcReceiver()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                handleNfcStateChange(context, intent)
            }
        }
        nfcStateReceiver = receiver
        activity?.registerReceiver(receiver, IntentFilter("android.nfc.action.ADAPTER_STATE_CHANGED"))
    }

    /**
     * Cancels the recovery timeout and its animation restart; Reading states call it so a read in
     * progress is not reset by it.
     */
    private fun clearPendingTimeout() {
        waitingForAnimation = false
        timeoutRunnable?.let { handler.removeCallbacks(it) }
        timeoutRunnable = null
    }

    @Suppress("LongMethod")
    private fun applyReadState(state: NfcReadViewModel.ProcessState) {
        when (state) {
            is NfcReadViewModel.ProcessState.Waiting -> {
                if (state.fromError) {
                    applyViewState(showError = true)
                } else if (!autoRetryPending) {
                    applyViewState(
                        showTitle = true,
                        instructionTextId = state.instructionText,
                        showHelpButton = state.showHelpButton,
                        allowSkipReading = state.allowSkipReading
                    )
                }
            }

            is NfcReadViewModel.ProcessState.Reading -> {
                // A read in progress drops the wait notice, the help sheet and any pending
                // recovery, then shows the title, help text and progress.
                dismissSnackbar()
                showBottomSheet(false)
                clearPendingTimeout()
                // As on the legacy screen, a skip confirmation a visible skip button opened closes once reading starts, as
                // does any other question a read started behind (the app came back to it), whose Cancel would end a committed read.
                if (binding.nfcRead.tvSkipReading.isVisible || primaryButton?.isVisible == true || isDialogShowing()) hideDialog()
                applyViewState(
                    showTitle = true,
                    instructionTextId = state.helpTextId,
                    progressTextId = state.progressText,
                    showProgressBar = true,
                    progress = state.progressPercentage
                )
            }

            is NfcReadViewModel.ProcessState.Error -> handleError(state)

            is NfcReadViewModel.ProcessState.Success -> {
                // Navigates only for a Success whose check is not yet visible and that is not
                // throttled, so repeated emissions do not schedule navigation twice.
                if (binding.nfcRead.ivSuccess.isVisible.not() && !throttle()) {
                    navigateAfterRead()
                }
            }
        }
    }

    /**
     * Applied to each UiState emission in this order: help text, loading indicator, page switch,
     * read state, then the one-shot fields.
     */
    private fun updateUi(state: NfcReadViewModel.UiState) {
        setHelpText(state.helpButtonTextId)
        showProgress(state.isLoading)
        // An animated page switch also cancels the wait notice and resets the primary button to
        // "Start reading".
        if (state.nfcScreen.value != displayedChild) {
            showAnimationState(state.nfcScreen.value, true)
            cancelPendingUpdate()
        }
        applyReadState(state.processState)
        state.chipSupportError?.let {
            // Each one-shot field is handed to a view-model clear or finish call before the
            // fragment acts on it.
            viewModel.clearChipSupportError()
            viewModel.resetProcessState()
            showNfcError(it)
        }
        state.readRequest?.let {
            viewModel.clearReadRequestLoading()
            startMrtdRead(it)
        }
        // A read error ends the read, stops the instruction animation and hides replay, then shows
        // one of three dialogs chosen by the error type.
        state.nfcReadError?.let {
            viewModel.onReadFinished()
            if (viewModel.showNfcInstructions) {
                viewModel.startNfcAnimation(false)
                binding.nfcInstructions.instructionView.hideReplayButton()
            }
            when (it) {
                is NfcReadViewModel.NfcReadError.WrongDocumentType -> showWrongDocumentDialog()
                is NfcReadViewModel.NfcReadError.GenericReadError -> showAccessControlError(it)
                is NfcReadViewModel.NfcReadError.ChipFailureError -> showNfcInterruptedError(it)
            }
            // Remembered with the error so onDestroyView can raise it again across a rotation.
            readErrorDialog = shownDialog
            readError = it
        }
    }

    /**
     * Switches pages. With animate true, the slide transitions are picked by direction and the new
     * screen is reported; with false (from initViews) the switch has no transition and no
     * tracking.
     */
    private fun showAnimationState(child: Int, animate: Boolean) {
        if (animate) {
            if (child == 0) {
                binding.switcher.setInAnimation(context, TransitionAnimations.to_animation_in)
                binding.switcher.setOutAnimation(context, TransitionAnimations.to_animation_out)
            } else {
                binding.switcher.setInAnimation(context, TransitionAnimations.to_read_in)
                binding.switcher.setOutAnimation(context, TransitionAnimations.to_read_out)
            }
        } else {
            binding.switcher.inAnimation = null
            binding.switcher.outAnimation = null
        }
        // Only an actual change updates displayedChild. Staying on the same page with a tag found
        // reports the screen again.
        if (binding.switcher.displayedChild != child) {
            displayedChild = child
            binding.switcher.displayedChild = displayedChild
            if (animate) {
                trackScreenPresentedEvent()
                trackFragmentStartedEvent()
            }
            interruptAccessibilityServices()
        } else if (viewModel.tagFound) {
            trackScreenPresentedEvent()
        }
        // Page 0 also restarts the animation and refreshes the help and skip buttons from the view
        // model's current flags.
        setInstructionVisible(child == 0)
        if (child == 0) {
            updateHelpButton(viewModel.showInstructionCarousel)
            updateSkipButton(viewModel.allowSkipReadingNow())
        }
    }

    /**
     * Used on pause and on page switches: drops the wait notice and puts the primary button back
     * to its idle "Start reading" look.
     */
    private fun cancelPendingUpdate() {
        dismissSnackbar()
        showPrimaryButton(viewModel.uiResources, false)
    }

    private fun dismissSnackbar() {
        // Removes the pending post as well as the shown notice, so a notice already scheduled does
        // not appear.
        handler.removeCallbacks(snackbarRunnable)
        snackbar?.dismiss()
        snackbar = null
    }

    /**
     * Falls back to the wireless settings screen when no activity handles the NFC settings action.
     */
    private fun openNfcSettings(context: Context?) {
        LogUtils.i("nfc_read", "Open NFC settings")
        context ?: return
        try {
            context.startActivity(Intent(Settings.ACTION_NFC_SETTINGS))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
        }
    }

    /**
     * Passing false dismisses and forgets the help sheet; true builds a fresh one where none shows.
     */
    private fun showBottomSheet(show: Boolean) {
        if (!show) {
            helpDialog?.dismiss()
            helpDialog = null
            return
        }
        // A sheet already showing is kept rather than stacked.
        if (helpDialog?.isShowing == true) return

        dismissSnackbar()
        val context = context ?: return
        // Without animation data no sheet opens.
        val data = viewModel.readRequestFlow.value ?: return
        // The page's animation is hidden while the sheet plays its own copy once, without a help
        // button.
        setInstructionVisible(false)
        val resolution = Resolution(context)
        resolution.setAnimationViewData(data.copy(playCount = 1, showHelpButton = false))
        resolution.start()

        val dialog = BottomSheetDialog(context, ThemeIds.bottom_sheet_dialog)
        val uiResources = viewModel.uiResources

        // FLAG_SECURE keeps the sheet out of screenshots unless the view model allows them.
        if (!viewModel.allowScreenshots) {
            dialog.window?.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }

        dialog.setContentView(LayoutIds.help_bottom_sheet)

        dialog.findViewById<RelativeLayout>(ViewIds.bottom_sheet_root)
            ?.apply {
                background?.setTint(
                    uiResources.get(
                        context,
                        UIResources.ReadIDColor.BACKGROUND_COLOR
                    )
                )
            }

        dialog.findViewById<ImageButton>(ViewIds.close_button)?.setOnClickListener {
            dialog.dismiss()
        }

        dialog.findViewById<ImageButton>(ViewIds.close_button)?.imageTintList = ColorUtils.getColorStateList(
            context,
            uiResources,
            UIResources.ReadIDColor.CLOSE_BUTTON_COLOR,
            UIResources.ReadIDColor.CLOSE_BUTTON_PRESSED_COLOR,
            null
        )

        dialog.findViewById<ViewGroup>(ViewIds.animation_container)?.addView(resolution)

        dialog.findViewById<BottomSheetDragHandleView>(ViewIds.drag_handle)
            ?.setBackgroundColor(
                uiResources.get(
                    context,
                    UIResources.ReadIDColor.ANIMATION_BACKGROUND_COLOR
                )
            )

        dialog.setOnDismissListener {
            resolution.stop()
            setInstructionVisible(true)
            // Not behind the "NFC is off" question, which hides it as it closes the sheet.
            if (nfcOffDialog?.isShowing == true) setInstructionVisible(false)
        }
        // The sheet opens fully expanded, and skipCollapsed makes a downward drag close it instead
        // of stopping half way.
        dialog.behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        dialog.behavior.setSkipCollapsed(true)
        dialog.show()
        helpDialog = dialog
    }

    private fun showAccessControlError(error: NfcReadViewModel.NfcReadError.GenericReadError) {
        LogUtils.w("nfc_read", "Show access control error")
        // The neutral skip id is 0 when retry is not allowed; the dialog is passed cancelable =
        // false.
        val buttonText = if (error.retryAllowed) ResourceIds.skip_reading else 0
        showDialog(
            title = getString(ResourceIds.access_control_error_title),
            message = getString(ResourceIds.access_control_error_message),
            positiveText = ResourceIds.access_control_error_action,
            positiveClick = { _, _ -> viewModel.navigateToVizAfterAccessError() },
            neutralText = buttonText,
            neutralClick = { _, _ -> skipReading() },
            negativeText = ResourceIds.cancel,
            negativeClick = { _, _ -> viewModel.cancelReadWithFailure() },
            cancelable = false,
        )
    }

    /**
     * Offers document selection, or a cancel that ends the read with failure.
     */
    private fun showWrongDocumentDialog() {
        LogUtils.w("nfc_read", "Show wrong document type error")
        showDialog(
            title = getString(ResourceIds.wrong_document_title),
            message = getString(ResourceIds.wrong_document_message),
            positiveText = ResourceIds.wrong_document_action,
            positiveClick = { _, _ -> viewModel.navigateToDocumentSelection() },
            negativeText = ResourceIds.cancel,
            negativeClick = { _, _ -> viewModel.cancelReadWithFailure() },
            cancelable = false
        )
    }

    private fun showNfcDisabledDialog() {
        LogUtils.i("nfc_read", "Show NFC not enabled error")
        // Returns without a context or while another dialog shows, so an open question is not
        // replaced.
        if (context == null || isDialogShowing()) {
            return
        }

        // The animation and help sheet go first; the sheet's dismiss listener checks nfcOffDialog
        // to keep the animation hidden.
        setInstructionVisible(false)
        showBottomSheet(false)

        showDialog(
            title = getString(ResourceIds.nfc_disabled_title),
            message = getString(ResourceIds.nfc_disabled_message),
            positiveText = ResourceIds.open_settings,
            positiveClick = { _, _ -> openNfcSettings(activity) },
            negativeText = ResourceIds.cancel,
            negativeClick = { _, _ -> viewModel.cancelReadWithFailure() },
            cancelable = false
        )
        // Kept so startReading and the help sheet can tell this question is still up.
        nfcOffDialog = shownDialog
    }

    private fun showWaitSnackbar() {
        context?.let { ctx ->
            val uiResources = viewModel.uiResources

            // No notice while skip is already allowed; nothing shows either without a context or a
            // binding.
            if (viewModel.allowSkipReadingNow()) {
                return
            }

            // An indefinite notice anchored to the instruction content. Its action has an empty
            // handler, so tapping it only closes the notice, as Snackbar does after any action.
            _binding?.let { currentBinding ->
                snackbar = Snackbar.make(
                    currentBinding.root,
                    ResourceIds.wait_snackbar_message,
                    Snackbar.LENGTH_INDEFINITE
                )
                    .setTextColor(uiResources.get(ctx, UIResources.ReadIDColor.DIALOG_TEXT_COLOR))
                    .setTextMaxLines(Int.MAX_VALUE)
                    .setBackgroundTint(uiResources.get(ctx, UIResources.ReadIDColor.DIALOG_BACKGROUND_COLOR))
                    .setActionTextColor(uiResources.get(ctx, UIResources.ReadIDColor.DIALOG_BUTTON_TEXT_COLOR))
                    .setAction(ResourceIds.wait_snackbar_action) {}
                    .setMaxInlineActionWidth(ctx.resources.getDimension(DimenRes.snackbar_width).toInt())
                    .setAnchorView(currentBinding.nfcInstructions.contentLayout).apply {
                        show()
                    }
            }
        }
    }

    /**
     * Runs on a "Start reading" tap: shows the pressed, retrying look, then schedules the wait
     * notice WAIT_DURATION (5 s) later unless something cancels it first.
     */
    private fun retryReading(uiResources: UIResources) {
        showPrimaryButton(
            uiResources = uiResources,
            isRetrying = true
        )
        handler.postDelayed(snackbarRunnable, WAIT_DURATION)
    }

    private fun setupHelp(uiResources: UIResources) {
        // One action serves both help buttons: it opens the sheet and hides the replay button.
        val helpButtonAction = {
            showBottomSheet(true)
            binding.nfcInstructions.instructionView.hideReplayButton()
        }
        binding.nfcInstructions.instructionView.initHelpButton(uiResources, helpButtonAction)
        binding.nfcRead.help.initAsHelpButton(uiResources, helpButtonAction)
        binding.nfcInstructions.instructionView.initReplayButton(uiResources)
    }

    private fun setHelpText(id: Int) {
        binding.nfcInstructions.instructionView.setHelpButtonText(id)
        // The string is parsed as HTML in legacy mode (flag 0), and its plain text becomes the
        // content description so screen readers skip the markup.
        Html.fromHtml(requireContext().getString(id), 0).also {
            binding.nfcRead.help.text = it
            binding.nfcRead.help.contentDescription = it.toString()
        }
    }

    /**
     * Styles the start button. isRetrying=false is the idle "Start reading" look and arms a tap to
     * retryReading. true is the pressed look with spinner and "Starting reading" text and, with
     * accessibility on, a spoken announcement. A missing view returns early.
     */
    private fun showPrimaryButton(
        uiResources: UIResources,
        isRetrying: Boolean
    ) {
        val context = context ?: return

        val instructionLayout = instructionLayout ?: return
        val progressBar = progressBar ?: return
        val statusTextView = statusTextView ?: return

        instructionLayout.apply {
            ReadIDViewDecorator.stylePrimaryButtonBackground(this, uiResources)
            // A tap while retrying does nothing, so repeated taps do not stack notices.
            setOnClickListener { if (!isRetrying) retryReading(uiResources) }

            if (isRetrying) {
                setBackground(
                    ColorUtils.getButtonBackground(
                        context,
                        uiResources,
                        UIResources.ReadIDColor.PRIMARY_BUTTON_PRESSED_COLOR,
                        UIResources.ReadIDColor.PRIMARY_BUTTON_PRESSED_BORDER_COLOR
                    )
                )
            }
        }
        progressBar.apply {
            indeterminateDrawable.setColorFilter(
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    uiResources.get(
                        context,
                        UIResources.ReadIDColor.PRIMARY_BUTTON_PRESSED_TEXT_COLOR
                    ),
                    BlendModeCompat.SRC_IN
                )
            )
            isVisible = isRetrying
        }
        statusTextView.apply {
            statusTextView.setText(
                if (isRetrying)
                    ResourceIds.starting_reading
                else
                    ResourceIds.start_reading
            )

            ReadIDViewDecorator.stylePrimaryButtonText(statusTextView, uiResources)

            if (isRetrying) {
                statusTextView.setTextColor(
                    uiResources.get(
                        context,
                        UIResources.ReadIDColor.PRIMARY_BUTTON_PRESSED_TEXT_COLOR
                    )
                )
            }

        }

        if (isRetrying) {
            (context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager)
                .apply {
                    if (isEnabled) {
                        sendAccessibilityEvent(
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                AccessibilityEvent().apply {
                                    eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                                    className = javaClass.name
                                    packageName = context.packageName
                                    text.add(context.getString(ResourceIds.starting_reading))
                                }
                            } else {
                                AccessibilityEvent.obtain().apply {
                                    eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                                    className = javaClass.name
                                    packageName = context.packageName
                                    text.add(context.getString(ResourceIds.starting_reading))
                                }
                            }
                        )
                    }
                }
        }
    }

    /**
     * A cancelable confirmation whose negative button has no action.
     */
    private fun showSkipConfirmation() {
        LogUtils.i("nfc_read", "Show skip reading confirmation")
        showDialog(
            title = getString(ResourceIds.skip_reading),
            message = getString(ResourceIds.skip_reading_message),
            positiveText = ResourceIds.skip_reading_confirm,
            positiveClick = { _, _ -> skipReading() },
            negativeText = ResourceIds.skip_reading_cancel,
            cancelable = true
        )
    }

    private fun skipReading() {
        LogUtils.i("nfc_read", "Skip reading")
        // Tracks NFCSkipClicked, stops the read, hides skip and lets the view model continue.
        trackEvent(NFCSkipClicked())
        stopReading()
        updateSkipButton(false)
        viewModel.continueAfterRead()
    }

    /**
     * Both skip controls open the same confirmation; updateSkipButton decides which one shows.
     */
    private fun setupButtons(uiResources: UIResources) {
        primaryButton?.apply {
            setText(ResourceIds.skip_reading)
            ReadIDViewDecorator.styleSecondaryButton(this, uiResources)
            setOnClickListener { showSkipConfirmation() }
        }
        binding.nfcRead.tvSkipReading.apply {
            setText(ResourceIds.skip_reading)
            ReadIDViewDecorator.styleSecondaryButton(this, uiResources)
            setOnClickListener { showSkipConfirmation() }
        }
    }

    // After a delay, leaves the error state and returns to the animation if it was requested
    private fun startTimeout() {
        val recoveryLambda = Runnable {
            // A server call's failure screen over the finished read (turned at it) waits for its answer: the read stays.
            if (isFailureShown) return@Runnable
            // Clearing the flag and resetting the state lets applyReadState repaint the Waiting
            // page from the fresh state.
            autoRetryPending = false
            viewModel.resetProcessState()
            applyReadState(viewModel.uiStateFlow.value.processState)
            if (viewModel.showNfcInstructions && waitingForAnimation) {
                waitingForAnimation = false
                viewModel.startNfcAnimation(false)
                binding.nfcInstructions.instructionView.hideReplayButton()
            }
        }
        // A newer timeout replaces any pending one, so one recovery at most is queued.
        timeoutRunnable?.let { handler.removeCallbacks(it) }
        waitingForAnimation = true
        timeoutRunnable = recoveryLambda
        // Example: an error at t=0 returns to the waiting page at t=5 s (AUTO_RETRY_DELAY) unless
        // clearPendingTimeout runs first.
        handler.postDelayed(recoveryLambda, AUTO_RETRY_DELAY)
    }

    private fun startMrtdRead(readRequest: MRTDReadRequest) {
        // A read request without an activity is dropped.
        activity?.let { activity ->
            viewModel.startNfcRead(activity, readRequest)
        }
    }

    /**
     * No chip, or an unsupported document. "Read anyway" records the choice (saved across
     * recreation), restyles the views and reads again. The other button skips when allowed,
     * otherwise it cancels with failure.
     */
    private fun showNfcError(error: NfcReadViewModel.ChipSupportError) {
        setInstructionVisible(false)

        val (title, message) = if (error is NfcReadViewModel.ChipSupportError.NoChipError) {
            LogUtils.w("nfc_read", "No chip warning")
            ResourceIds.no_chip_title to ResourceIds.no_chip_message
        } else {
            LogUtils.w("nfc_read", "Not supported document warning")
            ResourceIds.unsupported_document_title to ResourceIds.unsupported_document_message
        }

        val (skipText, skipAction) = if (error.skipAllowed) {
            ResourceIds.skip_reading to { _: DialogInterface, _: Int -> skipReading() }
        } else {
            ResourceIds.cancel to
                    { _: DialogInterface, _: Int -> viewModel.cancelReadWithFailure() }
        }

        showDialog(
            title = getString(title),
            message = getString(message),
            positiveText = ResourceIds.read_anyway,
            positiveClick = { _, _ ->
                viewModel.chipSupportDialogPrevented = true
                view?.let { initViews(it, 0, 0) }
                startReading()
            },
            negativeText = skipText,
            negativeClick = skipAction,
            cancelable = false,
        )
    }

    private fun showNfcInterruptedError(error: NfcReadViewModel.NfcReadError.ChipFailureError) {
        LogUtils.w("nfc_read", "Show NFC interrupted error")
        // Help is offered only with the instruction carousel; the zero neutral id hides the button
        // otherwise.
        val (messageId, neutralId) = if (error.showHelpButton) {
            ResourceIds.nfc_interrupted_message_with_help to ResourceIds.show_help
        } else {
            ResourceIds.nfc_interrupted_message to 0
        }

        // The negative button skips when allowed, otherwise it cancels with failure; onDismiss
        // also restarts reading.
        val (skipText, skipAction) = if (error.allowSkipReading) {
            ResourceIds.skip_reading to { _: DialogInterface, _: Int -> skipReading() }
        } else {
            ResourceIds.cancel to
                    { _: DialogInterface, _: Int -> viewModel.cancelReadWithFailure() }
        }

        showDialog(
            title = getString(ResourceIds.nfc_interrupted_title),
            message = getString(messageId),
            positiveText = ResourceIds.try_again,
            positiveClick = { _, _ -> startReading() },
            neutralText = neutralId,
            neutralClick = { _, _ ->
                showBottomSheet(true)
                startReading()
            },
            negativeText = skipText,
            negativeClick = skipAction,
            cancelable = true,
            onDismiss = { startReading() }
        )
    }

    /**
     * Reports the cancel events once per visit: the read process end if a tag was found, then the
     * page's own end, the process end when skip counts, and finally the base cancel.
     */
    private fun trackCancelledOnce(allowSkip: Boolean) {
        if (cancelledTracked.not()) {
            cancelledTracked = true
            if (viewModel.tagFound) {
                trackEvent(NFCReadProcessFinished("cancelled"))
            }
            if (displayedChild == 0) {
                trackEvent(NFCAnimationFinished("cancelled"))
            } else {
                trackEvent(NFCFinished("cancelled"))
            }
            if (allowSkip) {
                trackEvent(NFCProcessFinished())
            }
            super.trackFragmentCancelledEvent()
        }
    }

    /**
     * False while a read runs or has succeeded, so the screen then keeps its layout on rotation
     * (see isPortrait).
     */
    override val canRotateWithViewRecreation: Boolean
        get() = viewModel.uiStateFlow.value.processState !is NfcReadViewModel.ProcessState.Reading
                && viewModel.uiStateFlow.value.processState !is NfcReadViewModel.ProcessState.Success

    override fun getScreen(): Screen
        {
            return if (displayedChild == 0) Screen.NFC_ANIMATION
            else Screen.NFC_READ
        }

    /**
     * The help sheet wins. Otherwise page 0 is "nfc_animation", and page 1 is "nfc_read" once a
     * tag is found, else "nfc_start".
     */
    override fun getScreenName(): String
        = if (helpDialog?.isShowing == true) {
            "nfc_help"
        } else {
            if (displayedChild == 0) {
                "nfc_animation"
            } else {
                if (viewModel.tagFound) {
                    "nfc_read"
                } else {
                    "nfc_start"
                }
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SwitcherInstructionBinding.inflate(inflater, container, false)

        // A restored state first tells the view model which page to show and whether the timeout
        // is pending.
        savedInstanceState?.let {
            viewModel.showNfcScreen(
                it.getInt(STATE_KEY_DISPLAYED_CHILD),
                it.getBoolean(STATE_KEY_WAITING_FOR_ANIMATION)
            )
            // A view model made again (the activity destroyed in the background) takes back the lost reads ten of which ask what next
            if (viewModel.readAttempts == 0) viewModel.lostReads = it.getInt(STATE_KEY_LOST_READS)
            // A view model made again (the activity destroyed in the background) takes back the attempts made, which let skip;
            // not where a read is committed or being committed, whose results it goes on to as one that read none itself
            if (viewModel.readAttempts == 0 && ((viewModel.dataRepository.readIDSession as? Committable)?.commitStatus
                    ?: Committable.CommitStatus.UNCOMMITTED) == Committable.CommitStatus.UNCOMMITTED) viewModel.readAttempts = it.getInt(STATE_KEY_READ_ATTEMPTS)
            // A view model made again (the activity destroyed in the background) takes back a "Read anyway" already tapped
            if (it.getBoolean(STATE_KEY_READ_ANYWAY)) viewModel.chipSupportDialogPrevented = true
        }

        // Both fields come from the view model, which holds the restored or surviving values.
        displayedChild = viewModel.uiStateFlow.value.nfcScreen.value
        waitingForAnimation = viewModel.uiStateFlow.value.backToAnimation
        // A pending return to the animation re-arms the 5 s recovery.
        if (waitingForAnimation) {
            startTimeout()
        }
        initViews(binding.root, 0, 0)

        // In landscape the start reading button is placed inside the instruction view.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.nfcInstructions.instructionView.apply {
                showStartReadingButton()
                constraintToSkipReading()
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.logOrientation(resources.configuration)

        // Both flows are collected inside launchAndRepeatWithViewLifecycle: UI states go through
        // updateUi, animation data through applyAnimationData.
        launchAndRepeatWithViewLifecycle {
            launch {
                viewModel.uiStateFlow.collect {
                    updateUi(it)
                }
            }
            launch {
                viewModel.readRequestFlow.collect {
                    applyAnimationData(it)
                }
            }
        }

        observeNavigation(viewModel)

        // When the animation completes, the replay button appears.
        binding.nfcInstructions.instructionView.setOnCompletionListener {
            binding.nfcInstructions.instructionView.showReplayButton()
        }
    }

    /**
     * Restyles everything with the view model's colours. It runs at view creation, in onStart, on
     * NFC on and after "Read anyway", and ends by resetting the primary button and showing the
     * current page without a transition.
     */
    override fun initViews(rootView: View, mainColor: Int, fallback: Int) {
        context ?: return

        initAnimationViews()
        val uiResources = viewModel.uiResources

        binding.nfcRead.tvInstruction.setTextColor(
            uiResources.get(
                requireContext(),
                UIResources.ReadIDColor.TEXT_COLOR
            )
        )

        ReadIDViewDecorator.styleProgressBar(binding.nfcRead.waitLayout.pbWaitProgress, uiResources)
        binding.nfcRead.loadingProgress.indeterminateDrawable.setColorFilter(
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                uiResources.get(
                    requireContext(),
                    UIResources.ReadIDColor.LOADING_COLOR
                ), BlendModeCompat.SRC_IN
            )
        )
        binding.nfcRead.loadingProgress.progressDrawable.setColorFilter(
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                uiResources.get(
                    requireContext(),
                    UIResources.ReadIDColor.LOADING_COLOR
                ), BlendModeCompat.SRC_IN
            )
        )
        binding.nfcRead.tvProgress.setTextColor(
            uiResources.get(
                requireContext(),
                UIResources.ReadIDColor.TEXT_COLOR
            )
        )

        binding.nfcRead.ivSuccess.drawable.setColorFilter(
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                uiResources.get(
                    requireContext(),
                    UIResources.ReadIDColor.SUCCESS_COLOR
                ), BlendModeCompat.SRC_IN
            )
        )

        binding.nfcRead.tvError.setTextColor(
            uiResources.get(
                requireContext(),
                UIResources.ReadIDColor.TEXT_COLOR
            )
        )
        // Index 1 of the relative compound drawables is the top one (start, top, end, bottom).
        binding.nfcRead.tvError.compoundDrawablesRelative[1].setColorFilter(
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                uiResources.get(
                    requireContext(),
                    UIResources.ReadIDColor.ERROR_COLOR
                ), BlendModeCompat.SRC_IN
            )
        )

        setupHelp(uiResources)
        showPrimaryButton(uiResources, false)
        setupButtons(uiResources)

        showAnimationState(displayedChild, false)
    }

    override fun onResume() {
        // The page shown starts anew on each resume (its pause reported it finished), as it does on a page switch; only
        // a screen in the window of a flow not ended, as ScreenFragment reports it presented.
        if (activity?.isFinishing != true && view?.rootView === activity?.window?.decorView) trackFragmentStartedEvent()
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Pausing drops the wait notice and resets the start button.
        cancelPendingUpdate()
    }

    override fun onStart() {
        super.onStart()
        // Order: the view model gets the requested orientation, the receiver is registered, and
        // the views are restyled; a read starts only when the checks below pass.
        viewModel.preventDocumentRemoval(activity?.requestedOrientation)
        registerNfcReceiver()
        view?.let { initViews(it, 0, 0) }
        // A flow's first screen stays started behind the screen that replaced the loading screen
        // holding it (the results): it reads only while it is in the window.
        if (view?.rootView !== activity?.window?.decorView || activity?.isFinishing == true) return
        // A read whose commit failed waits for the failure screen's retry, which commits it: no other read starts behind it.
        if (isFailureShown) return
        startReading()
    }

    override fun onStop() {
        // Undoes what onStart began: receiver, read, animation, replay button, help sheet, and the
        // held result.
        super.onStop()
        viewModel.logOrientationOnExit()
        unregisterNfcReceiver()
        stopReading()
        setInstructionVisible(false)
        binding.nfcInstructions.instructionView.hideReplayButton()
        showBottomSheet(false)
        autoRetryPending = false
    }

    // Styles both switcher children, restoring the displayed child afterwards
    private fun initAnimationViews() {
        val currentlyDisplayed = displayedChild

        // displayedChild is set to each child's index while super.initViews styles that child,
        // then restored, so the field ends as it began.
        displayedChild = 1
        var child: View = binding.switcher.getChildAt(displayedChild)
        super.initViews(child, 0, 0)

        displayedChild = 0
        child = binding.switcher.getChildAt(displayedChild)
        super.initViews(child, 0, 0)
        displayedChild = currentlyDisplayed
    }

    override fun onDestroyView() {
        // A question on a read's failure still waiting for its answer shows again over the screen a rotation makes.
        if (readErrorDialog?.isShowing == true && activity?.isChangingConfigurations == true) {
            readError?.let { error -> viewModel.updateUiState { copy(nfcReadError = error) } }
        }
        super.onDestroyView()
        // The animation is stopped before the binding is dropped.
        binding.nfcInstructions.instructionView.stop()
        _binding = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Views are kept across this change (see canRotateWithViewRecreation), so styling,
        // animation data and an open help sheet are redone for the new configuration.
        super.onConfigurationChanged(newConfig)

        initAnimationViews()
        applyAnimationData(viewModel.readRequestFlow.value)

        helpDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                helpDialog = null
                // The sheet is built again rather than kept, so it takes the new layout.
                showBottomSheet(true)
            }
        }

        binding.nfcInstructions.instructionView.hideReplayButton()
        viewModel.logOrientation(newConfig)
        // On the read page, a rotation arms the return to the animation.
        if (displayedChild == 1) {
            startTimeout()
            waitingForAnimation = true
        }
        // A read in progress (the screen refuses to be made again while reading) must not be interrupted by that timeout.
        if (viewModel.uiStateFlow.value.processState is NfcReadViewModel.ProcessState.Reading) clearPendingTimeout()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves what a rebuilt activity would lose; onCreateView reads these keys back.
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_KEY_DISPLAYED_CHILD, displayedChild)
        outState.putBoolean(STATE_KEY_WAITING_FOR_ANIMATION, waitingForAnimation)
        outState.putInt(STATE_KEY_READ_ATTEMPTS, viewModel.readAttempts)
        outState.putInt(STATE_KEY_LOST_READS, viewModel.lostReads)
        outState.putBoolean(STATE_KEY_READ_ANYWAY, viewModel.chipSupportDialogPrevented)
    }

    override fun showProgress(show: Boolean) {
        super.showProgress(show)
        // Checks _binding, so a call without a view only reaches the base class.
        if (_binding != null) {
            binding.nfcRead.waitLayout.pbWaitProgress
                .apply { isVisible = show }
        }
    }

    override fun backButtonPressed() {
        // Back is handed to the view model's resumeNfcRead.
        viewModel.resumeNfcRead()
    }

    override fun trackFragmentPausedEvent() {
        // Page 0 reports the animation paused and page 1 the read paused, before the base event.
        if (displayedChild == 0) {
            trackEvent(NFCAnimationFinished("paused"))
        } else {
            trackEvent(NFCFinished("paused"))
        }
        super.trackFragmentPausedEvent()
    }

    override fun trackFragmentStartedEvent() {
        // A page shown again (the instruction, after back from the read page) is left anew: its cancel is reported too.
        cancelledTracked = false
        if (displayedChild == 0) {
            trackEvent(NFCAnimationStarted())
        } else {
            trackEvent(NFCStarted())
        }
        super.trackFragmentStartedEvent()
    }

    override fun trackFragmentCancelledEvent() {
        // Skip counts as available on page 0, or on either page when instructions are off.
        trackCancelledOnce(displayedChild == 0 || viewModel.showNfcInstructions.not())
    }

    /**
     * Every read start goes through here; without NFC it asks the user to turn it on instead.
     */
    private fun startReading() {
        LogUtils.i("nfc_read", "Start reading")
        if (isNfcEnabled(context)) {
            // NFC turned on while the app was away, where the receiver heard nothing: its question goes.
            if (nfcOffDialog?.isShowing == true) hideDialog()
            viewModel.startSessionVerification()
        } else {
            showNfcDisabledDialog()
        }
    }

    private fun stopReading() {
        LogUtils.i("nfc_read", "Stop reading")
        viewModel.stopReading()
    }

    private companion object {
        private const val STATE_KEY_DISPLAYED_CHILD = "instance_state_displayed_child"
        private const val STATE_KEY_WAITING_FOR_ANIMATION = "instance_state_back_to_animation"
        private const val STATE_KEY_READ_ATTEMPTS = "instance_state_read_attempts"
        private const val STATE_KEY_LOST_READS = "instance_state_lost_reads"
        private const val STATE_KEY_READ_ANYWAY = "instance_state_read_anyway"
        /**
         * Delay before the recovery runs after an error or a rotation on the read page.
         */
        private const val AUTO_RETRY_DELAY = 5_000L
        /**
         * Delay from a "Start reading" tap to the wait notice.
         */
        private const val WAIT_DURATION = 5_000L
    }
}
