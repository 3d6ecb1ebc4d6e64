package com.pelmelin.mrz.fragments

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.Button
import androidx.annotation.Keep
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import app.mrz.viewmodels.MrzInputViewModel
import com.pelmelin.core.fragments.BasePagerFragment
import com.pelmelin.core.results.Screen
import resources.R

/**
 * Manual entry of the chip's access key: the pages the flow's manual input mode allows (the
 * document's number and dates, or a driving licence's MRZ; the CAN), which share this screen's
 * view model; the button, enabled while the page's entry is valid, reads the chip with it.
 */
@Keep
internal class VIZManualInputFragment : BasePagerFragment() {

    private val viewModel: MrzInputViewModel by viewModels()
    private var openTime = -500L

    override fun getScreen(): Screen = Screen.VIZ_SCAN

    override fun getScreenName(): String = "viz_manual_input"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The navigation that opened this screen (or came back to it) starts the activity's 500 ms block, which drops
        // Continue's navigation (a restored screen's new activity has no such block).
        if (savedInstanceState == null) openTime = SystemClock.uptimeMillis()
        initViews(view, 0, 0)
        setTitle(R.string.readid_manual_input_title)
        setPages(viewModel.pages)
        val button = ViewCompat.requireViewById<Button>(view, R.id.primaryButton)
        button.setText(R.string.readid_manual_input_continue)
        viewModel.uiStateLiveData.observe(viewLifecycleOwner) { state ->
            showProgress(state.isLoading)
            button.isEnabled = state.isButtonEnabled
        }
        observeNavigation(viewModel)
    }

    /** On showing and on each turn of the page: the button follows the shown page's entry. */
    override fun trackScreenPresentedEvent() {
        super.trackScreenPresentedEvent()
        pages.getOrNull(currentItem)?.let { viewModel.restoreInput(it.id) }
    }

    override fun primaryButtonPressed() {
        // A tap within that block would look its key up and report it for a read that never opens.
        if (SystemClock.uptimeMillis() - openTime < 500L) return
        pages.getOrNull(currentItem)?.let { viewModel.startNfcReading(it.id) }
    }

    override fun backButtonPressed() {
        viewModel.navigateBack()
    }
}
