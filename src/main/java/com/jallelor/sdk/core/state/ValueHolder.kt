package com.jallelor.sdk.core.state

/**
 * One value a part of the session keeps for the telemetry to read (sizes, counters, targets);
 * null until it is set.
 */
class ValueHolder<T>(@Volatile var value: T? = null) {

    fun valueNL(): T? = value
}
