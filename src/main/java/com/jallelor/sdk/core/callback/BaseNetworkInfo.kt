package com.jallelor.sdk.core.callback

import com.jallelor.sdk.core.convert.Event
import org.json.JSONObject

/**
 * A value the session's telemetry records under [name] for the events in [events] (all of them
 * unless given). A property writes itself into the event's JSON through whichever of collect or
 * update it overrides; accept hands it the JSON.
 */
abstract class BaseNetworkInfo(val name: String, val events: Set<Event>? = Event.values().toSet()) : Acceptor<Any?> {

    fun key(): String = name

    open fun collect(source: JSONObject) = writeTo(source)

    /** Writes the property into the event's JSON; the diagnostics properties override this. */
    open fun writeTo(json: JSONObject) {}

    open fun update(obj: Any) = collect(obj as JSONObject)

    override fun accept(value: Any?) = update(value as JSONObject)

    companion object {
        /** The dispatch form HoldStats reads the name by. */
        fun dispatch(args: Array<Any?>, a: Int, b: Int, c: Int): Any? = (args[0] as BaseNetworkInfo).key()
    }
}
