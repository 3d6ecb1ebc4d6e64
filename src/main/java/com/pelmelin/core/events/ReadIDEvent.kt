package com.pelmelin.core.events

import androidx.annotation.Keep

/**
 * Something that happened in a flow, handed to the flow's [ReadIDTracker] under its [name]; each
 * event class holds the values it carries.
 */
@Keep
abstract class ReadIDEvent(val name: String)
