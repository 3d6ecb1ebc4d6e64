package com.jallelor.sdk.core.keystore

import android.security.keystore.KeyInfo
import java.security.PrivateKey

/**
 * The key-info calls of KeyInfoKt in the SDK's dispatch form: the sum of the first two keys picks
 * the call (0 the key's KeyInfo from its provider, 1 whether that key is in secure hardware).
 */
object KeyInfoUtils {
    @JvmStatic
    fun dispatch(args: Array<out Any?>, first: Int, second: Int, noise: Int): Any =
        when (first + second) {
            0 -> (args[0] as PrivateKey).keyInfoOf(args[1] as String)
            else -> (args[0] as KeyInfo).isSecurityLevelOne()
        }
}
