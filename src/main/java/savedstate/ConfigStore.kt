package savedstate

import androidx.lifecycle.SavedStateHandle
import config.ConfigData
import kotlinx.coroutines.flow.StateFlow

/** The app's configuration kept in a SavedStateHandle under one key. */
class ConfigStore(savedStateHandle: SavedStateHandle, key: String, defaultValue: ConfigData) {
    private val holder = SavedStateHolder(savedStateHandle, key, defaultValue)

    fun flow(): StateFlow<ConfigData> = holder.flow()

    fun save(config: ConfigData) {
        holder.set(config)
    }
}
