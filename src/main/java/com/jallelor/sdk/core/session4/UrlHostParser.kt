/*
 * Extracts the host from a URL string. dispatch ignores its numeric arguments and always calls
 * parseHost.
 */
package com.jallelor.sdk.core.session4

object UrlHostParser {

    @JvmStatic
    fun getHost(rawUrl: String) =
        (dispatch(arrayOf(rawUrl), -593250325, 593250325, System.currentTimeMillis().toInt()) as String)

    private fun parseHost(args: Array<out Any?>): Any? {
        val rawUrl = args[0] as String
        return rawUrl.replace("https://", "")
            .replace("wss://", "")
            .split("/")
            .first().substringBefore(":")
    }

    @JvmStatic
    fun dispatch(args: Array<out Any?>, key: Int, offset: Int, noise: Int): Any? {
        return parseHost(args)
    }
}
