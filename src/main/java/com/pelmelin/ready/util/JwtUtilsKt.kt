package com.pelmelin.ready.util

import android.net.Uri

// Returns the "jwt" query parameter if the value is a URI carrying one, else the value itself.
fun extractJwt(jwt: String): String {
    // getQueryParameter throws on opaque URIs such as "a:b". A bare token with no "jwt" parameter
    // is returned unchanged.
    return try {
        Uri.parse(jwt).getQueryParameter("jwt") ?: jwt
    } catch (e: UnsupportedOperationException) {
        jwt
    }
}
