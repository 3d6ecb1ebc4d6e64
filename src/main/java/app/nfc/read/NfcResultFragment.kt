package app.nfc.read

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.fragment.app.viewModels
import app.nfc.resultpage.NFCNavigationViewModel
import app.service.ResourceIds
import com.pelmelin.core.events.NFCProcessFinished
import com.pelmelin.core.events.NFCResultFinished
import com.pelmelin.core.events.NFCResultStarted
import com.pelmelin.core.fragments.BasePagerFragment
import com.pelmelin.core.results.Screen

internal class NfcResultFragment : BasePagerFragment() {
    private val viewModel: NFCNavigationViewModel by viewModels()
    private var openTime = -NAVIGATION_BLOCK

    override fun getScreen() = Screen.NFC_RESULT

    /**
     * Page index 1 reports "nfc_security_result" for tracking; every other page, including the
     * first, reports "nfc_data_result".
     */
    override fun getScreenName() = if (currentItem == 1) {
        "nfc_security_result"
    } else {
        "nfc_data_result"
    }

    override fun backButtonPressed() {
        viewModel.navigateBackToFinish()
    }

    override fun primaryButtonPressed() {
        viewModel.navigateToFinish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The navigation that opened this screen starts the activity's 500 ms block, which drops Continue's navigation.
        if (savedInstanceState == null) openTime = SystemClock.uptimeMillis()

        // The trailing 0 passed with the result text resource is kept as given; the pager is set
        // up before title and pages are assigned.
        initViews(view, ResourceIds.nfcResultText, 0)

        title = viewModel.titleRes
        pages = viewModel.pages

        observeNavigation(viewModel)
    }

    /**
     * Each tracking hook sends its NFC-specific event before the base event, so the NFC event is
     * always recorded first.
     */
    override fun trackFragmentStartedEvent() {
        // None in a flow that has ended (onStart ends one the app left in the background past its timeout), as ScreenFragment.
        if (activity?.isFinishing == true) return
        trackEvent(NFCResultStarted())
        super.trackFragmentStartedEvent()
    }

    override fun trackFragmentSucceededEvent() {
        trackEvent(NFCResultFinished("succeeded"))
        super.trackFragmentSucceededEvent()
    }

    override fun trackFragmentCancelledEvent() {
        trackEvent(NFCResultFinished("cancelled"))
        // The results are left for Finish (on, or back): the chip's process ends, as navigateAfterRead ends it where none show.
        trackEvent(NFCProcessFinished())
        super.trackFragmentCancelledEvent()
    }

    override fun trackFragmentPausedEvent() {
        trackEvent(NFCResultFinished("paused"))
        super.trackFragmentPausedEvent()
    }

    /**
     * A button-driven success reports the same "succeeded" result as an ordinary success.
     */
    override fun trackFragmentButtonSucceededEvent() {
        // A tap within that block leaves the results as they are.
        if (SystemClock.uptimeMillis() - openTime < NAVIGATION_BLOCK) return
        trackEvent(NFCResultFinished("succeeded"))
        trackEvent(NFCProcessFinished())
        super.trackFragmentButtonSucceededEvent()
    }

    /**
     * Started is tracked on every resume, so returning to this screen sends NFCResultStarted
     * again.
     */
    override fun onResume() {
        trackFragmentStartedEvent()
        super.onResume()
    }

    private companion object {
        const val NAVIGATION_BLOCK = 500L
    }
}
