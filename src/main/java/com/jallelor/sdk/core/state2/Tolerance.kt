package com.jallelor.sdk.core.state2

/**
 * How far a face may move towards its target: the target's offset from the start, as [Transform]
 * holds it (the offset, a zero of its size and the offset's length).
 */
typealias Tolerance = Transform
