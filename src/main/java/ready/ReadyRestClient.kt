package ready

/**
 * The ways a ready code's validation with the Ready backend fails, as the QR scan screen tells
 * them apart: the code's credentials refused or unusable, the app refused, the app's integrity
 * not attested, the backend's pin not matched, no network, or no answer in time.
 */
object ReadyRestClient {
    class PartnerApiKeyAuthentication(cause: Throwable? = null) : Exception(cause)
    class PartnerApiKeyFailure(cause: Throwable? = null) : Exception(cause)
    class ClientApiKeyFailure(cause: Throwable? = null) : Exception(cause)
    class AppCheckFailure(cause: Throwable? = null) : Exception(cause)
    class SslPinningFailure(cause: Throwable? = null) : Exception(cause)
    class NoInternetConnection(cause: Throwable? = null) : Exception(cause)
    class ConnectionTimeout(cause: Throwable? = null) : Exception(cause)
}
