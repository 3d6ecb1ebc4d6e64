/*
 * Runs a polling check against one of two remote verification services through the client session
 * and publishes progress and failure as a UI state flow. startVerification picks the service and
 * launches a coroutine that turns the callback-based verify call into a suspending one, sums
 * elapsed time, updates the prompt and stops on a finished status, a timeout or an error. The
 * prompt doubles as the marker that a run is in progress, and the verified flag, once set, sends
 * later start calls straight to the stored success callback.
 */
package face

import android.util.Log
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.document.ClientServerSession
import app.readid.settings.SessionSettings
import com.pelmelin.ready.R
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import nl.galtatia.iddoc.connector.api.orchestration.VerifyOnfidoCallback
import nl.galtatia.iddoc.connector.api.orchestration.VerifyVeriffCallback
import nl.galtatia.iddoc.connector.data.orchestration.OrchestrationResult
import nl.galtatia.iddoc.connector.data.orchestration.VerifyOnfidoResponse
import nl.galtatia.iddoc.connector.data.orchestration.VerifyVeriffResponse

class OpticalViewModel : ViewModel() {
    private val uiState = MutableStateFlow(UiState())
    val uiStateFlow: StateFlow<UiState> = uiState.asStateFlow()

    // The success of the screen that asked last: a recreated activity's screen finds the check
    // running and takes over the navigation its old screen's callback would do in the gone activity.
    private var onSuccess: () -> Unit = {}

    // A check answered while its screen was covered (the about screen over it) leads on once the screen shows again
    private var verified = false

    /**
     * Each call replaces the stored success callback before any guard, so the screen calling last
     * is the one notified. A null argument or nonzero prompt makes it return with no effect; after
     * an error the prompt is back to 0, so a later call starts a new run.
     */
    internal fun startVerification(
        sessionSettings: SessionSettings?,
        clientSession: ClientServerSession?,
        onSuccess: () -> Unit
    ) {
        this.onSuccess = onSuccess
        if (verified) return onSuccess()
        // prevent calling twice
        if (sessionSettings == null || clientSession == null || uiState.value.instructionText != 0) return

        // Onfido wins when both flags are set, and with neither set nothing is launched. Each
        // completion lambda reads this.onSuccess when it runs, not the callback passed to this
        // call.
        when {
            sessionSettings.isOnfidoEnabled -> runOnfidoVerification(clientSession) { verified = true; this.onSuccess() }
            sessionSettings.isVeriffEnabled -> runVeriffVerification(clientSession) { verified = true; this.onSuccess() }
        }
    }

    private fun runOnfidoVerification(clientSession: ClientServerSession, onSuccess: () -> Unit) {
        // The first prompt is messageResourceFor(0), the still message, since 0 lies in no range.
        viewModelScope.launch {
            // show instruction
            updateInstructionText(messageResourceFor(0))

            // Any throwable, whether the error a callback resumes with or the timeout exception,
            // lands in the catch, which clears the prompt and stores it in opticalError without
            // calling onSuccess.
            try {
                // init timer
                var totalTime = 0L
                // totalTime sums the measured duration of each request plus a nominal DELAY_TIME
                // per pause; the pause itself is not measured.
                var startTime = System.currentTimeMillis()

                // loop untill result received
                while (true) {
                    // await for result
                    val onfidoResponse = awaitOnfido(clientSession)

                    // new cicle
                    val endTime = System.currentTimeMillis()
                    val status = hasOnfidoStatus(onfidoResponse)
                    // The timeout is checked before the status, so a status arriving once the
                    // total reaches 60,000 ms still ends in the exception. Example: 1,200 ms
                    // requests with 500 ms pauses give totals of 1,200, 2,900, 4,600 and so on.
                    totalTime += endTime - startTime

                    // timeout reached
                    if (totalTime >= VERIFICATION_TIMEOUT) throw VerificationTimeoutException()

                    // set instruction text for new cicle
                    updateInstructionText(messageResourceFor(totalTime))

                    // status received finish verification
                    if (status) break

                    // wait a bit and prepare new cicle
                    delay(DELAY_TIME)
                    // startTime restarts after the pause so the next request's duration is
                    // measured alone.
                    totalTime += DELAY_TIME
                    startTime = System.currentTimeMillis()
                }

                // clear text
                updateInstructionText(0)

                // print time
                Log.d(TAG, "verifyOnfido finished, took $totalTime ms")

                // notify success
                onSuccess()
            } catch (throwable: Throwable) {
                // clear text
                updateInstructionText(0)

                // notify error
                updateOpticalError(throwable)
                Log.e(TAG, "verifyOnfido error: ${throwable.message}", throwable)
            }
        }
    }

    private fun runVeriffVerification(clientSession: ClientServerSession, onSuccess: () -> Unit) {
        viewModelScope.launch {
            // show instruction
            updateInstructionText(messageResourceFor(0))

            try {

                // init timer
                var totalTime = 0L
                // Same timing as the Onfido loop, except a finished state is ignored while the
                // total before this request's duration is under FORCE_WAIT_TIME. Example: 1,000 ms
                // requests with 500 ms pauses give totals of 0, 1,500, 3,000, 4,500 and 6,000
                // before each request, so the fifth is the first that can end the loop.
                var startTime = System.currentTimeMillis()

                // loop untill result received
                while (true) {
                    // await for result
                    val veriffResponse = awaitVeriff(clientSession)

                    // new cicle
                    var status = isVeriffFinished(veriffResponse)

                    // force wait 5 seconds
                    if (totalTime < FORCE_WAIT_TIME) status = false

                    // new cicle
                    val endTime = System.currentTimeMillis()
                    totalTime += endTime - startTime

                    // timeout reached
                    if (totalTime >= VERIFICATION_TIMEOUT) throw VerificationTimeoutException()

                    // set instruction text for new cicle
                    updateInstructionText(messageResourceFor(totalTime))

                    // status received finish verification
                    if (status) break

                    // wait a bit and prepare new cicle
                    delay(DELAY_TIME)
                    totalTime += DELAY_TIME
                    startTime = System.currentTimeMillis()
                }

                // clear text
                updateInstructionText(0)

                // print time
                Log.d(TAG, "verifyVeriff finished, took $totalTime ms")

                // notify success
                onSuccess()
            } catch (throwable: Throwable) {
                // clear text
                updateInstructionText(0)

                // notify error
                updateOpticalError(throwable)
                Log.e(TAG, "verifyVeriff error: ${throwable.message}", throwable)
            }
        }
    }

    /**
     * Suspends until the session calls back; a result resumes with the response, and an error is
     * thrown into the polling loop's try.
     */
    private suspend fun awaitOnfido(clientSession: ClientServerSession): VerifyOnfidoResponse {
        return suspendCancellableCoroutine { continuation ->
            clientSession.verifyOnfido(OnfidoResultCallback(continuation))
        }
    }

    private suspend fun awaitVeriff(clientSession: ClientServerSession): VerifyVeriffResponse {
        return suspendCancellableCoroutine { continuation ->
            clientSession.verifyVeriff(VeriffResultCallback(continuation))
        }
    }

    /**
     * Maps elapsed milliseconds to a prompt that changes every 10 s from 5 s: stability, hold
     * document, still, then the same three again from 30 s. Below 5,000 ms or from 50,000 ms on,
     * the still prompt is used. Example: 12,300 ms falls in 10,000..19,999 and gives hold
     * document.
     */
    @StringRes
    private fun messageResourceFor(time: Long): Int {
        return when (time) {
            in 5_000..9_999 -> R.string.document_check_stability
            in 10_000..19_999 -> R.string.document_check_hold_document
            in 20_000..29_999 -> R.string.document_check_still
            in 30_000..39_999 -> R.string.document_check_stability
            in 40_000..49_999 -> R.string.document_check_hold_document
            else -> R.string.document_check_still
        }
    }

    private fun updateInstructionText(@StringRes instructionText: Int) {
        uiState.update { currentState ->
            currentState.copy(instructionText = instructionText)
        }
    }

    /**
     * True once the check carries any non-null status, whatever its value; a missing response,
     * check or status gives false, and the loop polls again.
     */
    private fun hasOnfidoStatus(verifyOnfidoResponse: VerifyOnfidoResponse): Boolean {
        val onfidoResponse = verifyOnfidoResponse.getOnfidoResponse()
        val check = onfidoResponse?.getCheck()
        val status = check?.getStatus()
        return status != null
    }

    /**
     * These four states end the polling and lead to the success path; any other state keeps it
     * going.
     */
    private fun isVeriffFinished(verifyVeriffResponse: VerifyVeriffResponse): Boolean {
        return when (verifyVeriffResponse.getState()) {
            OrchestrationResult.State.COMPLETE,
            OrchestrationResult.State.ERROR,
            OrchestrationResult.State.AWAITING_RESULT,
            OrchestrationResult.State.IN_PROGRESS -> true

            else -> false
        }
    }

    private fun updateOpticalError(throwable: Throwable) {
        uiState.update { currentState ->
            currentState.copy(opticalError = throwable)
        }
    }

    class VerificationTimeoutException : Exception()

    /**
     * instructionText 0 means no prompt and no active run, which startVerification relies on to
     * refuse a second start.
     */
    data class UiState(
        @StringRes val instructionText: Int = 0,
        val opticalError: Throwable? = null
    )

    class OnfidoResultCallback(private val continuation: Continuation<VerifyOnfidoResponse>) :
        VerifyOnfidoCallback {
        override fun onVerifyOnfidoResult(verifyOnfidoResponse: VerifyOnfidoResponse) {
            continuation.resume(verifyOnfidoResponse)
        }

        override fun onVerifyOnfidoError(throwable: Throwable) {
            continuation.resumeWithException(throwable)
        }
    }

    class VeriffResultCallback(private val continuation: Continuation<VerifyVeriffResponse>) :
        VerifyVeriffCallback {
        override fun onVerifyVeriffResult(verifyVeriffResponse: VerifyVeriffResponse) {
            continuation.resume(verifyVeriffResponse)
        }

        override fun onVerifyVeriffError(throwable: Throwable) {
            continuation.resumeWithException(throwable)
        }
    }

    /**
     * All in milliseconds: the summed time before a timeout, the pause between requests, and the
     * minimum total before a Veriff finished state counts.
     */
    companion object {
        private const val TAG = "OpticalViewModel"
        private const val VERIFICATION_TIMEOUT = 60_000L
        private const val DELAY_TIME = 500L
        private const val FORCE_WAIT_TIME = 5_000
    }
}
