/*
 * Packs a throwable and an optional detail string, together with session data, into an
 * exception-occurred event whose data holds a one-element exception list.
 */
package app.analytics.events

import nl.galtatia.analytics.AnalyticsManager
import nl.galtatia.analytics.models.Exception
import nl.galtatia.analytics.models.ExceptionOccurredData
import nl.galtatia.analytics.models.ExceptionOccurredEvent

object ExceptionEventFactory {
    /**
     * Create ExceptionOccurredEvent
     */
    fun createExceptionEvent(
        sessionEventData: AnalyticsManager.SessionEventData,
        throwable: Throwable,
        detail: String?): ExceptionOccurredEvent {
        // A null throwable message is replaced by a fixed placeholder text, the full stack trace
        // is always rendered to a string, and detail is passed through even when null.
        return ExceptionOccurredEvent(
            sessionEventData,
            ExceptionOccurredData(
                listOf(
                    Exception(
                        detail = detail,
                        message = throwable.message ?: "No exception message available",
                        stackTrace = throwable.stackTraceToString()
                    )
                )
            )
        )
    }
}
