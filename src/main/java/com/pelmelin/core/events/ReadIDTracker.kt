package com.pelmelin.core.events

import androidx.annotation.Keep

/** Receives the events of a flow; a caller sets one on the flow to follow the person's progress. */
@Keep
interface ReadIDTracker {
    fun trackEvent(readIDEvent: ReadIDEvent)
}
