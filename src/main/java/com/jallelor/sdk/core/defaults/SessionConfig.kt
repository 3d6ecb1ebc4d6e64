package com.jallelor.sdk.core.defaults

/**
 * A session's settings, made from the app's JalleLor.SessionListener: the prompt the capture
 * screen shows, and how the streaming server is reached (its key's pins, the connect timeout).
 */
class SessionConfig(val title: String?, val endpoint: Endpoint) {

    /** The streaming server's connection settings; with no pins the server's key is not pinned. */
    class Endpoint(val timeoutSeconds: Int, private val pins: List<CertificatePin>) {
        fun timeoutSeconds(): Int = timeoutSeconds
        fun certificatePins(): List<CertificatePin> = pins
    }

    /** A pin: the base64 SHA-256 of the server key's SubjectPublicKeyInfo. */
    class CertificatePin(private val pin: String) {
        fun certificatePinString(): String = pin
    }

    /** What the capture screen shows behind the face: the camera's picture blurred, or clear. */
    enum class BackgroundEffect { BLUR, CLEAR }

    /** The capture screen's settings as its host holds them (state2.SessionHost.tracker). */
    class IconHolder

    companion object {
        const val DEFAULT_TIMEOUT_SECONDS = 30
    }
}
