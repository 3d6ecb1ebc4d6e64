/*
 * Shows a bitmap that can be pinch-zoomed and panned during a touch gesture, and reports taps
 * through onImageClick. Scale, offset, a zoom-active flag and the measured container size live in
 * remembered state shared by three modifiers. The transformable modifier updates scale and offset,
 * and graphicsLayer draws with them. A pointerInput loop sets the flag on the first touch; when
 * the gesture ends, it either resets the zoom or clamps the offset so the scaled image's edges
 * stay outside the container.
 */
package com.pelmelin.ready.composables

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.toSize
import kotlin.math.abs

@Composable
fun ZoomableImage(
    bitmap: Bitmap,
    contentDescriptionRes: Int,
    modifier: Modifier = Modifier,
    onImageClick: () -> Unit,
) {
    // isZoomed is true only from the first down until the gesture ends; transform events outside
    // that window change nothing.
    var isZoomed by remember { mutableStateOf(false) }
    var scale by remember { mutableFloatStateOf(1f) }
    var offset by remember { mutableStateOf(Offset.Zero) }
    var containerSize by remember { mutableStateOf(Size.Zero) }

    val transformableState = rememberTransformableState { zoomChange, panChange, _ ->
        if (isZoomed) {
            // Scale stays within 0.5 to 3; values below 1 are allowed mid-gesture but snap back to
            // 1 on release.
            scale = (scale * zoomChange).coerceIn(0.5f, 3f)
            // The pan is multiplied by the current scale, so at scale 2 a 10 px drag moves the
            // offset by 20 px.
            offset += Offset(
                scale * panChange.x,
                scale * panChange.y
            )
        }
    }
    val interactionSource = remember { MutableInteractionSource() }

    val imageBitmap = bitmap.asImageBitmap()

    Image(
        bitmap = imageBitmap,
        contentDescription = stringResource(contentDescriptionRes),
        modifier = modifier
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onImageClick
            )
            .onGloballyPositioned { coordinates ->
                containerSize = coordinates.size.toSize()
            }
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
                translationX = offset.x
                translationY = offset.y
            }
            .transformable(
                state = transformableState
            )
            .pointerInput(Unit) {
                awaitEachGesture {
                    // requireUnconsumed = false lets the loop see the down even if another
                    // modifier has already consumed it.
                    awaitFirstDown(requireUnconsumed = false)
                    isZoomed = true
                    // Loops until some change is consumed or no pointer is still pressed; after
                    // that the gesture is treated as finished.
                    do {
                        val event = awaitPointerEvent()
                    } while (event.changes.none { it.isConsumed } && event.changes.any { it.pressed })
                    isZoomed = false
                    // At or below 1x, the zoom is undone: the scale returns to 1 and the image is
                    // re-centered.
                    if (scale <= 1f) {
                        scale = 1f
                        offset = Offset.Zero
                    } else {
                        // Computes the bitmap's fitted size inside the container from the two
                        // aspect ratios. For example, a 2000x1000 bitmap (ratio 2) in a 1000x1000
                        // container (ratio 1) takes the first branch and renders at 1000x500.
                        val imageRatio = bitmap.width.toFloat() / bitmap.height
                        val containerRatio = containerSize.width / containerSize.height
                        val renderedSize = if (imageRatio >= containerRatio) {
                            Size(
                                containerSize.width,
                                containerSize.width / imageRatio
                            )
                        } else {
                            Size(
                                containerSize.height * imageRatio,
                                containerSize.height
                            )
                        }
                        // Continuing the example at scale 2, the scaled size is 2000x1000. The
                        // horizontal excess is (2000 - 1000) / 2 = 500, so offset.x is limited to
                        // ±500. The height equals the container's, so no branch below clamps it
                        // and offset.y is kept.
                        val scaledSize = Size(
                            renderedSize.width * scale,
                            renderedSize.height * scale
                        )
                        // Keep the zoomed image's edges from moving inside the container.
                        val offsetX = if (scaledSize.width < containerSize.width) {
                            // An image narrower than the container is centered horizontally.
                            0f
                        } else if (scaledSize.width > containerSize.width &&
                            offset.x > (scaledSize.width - containerSize.width) / 2
                        ) {
                            (scaledSize.width - containerSize.width) / 2
                        } else if (scaledSize.width > containerSize.width && offset.x < 0f) {
                            // A negative offset beyond half the excess is pulled back to the
                            // negative bound; otherwise it is kept.
                            if (abs(offset.x) > (scaledSize.width - containerSize.width) / 2) {
                                -(scaledSize.width - containerSize.width) / 2
                            } else {
                                offset.x
                            }
                        } else {
                            // Reached when the widths are equal or the offset already lies between
                            // 0 and the positive bound.
                            offset.x
                        }
                        // Applies the same clamping rules vertically.
                        val offsetY = if (scaledSize.height < containerSize.height) {
                            0f
                        } else if (scaledSize.height > containerSize.height &&
                            offset.y > (scaledSize.height - containerSize.height) / 2
                        ) {
                            (scaledSize.height - containerSize.height) / 2
                        } else if (scaledSize.height > containerSize.height && offset.y < 0f) {
                            if (abs(offset.y) > (scaledSize.height - containerSize.height) / 2) {
                                -(scaledSize.height - containerSize.height) / 2
                            } else {
                                offset.y
                            }
                        } else {
                            offset.y
                        }
                        // Both axes are written together, so graphicsLayer picks up the clamped
                        // offset in one update.
                        offset = Offset(offsetX, offsetY)
                    }
                }
            }
    )
}
