package app.finder

import android.graphics.Point

/**
 * A QR code finder pattern found in a frame, with its [corners] (top left, top right, bottom
 * right, bottom left) when they were located.
 */
class FinderPattern(val corners: List<Point>?)
