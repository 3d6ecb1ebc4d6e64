/*
 * Shows a progress indicator while LoadingViewModel works, then replaces itself with whichever
 * fragment class the view model's UI state names. onCreateView creates the binding and turns
 * progress on. onStart asks the view model to retrieve the session. onViewCreated collects uiState
 * for the view's lifecycle, so each state sets progress and may replace the fragment. A back press
 * cancels the view model.
 */
package com.pelmelin.core.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.fragment.app.viewModels
import app.binding.ContainerBinding
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.launchAndRepeatWithViewLifecycle
import com.pelmelin.core.viewmodels.LoadingViewModel
import app.support.ViewIds

@Keep
class LoadingFragment : ScreenFragment() {

    private var _binding: ContainerBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
     */
    private val binding: ContainerBinding
        get() = _binding!!

    private val viewModel: LoadingViewModel by viewModels()

    override fun getScreenName(): String = "LoadingFragment"

    override fun getScreen(): Screen = viewModel.currentScreen

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = ContainerBinding.inflate(inflater, container, false)

        initViews(binding.rootLayout, 0, 0)

        showProgress(true)

        return binding.rootLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the destroyed view hierarchy.
        _binding = null
    }

    override fun onStart() {
        super.onStart()

        // Called on every start, so retrieval is requested again whenever the fragment returns to
        // the foreground.
        viewModel.retrieveReadIDSession()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        launchAndRepeatWithViewLifecycle {
            viewModel.uiState.collect(::updateUi)
        }

        observeNavigation(viewModel)
    }

    override fun trackScreenPresentedEvent() {
        /* do nothing */
    }

    override fun backButtonPressed() {
        viewModel.cancel()
    }

    private fun updateUi(state: LoadingViewModel.UiState) {
        showProgress(state.isLoading)

        // asSubclass throws ClassCastException if the state names a class that is not a
        // BaseFragment.
        state.nextFragmentClass?.let { navigateTo(it.asSubclass(BaseFragment::class.java)) }
    }

    private fun navigateTo(fragmentClass: Class<out BaseFragment>) {
        // The first screen, restored with the activity or left shown while the app was away, stays.
        if (activity?.supportFragmentManager?.findFragmentById(ViewIds.frameContainer)
                ?.let { it.javaClass == fragmentClass && it.view?.rootView === activity?.window?.decorView } == true) return
        // The replace is skipped while the activity is destroyed or finishing, and also when no
        // activity is attached.
        if (activity?.isDestroyed != true && activity?.isFinishing != true) {
            activity
                ?.supportFragmentManager
                ?.beginTransaction()
                ?.let { transaction ->
                    transaction.replace(ViewIds.frameContainer, fragmentClass, null)
                    transaction.commit()
                }
        }
    }
}
