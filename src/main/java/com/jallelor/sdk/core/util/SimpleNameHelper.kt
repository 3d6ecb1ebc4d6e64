package com.jallelor.sdk.core.util

/**
 * The short class name the SDK uses as its log tag. A lambda or anonymous class has no simple
 * name of its own, so it takes the last part of its binary name.
 */
object SimpleNameHelper {

    @JvmStatic
    fun computeSimpleName(target: Any?): String {
        if (target == null) return "null"
        val type = target.javaClass
        return type.simpleName.ifEmpty { type.name.substringAfterLast('.') }
    }

    /** The routed form: args[0] is the object named, the keys pick nothing else. */
    @JvmStatic
    fun computeSimpleName(args: Array<out Any?>, key: Int, offset: Int, noise: Int): String =
        computeSimpleName(args[0])

    @JvmStatic
    fun computeSimpleName(target: Any?, noise: Int): String = computeSimpleName(target)

    @JvmStatic
    fun dispatch(args: Array<out Any?>, key: Int, offset: Int, noise: Int): Any = computeSimpleName(args[0])

    @JvmStatic
    fun getSimpleName(target: Any?): String = computeSimpleName(target)

    @JvmStatic
    fun simpleName(target: Any?): String = computeSimpleName(target)

    @JvmStatic
    fun simpleNameOf(target: Any?): String = computeSimpleName(target)

    @JvmStatic
    fun nameOf(target: Any?): String = computeSimpleName(target)

    /** Reads the tag of the receiver; nothing is logged. */
    fun Any.debug(): String = computeSimpleName(this)
}

/** The receiver's log tag, as [SimpleNameHelper.computeSimpleName] gives it. */
val Any.simpleName: String
    get() = SimpleNameHelper.computeSimpleName(this)
