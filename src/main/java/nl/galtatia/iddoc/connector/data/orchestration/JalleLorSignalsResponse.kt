package nl.galtatia.iddoc.connector.data.orchestration

/** The signals part of a liveness validation response. */
class JalleLorSignalsResponse(private val frameQuality: JalleLorFrameQualityResponse)
