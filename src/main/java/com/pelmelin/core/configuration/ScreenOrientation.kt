package com.pelmelin.core.configuration

/** The orientations the SDK's screens may take; each has its own activity. */
enum class ScreenOrientation {
    ALLOW_ALL,
    PORTRAIT_ONLY,
    LANDSCAPE_ONLY,
    INHERIT
}
