/*
 * Declares a one-method object whose function takes session data and a debug event, typed to
 * return a DebugOccurredEvent.
 */
package app.analytics.events

import nl.galtatia.analytics.AnalyticsManager
import nl.galtatia.analytics.DebugEvent
import nl.galtatia.analytics.models.DebugOccurredEvent

object DebugEventFactory {
    /**
     * Create DebugOccurredEvent
     */
    fun createDebugEvent(sessionEventData: AnalyticsManager.SessionEventData, debugEvent: DebugEvent): DebugOccurredEvent =
        null!!
}
