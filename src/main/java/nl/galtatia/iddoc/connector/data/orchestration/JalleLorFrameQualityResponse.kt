package nl.galtatia.iddoc.connector.data.orchestration

/** The frame-quality feedback of a liveness validation response. */
class JalleLorFrameQualityResponse(private val feedback: List<String>)
