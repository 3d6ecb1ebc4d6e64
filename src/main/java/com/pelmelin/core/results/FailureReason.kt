/*
 * Lists the reasons a flow can end without results; a Failure carries one, with the screen and
 * read attempts.
 */
package com.pelmelin.core.results

import androidx.annotation.Keep

/** Why a flow ended without its results. */
@Keep
enum class FailureReason {
    USER_CANCELLED,
    SESSION_EXPIRED,
    SERVER_SESSION_ERROR,
    CONNECTION_ERROR,
    SSL_ERROR,
    AUTHORISATION_ERROR,
    TOO_MANY_REQUESTS,
    BACKGROUND_TIMEOUT,
    NFC_ERROR,
    NFC_ACCESS_CONTROL_ERROR,
    NO_CHIP,
    UNSUPPORTED_DOCUMENT,
    WRONG_DOCUMENT_TYPE
}
