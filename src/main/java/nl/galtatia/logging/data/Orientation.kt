/*
 * Enumerates device orientations, including flat face-up and face-down positions and UNKNOWN.
 */
package nl.galtatia.logging.data

import androidx.annotation.Keep

@Keep
enum class Orientation {
    LANDSCAPE_LEFT, LANDSCAPE_RIGHT, PORTRAIT, PORTRAIT_UPSIDE_DOWN, FACE_UP, FACE_DOWN, UNKNOWN
}
