package face

import android.content.Context
import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.flow2.FailureReason2
import com.jallelor.sdk.core.flow2.SessionState
import com.pelmelin.core.ReadIDUI
import com.pelmelin.ready.R
import com.pelmelin.ready.activities.MainActivity
import com.pelmelin.mrz.results.VIZResult
import com.pelmelin.nfc.results.NFCResult
import java.io.Serializable
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import savedstate.SavedStateHolder
import nl.galtatia.iddoc.connector.api.orchestration.RetrieveJalleLorVerifyTokenCallback
import nl.galtatia.iddoc.connector.api.orchestration.ValidateJalleLorVerifyTokenCallback
import nl.galtatia.iddoc.connector.data.orchestration.JalleLorResult
import nl.galtatia.iddoc.connector.data.orchestration.OrchestrationResult
import nl.galtatia.iddoc.connector.data.orchestration.RetrieveJalleLorVerifyTokenResponse
import nl.galtatia.iddoc.connector.data.orchestration.ValidateJalleLorVerifyTokenResponse
import app.document.ClientServerSession

class FaceViewModel @JvmOverloads constructor(
    savedStateHandle: SavedStateHandle,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) : ViewModel() {

    data class UiState(
        val currentToken: String? = null,
        val loading: Boolean = false,
        val retrieveTokenError: Throwable? = null,
        val validateTokenError: Throwable? = null,
        val jalleLorException: JalleLorException? = null,
        val jalleLorProgress: SessionState.Progress? = null,
        val jalleLorFailureReason: FailureReason2? = null,
        val jalleLorPassed: Boolean = false
    ) : Serializable

    private var job: CompletableDeferred<JalleLor.State>? = null
    private var session: JalleLor.Session? = null
    // The latest screen's way back: a check may end after the screen that started it was recreated
    private var navigateBack: (String) -> Unit = {}

    /**
     * UiState is kept in the SavedStateHandle under this key, so it survives process death. Every
     * setter below does a read-copy-write of the whole object.
     */
    private var savedState = SavedStateHolder(savedStateHandle, "saved_state_ui_state", UiState())
    private var uiState = savedState.flow()

    // Attempts left, updated from each jalleLor token response
    // (kept in the SavedStateHandle too, so a screen made again shows the count of the failure it restores)
    private val attemptsLeftState = SavedStateHolder(savedStateHandle, "saved_state_attempts_left", 3)
    private var attemptsLeft: Int
        @JvmName("savedAttemptsLeft") get() = attemptsLeftState.get()
        set(value) = attemptsLeftState.set(value)

    init {
        // A session that outlived this ViewModel, for example after recreation, is observed again
        // so its states still reach handleState.
        JalleLor.getSession()?.let { observeSession(it) }
    }

    private fun updateProgress(progress: SessionState.Progress?) {
        savedState.set(savedState.get().copy(jalleLorProgress = progress))
    }

    private fun setLoading(loading: Boolean) {
        savedState.set(savedState.get().copy(loading = loading))
    }

    private fun setCurrentToken(token: String?) {
        savedState.set(savedState.get().copy(currentToken = token))
    }

    fun setPassed(passed: Boolean) {
        savedState.set(savedState.get().copy(jalleLorPassed = passed))
    }

    fun setRetrieveTokenError(e: Throwable?) {
        savedState.set(savedState.get().copy(retrieveTokenError = e))
    }

    fun setValidateTokenError(e: Throwable?) {
        savedState.set(savedState.get().copy(validateTokenError = e))
    }

    fun setJalleLorException(e: JalleLorException?) {
        savedState.set(savedState.get().copy(jalleLorException = e))
    }

    fun setFailureReason(failureReason: FailureReason2?) {
        savedState.set(savedState.get().copy(jalleLorFailureReason = failureReason))
    }

    private fun resetState() {
        savedState.set(UiState())
    }

    fun getAttemptsLeft(): Int {
        return attemptsLeft
    }

    fun getUiState(): StateFlow<UiState> {
        return uiState
    }

    private fun observeSession(session: JalleLor.Session) {
        viewModelScope.launch {
            session.state.collect {
                handleState(it)
            }
        }
    }

    private fun handleState(state: JalleLor.State) {
        Log.d("FaceViewModel", "jalleLor state $state")

        when (state) {

            is SessionState.Progress -> {
                setLoading(false)
                updateProgress(state)
            }

            else -> {
            }
        }

        // Only final states end the wait. Progress is cleared first, so the UI stops
        // showing it once the result is handled.
        if (state.isFinal) {
            updateProgress(null)
            job?.complete(state)
        }
    }

    /**
     * Clearing job means a later handleResult without a new deferred does not wait. The active
     * session is cancelled after the state is reset.
     */
    fun resetData() {
        Log.d("FaceViewModel", "Resetting data")
        resetState()
        job = null
        session?.cancel()
    }

    /**
     * With no token and no restart this starts a new run. Otherwise the token is compared with the
     * live session's token to decide whether to resume waiting or to abandon.
     */
    fun start(token: String?, context: Context, restarting: Boolean, navigateBack: (String) -> Unit) {
        this.navigateBack = navigateBack

        // So does a restart whose token a model gone meanwhile was still fetching (no job here): a run not yet started
        if (token == null && (!restarting || job == null && savedState.get().loading)) {
            startJalleLor(context, navigateBack)
            return
        }

        val currentSession = JalleLor.getSession()
        val currentToken = currentSession?.token
        // getSession() is read again here, so this check uses the session as it is at this moment.
        val currentSessionIsInAnimation = JalleLor.getSession()?.state?.value is SessionState.Canceled

        // A canceled session no longer owns a usable token, so the stored token is
        // cleared before the branch below.
        if (currentSessionIsInAnimation) {
            setCurrentToken(null)
        }
        // A kept model's own run (its job) validates its cancelled check's token and goes back: a screen made again drops it no second time
        if (currentSessionIsInAnimation && job != null) return

        // A null token while restarting, or the same token on a session that was not canceled,
        // resumes waiting on the existing session. Any other token is validated and dropped.
        if (token == null || (currentToken == token && !currentSessionIsInAnimation)) {
            startVerification(navigateBack)
        } else {
            abandonJalleLor(token, navigateBack)
        }
    }

    private fun startVerification(navigateBack: (String) -> Unit) {
        val madeAgain = job == null
        job = CompletableDeferred()
        // A session whose result is not yet handled may have ended before this job, its final state already observed
        // (by a model made again: a kept one's own job took it)
        if (madeAgain && savedState.get().currentToken != null) JalleLor.getSession()?.state?.value?.let { if (it.isFinal) job?.complete(it) }
        handleResult(navigateBack)
    }

    private fun abandonJalleLor(token: String, navigateBack: (String) -> Unit) {
        Log.d("FaceViewModel", "Abandoning jalleLor after having been killed")

        // Without a completed ReadID session there is no server to validate against, so abandoning
        // does nothing.
        val clientServerSession = findCompletedSession() ?: return
        // Set from the validation on, so a screen made again for this kept model waits for it rather than starting a run
        job = CompletableDeferred()

        viewModelScope.launch {

            setLoading(true)

            Log.d("FaceViewModel", "Invalidating jalleLor result")
            val response =
                withContext(ioDispatcher) {
                    try {
                        validateToken(clientServerSession, token)
                    } catch (e: Throwable) {
                        // The catch runs on the IO dispatcher, so UI state is updated back on the
                        // main dispatcher before returning null.
                        withContext(mainDispatcher) {
                            setLoading(false)
                            setValidateTokenError(e)
                        }
                        return@withContext null
                    }
                }
            // Null means the error was already recorded in UiState, so the coroutine stops without
            // clearing anything else.
            if (response == null) {
                return@launch
            }
            setLoading(false)

            // After the stale token is validated, the user is sent back to the face animation step
            // to start again.
            this@FaceViewModel.navigateBack("FACE_ANIMATION")
        }
    }

    fun startJalleLor(context: Context, navigateBack: (String) -> Unit) {

        val text = context.getString(R.string.prompt)

        val clientServerSession = findCompletedSession() ?: return
        // Set from the fetch on, so a screen made again for this kept model resumes it rather than starting another
        job = CompletableDeferred()

        viewModelScope.launch {

            setLoading(true)

            val token =
                withContext(ioDispatcher) {
                    try {
                        retrieveToken(clientServerSession)
                    } catch (e: Throwable) {
                        withContext(mainDispatcher) {
                            setLoading(false)
                            setRetrieveTokenError(e)
                        }
                        return@withContext null
                    }
                }
            if (token == null) {
                return@launch
            }

            // The deferred must exist before the session is observed and started. Otherwise a
            // finishing state reaching handleState would find no job to complete.
            job = CompletableDeferred()

            setCurrentToken(token)

            Log.d("FaceViewModel", "Launching jalleLor")

            val listener = JalleLor.SessionListener()
            listener.title = text

            val newSession = JalleLor.createSession(context, (context as? MainActivity)?.session?.livenessUrl ?: "wss://eu.rp.secure.jallelor.me/ws", token, listener)
            // Observation is attached before start() so no state emitted at start-up is missed.
            observeSession(newSession)

            newSession.start()

            session = newSession

            handleResult(navigateBack)
        }
    }

    fun handleResult(navigateBack: (String) -> Unit) {

        val clientServerSession = findCompletedSession() ?: return

        viewModelScope.launch {

            Log.d("FaceViewModel", "Waiting for jalleLor to finish ($job)")
            // If job is null, await is skipped and state stays null. The when below then falls
            // through to response.isPassed.
            val state = job?.await()

            val newSession = JalleLor.getSession()
            // The token is read from the current global session, not from the token stored in
            // UiState, which is cleared once it is validated or when a session was in the
            // Canceled state.
            val token = newSession?.token ?: return@launch

            setLoading(true)

            Log.d("FaceViewModel", "Handling jalleLor result")
            val response =
                withContext(ioDispatcher) {
                    try {
                        validateToken(clientServerSession, token)
                    } catch (e: Throwable) {
                        withContext(mainDispatcher) {
                            setLoading(false)
                            setValidateTokenError(e)
                        }
                        return@withContext null
                    }
                }
            // Kept until its result has come, so that a model made again meanwhile takes it again
            setCurrentToken(null)
            if (response == null) {
                return@launch
            }

            setLoading(false)

            // Order matters: the session's own exception, canceled and failure states win over the
            // server's isPassed flag. Only a finished state with a passing response sets passed.
            when {
                state is SessionState.Failure2 -> {
                    setJalleLorException(state.error)
                }
                state is SessionState.Canceled -> {
                    this@FaceViewModel.navigateBack("FACE_ANIMATION")
                }
                state is SessionState.Failure -> setFailureReason(state.failureResult.reason)
                response.isPassed -> setPassed(true)
                else -> {
                    // No session failure reason and no pass, so an UNKNOWN reason is reported.
                    setFailureReason(FailureReason2.UNKNOWN)
                }
            }
        }
    }

    /**
     * The NFC result's session is preferred over the VIZ one. With neither present as a
     * ClientServerSession, callers return early and nothing starts.
     */
    private fun findCompletedSession(): ClientServerSession? {

        val nfcResult = ReadIDUI.getResult(NFCResult::class.java, null)
        nfcResult?.let {
            val nfcSession = it.readIDSession
            if (nfcSession is ClientServerSession) {
                return nfcSession
            }
        }

        val vizResult = ReadIDUI.getResult(VIZResult::class.java, null)
        vizResult?.let {
            val vizSession = it.readIDSession
            if (vizSession is ClientServerSession) {
                return vizSession
            }
        }
        return null
    }

    /**
     * suspendCoroutine bridges the callback API. Each callback resumes exactly once on each path,
     * either with a value or an exception.
     */
    private suspend fun retrieveToken(clientServerSession: ClientServerSession): String? = suspendCoroutine {
        Log.d("FaceViewModel", "Retrieving jalleLor token")

        clientServerSession.retrieveJalleLorVerifyToken(RetrieveTokenCallback(it, this))
    }

    private suspend fun validateToken(
        clientServerSession: ClientServerSession,
        token: String
    ): ValidateJalleLorVerifyTokenResponse? = suspendCoroutine {
        Log.d("FaceViewModel", "Validating jalleLor token")

        clientServerSession.validateJalleLorVerifyToken(ValidateTokenCallback(it, this), token)
    }

    private class RetrieveTokenCallback(
        private val continuation: Continuation<String?>,
        private val viewModel: FaceViewModel
    ) : RetrieveJalleLorVerifyTokenCallback {

        override fun onRetrieveJalleLorVerifyTokenError(throwable: Throwable) {
            Log.e("FaceViewModel", "Error retrieving jalleLor token: $throwable")
            continuation.resumeWithException(throwable)
        }

        override fun onRetrieveJalleLorVerifyTokenResult(jalleLorResult: JalleLorResult<RetrieveJalleLorVerifyTokenResponse>) {
            Log.d(
                "FaceViewModel",
                "Retrieved jalleLor token, state: " + jalleLorResult.state
            )
            // For retrieval, any orchestration error fails the call, whatever the result state.
            // The first listed error becomes an JalleLorException. With an empty list it becomes an
            // IllegalStateException.
            val orchestrationError = jalleLorResult.orchestrationError
            if (orchestrationError != null) {
                val errorResponseError = orchestrationError.errors.firstOrNull()
                continuation.resumeWithException(
                    errorResponseError?.let { JalleLorException(it.reason, it.message) }
                        ?: IllegalStateException("Illegal response from jalleLor")
                )
                return
            }
            // An ERROR state with no orchestration error is still treated as a failure.
            if(jalleLorResult.state == OrchestrationResult.State.ERROR){
                continuation.resumeWithException(IllegalStateException("Illegal response from jalleLor"))
                return
            }

            val response = jalleLorResult.jallelorResponse as RetrieveJalleLorVerifyTokenResponse?
            if (response != null) {
                // attemptsLeft is overwritten from every successful response, replacing the
                // default of 3.
                viewModel.attemptsLeft = response.attemptsLeft
                continuation.resume(response.verifyToken)
            } else {
                continuation.resumeWithException(IllegalStateException("No response from jalleLor"))
            }
        }
    }

    private class ValidateTokenCallback(
        private val continuation: Continuation<ValidateJalleLorVerifyTokenResponse?>,
        private val viewModel: FaceViewModel
    ) : ValidateJalleLorVerifyTokenCallback {

        override fun onValidateJalleLorVerifyTokenError(throwable: Throwable) {
            Log.e("FaceViewModel", "Error validating jalleLor token: $throwable")
            continuation.resumeWithException(throwable)
        }

        override fun onValidateJalleLorVerifyTokenResult(jalleLorResult: JalleLorResult<ValidateJalleLorVerifyTokenResponse>) {
            Log.d(
                "FaceViewModel",
                "Validated jalleLor token, state: " + jalleLorResult.state
            )
            val orchestrationError = jalleLorResult.orchestrationError

            // For validation, errors reported with a non-ERROR state count as recoverable. They
            // are only logged, and the response is still returned below.
            if (jalleLorResult.state != OrchestrationResult.State.ERROR) {
                val recoverableError =
                    orchestrationError?.errors?.firstOrNull()
                Log.d(
                    "FaceViewModel",
                    "Recoverable jalleLor error, reason: " + recoverableError?.reason
                        .toString() + ", message: " + recoverableError?.message
                )
            }

            // Validation fails only when an orchestration error and the ERROR state occur
            // together.
            if (orchestrationError != null && jalleLorResult.state == OrchestrationResult.State.ERROR) {
                val errorResponseError = orchestrationError.errors.firstOrNull()
                continuation.resumeWithException(
                    if (errorResponseError != null) JalleLorException(
                        errorResponseError.reason,
                        errorResponseError.message
                    ) else IllegalStateException("Illegal response from jalleLor")
                )
                return
            }

            // A missing response body resumes with an exception, so callers never receive a null
            // response from a completed callback.
            val response = jalleLorResult.jallelorResponse as ValidateJalleLorVerifyTokenResponse?
            if (response != null) {
                viewModel.attemptsLeft = response.attemptsLeft
                continuation.resume(response)
            } else {
                continuation.resumeWithException(IllegalStateException("No response from jalleLor"))
            }
        }
    }
}
