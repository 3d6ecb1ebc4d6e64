package nl.galtatia.analytics

/** A debug event for AnalyticsManager.sendDebugOccurredEvent. */
interface DebugEvent
