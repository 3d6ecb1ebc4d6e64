package nl.galtatia.iddoc.connector.api

/** An active-authentication challenge issued by the document server for a session. */
interface ActiveAuthenticationChallenge {
    val sessionId: String
    val challenge: ByteArray
}
