package app.viz.result

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.fragment.app.viewModels
import app.mrz.viewmodels.ReviewNavigationViewModel
import app.service.ResourceIds
import com.pelmelin.core.events.VIZResultFinished
import com.pelmelin.core.events.VIZResultStarted
import com.pelmelin.core.fragments.BasePagerFragment
import com.pelmelin.core.results.Screen

class VizResultFragment : BasePagerFragment() {

    private val viewModel by viewModels<ReviewNavigationViewModel>()
    private var backTime = -BACK_BLOCK
    private var openTime = -BACK_BLOCK

    override fun backButtonPressed() {
        // A back within the activity's 500 ms navigation block (a second one, its navigation dropped) leaves the scan:
        // resetting it again would drop the side scanned before the last one too, or the page the results still show.
        if (SystemClock.uptimeMillis() - backTime < BACK_BLOCK) return
        backTime = SystemClock.uptimeMillis()
        viewModel.navigateBack()
    }

    override fun getScreen() = Screen.VIZ_RESULT

    /**
     * Page ids outside 1..3 map to an empty screen name rather than failing; an index past the end
     * of pages still throws.
     */
    override fun getScreenName() = when (viewModel.pages[currentItem].id) {
        PAGE_PHOTOS -> NAME_PHOTOS
        PAGE_DATA -> NAME_DATA
        PAGE_PERFORMANCE -> NAME_PERFORMANCE
        else -> ""
    }

    /**
     * The started event is tracked before super.onResume so it is recorded ahead of anything the
     * base class does on resume.
     */
    override fun onResume() {
        trackFragmentStartedEvent()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The navigation that opened this screen starts the activity's 500 ms block too: a back within it resets nothing.
        backTime = SystemClock.uptimeMillis()
        // A Continue within that block is dropped there too (a restored screen's new activity has no such block).
        if (savedInstanceState == null) openTime = backTime
        // The trailing 0 is passed through to initViews unchanged; pages are set only after views
        // exist.
        initViews(view, ResourceIds.vizResultViews, 0)
        setTitle(ResourceIds.vizResultTitle)
        setPages(viewModel.pages)
        observeNavigation(viewModel)
    }

    override fun primaryButtonPressed() {
        // A tap within that block goes nowhere, so nothing of it is reported (here, nor by the view model).
        if (SystemClock.uptimeMillis() - openTime < BACK_BLOCK) return
        viewModel.navigateNext()
    }

    /**
     * Each finished event is sent before super so the screen-specific event precedes the base
     * tracking.
     */
    override fun trackFragmentButtonSucceededEvent() {
        if (SystemClock.uptimeMillis() - openTime < BACK_BLOCK) return
        trackEvent(VIZResultFinished(STATUS_SUCCEEDED))
        super.trackFragmentButtonSucceededEvent()
    }

    override fun trackFragmentCancelledEvent() {
        // A back within the activity's 500 ms navigation block leaves the results as they are (backButtonPressed).
        if (SystemClock.uptimeMillis() - backTime < BACK_BLOCK) return
        trackEvent(VIZResultFinished(STATUS_CANCELLED))
        super.trackFragmentCancelledEvent()
    }

    override fun trackFragmentPausedEvent() {
        trackEvent(VIZResultFinished(STATUS_PAUSED))
        super.trackFragmentPausedEvent()
    }

    /**
     * Every resume sends a started event, so one fragment instance can report several
     * started/finished pairs.
     */
    override fun trackFragmentStartedEvent() {
        // None in a flow that has ended (onStart ends one the app left in the background past its timeout), as ScreenFragment.
        if (activity?.isFinishing == true) return
        trackEvent(VIZResultStarted())
        super.trackFragmentStartedEvent()
    }

    override fun trackFragmentSucceededEvent() {
        trackEvent(VIZResultFinished(STATUS_SUCCEEDED))
        super.trackFragmentSucceededEvent()
    }

    private companion object {
        const val BACK_BLOCK = 500L
        const val PAGE_PHOTOS = 1
        const val PAGE_DATA = 2
        const val PAGE_PERFORMANCE = 3

        const val NAME_PHOTOS = "viz_photos_result"
        const val NAME_DATA = "viz_data_result"
        const val NAME_PERFORMANCE = "viz_performance_result"

        const val STATUS_SUCCEEDED = "succeeded"
        const val STATUS_CANCELLED = "cancelled"
        const val STATUS_PAUSED = "paused"
    }
}
