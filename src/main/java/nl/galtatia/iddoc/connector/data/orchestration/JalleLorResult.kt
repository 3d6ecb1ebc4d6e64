package nl.galtatia.iddoc.connector.data.orchestration

/** The state, liveness response and orchestration error of a liveness token call. */
class JalleLorResult<T>(
    val state: OrchestrationResult.State,
    val jallelorResponse: T?,
    val orchestrationError: ErrorResponse?
)
