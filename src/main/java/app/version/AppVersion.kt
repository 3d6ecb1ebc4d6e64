package app.version

/** The app's version name, as the manifest gives it; the Ready backend is told it. */
object AppVersion {
    const val value = "1.0.0"
}
