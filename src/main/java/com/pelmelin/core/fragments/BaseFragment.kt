package com.pelmelin.core.fragments

import android.os.SystemClock
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import app.support.ViewIds
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.events.ReadIDEvent
import com.pelmelin.core.events.ScreenPresented
import com.pelmelin.core.utils.ReadIDViewDecorator

/**
 * Base of every fragment of the UI library: wires the views every screen shares (title, primary
 * and close buttons, progress bar) and reports the screen's events to the flow's tracker.
 */
@Keep
abstract class BaseFragment : Fragment() {

    private var progressBar: View? = null
    private var primaryTapTime = -PRIMARY_TAP_BLOCK

    /** The name the screen is reported under. */
    abstract fun getScreenName(): String

    /** The flow's look, or the library's defaults without a flow. */
    protected val uiResources: UIResources
        get() = ServiceLocator.readIDDataRepository.flow?.uiResources ?: UIResources()

    /**
     * Wires the shared views [rootView] holds: the title takes the [titleRes] text (0 keeps it)
     * with the [titleIcon] drawable before it (0 for none), the primary and close buttons report
     * their taps, and the progress bar is shown by [showProgress].
     */
    open fun initViews(rootView: View, titleRes: Int = 0, titleIcon: Int = 0) {
        val context = context ?: return
        val uiResources = uiResources
        rootView.findViewById<TextView?>(ViewIds.titleText)?.apply {
            if (titleRes != 0) setText(titleRes)
            if (titleIcon != 0) setCompoundDrawablesRelativeWithIntrinsicBounds(titleIcon, 0, 0, 0)
            setTextColor(uiResources.get(context, UIResources.ReadIDColor.TITLE_COLOR))
        }
        // The read screens' switcher pages show their title as tvTitle (the given bindings' getTvTitle).
        rootView.findViewById<TextView?>(ViewIds.tvTitle)?.setTextColor(uiResources.get(context, UIResources.ReadIDColor.TITLE_COLOR))
        // The screens' own buttons take the flow's button colours and capitals, as the read screens' do.
        rootView.findViewById<View?>(ViewIds.primaryButton)?.let { it as? TextView }?.let {
            ReadIDViewDecorator.stylePrimaryButtonBackground(it, uiResources)
            ReadIDViewDecorator.stylePrimaryButtonText(it, uiResources)
        }
        rootView.findViewById<View?>(ViewIds.secondaryButton)?.let { it as? TextView }?.let { ReadIDViewDecorator.styleSecondaryButton(it, uiResources) }
        rootView.findViewById<View?>(ViewIds.primaryButton)?.setOnClickListener {
            // A second tap within the activity's 500 ms navigation block is the same tap: its navigation is dropped.
            if (SystemClock.uptimeMillis() - primaryTapTime < PRIMARY_TAP_BLOCK) return@setOnClickListener
            // A flow that has ended (its activity finishing, as after a back on the results) reports no screen left again.
            if (activity?.isFinishing == true) return@setOnClickListener
            primaryTapTime = SystemClock.uptimeMillis()
            trackFragmentButtonSucceededEvent()
            primaryButtonPressed()
        }
        rootView.findViewById<View?>(ViewIds.closeButton)?.setOnClickListener {
            trackFragmentCancelledEvent()
            backButtonPressed()
        }
        progressBar = rootView.findViewById(ViewIds.progressBar)
        // It turns in the flow's loading colour, as the read screens' own progress bars do.
        (progressBar as? ProgressBar)?.let { ReadIDViewDecorator.styleProgressBar(it, uiResources) }
    }

    open fun showProgress(show: Boolean) {
        progressBar?.isVisible = show
    }

    override fun onDestroyView() {
        super.onDestroyView()
        progressBar = null
    }

    fun trackEvent(event: ReadIDEvent) {
        ServiceLocator.readIDDataRepository.flow?.readIDTracker?.trackEvent(event)
    }

    open fun trackScreenPresentedEvent() {
        val repository = ServiceLocator.readIDDataRepository
        trackEvent(ScreenPresented(getScreenName(), repository.internalDocumentType, repository.lastPageType))
    }

    open fun trackFragmentStartedEvent() {}

    open fun trackFragmentSucceededEvent() {}

    open fun trackFragmentAutoSucceededEvent() {}

    open fun trackFragmentButtonSucceededEvent() {}

    open fun trackFragmentCancelledEvent() {}

    open fun trackFragmentPausedEvent() {}

    /** Back or close: the screen before this one, or cancel when this is the first. */
    open fun backButtonPressed() {
        if (parentFragmentManager.backStackEntryCount > 0) {
            parentFragmentManager.popBackStack()
        } else {
            activity?.finish()
        }
    }

    open fun primaryButtonPressed() {}

    private companion object {
        const val PRIMARY_TAP_BLOCK = 500L
    }
}
