/*
 * Keeps the welcome screen's state as one immutable WelcomeUiState behind a read-only StateFlow,
 * and turns the asynchronous outcome of an ActivationIntent into a result status on that state.
 * Each change runs through MutableStateFlow.update with a copy of the current state, so setters
 * and callbacks alter only their own field.
 */
package face

import android.util.Log
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import nl.galtatia.mrtd.util.SuccessHandler
import app.readid.settings.ActivationIntent
import app.readid.settings.SessionSettings

class WelcomeViewModel : ViewModel() {
    private val mutableState = MutableStateFlow(WelcomeUiState())

    enum class ResultStatus {
        NONE,
        SUCCESS,
        ERROR
    }

    data class ValidateReadyCodeState(
        val result: ResultStatus,
        val throwable: Throwable?,
    )

    data class WelcomeUiState(
        val showContent: Boolean = true,
        val isLoading: Boolean = false,
        val validateReadyCodeState: ValidateReadyCodeState = ValidateReadyCodeState(
            ResultStatus.NONE,
            null
        ),
    )

    val uiState: StateFlow<WelcomeUiState> = mutableState.asStateFlow()

    /**
     * A null intent only reveals the content and leaves any earlier result as it was. Otherwise
     * the result is cleared first, and observeStatus later sets SUCCESS or ERROR from whichever
     * callback fires.
     */
    fun validateReadyCode(intent: ActivationIntent?) {
        Log.i("WelcomeViewModel", "handling flow status INTENT_RECEIVED")

        if (intent == null) {
            Log.e("WelcomeViewModel", "No ready session")
            setShowContent(true)
            return
        }
        // A new link's code (opened over an earlier one's failure) shows none of that failure while it is validated
        updateResult(ResultStatus.NONE)

        intent.observeStatus(
            SuccessHandler<SessionSettings> { updateResult(ResultStatus.SUCCESS) },
            { throwable -> updateResult(ResultStatus.ERROR, throwable) }
        )
    }

    fun setLoading(loading: Boolean) {
        mutableState.update { it.copy(isLoading = loading) }
    }

    fun setShowContent(show: Boolean) {
        mutableState.update { it.copy(showContent = show) }
    }

    private fun updateResult(status: ResultStatus, throwable: Throwable? = null) {
        // The whole ValidateReadyCodeState is replaced, and throwable defaults to null, so a
        // SUCCESS or NONE written after an ERROR also drops the old throwable.
        mutableState.update {
            it.copy(
                validateReadyCodeState = ValidateReadyCodeState(
                    result = status,
                    throwable = throwable
                )
            )
        }
    }
}
