/*
 * Finds at most one face per frame with Android's built-in FaceDetector and turns it into a
 * FaceRegion: a relative size plus square bounds around the eyes' midpoint. Each hit is smoothed
 * through a FaceTracker, while a frame with no usable face resets that tracker and returns null.
 */
package com.jallelor.sdk.core.detection;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.FaceDetector;

import com.jallelor.sdk.core.face.FaceRegion;
import com.jallelor.sdk.core.logging.AppLogger;

public class AndroidFaceDetector implements FrameDetector {
    private static final String logTag = "\ud83d\udc71 " + AndroidFaceDetector.class.getSimpleName();
    private final FaceTracker faceTracker = new FaceTracker();
    private FaceDetector faceDetector;

    @Override
    public final FaceRegion detectFace(Bitmap frame) {
        if (this.faceDetector == null) {
            // Created lazily from the first frame's size with room for one face, and reused
            // afterwards, so later frames must have the same dimensions.
            this.faceDetector = new FaceDetector(frame.getWidth(), frame.getHeight(), 1);
        }
        FaceDetector.Face[] faceArray = new FaceDetector.Face[1];
        // The detector accepts only RGB_565, so it searches a converted copy and leaves the
        // caller's frame as it is.
        this.faceDetector.findFaces(frame.copy(Bitmap.Config.RGB_565, false), faceArray);
        if (faceArray[0] == null) {
            this.faceTracker.reset();
            return null;
        } else if (faceArray[0].eyesDistance() <= 1.0E-6f) {
            this.faceTracker.reset();
            return null;
        } else {
            int normalisationFactor = FrameDetector.minOf(frame.getWidth(), frame.getHeight());
            // Face width is taken as 2.4 eye distances over the shorter side; for example, eyes 50
            // px apart in a 640x480 frame give 50/480*2.4 = 0.25.
            double sizePct = (faceArray[0].eyesDistance() / normalisationFactor) * 2.4d;
            if (sizePct < 0.0d) {
                AppLogger.warn(logTag, "Negative face size (normalisationFactor=" + normalisationFactor + ", bitmap size[" + frame.getWidth() + "," + frame.getHeight() + "])");
                this.faceTracker.reset();
                return null;
            }
            // The same factor in pixels; in the example above this gives a 120 px square centred
            // on the midpoint.
            float faceSize = (float) (faceArray[0].eyesDistance() * 2.4d);
            PointF midPoint = new PointF();
            faceArray[0].getMidPoint(midPoint);
            float halfSize = faceSize / 2.0f;
            RectF posPct = new RectF(midPoint.x - halfSize, midPoint.y - halfSize, midPoint.x + halfSize, midPoint.y + halfSize);
            FaceRegion smoothedFaceRegion = this.faceTracker.refine(new FaceRegion(sizePct, posPct));
            return smoothedFaceRegion;
        }
    }
}
