package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera.NativeBridge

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

    /** How the capture screen's overlay is drawn. */
    enum class OverlayTheme { SHADED, CLASSIC, VIBRANT }

    /**
     * How the capture screen looks in one of its states: a line style over the camera's picture,
     * or the picture itself behind the face with its background effect.
     */
    sealed class OrientationState {
        class LineStyle(val theme: OverlayTheme, val foregroundColor: Int, val backgroundColor: Int) : OrientationState() {
            companion object {
                /** The dispatch form util.StyleConfigReader reads it by: 2 the theme, 3 the background, 4 the foreground. */
                @JvmStatic
                fun dispatch(args: Array<Any?>, a: Int, b: Int, c: Int): Any? {
                    val style = args[0] as LineStyle
                    return when (a + b) {
                        2 -> style.theme
                        3 -> style.backgroundColor
                        else -> style.foregroundColor
                    }
                }
            }
        }

        /** The screen held in landscape: filter.EffectsSurfaceView's landscape effect queue. */
        class InLandscapeOrientation : OrientationState()

        /** A look whose aspect takes the screen's settings' aspect mode (IconHolder.aspectMode). */
        class InputStyle : OrientationState()

        class Inactive(val backgroundEffect: BackgroundEffect) : OrientationState() {
            companion object {
                /** The dispatch form util.StyleConfigReader reads the background effect by. */
                @JvmStatic
                fun dispatch(args: Array<Any?>, a: Int, b: Int, c: Int): Any? = (args[0] as Inactive).backgroundEffect
            }
        }
    }

    /**
     * The capture screen's settings as its host holds them (state2.SessionHost.tracker): its look,
     * whether the camera's picture around the face goes without the blur (a colour adjustment
     * instead), the orientation it is held in and its aspect mode.
     */
    class IconHolder(
        var currentOrientation: OrientationState = OrientationState.Inactive(BackgroundEffect.BLUR),
        var disableExterior: Boolean = false,
        var orientation: NativeBridge = NativeBridge.PORTRAIT,
        var aspectMode: Int = 0,
    ) {
        companion object {
            /** The dispatch form filter.EffectsSurfaceView reads it by: 0 disableExterior, 7 the look, 14 the orientation, 17 the aspect mode. */
            @JvmStatic
            fun dispatch(args: Array<Any?>, a: Int, b: Int, c: Int): Any? {
                val holder = args[0] as IconHolder
                return when (a + b) {
                    0 -> holder.disableExterior
                    7 -> holder.currentOrientation
                    14 -> holder.orientation
                    else -> holder.aspectMode
                }
            }
        }
    }

    companion object {
        const val DEFAULT_TIMEOUT_SECONDS = 30
    }
}
