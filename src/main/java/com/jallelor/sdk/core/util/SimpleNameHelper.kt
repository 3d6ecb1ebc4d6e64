package com.jallelor.sdk.core.util

/**
 * Log tags: the simple class name of the object a log line is about. The callers reach it under
 * several names and through the SDK's dispatch form, whose one branch is the name. A class with no simple name (a lambda) gives its full name.
 */
object SimpleNameHelper {

    @JvmStatic
    fun computeSimpleName(target: Any?): String = nameOf(target)

    @JvmStatic
    fun computeSimpleName(target: Any?, noise: Int): String = nameOf(target)

    @JvmStatic
    fun computeSimpleName(args: Array<out Any?>, key: Int, offset: Int, noise: Int): String =
        dispatch(args, key, offset, noise) as String

    @JvmStatic
    fun simpleName(target: Any?): String = nameOf(target)

    @JvmStatic
    fun simpleNameOf(target: Any?): String = nameOf(target)

    @JvmStatic
    fun getSimpleName(target: Any?): String = nameOf(target)

    @JvmStatic
    fun nameOf(target: Any?): String {
        val type = target?.javaClass ?: return "null"
        return type.simpleName.ifEmpty { type.name }
    }

    @JvmStatic
    fun dispatch(args: Array<out Any?>, key: Int, offset: Int, noise: Int): Any = nameOf(args[0])

    /** Reads the receiver's tag; nothing is logged. */
    fun Any.debug(): String = nameOf(this)
}

/** The simple class name of the receiver, as a log tag. */
val Any.simpleName: String get() = SimpleNameHelper.nameOf(this)

fun Any.simpleName(): String = SimpleNameHelper.nameOf(this)

fun Any.logTag(): String = SimpleNameHelper.nameOf(this)
