package savedstate

import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.flow.StateFlow

/** A value kept in a SavedStateHandle under one key (so it outlives the process), read and written whole. */
class SavedStateHolder<T>(
    private val savedStateHandle: SavedStateHandle,
    private val key: String,
    private val defaultValue: T,
) {
    fun flow(): StateFlow<T> = savedStateHandle.getStateFlow(key, defaultValue)

    fun get(): T = savedStateHandle[key] ?: defaultValue

    fun set(value: T) {
        savedStateHandle[key] = value
    }
}
