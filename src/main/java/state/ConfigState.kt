package state

import com.pelmelin.ready.ui.colors.ReadyConfiguration
import config.ConfigData

/** All ConfigViewModel holds: the saved configuration and the theme the screens are drawn with. */
data class ConfigState(
    val config: ConfigData = ConfigData(),
    val theme: ReadyConfiguration = ReadyConfiguration(),
)
