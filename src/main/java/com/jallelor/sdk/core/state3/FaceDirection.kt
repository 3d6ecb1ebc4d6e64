package com.jallelor.sdk.core.state3

/**
 * What a frame's analysis asks of the user: nothing (READY) or a move, or that no face was found.
 */
enum class FaceDirection {
    NO_FACE,
    TOO_FAR,
    TOO_CLOSE,
    TOO_BRIGHT,
    MOVE_UP,
    MOVE_DOWN,
    READY
}
