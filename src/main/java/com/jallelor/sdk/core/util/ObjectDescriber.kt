package com.jallelor.sdk.core.util

/**
 * A short description of an object for the SDK's debug output: its log tag and identity.
 */
object ObjectDescriber {
    @JvmStatic
    fun describe(target: Any?): String =
        SimpleNameHelper.computeSimpleName(target) + "@" + Integer.toHexString(System.identityHashCode(target))
}
