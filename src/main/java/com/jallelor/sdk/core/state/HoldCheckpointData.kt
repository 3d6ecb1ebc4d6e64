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
) {
    companion object {
        /** The dispatch form HoldStats reads the fields by: the sum of the first two keys names the field. */
        fun dispatch(args: Array<Any?>, a: Int, b: Int, c: Int): Any? {
            val data = args[0] as HoldCheckpointData
            return when (a + b) {
                6 -> data.numberFrames
                5 -> data.bestFrameNumber
                3 -> data.maximumQueueSize
                4 -> data.finalQueueSize
                8 -> data.firstFrameScore
                else -> data.bestFrameScore
            }
        }
    }
}
