package com.jallelor.sdk.core.animation

/**
 * PathUpdater's name for the outline that AnimationHost hands it (its helper, a ShapePath), whose
 * segment at a progress is the glow's path.
 */
typealias PathBuilder = ShapePath

/** ShapePath's dispatch for the nullable argument arrays PathUpdater builds. */
internal fun ShapePath.Companion.dispatch(values: Array<Any?>, code: Int, codeOffset: Int, hash: Int): Any? =
    dispatch(values.requireNoNulls(), code, codeOffset, hash)
