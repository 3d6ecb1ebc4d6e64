package com.jallelor.sdk.core.state2

/**
 * How far a face may move towards its target: the target's offset from the start, as [Transform]
 * holds it (the low and high corners of the box between the start, zero, and the offset, and the
 * offset's length).
 */
typealias Tolerance = Transform
