package com.pelmelin.mrz.fragments

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mrz.viewmodels.VizConfirmationViewModel
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.fragments.ScreenFragment
import com.pelmelin.core.resultpage.ResultPageAdapter
import com.pelmelin.core.results.Screen
import nl.galtatia.iddoc.connector.api.Committable
import resources.R

/**
 * The capture's confirmation: what the scan saw (the page, its image, face and QR code, and what
 * fell short), then on to the next screen, or back to scan the page again.
 */
@Keep
internal class VIZConfirmationFragment : ScreenFragment() {

    private val viewModel: VizConfirmationViewModel by viewModels()
    private val adapter by lazy { ResultPageAdapter(this) }
    private var backTime = -BACK_BLOCK
    private var openTime = -BACK_BLOCK

    override fun getScreen(): Screen = Screen.VIZ_CONFIRMATION

    override fun getScreenName(): String = "viz_confirmation"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.readid_viz_confirmation, container, false)
        initViews(view, R.string.readid_viz_confirmation_title, 0)
        ViewCompat.requireViewById<RecyclerView>(view, R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@VIZConfirmationFragment.adapter
        }
        ViewCompat.requireViewById<View>(view, R.id.secondaryButton).setOnClickListener { backButtonPressed() }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The navigation that opened this screen starts the activity's 500 ms block too: a back within it resets nothing.
        backTime = SystemClock.uptimeMillis()
        // A Continue within that block is dropped there too (a restored screen's new activity has no such block).
        if (savedInstanceState == null) openTime = backTime
        viewModel.pages.observe(viewLifecycleOwner) { adapter.data = it }
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            showProgress(state.loading)
            ViewCompat.requireViewById<View>(view, R.id.primaryButton).isEnabled = !state.loading
        }
        observeNavigation(viewModel)
    }

    override fun trackScreenPresentedEvent() {
        viewModel.trackScreenPresented(getScreenName())
    }

    override fun primaryButtonPressed() {
        // A tap within that block goes nowhere, so it neither commits nor reports the process finished.
        if (SystemClock.uptimeMillis() - openTime < BACK_BLOCK) return
        viewModel.continueToNextScreen()
    }

    override fun backButtonPressed() {
        // The page confirmed is being committed (or was, the activity made again meanwhile) and goes on to the next screen:
        // a scan now would be one the session never gets.
        if (viewModel.uiState.value?.loading == true || (ServiceLocator.readIDDataRepository.readIDSession as? Committable)
                ?.commitStatus.let { it != null && it != Committable.CommitStatus.UNCOMMITTED }) return
        // A back or "Scan again" within the activity's 500 ms navigation block (a second one, its navigation dropped) leaves
        // the capture: resetting again would drop the side scanned before this one too, or the page the screen still shows.
        if (SystemClock.uptimeMillis() - backTime < BACK_BLOCK) return
        backTime = SystemClock.uptimeMillis()
        viewModel.resetAndNavigateBack()
    }

    private companion object {
        const val BACK_BLOCK = 500L
    }
}
