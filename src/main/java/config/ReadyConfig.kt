package config

import app.readid.settings.ActivationIntent

/** The configuration a validated session's settings give the app. */
class ReadyConfig(session: ActivationIntent?) : ConfigData(session?.language)
