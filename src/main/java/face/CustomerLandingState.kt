package face

import androidx.lifecycle.ViewModel
import app.readid.settings.SessionSettings
import com.pelmelin.mrz.results.VIZResult
import com.pelmelin.nfc.results.NFCResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import nl.galtatia.iddoc.connector.api.Committable
import nl.galtatia.iddoc.connector.api.Committable.CommitStatus

/**
 * The customer landing screen's state: which failure dialog shows, and where a finished reading
 * flow goes next (optical verification, the face step or the results, as the session's settings
 * say).
 */
class CustomerLandingState : ViewModel() {

    /** An error shown with its code. */
    data class ErrorCode(val code: Int)

    data class UiState(
        val error: ErrorCode? = null,
        val showExitDialog: Boolean = false,
        val showSessionInfo: Boolean = false,
        val showFailureRestart: Boolean = false,
        val showFailureReset: Boolean = false,
        val showFailureInfo: Boolean = false,
        val showFailureReturn: Boolean = false,
        val showCodeValidationFailure: Boolean = false,
    )

    /** A reading flow this screen launched whose result has not come yet: a second tap starts none. */
    var flowLaunched = false

    private val mutableState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = mutableState.asStateFlow()

    /** A finished flow: on to the next step, or error 164 when it left no result. */
    fun handleResult(vizResult: VIZResult?, nfcResult: NFCResult?, sessionSettings: SessionSettings?, navigateTo: (String) -> Unit) {
        if (vizResult == null && nfcResult == null) {
            showError(164)
            return
        }
        // The error a "Try again" started this flow from is over: it shows no more on the landing gone back to
        mutableState.update { it.copy(error = null) }
        navigateTo(nextScreen(sessionSettings, chipRead = nfcResult != null))
    }

    /**
     * A chip read the person skipped: on without it where the settings allow skipping and the flow committed the
     * scanned zone (only NFCWithVIZ flows do), which the steps after it check and finish; else back.
     */
    fun handleSkippedResult(vizResult: VIZResult, sessionSettings: SessionSettings?, navigateTo: (String) -> Unit) {
        if (sessionSettings?.isAllowSkipReading == true && (vizResult.readIDSession as? Committable)?.commitStatus == CommitStatus.COMMITTED) {
            mutableState.update { it.copy(error = null) }
            navigateTo(nextScreen(sessionSettings, chipRead = false))
        } else {
            mutableState.update { it.copy(showFailureReturn = true) }
        }
    }

    private fun nextScreen(settings: SessionSettings?, chipRead: Boolean): String = when {
        settings == null -> "RESULT"
        settings.isOnfidoEnabled || settings.isVeriffEnabled -> "OPTICAL_VERIFICATION"
        settings.isJalleLorEnabled && (chipRead || settings.isAllowJalleLorWithoutNfc) -> "FACE_ANIMATION"
        else -> "RESULT"
    }

    fun showError(code: Int) {
        mutableState.update { it.copy(error = ErrorCode(code)) }
    }

    fun setSessionExpired(expired: Boolean) {
        mutableState.update { it.copy(showSessionInfo = expired) }
    }

    fun setSslError(sslError: Boolean) {
        mutableState.update { it.copy(showCodeValidationFailure = sslError) }
    }

    fun setBackgroundTimeout(timeout: Boolean) {
        mutableState.update { it.copy(showFailureRestart = timeout) }
    }

    fun setTooManyRequests(tooMany: Boolean) {
        mutableState.update { it.copy(showFailureInfo = tooMany) }
    }

    fun setServerSessionError(error: Boolean) {
        mutableState.update { it.copy(showFailureReset = error) }
    }

    fun setNfcNotSupported(notSupported: Boolean) {
        mutableState.update { it.copy(showExitDialog = notSupported) }
    }
}
