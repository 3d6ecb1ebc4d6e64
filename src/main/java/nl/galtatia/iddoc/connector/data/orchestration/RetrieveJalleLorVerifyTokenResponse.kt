package nl.galtatia.iddoc.connector.data.orchestration

/** The liveness verify token handed out by the document server. */
class RetrieveJalleLorVerifyTokenResponse(
    val verifyToken: String,
    val attemptsLeft: Int,
    private val riskProfile: String,
    private val pod: String
)
