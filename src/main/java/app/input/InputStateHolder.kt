/*
 * Keeps the current input kind in Compose state; onInputChanged(Int) replaces it and value returns
 * the raw Int, so composables that read value recompose.
 */
package app.input

import androidx.compose.runtime.mutableStateOf

internal class InputStateHolder(
    initialInput: Int,
    private val onInputChanged: (Int) -> Unit
) : ValueSource {

    private val inputState = mutableStateOf(InputSource(initialInput))

    override val value
        get() = inputState.value.value

    fun onInputChanged(value: Int) {
        inputState.value = InputSource(value)
    }
}
