package com.pelmelin.ready.util

import android.net.Uri
import java.net.URI
import java.util.Locale

internal fun isValidUri(value: String?): Boolean {
    // Null or blank input fails before parsing, since URI.create("") would succeed.
    if (value.isNullOrBlank()) return false
    return try {
        URI.create(value)
        true
    } catch (e: IllegalArgumentException) {
        false
    }
}

internal fun normalizeUri(uriString: String): Uri {
    val uri = URI.create(uriString)
    val scheme = uri.scheme?.lowercase(Locale.ROOT)
    val userInfo = uri.userInfo
    val host = uri.host?.lowercase(Locale.ROOT)
    val port = uri.port
    val path = uri.path
    val query = uri.rawQuery
    val fragment = uri.rawFragment

    // The query and fragment are kept as they were escaped: decoded, an escaped '&' or '=' in a
    // parameter would split it.
    val normalizedUri = URI(scheme, userInfo, host, port, path, null, null).toString() +
        (query?.let { "?$it" } ?: "") + (fragment?.let { "#$it" } ?: "")

    return Uri.parse(normalizedUri)
}
