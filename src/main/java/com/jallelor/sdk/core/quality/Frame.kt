package com.jallelor.sdk.core.quality

/**
 * The kinds of check a session can offer the server: genuine presence (the flash sequence) and
 * liveness (motion).
 */
enum class Frame {
    GENUINE_PRESENCE,
    LIVENESS
}
