package com.pelmelin.core.repositories

import androidx.annotation.Keep
import com.pelmelin.core.events.ScreenPresented
import com.pelmelin.core.results.Failure
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.Screen

/** The failure a flow ends with, kept in ReadIDData so ReadIDUI.getFailure() hands it to the caller. */
@Keep
class FailureRepository(private val readIDDataRepository: ReadIDDataRepository) {

    val failure: Failure?
        get() = readIDDataRepository.failure

    /**
     * Records a failure and returns the one stored: a user cancel doesn't replace an earlier
     * failure, whose reason says more about why the flow ended, but a skip marks it as skipped,
     * and a skip or cancel after more read attempts gives it the attempts made by then. A wrong
     * document, put away for the choice's next one, is not the reason of that one's skipped read.
     */
    fun updateFailure(
        failureReason: FailureReason,
        screen: Screen,
        numberOfNFCReadAttempts: Int = 0,
        didUserSkip: Boolean = false,
    ): Failure {
        val current = readIDDataRepository.failure?.takeUnless { didUserSkip && it.failureReason == FailureReason.WRONG_DOCUMENT_TYPE }
        if (current != null && failureReason == FailureReason.USER_CANCELLED) {
            if ((!didUserSkip || current.didUserSkip()) && numberOfNFCReadAttempts <= current.numberOfNFCReadAttempts) return current
            return Failure(current.failureReason, current.screen, numberOfNFCReadAttempts, didUserSkip || current.didUserSkip()).also {
                readIDDataRepository.failure = it
            }
        }
        return Failure(failureReason, screen, numberOfNFCReadAttempts, didUserSkip).also {
            readIDDataRepository.failure = it
        }
    }

    fun clearFailure() {
        readIDDataRepository.failure = null
    }

    /** The failure screen is shown: reported to the flow's tracker like any other screen. */
    fun startScreen() {
        readIDDataRepository.flow?.readIDTracker?.trackEvent(
            ScreenPresented(SCREEN_NAME, readIDDataRepository.internalDocumentType, readIDDataRepository.lastPageType)
        )
    }

    private companion object {
        const val SCREEN_NAME = "failure"
    }
}
