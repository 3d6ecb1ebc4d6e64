package com.jallelor.sdk.core.state2

import android.graphics.Bitmap
import com.jallelor.sdk.core.face.FaceRegion

/**
 * A face found on a frame: the frame turned upright and the region the face takes on it.
 */
object FaceDetection {
    data class Face(val rotatedBitmap: Bitmap, val face: FaceRegion) : DetectionResult()
}
