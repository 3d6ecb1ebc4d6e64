/*
 * Holds the torch screen's state in one state flow: whether the screen is active, the last code
 * failure and whether the torch is on. Each method replaces one field through update and keeps the
 * others as they are.
 */
package face

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class TorchViewModel : ViewModel() {
    private val state = MutableStateFlow(UiState())
    val stateFlow: StateFlow<UiState> = state

    fun reset() {
        state.update {
            it.copy(
                isActive = false
            )
        }
    }

    fun activate() {
        state.update {
            it.copy(
                isActive = true
            )
        }
    }

    fun setReadyCodeFailure(throwable: Throwable?) {
        state.update {
            it.copy(
                readyCodeFailureThrowable = throwable
            )
        }
    }

    fun setTorchState(torchState: Boolean) {
        state.update {
            it.copy(
                torchState = torchState
            )
        }
    }

    /**
     * isActive starts true, so a new view model counts as active until reset is called.
     */
    data class UiState(
        val isActive: Boolean = true,
        val readyCodeFailureThrowable: Throwable? = null,
        val torchState: Boolean = false
    )
}
