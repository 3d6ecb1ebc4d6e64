package com.jallelor.sdk.core.abstract_feedback

import com.jallelor.sdk.core.state3.FaceDirection

/**
 * Translates a [FaceDirection] into the [FaceHints.FaceState] hint shown to the user.
 */
object FaceHintMapper {

    @JvmStatic
    fun hintFor(direction: FaceDirection): FaceHints.FaceState? = when (direction) {
        FaceDirection.NO_FACE -> FaceHints.FaceState.NoFaceFound
        FaceDirection.TOO_FAR -> FaceHints.FaceState.MoveCloser
        FaceDirection.TOO_CLOSE -> FaceHints.FaceState.MoveFurther
        FaceDirection.TOO_BRIGHT -> FaceHints.FaceState.TooBright
        FaceDirection.READY -> FaceHints.FaceState.Ready
        else -> null
    }

    // The integer keys are ignored; the first argument is always the direction to map.
    @JvmStatic
    fun dispatch(args: Array<Any?>, p: Int, q: Int, r: Int): Any? {
        // The array must be non-empty and its first element a FaceDirection, or the cast throws.
        return hintFor(args[0] as FaceDirection)
    }
}
