package com.pelmelin.core.fragments

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.TextView
import androidx.activity.addCallback
import androidx.annotation.Keep
import androidx.annotation.StringRes
import androidx.fragment.app.activityViewModels
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.activities.BaseActivity
import com.pelmelin.core.configuration.UIResources.ReadIDColor
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.viewmodels.FailureViewModel
import com.pelmelin.core.viewmodels.NavigableViewModel
import kotlinx.coroutines.CancellationException
import nl.galtatia.iddoc.connector.api.Committable
import resources.R

/**
 * A full screen of a flow: carries out its view model's navigation requests through the host
 * [BaseActivity], ends the flow when the app stayed in the background past the flow's timeout,
 * and shows the failure screen when a server call fails.
 */
@Keep
abstract class ScreenFragment : BaseFragment() {

    private val failureViewModel: FailureViewModel by activityViewModels()
    private var backgroundTimestamp = 0L
    private var failureDialog: AlertDialog? = null
    /** The failure screen's call and the view model whose navigation showed it, for the screen a rotation makes again. */
    private var failureRequest: NavigationRequest.ErrorOnSession? = null
    private var navigationViewModel: NavigableViewModel? = null

    /**
     * Whether the failure screen of a server call shows, waiting for its retry or cancel, or is yet to show as the screen
     * starts (its navigation, as over a screen an activity made again, comes only once the screen has started).
     */
    protected val isFailureShown: Boolean
        get() = failureDialog?.isShowing == true || navigationViewModel?.navigation?.value is NavigationRequest.ErrorOnSession

    /** The screen a failure on this fragment is recorded against. */
    abstract fun getScreen(): Screen

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An activity destroyed in the background and made again still counts the time it was away.
        backgroundTimestamp = savedInstanceState?.getLong(STATE_BACKGROUND_TIMESTAMP) ?: 0L
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved before onStop where the platform saves first (Android 7 and 8): a screen with its view (not one on the
        // back stack) goes to the background now.
        val goingAway = backgroundTimestamp == 0L && activity?.isChangingConfigurations != true && !isRemoving && view != null
        outState.putLong(STATE_BACKGROUND_TIMESTAMP, if (goingAway) SystemClock.elapsedRealtime() else backgroundTimestamp)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A screen shown clears a cancel recorded before it; one the app comes back to (or turned) keeps its own, as a
        // skip whose commit is still pending.
        if (savedInstanceState == null) failureViewModel.clearCancelledFailure()
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            // The session being committed goes on to the screen after this one: left now, its late answer would stand
            // as the session a read or scan made meanwhile goes into. So does a chip read committed while its images
            // download: the next read would go into that committed session, which is not committed again.
            if (isReadBeingCommitted()) return@addCallback
            // A flow that has ended (its activity finishing, as after a first back on the results) reports no screen left again.
            if (activity?.isFinishing == true) return@addCallback
            trackFragmentCancelledEvent()
            backButtonPressed()
        }
    }

    /** A session being committed, or a chip read committed while its images download, on its way to the next screen. */
    protected fun isReadBeingCommitted(): Boolean {
        val commitStatus = (ServiceLocator.readIDDataRepository.readIDSession as? Committable)?.commitStatus
        return commitStatus == Committable.CommitStatus.SENDING || commitStatus == Committable.CommitStatus.COMMITTED && getScreen() == Screen.NFC_READ
    }

    override fun onStart() {
        super.onStart()
        failureViewModel.checkBackgroundTimeout(SystemClock.elapsedRealtime(), backgroundTimestamp)?.let { reason ->
            cancelWithFailure(reason, readAttempts = 0)
        }
        backgroundTimestamp = 0L
    }

    override fun onResume() {
        super.onResume()
        // The flow's first screen resumes with the activity also once the next screen has replaced
        // the loading screen that holds it: only a screen in the window is presented, and none of
        // a flow that has ended (onStart ends one that a new process restored without its flow).
        if (activity?.isFinishing != true && view?.rootView === activity?.window?.decorView) trackScreenPresentedEvent()
    }

    override fun onPause() {
        // Likewise only a screen in the window is reported paused, not the first screen behind the next ones,
        // nor one the flow leaves (its finish was reported as it was left).
        if (activity?.isFinishing != true && !isRemoving && view?.rootView === activity?.window?.decorView) {
            trackFragmentPausedEvent()
        }
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        // Only the app going to the background counts, not a later screen of the flow covering this one.
        if (activity?.isChangingConfigurations != true && !isRemoving) {
            backgroundTimestamp = SystemClock.elapsedRealtime()
        }
    }

    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        // A failure screen waiting for its answer shows again over the screen a rotation makes (its view model kept).
        if (isFailureShown && activity?.isChangingConfigurations == true) {
            failureRequest?.let { navigationViewModel?.navigateTo(it) }
        }
        failureDialog?.dismiss()
        failureDialog = null
        hideDialog()
        super.onDestroyView()
    }

    /** The first screen of the flow cancels it: the person cancelled. */
    override fun backButtonPressed() {
        if (parentFragmentManager.backStackEntryCount > 0) {
            parentFragmentManager.popBackStack()
        } else {
            cancelWithFailure(FailureReason.USER_CANCELLED, readAttempts = 0)
        }
    }

    fun observeNavigation(viewModel: NavigableViewModel) {
        navigationViewModel = viewModel
        viewModel.navigation.observe(viewLifecycleOwner) { request ->
            request ?: return@observe
            viewModel.markNavigationRequestHandled()
            navigate(request)
        }
    }

    private fun navigate(request: NavigationRequest) {
        val activity = activity as? BaseActivity ?: return
        // The screen's dialog goes with it: a first screen stays behind the next one with its view.
        hideDialog()
        // So does a failure a later answer overtook (a commit that waited behind the failed one went through).
        failureDialog?.dismiss()
        failureDialog = null
        when (request) {
            is NavigationRequest.NextToFragment -> activity.nextTo(request.fragmentClass, null)
            is NavigationRequest.BackToFragment -> activity.backTo(request.fragmentClass)
            is NavigationRequest.CancelWithFailure ->
                cancelWithFailure(request.failureReason, request.didUserSkip, request.readAttempts)
            is NavigationRequest.ErrorOnSession -> showFailureScreen(request)
        }
    }

    private fun cancelWithFailure(failureReason: FailureReason, didUserSkip: Boolean = false, readAttempts: Int) {
        failureViewModel.showFailure(failureReason, getScreen(), didUserSkip, readAttempts)
        (activity as? BaseActivity)?.backTo(Cancel::class.java)
    }

    /**
     * The failure screen: what went wrong with the server call, with a retry where trying again
     * can help, and otherwise (or on cancel) the flow ends with that failure.
     */
    private fun showFailureScreen(request: NavigationRequest.ErrorOnSession) {
        val context = context ?: return
        // A flow already ended (cancelled while the call was pending) shows no failure of it.
        if (activity?.isFinishing == true) return
        val reason = failureViewModel.mapExceptionToFailure(
            request.exception,
            request.exception is CancellationException,
            isNetworkConnected(context),
        )
        failureViewModel.startScreen()
        val builder = AlertDialog.Builder(context)
            .setTitle(R.string.readid_failure_title)
            .setMessage(failureMessage(reason))
            .setCancelable(false)
            .setNegativeButton(R.string.readid_failure_cancel, whileShowing { _, _ ->
                failureDialog = null
                cancelWithFailure(reason, readAttempts = request.readAttempts)
            })
        if (reason in RETRYABLE_REASONS) {
            builder.setPositiveButton(R.string.readid_failure_retry, whileShowing { _, _ ->
                failureDialog = null
                // The screen recorded no failure of its own; one recorded before the call (a skipped read's refusal) stays.
                request.retryAction()
            })
        }
        failureRequest = request
        failureDialog = builder.show().withDialogColors()
    }

    /** Runs the screen's delayed steps on the main thread, while the screen has its view. */
    protected val handler = Handler(Looper.getMainLooper())
    private var dialog: AlertDialog? = null

    fun isDialogShowing(): Boolean = dialog?.isShowing == true

    /** The dialog [showDialog] shows, while it shows. */
    protected val shownDialog: AlertDialog? get() = dialog?.takeIf { it.isShowing }

    fun hideDialog() {
        dialog?.dismiss()
        dialog = null
    }

    /**
     * A dialog with its action button and, where their texts are given, a neutral and a negative button; one at a
     * time, replacing the one shown. [onDismiss] runs when it closes without a button (back, or a tap outside).
     */
    fun showDialog(
        title: String,
        message: String,
        @StringRes positiveText: Int,
        positiveClick: ((DialogInterface, Int) -> Unit)?,
        @StringRes neutralText: Int = 0,
        neutralClick: ((DialogInterface, Int) -> Unit)? = null,
        @StringRes negativeText: Int = 0,
        negativeClick: ((DialogInterface, Int) -> Unit)? = null,
        cancelable: Boolean = true,
        onDismiss: (() -> Unit)? = null,
    ) {
        val context = context ?: return
        hideDialog()
        val builder = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(positiveText, whileShowing(positiveClick))
        if (neutralText != 0) builder.setNeutralButton(neutralText, whileShowing(neutralClick))
        if (negativeText != 0) builder.setNegativeButton(negativeText, whileShowing(negativeClick))
        if (onDismiss != null) builder.setOnCancelListener { onDismiss() }
        dialog = builder.show().withDialogColors()
    }

    /** The shown dialog in the flow's dialog colours, as the SDK's AlertDialogHelper draws its dialogs. */
    private fun AlertDialog.withDialogColors() = apply {
        val textColor = uiResources.get(context, ReadIDColor.DIALOG_TEXT_COLOR)
        findViewById<TextView>(context.resources.getIdentifier("alertTitle", "id", "android"))?.setTextColor(textColor)
        findViewById<TextView>(android.R.id.message)?.setTextColor(textColor)
        window?.findViewById<View>(android.R.id.content)?.setBackgroundColor(uiResources.get(context, ReadIDColor.DIALOG_BACKGROUND_COLOR))
        listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE)
            .forEach { getButton(it)?.setTextColor(uiResources.get(context, ReadIDColor.DIALOG_BUTTON_TEXT_COLOR)) }
    }

    /**
     * A button's click, run only while its dialog shows: a second tap at once, which the dialog hands on before the
     * dismiss the first one queued, finds it closed.
     */
    private fun whileShowing(click: ((DialogInterface, Int) -> Unit)?) =
        click?.let { DialogInterface.OnClickListener { shown, which -> if ((shown as AlertDialog).isShowing) it(shown, which) } }

    /**
     * The same dialog as the legacy read screen words it: the action button, an optional second one, and the
     * closing button ([positiveText], with [negativeListener]); [withCloseButton] lets back and a tap outside close
     * it too, which runs [onDismiss].
     */
    fun showDialog(
        title: String,
        message: String,
        @StringRes buttonText: Int,
        listener: DialogInterface.OnClickListener?,
        @StringRes neutralText: Int = 0,
        neutralListener: DialogInterface.OnClickListener? = null,
        @StringRes positiveText: Int = 0,
        negativeListener: DialogInterface.OnClickListener? = null,
        withCloseButton: Boolean = false,
        onDismiss: (() -> Unit)? = null,
    ) = showDialog(
        title, message, buttonText, listener?.let { it::onClick }, neutralText, neutralListener?.let { it::onClick },
        positiveText, negativeListener?.let { it::onClick }, cancelable = withCloseButton, onDismiss = onDismiss,
    )

    /** The screen's title, which the window carries (and accessibility services announce). */
    open fun setTitle(@StringRes titleRes: Int) {
        activity?.setTitle(titleRes)
    }

    fun isAccessibilityServiceEnabled(): Boolean = accessibilityManager()?.isEnabled == true

    /** Stops what accessibility services are saying, so the screen's change is announced next. */
    fun interruptAccessibilityServices() {
        accessibilityManager()?.takeIf { it.isEnabled }?.interrupt()
    }

    private fun accessibilityManager(): AccessibilityManager? =
        context?.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager

    @Suppress("DEPRECATION")
    private fun isNetworkConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return connectivityManager?.activeNetworkInfo?.isConnected == true
    }

    @StringRes
    private fun failureMessage(reason: FailureReason): Int = when (reason) {
        FailureReason.CONNECTION_ERROR -> R.string.readid_failure_connection
        FailureReason.SSL_ERROR -> R.string.readid_failure_ssl
        FailureReason.SESSION_EXPIRED -> R.string.readid_failure_session_expired
        FailureReason.AUTHORISATION_ERROR -> R.string.readid_failure_authorisation
        FailureReason.TOO_MANY_REQUESTS -> R.string.readid_failure_too_many_requests
        else -> R.string.readid_failure_server
    }

    private companion object {
        const val STATE_BACKGROUND_TIMESTAMP = "screen_background_timestamp"
        val RETRYABLE_REASONS = setOf(
            FailureReason.CONNECTION_ERROR,
            FailureReason.SERVER_SESSION_ERROR,
            FailureReason.TOO_MANY_REQUESTS,
        )
    }
}
