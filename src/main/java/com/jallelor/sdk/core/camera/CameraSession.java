package com.jallelor.sdk.core.camera;

import android.graphics.SurfaceTexture;
import android.util.Size;

import com.jallelor.sdk.core.quality.QualityFrameParameters;

import java.util.List;

/**
 * One opened camera: it previews into a SurfaceTexture, hands its frames, EXIF data and failures
 * to a FrameListener, takes a picture on request and is closed through postToCameraThread.
 */
public interface CameraSession {

    /** Releases the camera on its own thread, then runs the callback. */
    void postToCameraThread(Runnable closeCallback);

    void handleCaseEvent(QualityFrameParameters qualityFrameParameters);

    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    void setExposureLocked(boolean locked);

    CameraApi getApi();

    CameraSpecSource getSink();

    void cancelCapture();

    List<Size> getSupportedSizes();

    void capturePicture();

    /** The same calls under the names the preview view uses. */
    default void setPreviewTexture(SurfaceTexture surfaceTexture) {
        setSurfaceTexture(surfaceTexture);
    }

    default void whenStopped(Runnable closeCallback) {
        postToCameraThread(closeCallback);
    }

    /** What could not be done while the camera kept running. */
    enum Failure {
        FAILED_TO_READ_EXIF_DATA,
        FAILED_TO_STOP_GRACEFULLY,
        FAILED_TO_LOCK_EXPOSURE,
        FAILED_TO_TAKE_PICTURE
    }

    /**
     * What a session reports. The camera sessions call the second set of names, which hand on to
     * the first.
     */
    interface FrameListener {
        void onPreview(CameraSpecSource specSource, Size size);

        void onLong(FrameSource frame);

        void onShort(ExifData exifData);

        void onError(Exception e);

        void onFailure(Failure failure, Exception e);

        void onCompleted(FrameSource frame);

        void onStart();

        void setActive(boolean isActive);

        default void onPreviewSize(CameraSpecSource specSource, Size size) {
            onPreview(specSource, size);
        }

        default void onFrame(FrameSource frame) {
            onLong(frame);
        }

        default void onExifData(ExifData exifData) {
            onShort(exifData);
        }

        default void notifyError(CameraException e) {
            onError(e);
        }

        default void notifyFailure(Failure failure, Exception e) {
            onFailure(failure, e);
        }

        default void onTakePicture() {
            onStart();
        }

        default void onExposureLock(boolean locked) {
            setActive(locked);
        }
    }
}
