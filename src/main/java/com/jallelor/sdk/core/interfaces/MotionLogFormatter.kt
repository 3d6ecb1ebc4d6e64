/*
 * Turns incoming messages into log entries for motion and video data. Each formatter object
 * handles one message type and reports through isEnabled whether it is active. formatLogs does not
 * consult isEnabled itself, and a message of any other type yields an empty list.
 */
package com.jallelor.sdk.core.interfaces

import com.jallelor.sdk.core.logging.LogEntry
import com.jallelor.sdk.core.state2.Message
import com.jallelor.sdk.core.state2.Message.ClientMotion as ClientMotionMessage
import com.jallelor.sdk.core.state2.Message.VideoFrame as VideoFrameMessage

/**
 * Implementations decide, message by message, whether any entries are produced.
 */
interface MotionLogFormatter {
    fun isEnabled(): Boolean
    fun formatLogs(tMessage: Message): List<LogEntry>

    object PoseEventFormatter : MotionLogFormatter {
        override fun isEnabled(): Boolean = false

        override fun formatLogs(tMessage: Message): List<LogEntry> {
            if (tMessage is ClientMotionMessage) {
                val motionData = tMessage.motionData
                // Emits two entries: first the whole motion data as a string, then the sizes of
                // the four sensor arrays and the state count. A null array prints as null.
                return listOf(
                    LogEntry("DeviceMotion GPA $motionData", LogEntry.LogLevel.LOG),
                    LogEntry(
                        "DeviceMotion GPA [${motionData.accelerometer?.size}, " +
                            "${motionData.gyroscope?.size}, " +
                            "${motionData.magnetometer?.size}, " +
                            "${motionData.orientation?.size}], " +
                            "states: ${motionData.states.size}",
                        LogEntry.LogLevel.LOG
                    )
                )
            }
            return emptyList() // No logs for other message types
        }
    }

    object LongEventFormatter : MotionLogFormatter {
        override fun isEnabled(): Boolean = true

        override fun formatLogs(tMessage: Message): List<LogEntry> {
            if (tMessage is VideoFrameMessage) {
                val videoData = tMessage.videoData
                val samples = videoData.items
                // A video frame whose item list is null yields no entries.
                if (samples != null) {
                    return listOf(
                        LogEntry("DeviceMotion LA $samples", LogEntry.LogLevel.LOG),
                        LogEntry("DeviceMotion LA [${samples.size}]", LogEntry.LogLevel.LOG)
                    )
                }
            }
            return emptyList() // No logs for other message types
        }
    }
}
