package nl.galtatia.iddoc.connector.data.orchestration

/** The document server's verdict on a completed liveness check. */
class ValidateJalleLorVerifyTokenResponse(
    private val verifyToken: String,
    val attemptsLeft: Int,
    private val signals: JalleLorSignalsResponse?,
    private val frameAvailable: Boolean,
    passed: Boolean,
    private val checked: Boolean,
    private val reason: String
) {
    val isPassed: Boolean = passed
}
