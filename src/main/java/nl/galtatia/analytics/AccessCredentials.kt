package nl.galtatia.analytics

/** The credentials the analytics events are posted with: an access key or an OAuth token. */
sealed class AccessCredentials {
    data class AccessKey(val accessKey: String) : AccessCredentials()

    data class OAuthToken(val oAuthToken: String) : AccessCredentials()
}
