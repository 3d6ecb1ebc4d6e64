package com.pelmelin.core.utils

import androidx.annotation.Keep

/** The server call that failed: getting a session, committing it, or downloading its images. */
@Keep
enum class SessionError {
    RETRIEVE,
    COMMIT,
    DOWNLOAD_IMAGES
}
