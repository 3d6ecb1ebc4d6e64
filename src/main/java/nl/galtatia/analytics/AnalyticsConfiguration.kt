package nl.galtatia.analytics

/** Where and with which credentials AnalyticsManager posts its events; set from the session's client configuration. */
object AnalyticsConfiguration {
    @JvmField @Volatile var disabledFromApp: Boolean = false
    @JvmField @Volatile var postEventsUrl: String? = null
    @JvmField @Volatile var accessCredentials: AccessCredentials? = null

    fun setPostEventsUrl(postEventsUrl: String?) {
        this.postEventsUrl = postEventsUrl
    }

    fun setAccessCredentials(accessCredentials: AccessCredentials?) {
        this.accessCredentials = accessCredentials
    }
}
