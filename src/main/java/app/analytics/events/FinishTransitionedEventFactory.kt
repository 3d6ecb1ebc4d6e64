/*
 * Builds a finish-transitioned event from the given session data with the finish state fixed at
 * DONE.
 */
package app.analytics.events

import nl.galtatia.analytics.AnalyticsManager
import nl.galtatia.analytics.models.FinishTransitionedData
import nl.galtatia.analytics.models.FinishTransitionedDataFinish
import nl.galtatia.analytics.models.FinishTransitionedEvent

/**
 * No argument selects the state, so every event produced here reports DONE.
 */
object FinishTransitionedEventFactory {
    /**
     * Create FinishTransitionedEvent
     */
    fun createFinishTransitionedEvent(sessionEventData: AnalyticsManager.SessionEventData) =
        FinishTransitionedEvent(
            sessionEventData,
            FinishTransitionedData(
                FinishTransitionedDataFinish(FinishTransitionedDataFinish.State.DONE)
            )
        )
}
