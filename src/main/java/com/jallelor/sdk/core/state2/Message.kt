/*
 * Defines a closed set of message kinds, each wrapping the payload it carries; because the class
 * is sealed, a when over a Message can be exhaustive without an else branch.
 */
package com.jallelor.sdk.core.state2

import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.abstract_feedback.FaceHints
import com.jallelor.sdk.core.camera.CameraFacing
import com.jallelor.sdk.core.extends_.SessionConfig
import com.jallelor.sdk.core.flow2.Canceler
import com.jallelor.sdk.core.logging.LogEntry
import com.jallelor.sdk.core.session3.SessionInfo
import org.json.JSONObject

sealed class Message {
    /**
     * Payload-free singleton, so every use is the same instance and equality compares identity.
     */
    object Sentinel: Message()
    data class ClientStart(val clientStartPacket: SessionInfo): Message()
    data class SendTelemetry(val telemetryData: JSONObject): Message()
    data class SendLuxData(val luxData: SessionConfig): Message()
    data class VideoFrame(val videoData: VideoData): Message()
    data class SendClaimAbort(val cause: JalleLorException): Message()
    data class SendClaimCanceled(val canceler: Canceler): Message()
    /**
     * Carries the lens facing and an integer orientation together in one message.
     */
    data class CameraSettings(val lensFacing: CameraFacing, val orientation: Int): Message()
    data class ClientMotion(val motionData: FaceHints.Frame): Message()
    data class ClientLog(val log: LogEntry): Message()
    data class ClientQualityFrame(val qualityFrameData: QualityFrameData): Message()
    /**
     * Also payload-free, but a separate object from Sentinel, so the two are never equal.
     */
    object EmptyMessage: Message()
}
