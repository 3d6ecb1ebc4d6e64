package config

import android.content.Context
import app.readid.settings.SessionSettings
import com.pelmelin.core.configuration.UIResources

/**
 * The colours and switches the app and the reading flow it starts are drawn with. They are the
 * UI library's resources, which the app's resources override; a session's settings bring no
 * colours of their own, so every session is drawn alike.
 */
object ResourcesConfig {
    private val resources = UIResources()

    @Suppress("UNUSED_PARAMETER")
    fun getConfiguredResources(sessionSettings: SessionSettings?, context: Context): UIResources = resources
}
