package com.jallelor.sdk.core.state3

/**
 * What one analysed frame leaves the capture in: no face, a face to place or follow, a face too
 * close to or too far from its target, or every checkpoint reached.
 */
enum class CaptureState {
    NO_FACE,
    FACE,
    TOO_CLOSE_FACE,
    TOO_FAR_FACE,
    FINISHED
}
