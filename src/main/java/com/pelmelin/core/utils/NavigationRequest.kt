package com.pelmelin.core.utils

import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import com.pelmelin.core.results.FailureReason

/**
 * Where a view model asks its screen to go; ScreenFragment.observeNavigation carries each request
 * out through the host BaseActivity.
 */
@Keep
sealed class NavigationRequest {
    /** Pushes [fragmentClass]; the Cancel and Finish markers end the activity instead. */
    class NextToFragment(val fragmentClass: Class<out Fragment>, val readAttempts: Int = 0) : NavigationRequest()

    /** Pops back to the earlier [fragmentClass] on the back stack. */
    class BackToFragment(val fragmentClass: Class<out Fragment>, val readAttempts: Int = 0) : NavigationRequest()

    /** Records the failure (an earlier one stays when this is a cancel) and cancels the activity. */
    class CancelWithFailure(
        val failureReason: FailureReason,
        val didUserSkip: Boolean = false,
        val readAttempts: Int = 0,
    ) : NavigationRequest()

    /** A server call failed: the failure screen offers [retryAction] or ends the flow. */
    class ErrorOnSession(
        val sessionError: SessionError,
        val exception: Throwable,
        val retryAction: () -> Unit,
        val readAttempts: Int = 0,
    ) : NavigationRequest()
}
