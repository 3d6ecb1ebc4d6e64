package com.jallelor.sdk.core.state

/** Holds the value of type [T] that one part of a session keeps for others to read (null while none is held). */
class ValueHolder<T>(private var value: T? = null) {
    fun valueNL(): T? = value

    /** The value held, under the name the flow's handlers read it by. */
    fun dispatch(): T? = value

    /** Holds [newValue] in place of the value held before. */
    fun dispatch(newValue: T) {
        value = newValue
    }

    companion object {
        /** The dispatch form HoldStats reads the value by. */
        fun dispatch(args: Array<Any?>, a: Int, b: Int, c: Int): Any? = (args[0] as ValueHolder<*>).valueNL()
    }
}
