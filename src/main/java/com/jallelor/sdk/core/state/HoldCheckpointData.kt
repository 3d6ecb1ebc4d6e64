package com.jallelor.sdk.core.state

/**
 * Immutable value class; equality and copy() compare and copy all six fields.
 */
data class HoldCheckpointData(
    val numberFrames: Int,
    val bestFrameNumber: Int,
    val maximumQueueSize: Int,
    val finalQueueSize: Int,
    val firstFrameScore: Double,
    val bestFrameScore: Double
)
