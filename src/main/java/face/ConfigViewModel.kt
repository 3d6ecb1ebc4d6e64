package face

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.pelmelin.ready.ui.colors.ReadyConfiguration
import config.ConfigData
import config.LanguageConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import savedstate.ConfigStore
import state.ConfigState

/**
 * The config is stored in the SavedStateHandle under KEY, so it can be restored with the saved
 * state. ConfigData() is used when nothing has been saved yet.
 */
class ConfigViewModel(savedStateHandle: SavedStateHandle = SavedStateHandle()) : ViewModel() {
    init {
        // A configuration restored with the saved state (the process was ended) applies again. Read
        // before the store's flow puts its default under the key, as each new view model's would.
        savedStateHandle.get<ConfigData>(KEY)?.let { LanguageConfig.language = it.language }
    }

    private val configStore = ConfigStore(
        savedStateHandle = savedStateHandle,
        key = KEY,
        defaultValue = ConfigData()
    )
    val configFlow: StateFlow<ConfigData> = configStore.flow()

    private val mutableTheme = MutableStateFlow(ReadyConfiguration())

    /** The resources the screens are drawn with, as ReadyTheme last set them. */
    val theme: StateFlow<ReadyConfiguration> = mutableTheme.asStateFlow()

    /**
     * The new value is expected to reach configFlow through ConfigStore.
     */
    fun setConfig(config: ConfigData) {
        configStore.save(config)
        // Applied to the configuration MainActivity is next created or recreated with.
        LanguageConfig.language = config.language
    }

    fun setResources(theme: ReadyConfiguration) {
        mutableTheme.value = theme
    }

    /** Replaces the whole state, as a reset back to the start does with ConfigState(). */
    fun setState(state: ConfigState) {
        setConfig(state.config)
        setResources(state.theme)
    }

    companion object {
        private const val KEY = "saved_state_config"
    }
}
