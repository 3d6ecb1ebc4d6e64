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
    val uri = Uri.parse(uriString)
    val scheme = uri.scheme?.lowercase(Locale.ROOT)
    val host = uri.host
    // Only the scheme and the host are lowercased. The rest is kept as it was escaped:
    // decoded, an escaped '/', '&' or '=' would split a path segment or parameter, and an app
    // link's authority that is no host name (such as "case_done") or its opaque part would be lost.
    // An opaque link (such as "bankapp:done") has no authority to set: setting one drops its part.
    // Parsed as Android parses it: java.net.URI refuses characters a network link may hold ('{', ' ').
    val authority = uri.encodedAuthority?.let {
        if (host == null || host !in it) it else it.substringBeforeLast(host) + host.lowercase(Locale.ROOT) + it.substringAfterLast(host)
    }

    return uri.buildUpon().scheme(scheme).apply { authority?.let(::encodedAuthority) }.build()
}
