package face

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import config.ConfigData
import kotlinx.coroutines.flow.StateFlow
import savedstate.ConfigStore

/**
 * The config is stored in the SavedStateHandle under KEY, so it can be restored with the saved
 * state. ConfigData() is used when nothing has been saved yet.
 */
class ConfigViewModel(savedStateHandle: SavedStateHandle = SavedStateHandle()) : ViewModel() {
    private val configStore = ConfigStore(
        savedStateHandle = savedStateHandle,
        key = KEY,
        defaultValue = ConfigData()
    )
    val configFlow: StateFlow<ConfigData> = configStore.flow()

    /**
     * The new value is expected to reach configFlow through ConfigStore.
     */
    fun setConfig(config: ConfigData) {
        configStore.save(config)
    }

    companion object {
        private const val KEY = "saved_state_config"
    }
}
