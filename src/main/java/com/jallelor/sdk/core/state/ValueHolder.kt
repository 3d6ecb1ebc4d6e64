package com.jallelor.sdk.core.state

/** Holds the value of type [T] that one part of a session keeps for others to read (null while none is held). */
class ValueHolder<T>(private val value: T? = null) {
    fun valueNL(): T? = value

    companion object {
        /** The dispatch form HoldStats reads the value by. */
        fun dispatch(args: Array<Any?>, a: Int, b: Int, c: Int): Any? = (args[0] as ValueHolder<*>).valueNL()
    }
}
