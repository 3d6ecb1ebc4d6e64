/*
 * Names the three image kinds: front, back and custom.
 */
package nl.galtatia.logging

import androidx.annotation.Keep

@Keep
enum class ImageType {
    FRONT,
    BACK,
    CUSTOM
}
