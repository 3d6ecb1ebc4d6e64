/*
 * Runs one camera2 capture on a handler thread of its own. That thread starts in the constructor
 * only after the camera's characteristics have been read. setSurfaceTexture posts the setup to
 * that thread: it sizes the preview and a two-image YUV reader to the capture size, then opens the
 * camera, and onOpened builds the CaptureSettings and the capture session. Frames arrive in
 * onImageAvailable on the same thread, where the volatile pictureRequested flag picks the one
 * frame handed on as completed. postToCameraThread closes everything and quits the thread, so an
 * instance serves one capture and cannot be set up again.
 */
package com.jallelor.sdk.core.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;

import com.jallelor.sdk.core.logging.AppLogger;
import com.jallelor.sdk.core.quality.QualityFrameParameters;

import java.util.Arrays;
import java.util.List;

/**
 * A camera session on camera2: the preview goes to the SurfaceTexture, YUV frames from an
 * ImageReader go to the listener as ImageFrames, and every capture result's EXIF data follows.
 * A picture is the next frame after capturePicture, handed on as completed.
 */
final class Camera2Session implements CameraSession {

    static final String TAG = "\ud83c\udfa52 " + Camera2Session.class.getSimpleName();

    /**
     * This carries failures that stop the capture, and the constructor binds it to the listener's
     * notifyError. Failures to lock exposure or to stop go to notifyFailure with a Failure code
     * instead.
     */
    interface ErrorListener {
        void report(CameraException e);
    }

    private final Context context;
    private final String cameraId;
    private final CameraFacing lensFacing;
    private final FrameListener listener;
    private final SizeSelector sizeSelector;
    private final Analyzer analyzer;
    /**
     * Within this class, the device, the reader and the preview surface are used only in work that
     * runs on this thread.
     */
    private final HandlerThread cameraThread;
    private final Handler cameraHandler;
    /**
     * Guards requestBuilder, and in setExposureLocked the check that a session exists as well.
     */
    final Object requestBuilderLock = new Object();
    final ErrorListener errorListener;
    CaptureSettings requestBuilder;
    /**
     * This class only ever sets this to null. Until something else assigns it, setExposureLocked
     * does nothing.
     */
    CameraCaptureSession cameraCaptureSession;
    private CameraDevice cameraDevice;
    private CameraInfo cameraInfo;
    private ImageReader imageReader;
    private Surface previewSurface;
    /**
     * Set on the caller's thread by capturePicture and cleared on the camera thread, so it must
     * stay volatile.
     */
    private volatile boolean pictureRequested;

    Camera2Session(Context context, String cameraId, CameraFacing lensFacing, FrameListener listener,
                   SizeSelector sizeSelector, Analyzer analyzer) throws CameraException {
        this.context = context;
        this.cameraId = cameraId;
        this.lensFacing = lensFacing;
        this.listener = listener;
        this.sizeSelector = sizeSelector;
        this.analyzer = analyzer;
        this.errorListener = listener::notifyError;
        try {
            // If this throws, the constructor fails before the thread below is started, so no
            // thread is left running.
            CameraCharacteristics characteristics = manager().getCameraCharacteristics(cameraId);
            Float maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
            cameraInfo = new CameraInfo(0.7F, 640, 480, cameraId, lensFacing, characteristics, maxZoom, sizeSelector);
        } catch (CameraAccessException | RuntimeException e) {
            throw new CameraException(CameraException.ErrorCode.CAMERA_ERROR, e.getLocalizedMessage(), e);
        }
        (cameraThread = new HandlerThread("Camera2", -8)).start();
        cameraHandler = new Handler(cameraThread.getLooper());
    }

    private CameraManager manager() {
        return (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // All setup runs on the camera thread, so the reader listener and the camera callbacks
        // below share that thread with it.
        cameraHandler.post(() -> {
            try {
                Size size = cameraInfo.getCaptureSize();
                // The preview buffer and the reader use the same capture size, so the preview and
                // the analysed frames match.
                surfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight());
                previewSurface = new Surface(surfaceTexture);
                // acquireLatestImage drops older frames, and that needs room for more than one
                // image, hence two.
                imageReader = ImageReader.newInstance(size.getWidth(), size.getHeight(), ImageFormat.YUV_420_888, 2);
                imageReader.setOnImageAvailableListener(this::onImageAvailable, cameraHandler);
                listener.onPreviewSize(cameraInfo, size);
                // The camera permission is not checked here. Without it, openCamera throws a
                // SecurityException, which is a RuntimeException and is reported below.
                manager().openCamera(cameraId, new CameraDevice.StateCallback() {
                    @Override
                    public void onOpened(CameraDevice camera) {
                        cameraDevice = camera;
                        createSession();
                    }

                    @Override
                    public void onDisconnected(CameraDevice camera) {
                        camera.close();
                        // Taken by another app or unplugged: the capture can't go on
                        errorListener.report(new CameraException(CameraException.ErrorCode.CAMERA_ERROR, "Camera disconnected"));
                    }

                    @Override
                    public void onError(CameraDevice camera, int error) {
                        camera.close();
                        errorListener.report(new CameraException(CameraException.ErrorCode.CAMERA_ERROR, "Camera error " + error));
                    }
                }, cameraHandler);
            } catch (CameraAccessException | RuntimeException e) {
                // This runs on the camera thread with no caller to throw to, so failures are
                // reported through the error listener.
                errorListener.report(new CameraException(CameraException.ErrorCode.CAMERA_ERROR, "Failed to open camera", e));
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void createSession() {
        try {
            // The same two surfaces go to both the request settings and the session, and they must
            // agree.
            List<Surface> surfaces = Arrays.asList(previewSurface, imageReader.getSurface());
            // Built under the lock because setExposureLocked reads requestBuilder from work posted
            // later.
            synchronized (requestBuilderLock) {
                requestBuilder = new CaptureSettings(cameraDevice, cameraInfo, surfaces, analyzer, new RectF(0.3F, 0.3F, 0.7F, 0.7F));
            }
            // The List-of-Surface form of createCaptureSession is deprecated on newer API levels,
            // which is why the method suppresses the warning.
            cameraDevice.createCaptureSession(surfaces, new SessionStateCallback(this), cameraHandler);
        } catch (CameraAccessException | RuntimeException e) {
            errorListener.report(new CameraException(CameraException.ErrorCode.CAMERA_ERROR, "Failed to start preview", e));
        }
    }

    private void onImageAvailable(ImageReader reader) {
        // Returns null when no new image is waiting, and then the callback has nothing to do.
        Image image = reader.acquireLatestImage();
        if (image == null) {
            return;
        }
        ImageFrame frame;
        // The image is closed as soon as ImageFrame is built, even when that throws, which frees
        // the reader's buffers. The frame cannot use the Image after its constructor returns.
        try {
            frame = new ImageFrame(image);
        } finally {
            image.close();
        }
        // After capturePicture, the next frame goes to onCompleted instead of onFrame. Clearing
        // the flag first makes one request yield one picture.
        if (pictureRequested) {
            pictureRequested = false;
            listener.onCompleted(frame);
        } else {
            listener.onFrame(frame);
        }
    }

    /**
     * Reissues the repeating request from the current settings with a new result callback.
     * cameraCaptureSession must be non-null, and setExposureLocked checks this before calling.
     */
    final void repeatCaptureRequest() throws CameraAccessException {
        cameraCaptureSession.setRepeatingRequest(requestBuilder.build(), new CaptureResultCallback(this), cameraHandler);
    }

    final void handleResult(ExifData exifData) {
        listener.onExifData(exifData);
    }

    @Override
    public void setExposureLocked(boolean locked) {
        cameraHandler.post(() -> {
            synchronized (requestBuilderLock) {
                // A call made before the session exists is dropped, and the listener is not told.
                if (requestBuilder == null || cameraCaptureSession == null) {
                    return;
                }
                requestBuilder.setAeAwbLocked(locked);
                try {
                    repeatCaptureRequest();
                    // The listener hears about the new lock state only after the request carrying
                    // it has been reissued.
                    listener.onExposureLock(locked);
                } catch (CameraAccessException | RuntimeException e) {
                    listener.notifyFailure(Failure.FAILED_TO_LOCK_EXPOSURE, e);
                }
            }
        });
    }

    @Override
    public void capturePicture() {
        listener.onTakePicture();
        pictureRequested = true;
    }

    @Override
    public void cancelCapture() {
        // Clears a pending picture request, so the next frame goes to onFrame again.
        pictureRequested = false;
    }

    @Override
    public void postToCameraThread(Runnable closeCallback) {
        // Tears down the session first, then the device, the reader and the surface, all on the
        // camera thread.
        cameraHandler.post(() -> {
            try {
                if (cameraCaptureSession != null) {
                    cameraCaptureSession.close();
                }
                if (cameraDevice != null) {
                    cameraDevice.close();
                }
                if (imageReader != null) {
                    imageReader.close();
                }
                if (previewSurface != null) {
                    previewSurface.release();
                    previewSurface = null;
                }
            } catch (RuntimeException e) {
                AppLogger.warn(TAG, "Failed to stop: " + e);
                listener.notifyFailure(Failure.FAILED_TO_STOP_GRACEFULLY, e);
            }
            // The fields are cleared and the thread quit even when closing failed. The close
            // callback runs last on the thread, after which work posted to this handler no longer
            // runs.
            cameraCaptureSession = null;
            cameraDevice = null;
            cameraThread.quitSafely();
            closeCallback.run();
        });
    }

    @Override
    public void handleCaseEvent(QualityFrameParameters qualityFrameParameters) {
    }

    @Override
    public CameraApi getApi() {
        return CameraApi.CAMERA2;
    }

    @Override
    public CameraSpecSource getSink() {
        return cameraInfo;
    }

    @Override
    public List<Size> getSupportedSizes() {
        return cameraInfo.outputSizes;
    }
}
