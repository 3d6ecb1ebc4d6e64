/*
 * Drives one device camera through the legacy android.hardware.Camera API. It opens the camera on
 * a private handler thread once a SurfaceTexture arrives, then sets zoom, preview size, frame rate
 * and metering and starts the preview. It forwards frames, preview size, exposure-lock changes,
 * capture EXIF data and failures to a FrameListener. Each instance method other than the
 * constructor is a one-line stub: it packs its arguments into an Object[] and calls the static
 * dispatch, which switches on first + second and runs a static worker that shares the instance's
 * camera, handler and flags. A capture runs beginCapture, then takePicture 480 ms later on the
 * camera thread, then readExif, which restarts the preview and clears busy.
 */
package com.jallelor.sdk.core.camera;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.exifinterface.media.ExifInterface;

import com.jallelor.sdk.core.codec.CodecRegistry;
import com.jallelor.sdk.core.session3.CodecType;
import com.jallelor.sdk.core.logging.AppLogger;
import com.jallelor.sdk.core.quality.QualityFrameParameters;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class Camera1Preview implements CameraSession {
    // Counters mixed on every call; several branches test their parity.
    private static int seedState = 1;
    /**
     * Log tag for the corrupt-frame message in handlePreviewFrame, built from a fixed prefix
     * followed by the simple class name.
     */
    private static final String logTag = new StringBuilder("\ud83c\udfa51 ").append(Camera1Preview.class.getSimpleName()).toString();
    /**
     * Camera.Area coordinates run from -1000 to 1000 across the whole field of view on each axis,
     * so -200..200 is a centred box 400 of 2000 units wide and tall, one fifth of each dimension.
     */
    private static final Rect defaultMeteringRect = new Rect(-200, -200, 200, 200);
    /**
     * seedState is declared first and is already 1 here, so this starts at (1 + 119) % 128 = 120.
     */
    private static int sequenceState = (Camera1Preview.seedState + 119) % 128;
    /**
     * Chosen by sizeSelector in configureCamera; it stays null until then, or when no size fits,
     * in which case openCamera releases the camera and reports an error. handlePreviewFrame also
     * reads it to size each FrameDecoder.
     */
    private Size previewSize;
    /**
     * Set only by startPreviewWithSize once startPreview succeeds; releaseCameraResources reads it
     * to decide whether stopPreview is needed, then clears it.
     */
    private boolean previewRunning;
    /**
     * Stored by openCamera, attached in configureCamera, and reattached by startPreviewWithSize on
     * every preview start or restart.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * Null before openCamera and after releaseCameraResources; many workers test it and return
     * early when it is null.
     */
    private Camera camera;
    /**
     * Written in configureCamera on the camera thread; volatile so that readers on other threads,
     * such as case 11 and Orientation2, see the stored value.
     */
    private volatile Float focalLength;
    /**
     * Taken by the compareAndSet in beginCapture so that only one capture is scheduled at a time;
     * takePicture and readExif set it back to false.
     */
    private final AtomicBoolean busy = new AtomicBoolean(false);
    /**
     * Set by cancelCapture (case 18). A takePicture that runs while it is true skips the shot and
     * clears both this flag and busy. The flag stays set until a takePicture consumes it.
     */
    private volatile boolean pictureTaken = false;
    /**
     * The single metering area that applyMeteringAreas installs.
     */
    private Rect meteringArea = Camera1Preview.defaultMeteringRect;
    /**
     * Aspect ratio and target width and height handed to sizeSelector.chooseBestSize; the
     * constructor fixes them at 0.7, 640 and 480.
     */
    private final float aspectRatio;
    private final int targetWidth;
    private final int targetHeight;
    private final int cameraId;
    /**
     * Returned by case 26; Orientation2.getLensFacing exposes it as the lens facing.
     */
    private final CameraFacing eventSink;
    private final FrameListener listener;
    private final SizeSelector sizeSelector;
    /**
     * Used by configureCamera to pick a zoom index from the focal length and the supported zoom
     * ratios; a result of -1 leaves the zoom untouched.
     */
    private final Analyzer zoomSelector;
    private Camera.CameraInfo cameraInfo;
    /**
     * Sensor-orientation view returned by getSink and passed with each newly reported preview size
     * to the listener.
     */
    private final Orientation2 orientation;
    /**
     * Thread and handler that camera work is posted to. releaseCameraResources quits the thread
     * and sets both fields to null, after which postToCameraThread, setSurfaceTexture,
     * setExposureLocked and capturePicture do nothing.
     */
    private HandlerThread cameraThread;
    private Handler cameraHandler;
    /**
     * Built once in the constructor so that openCamera and startPreviewWithSize register the same
     * instance; it forwards each frame to onPreviewFrame.
     */
    private final Camera.PreviewCallback previewCallback;

    /**
     * 1182365073 + -1182365062 = 11, so this reaches case 11 and returns the cached focal length
     * for Orientation2.
     */
    static Float access$4800(Camera1Preview preview) {
        return (Float) dispatch(new Object[]{preview}, 1182365073, -1182365062, (int) System.currentTimeMillis());
    }

    // Routes each call of this class to its implementation by the key arguments.
    public static Object dispatch(Object[] dispatchArgs, int first, int second, int third) {
        int notSecond = ~second;
        int notFirst = ~first;
        // The switch value reduces bit by bit to first + second, with 32-bit wraparound, and third
        // drops out: the masked terms sum to 501 × (first ^ second) + 1002 × (first & second) =
        // 501 × (first + second), and the leading terms subtract 500 × (first + second). Example:
        // getApi passes -376710551 and 376710563, whose sum is 12, so case 12 runs.
        switch (first * -500 + second * -500 + (~(notSecond | first) | ~(notFirst | second | third)) * 501 + ~(notSecond | notFirst) * 1002 + ~(notFirst | ~third | second) * 501) {
            // Case 1 hands parsed EXIF data to the listener; it is reached through reportExif,
            // which readExif uses.
            case 1:
                {
                    Camera1Preview self = (Camera1Preview) dispatchArgs[0];
                    ExifData exifData = (ExifData) dispatchArgs[1];
                    int state = seedState;
                    // state & ~0x27 | ~state & 0x27 is state ^ 0x27, and adding back twice the
                    // shared bits gives state + 0x27. For seedState 1: mix 38, carry 2, then 76 -
                    // 36 = 40 = (1 + 39) % 128.
                    int mix = state & ~0x27 | ~state & 0x27;
                    int carry = -(-((state & 0x27) << 1));
                    sequenceState = (((mix | carry) << 1) - (carry ^ mix)) % 128;
                    self.listener.onExifData(exifData);
                    seedState = (sequenceState + 123) % 128;
                    return null;
                }
            case 2:
                return reportTimestamp(dispatchArgs);
            case 3:
                return reportPreviewSize(dispatchArgs);
            case 4:
                return postRunnable(dispatchArgs);
            case 5:
                return runRunnableSafely(dispatchArgs);
            case 6:
                return applyExposureLock(dispatchArgs);
            case 7:
                return handlePreviewFrame(dispatchArgs);
            case 8:
                return configureCamera(dispatchArgs);
            case 9:
                return takePicture(dispatchArgs);
            case 10:
                return chooseFpsRange(dispatchArgs);
            // Case 11 returns the focal length stored by configureCamera, or null if the camera
            // has not been configured yet.
            case 11:
                {
                    Camera1Preview self = (Camera1Preview) dispatchArgs[0];
                    int state = sequenceState;
                    int low = state & 0x11;
                    int high = -(-(state ^ 0x11 | low));
                    seedState = ((low & high) + (high | low)) % 128;
                    Float focalLength = self.focalLength;
                    int state2 = sequenceState;
                    int low2 = state2 & 0x19;
                    seedState = (low2 + (state2 ^ 0x19 | low2)) % 128;
                    return focalLength;
                }
            // Case 12, reached by getApi, reports that this session uses the CAMERA1 API.
            case 12:
                {
                    Camera1Preview self = (Camera1Preview) dispatchArgs[0];
                    int state = seedState;
                    sequenceState = ((state & ~0x49 | ~state & 0x49) + ((state & 0x49) << 1)) % 128;
                    CameraApi api = CameraApi.CAMERA1;
                    int state2 = sequenceState;
                    seedState = ((state2 & 0x53) + (state2 | 0x53)) % 128;
                    return api;
                }
            case 13:
                return startPreviewWithSize(dispatchArgs);
            case 14:
                return readExif(dispatchArgs);
            // Case 15, from setExposureLocked, posts the lock change to the camera thread instead
            // of touching the camera on the caller's thread. When the handler has been cleared by
            // a release, the request is dropped.
            case 15:
                {
                    Camera1Preview self = (Camera1Preview) dispatchArgs[0];
                    boolean locked = (Boolean) dispatchArgs[1];
                    int state = seedState;
                    int mix = state ^ 0x13;
                    int next = (((state & 0x13 | mix) << 1) - mix) % 128;
                    sequenceState = next;
                    Handler handler = self.cameraHandler;
                    if (handler == null) {
                        int sum = (next & 0x60) + (next | 0x60);
                        seedState = (~sum + (sum << 1)) % 128;
                        return null;
                    }
                    // lockExposure carries key 0, which matches no case, so it goes through
                    // updateFlag and then case 6.
                    handler.post(() -> self.lockExposure(locked));
                    sequenceState = (seedState + 47) % 128;
                    return null;
                }
            case 16:
                return beginCapture(dispatchArgs);
            case 17:
                return openCamera(dispatchArgs);
            // Case 18, from cancelCapture, only marks the pending capture as cancelled;
            // takePicture checks the flag when its delayed post runs.
            case 18:
                {
                    Camera1Preview self = (Camera1Preview) dispatchArgs[0];
                    int state = sequenceState;
                    seedState = ((state & 0x45) + (state | 0x45)) % 128;
                    self.pictureTaken = true;
                    seedState = (sequenceState + 95) % 128;
                    return null;
                }
            case 19:
                {
                    Camera1Preview self = (Camera1Preview) dispatchArgs[0];
                    QualityFrameParameters parameters = (QualityFrameParameters) dispatchArgs[1];
                    int state = seedState;
                    int low = state & 0x2b;
                    sequenceState = (low - ~-(-(state ^ 0x2b | low)) - 1) % 128;
                    return null;
                }
            case 20:
                return applyMeteringAreas(dispatchArgs);
            case 21:
                return readCamera(dispatchArgs);
            case 22:
                return fetchPreviewSizes(dispatchArgs);
            case 23:
                return setPreviewTextureOnThread(dispatchArgs);
            case 24:
                return querySupportedSizes(dispatchArgs);
            case 25:
                return releaseCameraResources(dispatchArgs);
            // Case 26 returns the CameraFacing given to the constructor; Orientation2 reaches it
            // through access$5500.
            case 26:
                {
                    Camera1Preview self = (Camera1Preview) dispatchArgs[0];
                    int state = seedState;
                    int low = state & 0x17;
                    int high = -(-(state | 0x17));
                    sequenceState = (((low | high) << 1) - (low ^ high)) % 128;
                    CameraFacing facing = self.eventSink;
                    int doubled = (state | 0x69) << 1;
                    int negated = -(~state & 0x69 | state & ~0x69);
                    sequenceState = (((doubled | negated) << 1) - (negated ^ doubled)) % 128;
                    return facing;
                }
            // Case 27 returns the Orientation2 built in the constructor; getSink and
            // reportPreviewSize use it.
            case 27:
                {
                    Camera1Preview self = (Camera1Preview) dispatchArgs[0];
                    int state = sequenceState;
                    seedState = (((state | 0x59) << 1) - (state ^ 0x59)) % 128;
                    Orientation2 orientation = self.orientation;
                    int mix = state & ~0x73 | ~state & 0x73;
                    int carry = (state & 0x73) << 1;
                    seedState = (((mix | carry) << 1) - (carry ^ mix)) % 128;
                    return orientation;
                }
            // Keys outside 1..27 land here. Among all the calls in this class, only lockExposure,
            // with key 0, uses this path.
            default:
                return updateFlag(dispatchArgs);
        }
    }

    /**
     * 194987120 + -194987120 = 0 matches no case, so updateFlag runs and forwards to case 6,
     * applyExposureLock. Case 15 posts this call to the camera thread.
     */
    private void lockExposure(boolean locked) {
        dispatch(new Object[]{this, locked}, 194987120, -194987120, System.identityHashCode(this));
    }

    /**
     * Key 6 runs applyExposureLock directly with the given value, setting the auto-exposure and
     * auto-white-balance locks; readExif calls it with true after a capture.
     */
    private void setBusy(boolean locked) {
        dispatch(new Object[]{this, locked}, 1492789137, -1492789131, System.identityHashCode(this));
    }

    /**
     * Key 4 runs postRunnable, which queues runRunnable on the camera thread, or drops the
     * runnable once the handler is gone.
     */
    @Override
    public final void postToCameraThread(Runnable runnable) {
        dispatch(new Object[]{this, runnable}, 2031791891, -2031791887, System.identityHashCode(this));
    }

    /**
     * -336424834 + 336424860 = 26, which returns the CameraFacing for Orientation2.
     */
    static CameraFacing access$5500(Camera1Preview preview) {
        return (CameraFacing) dispatch(new Object[]{preview}, -336424834, 336424860, (int) System.currentTimeMillis());
    }

    /**
     * Key 5 runs runRunnableSafely, which releases the camera and quits the camera thread before
     * running the runnable.
     */
    private void runRunnable(Runnable runnable) {
        dispatch(new Object[]{this, runnable}, -1439345933, 1439345938, System.identityHashCode(this));
    }

    /**
     * Key 1 delivers the EXIF data to listener.onExifData through case 1.
     */
    private void reportExif(ExifData exifData) {
        dispatch(new Object[]{this, exifData}, 2099242087, -2099242086, System.identityHashCode(this));
    }

    /**
     * 900033740 + -900033721 = 19, which selects case 19.
     */
    @Override
    public final void handleCaseEvent(QualityFrameParameters qualityFrameParameters) {
        dispatch(new Object[]{this, qualityFrameParameters}, 900033740, -900033721, System.identityHashCode(this));
    }

    /**
     * Reads the CameraInfo for cameraId, fixes the size targets, starts the camera thread and
     * builds the preview callback. The camera itself is opened only later, when setSurfaceTexture
     * posts openCamera.
     */
    public Camera1Preview(int cameraId, CameraFacing eventSink, FrameListener listener, SizeSelector sizeSelector, Analyzer zoomSelector) {
        aspectRatio = 0.7F;
        targetWidth = 640;
        targetHeight = 480;
        this.cameraId = cameraId;
        this.eventSink = eventSink;
        this.listener = listener;
        this.sizeSelector = sizeSelector;
        this.zoomSelector = zoomSelector;
        cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        // Camera.getCameraInfo fills cameraInfo in place. Its orientation field is the sensor
        // rotation in degrees, one of 0, 90, 180 or 270, and Orientation2 reports it unchanged.
        orientation = new Orientation2(cameraInfo.orientation);
        (cameraThread = new HandlerThread("Camera1", -8)).start();
        // Everything posted through this handler, openCamera included, runs on the new thread. The
        // Camera API delivers preview and picture callbacks to the looper of the thread that
        // opened the camera, so they arrive here too.
        cameraHandler = new Handler(cameraThread.getLooper());
        Camera1Preview self = this;
        // The lambda captures listener so that handlePreviewFrame can send onFrame(null) for a
        // frame that fails to decode.
        previewCallback = (data, camera) -> self.onPreviewFrame(listener, data, camera);
    }

    /**
     * Key 20 runs applyMeteringAreas, which returns whether a metering area was set.
     */
    private boolean setMeteringAreas(Camera.Parameters parameters) {
        return (Boolean) dispatch(new Object[]{this, parameters}, 1747792226, -1747792206, System.identityHashCode(this));
    }

    /**
     * Key 13 runs startPreviewWithSize; a null size restarts the preview without reporting a size.
     */
    private void startPreviewInternal(Size size) {
        dispatch(new Object[]{this, size}, -2022353107, 2022353120, System.identityHashCode(this));
    }

    /**
     * Key 3 runs reportPreviewSize.
     */
    private void onPreviewSizeChanged(Size size) {
        dispatch(new Object[]{this, size}, -2135814812, 2135814815, System.identityHashCode(this));
    }

    /**
     * Key 14 runs readExif on the JPEG bytes that Camera.takePicture delivers.
     */
    private void onPictureTaken(byte[] data, Camera camera) {
        dispatch(new Object[]{this, data, camera}, -1439338176, 1439338190, System.identityHashCode(this));
    }

    /**
     * Key 17 runs openCamera; setPreviewTextureOnThread posts this call to the camera thread.
     */
    private void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture) {
        dispatch(new Object[]{this, surfaceTexture}, 485805957, -485805940, System.identityHashCode(this));
    }

    /**
     * Key 7 runs handlePreviewFrame for each preview buffer.
     */
    private void onPreviewFrame(FrameListener listener, byte[] data, Camera camera) {
        dispatch(new Object[]{this, listener, data, camera}, 1814599421, -1814599414, System.identityHashCode(this));
    }

    /**
     * Key 21 returns the current camera; Orientation2 checks it for null before reading the focal
     * length.
     */
    static Camera access$6300(Camera1Preview preview) {
        return (Camera) dispatch(new Object[]{preview}, 1890277454, -1890277433, (int) System.currentTimeMillis());
    }

    /**
     * Key 2 runs reportTimestamp, which passes the frame to listener.onFrame.
     */
    private void reportFrame(FrameSource frame) {
        dispatch(new Object[]{this, frame}, 1751337012, -1751337010, System.identityHashCode(this));
    }

    /**
     * Key 8. Configures a freshly opened camera in two commits: shutter sound, format and zoom are
     * committed first. Preview size, texture, frame rate and metering are then added to the same
     * Parameters object and committed again. A null camera makes this a no-op. When no size is
     * chosen, the method returns before the second commit and leaves previewSize null for
     * openCamera to report.
     */
    private static Object configureCamera(Object[] dispatchArgs) {
        try {
            Camera1Preview self = (Camera1Preview) dispatchArgs[0];
            int state = seedState;
            int mix = state ^ 0x7b;
            int doubled = (state & 0x7b | mix) << 1;
            int negated = -mix;
            int sum = ((doubled | negated) << 1) - (doubled ^ negated);
            int next = sum % 128;
            sequenceState = next;
            if (sum % 2 != 0) {
                Camera camera = self.camera;
                throw null;
            }
            Camera camera = self.camera;
            if (camera == null) {
                int doubled2 = (next ^ 0x25 | next & 0x25) << 1;
                int negated2 = -(next & ~0x25 | ~next & 0x25);
                seedState = ((doubled2 ^ negated2) + ((doubled2 & negated2) << 1)) % 128;
                return null;
            }
            // The API allows turning the shutter sound off only when canDisableShutterSound is
            // true, so the call is skipped otherwise.
            if (self.cameraInfo.canDisableShutterSound) {
                next += 93;
                seedState = next % 128;
                int parity = next % 2;
                camera.enableShutterSound(false);
                System.identityHashCode(self);
                System.identityHashCode(self);
            }
            // Parameters is a detached copy; none of the changes below take effect until
            // setParameters.
            Camera.Parameters parameters = self.camera.getParameters();
            self.focalLength = parameters.getFocalLength();
            parameters.setPreviewFormat(17);
            parameters.isZoomSupported();
            zoom:
            {
                // getZoomRatios lists zoom values scaled by 100, so 100 means 1x. The selector
                // returns an index into that list or -1; on -1 the labelled block is left and the
                // zoom keeps its current value.
                if (parameters.isZoomSupported()) {
                    int state2 = seedState;
                    int sum2 = (state2 & 0x6f) + (state2 | 0x6f);
                    sequenceState = sum2 % 128;
                    int zoomIndex;
                    if (sum2 % 2 != 0) {
                        zoomIndex = self.zoomSelector.computeIndex(CameraApi.CAMERA1, self.camera.getParameters().getFocalLength(),
                                parameters.getZoomRatios());
                        int trap = 24 / 0;
                        if (zoomIndex == -1) {
                            break zoom;
                        }
                    } else {
                        zoomIndex = self.zoomSelector.computeIndex(CameraApi.CAMERA1, self.camera.getParameters().getFocalLength(),
                                parameters.getZoomRatios());
                        if (zoomIndex == -1) {
                            break zoom;
                        }
                    }
                    int state3 = sequenceState;
                    int sum3 = (state3 & 0x14) + (state3 | 0x14) - 1;
                    seedState = sum3 % 128;
                    if (sum3 % 2 == 0) {
                        parameters.setZoom(zoomIndex);
                        int trap = 66 / 0;
                    } else {
                        parameters.setZoom(zoomIndex);
                    }
                }
            }
            // The first commit puts format and zoom in effect before case 24 queries the supported
            // preview sizes.
            self.camera.setParameters(parameters);
            // chooseBestSize receives aspect 0.7, a 640×480 target and the list from
            // querySupportedSizes; its result becomes previewSize.
            Size size = self.sizeSelector.chooseBestSize(self.aspectRatio, self.targetWidth, self.targetHeight,
                    (List) dispatch(new Object[]{self}, 560859586, -560859562, System.identityHashCode(self)));
            self.previewSize = size;
            // With no suitable size the method returns before setPreviewSize and the second
            // commit, and openCamera then reports "No preview size available!".
            if (size == null) {
                int state4 = sequenceState;
                int sum4 = ((state4 | 0x28) << 1) - (state4 ^ 0x28) - 1;
                seedState = sum4 % 128;
                if (sum4 % 2 == 0) {
                    throw null;
                }
                return null;
            }
            parameters.setPreviewSize(size.getWidth(), self.previewSize.getHeight());
            // openCamera stores the texture before it calls this method, so the preview draws into
            // that texture.
            self.camera.setPreviewTexture(self.surfaceTexture);
            // Case 10 returns the first supported range whose maximum reaches 30000, or null, in
            // which case the device's current range is kept.
            int[] fpsRange = (int[]) dispatch(new Object[]{self}, -1424920839, 1424920849, System.identityHashCode(self));
            if (fpsRange != null) {
                int state5 = seedState;
                int mix5 = state5 ^ 0x1b;
                int carry5 = (state5 & 0x1b) << 1;
                sequenceState = ((mix5 ^ carry5) + ((carry5 & mix5) << 1)) % 128;
                // Camera API fps ranges are in frames per second times 1000, so a maximum of 30000
                // means 30 fps.
                parameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
                self.previewSize.getWidth();
                self.previewSize.getHeight();
                int maxFps = fpsRange[1];
                sequenceState = (seedState + 99) % 128;
            }
            // Case 20 adds the central metering area when the device supports metering areas; the
            // boolean it returns is not used here.
            dispatch(new Object[]{self, parameters}, 1747792226, -1747792206, System.identityHashCode(self));
            // The second commit resends every change made to this Parameters object since
            // getParameters, including format and zoom.
            self.camera.setParameters(parameters);
            int state6 = sequenceState;
            int doubled6 = (state6 ^ 0x31 | state6 & 0x31) << 1;
            int negated6 = -(~state6 & 0x31 | state6 & ~0x31);
            int sum6 = (doubled6 & negated6) + (negated6 | doubled6);
            seedState = sum6 % 128;
            if (sum6 % 2 == 0) {
                throw null;
            }
            return null;
        } catch (Throwable thrown) {
            // rethrow passes checked exceptions, such as an IOException from setPreviewTexture, up
            // through dispatch without wrapping them.
            throw rethrow(thrown);
        }
    }

    /**
     * Key 10. Scans the supported preview fps ranges in device order and returns the first whose
     * upper bound, index 1, is at least 30000. For example, ranges [15000,15000], [7000,30000] and
     * [30000,30000] yield [7000,30000]. A RuntimeException while reading the parameters is printed
     * and treated like finding no match.
     */
    private static Object chooseFpsRange(Object[] dispatchArgs) {
        Camera1Preview self = (Camera1Preview) dispatchArgs[0];
        int next = (seedState + 115) % 128;
        sequenceState = next;
        Camera camera = self.camera;
        int dividend;
        if (camera == null) {
            int sum = (next & 0x5e) + (next | 0x5e) - 1;
            seedState = sum % 128;
            if (sum % 2 != 0) {
                return null;
            }
            dividend = 36;
        } else {
            int[] match = null;
            int matchState = 0;
            search:
            try {
                Iterator iterator = camera.getParameters().getSupportedPreviewFpsRange().iterator();
                int state = seedState;
                sequenceState = (((state ^ 0x27 | state & 0x27) << 1) - ~-(~state & 0x27 | state & ~0x27) - 1) % 128;
                while (true) {
                    if (!iterator.hasNext()) {
                        int state2 = sequenceState;
                        int low2 = state2 & 0x75;
                        seedState = (((state2 | 0x75) & ~low2) - ~-(-(low2 << 1)) - 1) % 128;
                        break;
                    }
                    int state3 = seedState;
                    sequenceState = (((state3 | 0x77) << 1) - (state3 ^ 0x77)) % 128;
                    int[] range = (int[]) iterator.next();
                    int maxFps = range[1];
                    // Only the upper bound is tested, so a range with a low minimum still
                    // qualifies.
                    if (maxFps >= 30000) {
                        int state4 = seedState;
                        int sum4 = ((state4 | 0xf) << 1) - (state4 ^ 0xf);
                        int next4 = sum4 % 128;
                        sequenceState = next4;
                        if (sum4 % 2 == 0) {
                            match = range;
                            matchState = next4;
                            break search;
                        }
                        throw null;
                    }
                    int state5 = sequenceState;
                    int mix5 = state5 ^ 0x31;
                    seedState = (((state5 & 0x31 | mix5) << 1) - mix5) % 128;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (match != null) {
                matchState += 91;
                seedState = matchState % 128;
                if (matchState % 2 == 0) {
                    throw null;
                }
                return match;
            }
            int state6 = seedState;
            int sum6 = ((state6 | 0x39) << 1) - ~-(~state6 & 0x39 | state6 & ~0x39) - 1;
            sequenceState = sum6 % 128;
            if (sum6 % 2 == 0) {
                return null;
            }
            dividend = 35;
        }
        int trap = dividend / 0;
        return null;
    }

    /**
     * Key 7, run for each preview callback. A null camera, null data or an empty buffer is dropped
     * without telling the listener. Otherwise the buffer is wrapped in a FrameDecoder sized by
     * previewSize, two CodecType markers go to a method found through CodecRegistry, and the frame
     * reaches the listener through case 2. Any Exception on that path is logged, and the listener
     * receives onFrame(null) instead.
     */
    private static Object handlePreviewFrame(Object[] dispatchArgs) {
        try {
            // Key under which the resolved Method is stored in CodecRegistry.methodCache, so
            // resolveClass and getMethod run only when the cache has no entry.
            Integer cacheKey = 221543399;
            Camera1Preview self = (Camera1Preview) dispatchArgs[0];
            FrameListener listener = (FrameListener) dispatchArgs[1];
            byte[] data = (byte[]) dispatchArgs[2];
            Camera camera = (Camera) dispatchArgs[3];
            int state = sequenceState;
            int low = state & 0x23;
            int high = state ^ 0x23 | low;
            int sum = (low & high) + (low | high);
            seedState = sum % 128;
            check:
            {
                if (sum % 2 == 0) {
                    int trap = 8 / 0;
                    if (camera == null) {
                        break check;
                    }
                } else if (camera == null) {
                    break check;
                }
                if (data != null) {
                    int low2 = state & 0x49;
                    int sum2 = ((state ^ 0x49 | low2) << 1) - ((state | 0x49) & ~low2);
                    seedState = sum2 % 128;
                    if (sum2 % 2 == 0) {
                        int length = data.length;
                        throw null;
                    }
                    if (data.length != 0) {
                        try {
                            // A null previewSize here throws NullPointerException, which the catch
                            // below turns into onFrame(null).
                            FrameDecoder frame = new FrameDecoder(self.previewSize.getWidth(), self.previewSize.getHeight(), data);
                            CodecType marker = CodecType.AND3;
                            Map map;
                            try {
                                Object[] markerArgs = {marker};
                                map = CodecRegistry.methodCache;
                                // The method is found by reflection: a static method named "new"
                                // that takes a CodecType, invoked with a null receiver.
                                Object method = map.get(cacheKey);
                                if (method == null) {
                                    method = ((Class) CodecRegistry.resolveClass(35
                                            - View.combineMeasuredStates(0, 0),
                                            (char) (29591 - ExpandableListView.getPackedPositionChild(0L)),
                                            (ViewConfiguration.getTouchSlop() >> 8) + 181))
                                            .getMethod("new", CodecType.class);
                                    map.put(cacheKey, method);
                                }
                                ((Method) method).invoke(null, markerArgs);
                            } catch (Throwable t) {
                                // Method.invoke wraps the target's exception in
                                // InvocationTargetException; throwing the cause instead lets the
                                // handler below see the real exception.
                                Throwable cause = t.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw t;
                            }
                            CodecType marker2 = CodecType.AND14;
                            try {
                                Object[] markerArgs2 = {marker2};
                                Object method2 = map.get(cacheKey);
                                if (method2 == null) {
                                    int count = 34 - ImageFormat.getBitsPerPixel(0);
                                    char key = (char) ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 29592);
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    method2 = ((Class) CodecRegistry.resolveClass(count, key,
                                            (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 180))
                                            .getMethod("new", CodecType.class);
                                    map.put(cacheKey, method2);
                                }
                                ((Method) method2).invoke(null, markerArgs2);
                            } catch (Throwable t) {
                                Throwable cause = t.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw t;
                            }
                            // Key 2, reportTimestamp, passes the decoded frame to
                            // listener.onFrame.
                            dispatch(new Object[]{self, frame}, 1751337012, -1751337010, System.identityHashCode(self));
                        } catch (Exception e) {
                            // Exceptions from FrameDecoder, the reflected calls or the listener
                            // all end here. A Throwable that is not an Exception skips this
                            // handler and leaves through rethrow.
                            AppLogger.dispatch(new Object[]{logTag,
                                    new StringBuilder("Corrupt frame? ").append(e.toString()).toString()}, 507898570,
                                    -507898569, (int) System.currentTimeMillis());
                            e.printStackTrace();
                            listener.onFrame(null);
                            return null;
                        }
                        int state3 = sequenceState;
                        int low3 = state3 & 0x67;
                        int sum3 = ((state3 ^ 0x67 | low3) << 1) - ~-((state3 | 0x67) & ~low3) - 1;
                        seedState = sum3 % 128;
                        if (sum3 % 2 == 0) {
                            throw null;
                        }
                        return null;
                    }
                }
            }
            int state4 = seedState;
            int sum4 = (state4 & 0xf) - ~(state4 | 0xf) - 1;
            sequenceState = sum4 % 128;
            if (sum4 % 2 != 0) {
                int trap = 62 / 0;
            }
            return null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Key 20. When the device reports at least one metering area, it replaces the list with
     * meteringArea alone at weight 1000, the top of the Camera.Area range 1..1000, and returns
     * TRUE. Otherwise parameters is left unchanged and FALSE is returned. The caller commits the
     * result with setParameters.
     */
    private static Object applyMeteringAreas(Object[] dispatchArgs) {
        Camera1Preview self = (Camera1Preview) dispatchArgs[0];
        Camera.Parameters parameters = (Camera.Parameters) dispatchArgs[1];
        int state = seedState;
        int low = state & 0x35;
        int high = state ^ 0x35 | low;
        sequenceState = ((low & high) + (high | low)) % 128;
        if (parameters.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> areas = new ArrayList<>();
            areas.add(new Camera.Area(self.meteringArea, 1000));
            parameters.setMeteringAreas(areas);
            int state2 = sequenceState;
            int low2 = state2 & 0x7b;
            int doubled = (state2 ^ 0x7b | low2) << 1;
            int negated = -((state2 | 0x7b) & ~low2);
            seedState = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
            return Boolean.TRUE;
        }
        int state3 = sequenceState;
        int sum = -2 - ~((state3 ^ 0x4e) + ((state3 & 0x4e) << 1));
        seedState = sum % 128;
        if (sum % 2 == 0) {
            throw null;
        }
        return Boolean.FALSE;
    }

    /**
     * Key 21 returns the camera field as it stands, which is null while the camera is closed.
     */
    private static Object readCamera(Object[] dispatchArgs) {
        Camera1Preview self = (Camera1Preview) dispatchArgs[0];
        int sum = seedState + 103;
        sequenceState = sum % 128;
        int parity = sum % 2;
        Camera camera = self.camera;
        if (parity != 0) {
            throw null;
        }
        return camera;
    }

    /**
     * Key 16, from capturePicture. compareAndSet lets only one caller through while a capture is
     * in flight; later calls return without scheduling anything. When both the camera and the
     * handler are present, takePicture is posted to the camera thread to run 480 ms later.
     */
    private static Object beginCapture(Object[] dispatchArgs) {
        Camera1Preview self = (Camera1Preview) dispatchArgs[0];
        int state = sequenceState;
        seedState = (((state ^ 0x25 | state & 0x25) << 1) - ~-(~state & 0x25 | state & ~0x25) - 1) % 128;
        if (self.busy.compareAndSet(false, true)) {
            int state2 = seedState;
            int low = state2 & 0x6d;
            int high = -(-(state2 ^ 0x6d | low));
            int sum = ((low | high) << 1) - (high ^ low);
            int next = sum % 128;
            sequenceState = next;
            if (sum % 2 != 0) {
                throw null;
            }
            if (self.camera != null) {
                int mix = next ^ 0x15;
                int doubled = (next & 0x15 | mix) << 1;
                int negated = -mix;
                int sum2 = (doubled & negated) + (doubled | negated);
                seedState = sum2 % 128;
                if (sum2 % 2 == 0) {
                    throw null;
                }
                Handler handler = self.cameraHandler;
                if (handler != null) {
                    // A cancelCapture that arrives within these 480 ms sets pictureTaken, so
                    // takePicture skips the shot when it runs.
                    handler.postDelayed(() -> self.performTakePicture(), 480L);
                    System.identityHashCode(self);
                    System.identityHashCode(self);
                    return null;
                }
            }
        }
        int state3 = seedState;
        int low3 = state3 & 0x71;
        int sum3 = low3 + (state3 ^ 0x71 | low3);
        sequenceState = sum3 % 128;
        if (sum3 % 2 != 0) {
            throw null;
        }
        return null;
    }

    /**
     * Key 17, reached through setSurfaceTexture on the camera thread. Stores the texture and
     * returns if a camera is already open. Otherwise it opens cameraId and configures it (case 8),
     * then either reports a missing preview size or starts the preview (case 13). An IOException
     * or RuntimeException from the open onward releases the camera through case 25, which also
     * quits the camera thread, and is reported as "Failed to open camera".
     */
    private static Object openCamera(Object[] dispatchArgs) {
        try {
            Integer cacheKey = 221543399;
            Camera1Preview self = (Camera1Preview) dispatchArgs[0];
            SurfaceTexture texture = (SurfaceTexture) dispatchArgs[1];
            int state = seedState;
            int sum = ((state | 0x59) << 1) - (state ^ 0x59);
            sequenceState = sum % 128;
            if (sum % 2 != 0) {
                self.surfaceTexture = texture;
                Camera camera = self.camera;
                int trap = 59 / 0;
                if (camera != null) {
                    sequenceState = (((state | 0xa) << 1) - (state ^ 0xa) - 1) % 128;
                    return null;
                }
            } else {
                self.surfaceTexture = texture;
                // An open camera keeps running with its current texture; the newly stored one is
                // attached at the next startPreviewWithSize, such as the restart after a capture.
                if (self.camera != null) {
                    sequenceState = (((state | 0xa) << 1) - (state ^ 0xa) - 1) % 128;
                    return null;
                }
            }
            open:
            {
                try {
                    // Camera.open throws a RuntimeException when the camera is in use or
                    // unavailable; the catch below handles it.
                    self.camera = Camera.open(self.cameraId);
                    dispatch(new Object[]{self}, -1928014340, 1928014348, System.identityHashCode(self));
                    if (self.previewSize == null) {
                        // Releasing here also quits the camera thread and clears the handler, so
                        // later posts are dropped.
                        dispatch(new Object[]{self}, -163105529, 163105554, System.identityHashCode(self));
                        self.listener.notifyError(new CameraException(CameraException.ErrorCode.CAMERA_ERROR, "No preview size available!"));
                        break open;
                    }
                    CodecType marker = CodecType.AND2;
                    try {
                        Object[] markerArgs = {marker};
                        Map map = CodecRegistry.methodCache;
                        Object method = map.get(cacheKey);
                        if (method == null) {
                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            method = ((Class) CodecRegistry.resolveClass((elapsedCpuTime < 0L ? -1
                                    : elapsedCpuTime == 0L ? 0 : 1) + 34, (char) (Color.blue(0) + 29592),
                                    TextUtils.indexOf("", '0', 0) + 182))
                                    .getMethod("new", CodecType.class);
                            map.put(cacheKey, method);
                        }
                        ((Method) method).invoke(null, markerArgs);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    // The callback is registered before the preview starts so that the first
                    // buffer already reaches handlePreviewFrame.
                    self.camera.setPreviewCallback(self.previewCallback);
                    Object[] startArgs = new Object[2];
                    Size size = self.previewSize;
                    startArgs[0] = self;
                    startArgs[1] = size;
                    // Passing the non-null previewSize makes startPreviewWithSize report the size
                    // to the listener once the preview runs.
                    dispatch(startArgs, -2022353107, 2022353120, System.identityHashCode(self));
                } catch (IOException | RuntimeException e) {
                    dispatch(new Object[]{self}, -163105529, 163105554, System.identityHashCode(self));
                    self.listener.notifyError(new CameraException(CameraException.ErrorCode.CAMERA_ERROR, "Failed to open camera", e));
                    return null;
                }
                int state2 = sequenceState;
                seedState = ((state2 ^ 0x5b) + ((state2 & 0x5b) << 1)) % 128;
                return null;
            }
            int sum3 = sequenceState + 111;
            seedState = sum3 % 128;
            if (sum3 % 2 == 0) {
                throw null;
            }
            return null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Key 14, the JPEG callback of takePicture. Parses EXIF from the bytes, sends it to the
     * listener (case 1), and locks exposure and white balance (case 6 with TRUE). Whether parsing
     * succeeds or fails, finally restarts the preview with a null size and clears busy so a new
     * capture can start. The Camera API stops the preview after a picture is taken, which is why
     * the restart is needed.
     */
    private static Object readExif(Object[] dispatchArgs) {
        Camera1Preview self = (Camera1Preview) dispatchArgs[0];
        byte[] data = (byte[]) dispatchArgs[1];
        Camera camera = (Camera) dispatchArgs[2];
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(data));
            dispatch(new Object[]{self, new ExifData(exif)}, 2099242087, -2099242086, System.identityHashCode(self));
            dispatch(new Object[]{self, Boolean.TRUE}, 1492789137, -1492789131, System.identityHashCode(self));
        } catch (IOException e) {
            // This return runs only after finally, so the preview restart and the busy reset still
            // happen on a parse failure.
            self.listener.notifyFailure(Failure.FAILED_TO_READ_EXIF_DATA, e);
            return null;
        } finally {
            dispatch(new Object[]{self, null}, -2022353107, 2022353120, System.identityHashCode(self));
            self.busy.set(false);
        }
        int state = sequenceState;
        int low = state & 0x49;
        int high = -(-(state | 0x49));
        int sum = (low ^ high) + ((high & low) << 1);
        seedState = sum % 128;
        if (sum % 2 == 0) {
            throw null;
        }
        return null;
    }

    /**
     * Key 24. Copies the camera's supported preview sizes, in device order, into android.util.Size
     * objects; it returns an empty list when the camera is null.
     */
    private static Object querySupportedSizes(Object[] dispatchArgs) {
        Camera1Preview self = (Camera1Preview) dispatchArgs[0];
        List sizes = new ArrayList<>();
        Camera camera = self.camera;
        if (camera != null) {
            int state = sequenceState;
            int low = state & 0x41;
            int sum = low + (state ^ 0x41 | low);
            seedState = sum % 128;
            Iterator<Camera.Size> iterator;
            if (sum % 2 == 0) {
                iterator = camera.getParameters().getSupportedPreviewSizes().iterator();
                int trap = 28 / 0;
            } else {
                iterator = camera.getParameters().getSupportedPreviewSizes().iterator();
            }
            int state2 = seedState;
            sequenceState = ((state2 ^ 0x4b) + ((state2 & 0x4b) << 1)) % 128;
            while (iterator.hasNext()) {
                Camera.Size size = iterator.next();
                sizes.add(new Size(size.width, size.height));
                int state3 = sequenceState;
                seedState = (((state3 ^ 0x11 | state3 & 0x11) << 1) - (~state3 & 0x11 | state3 & ~0x11)) % 128;
            }
        }
        int state4 = seedState;
        int low4 = state4 & 0x77;
        sequenceState = (((state4 | 0x77) & ~low4) + (low4 << 1)) % 128;
        return sizes;
    }

    /**
     * Key 22, from getSupportedSizes; it forwards to case 24.
     */
    private static Object fetchPreviewSizes(Object[] dispatchArgs) {
        Camera1Preview self = (Camera1Preview) dispatchArgs[0];
        int sum = sequenceState + 101;
        seedState = sum % 128;
        if (sum % 2 == 0) {
            List sizes = (List) dispatch(new Object[]{self}, 560859586, -560859562, System.identityHashCode(self));
            throw null;
        }
        List sizes = (List) dispatch(new Object[]{self}, 560859586, -560859562, System.identityHashCode(self));
        sequenceState = (seedState + 11) % 128;
        return sizes;
    }

    /**
     * Key 25. Stops the preview if it is running and detaches texture and callback; a failure
     * there is reported as FAILED_TO_STOP_GRACEFULLY and cleanup continues. The camera is then
     * released and nulled, the camera thread quit and both thread fields cleared. previewRunning
     * is reset unless an unexpected Throwable is rethrown. openCamera calls this on failure, and
     * runRunnableSafely calls it before running its runnable.
     */
    private static Object releaseCameraResources(Object[] dispatchArgs) {
        try {
            Camera1Preview self = (Camera1Preview) dispatchArgs[0];
            int state = sequenceState;
            int low = state & 0x21;
            int next = (((state ^ 0x21 | low) << 1) - ~-((state | 0x21) & ~low) - 1) % 128;
            seedState = next;
            boolean failed = false;
            try {
                try {
                    Camera camera = self.camera;
                    if (camera != null) {
                        next += 49;
                        sequenceState = next % 128;
                        int parity = next % 2;
                        if (parity != 0) {
                            throw null;
                        }
                        if (self.previewRunning) {
                            camera.stopPreview();
                            int state2 = seedState;
                            sequenceState = (((state2 | 0x37) << 1) - (state2 ^ 0x37)) % 128;
                        }
                        // Detaching texture and callback before the release stops further frames
                        // from reaching handlePreviewFrame.
                        self.camera.setPreviewTexture(null);
                        self.camera.setPreviewCallback(null);
                        int state3 = seedState;
                        sequenceState = ((state3 & 0x5a) + (state3 | 0x5a) - 1) % 128;
                    }
                } catch (IOException | RuntimeException e) {
                    self.listener.notifyFailure(Failure.FAILED_TO_STOP_GRACEFULLY, e);
                    failed = true;
                }
            } catch (Throwable t) {
                Camera camera = self.camera;
                if (camera != null) {
                    camera.release();
                    self.camera = null;
                    int state4 = sequenceState;
                    seedState = (((state4 | 0x1b) << 1) - (state4 ^ 0x1b)) % 128;
                }
                // HandlerThread.quit ends the looper without processing messages still queued,
                // such as a pending delayed takePicture.
                self.cameraThread.quit();
                self.cameraThread = null;
                self.cameraHandler = null;
                throw t;
            }
            if (failed) {
                Camera camera = self.camera;
                if (camera != null) {
                    camera.release();
                    self.camera = null;
                    int state5 = sequenceState;
                    int low5 = state5 & 0x5b;
                    int high5 = state5 ^ 0x5b | low5;
                    seedState = ((low5 & high5) + (high5 | low5)) % 128;
                }
                self.cameraThread.quit();
                self.cameraThread = null;
                self.cameraHandler = null;
                int state6 = sequenceState;
                seedState = ((state6 & 0x17) + (state6 | 0x17)) % 128;
            } else {
                Camera camera = self.camera;
                if (camera != null) {
                    int state7 = sequenceState;
                    int low7 = state7 & 0x79;
                    int sum7 = low7 - ~(state7 ^ 0x79 | low7) - 1;
                    seedState = sum7 % 128;
                    if (sum7 % 2 == 0) {
                        camera.release();
                        self.camera = null;
                        throw null;
                    }
                    camera.release();
                    self.camera = null;
                }
                self.cameraThread.quit();
                self.cameraThread = null;
                self.cameraHandler = null;
                int state8 = seedState;
                int doubled8 = (state8 ^ 0x2d | state8 & 0x2d) << 1;
                int negated8 = -(~state8 & 0x2d | state8 & ~0x2d);
                sequenceState = ((doubled8 & negated8) + (negated8 | doubled8)) % 128;
            }
            self.previewRunning = false;
            int state9 = sequenceState;
            int low9 = state9 & 0x39;
            int mix9 = (state9 | 0x39) & ~low9;
            int shifted9 = low9 << 1;
            seedState = ((mix9 & shifted9) + (mix9 | shifted9)) % 128;
            return null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Key 23, from setSurfaceTexture. Posts openCamera to the camera thread so that Camera.open,
     * configuration and all callbacks stay on that thread. After a release the handler is null and
     * the texture is ignored.
     */
    private static Object setPreviewTextureOnThread(Object[] dispatchArgs) {
        Camera1Preview self = (Camera1Preview) dispatchArgs[0];
        SurfaceTexture texture = (SurfaceTexture) dispatchArgs[1];
        int state = seedState;
        int sum = state + 75;
        sequenceState = sum % 128;
        if (sum % 2 != 0) {
            Handler handler = self.cameraHandler;
            int trap = 34 / 0;
            if (handler == null) {
                int mix = state & ~0x35 | ~state & 0x35;
                int carry = (state & 0x35) << 1;
                sequenceState = (((mix | carry) << 1) - (mix ^ carry)) % 128;
                return null;
            }
        } else if (self.cameraHandler == null) {
            int mix = state & ~0x35 | ~state & 0x35;
            int carry = (state & 0x35) << 1;
            sequenceState = (((mix | carry) << 1) - (mix ^ carry)) % 128;
            return null;
        }
        self.cameraHandler.post(() -> self.onSurfaceTextureAvailable(texture));
        int state2 = sequenceState;
        seedState = ((state2 & 0x32) + (state2 | 0x32) - 1) % 128;
        return null;
    }

    /**
     * Default branch; forwards the boolean to case 6, applyExposureLock.
     */
    private static Object updateFlag(Object[] dispatchArgs) {
        Object[] lockArgs = new Object[2];
        Camera1Preview self = (Camera1Preview) dispatchArgs[0];
        lockArgs[0] = self;
        Boolean locked = (Boolean) dispatchArgs[1];
        lockArgs[1] = locked;
        int state = sequenceState;
        int sum = -2 - ~(((state | 0x3c) << 1) - (state ^ 0x3c));
        seedState = sum % 128;
        if (sum % 2 == 0) {
            dispatch(lockArgs, 1492789137, -1492789131, System.identityHashCode(self));
            int trap = 28 / 0;
        } else {
            dispatch(lockArgs, 1492789137, -1492789131, System.identityHashCode(self));
        }
        int state2 = sequenceState;
        int low2 = state2 & 0x1f;
        seedState = (((state2 ^ 0x1f | low2) << 1) - ~-((state2 | 0x1f) & ~low2) - 1) % 128;
        return null;
    }

    /**
     * Key 4. Queues runRunnable on the camera thread, or drops the runnable when the handler has
     * been cleared.
     */
    private static Object postRunnable(Object[] dispatchArgs) {
        Camera1Preview self = (Camera1Preview) dispatchArgs[0];
        Runnable runnable = (Runnable) dispatchArgs[1];
        int state = sequenceState;
        int doubled = ((state | 0x62) << 1) - (state ^ 0x62);
        int sum = ~doubled + (doubled << 1);
        seedState = sum % 128;
        post:
        {
            if (sum % 2 == 0) {
                Handler handler = self.cameraHandler;
                int trap = 22 / 0;
                if (handler != null) {
                    break post;
                }
            } else if (self.cameraHandler != null) {
                break post;
            }
            int low = state & 0x79;
            int high = state ^ 0x79 | low;
            int sum2 = (low ^ high) + ((low & high) << 1);
            seedState = sum2 % 128;
            if (sum2 % 2 == 0) {
                throw null;
            }
            return null;
        }
        self.cameraHandler.post(() -> self.runRunnable(runnable));
        int sum3 = seedState + 45;
        sequenceState = sum3 % 128;
        if (sum3 % 2 != 0) {
            int trap = 82 / 0;
        }
        return null;
    }

    /**
     * Key 6. Sets the auto-exposure and auto-white-balance locks to the same value, commits them
     * and tells the listener. An IllegalStateException is reported as FAILED_TO_LOCK_EXPOSURE, and
     * the listener is then not told of the change. Other RuntimeExceptions from setParameters
     * propagate. A null camera makes this a no-op.
     */
    private static Object applyExposureLock(Object[] dispatchArgs) {
        Camera1Preview self = (Camera1Preview) dispatchArgs[0];
        boolean locked = (Boolean) dispatchArgs[1];
        int state = sequenceState;
        int low = state & 0x13;
        int high = -(-(state | 0x13));
        int sum = ((low | high) << 1) - (low ^ high);
        seedState = sum % 128;
        if (sum % 2 == 0) {
            Camera camera = self.camera;
            throw null;
        }
        Camera camera = self.camera;
        if (camera == null) {
            int low2 = state & 0x31;
            int sum2 = low2 + (state ^ 0x31 | low2);
            seedState = sum2 % 128;
            if (sum2 % 2 == 0) {
                throw null;
            }
            return null;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Both locks take effect only once setParameters commits them below.
            parameters.setAutoExposureLock(locked);
            parameters.setAutoWhiteBalanceLock(locked);
            self.camera.setParameters(parameters);
            self.listener.onExposureLock(locked);
        } catch (IllegalStateException e) {
            self.listener.notifyFailure(Failure.FAILED_TO_LOCK_EXPOSURE, e);
            return null;
        }
        int state2 = sequenceState;
        int sum3 = ((state2 | 0x24) << 1) - (state2 ^ 0x24) - 1;
        seedState = sum3 % 128;
        if (sum3 % 2 == 0) {
            int trap = 5 / 0;
        }
        return null;
    }

    /**
     * Key 3. Calls listener.onPreviewSize with the Orientation2 from case 27 and the given size.
     */
    private static Object reportPreviewSize(Object[] dispatchArgs) {
        Camera1Preview self = (Camera1Preview) dispatchArgs[0];
        Size size = (Size) dispatchArgs[1];
        int state = seedState;
        int sum = ((state | 0x39) << 1) - (state ^ 0x39);
        sequenceState = sum % 128;
        if (sum % 2 != 0) {
            self.listener.onPreviewSize((CameraSpecSource) dispatch(new Object[]{self}, 14505610, -14505583, System.identityHashCode(self)), size);
            throw null;
        }
        self.listener.onPreviewSize((CameraSpecSource) dispatch(new Object[]{self}, 14505610, -14505583, System.identityHashCode(self)), size);
        int state2 = sequenceState;
        int doubled = (state2 ^ 0x1d | state2 & 0x1d) << 1;
        int negated = -(~state2 & 0x1d | state2 & ~0x1d);
        int sum2 = (doubled & negated) + (negated | doubled);
        seedState = sum2 % 128;
        if (sum2 % 2 == 0) {
            throw null;
        }
        return null;
    }

    /**
     * Key 5, run on the camera thread. First releases the camera and quits the thread (case 25),
     * then runs the runnable on that same thread, which now finds camera and cameraHandler null.
     */
    private static Object runRunnableSafely(Object[] dispatchArgs) {
        Camera1Preview self = (Camera1Preview) dispatchArgs[0];
        Runnable runnable = (Runnable) dispatchArgs[1];
        int state = sequenceState;
        int sum = (state & 0x47) + (state | 0x47);
        seedState = sum % 128;
        if (sum % 2 == 0) {
            dispatch(new Object[]{self}, -163105529, 163105554, System.identityHashCode(self));
            runnable.run();
            int trap = 95 / 0;
        } else {
            dispatch(new Object[]{self}, -163105529, 163105554, System.identityHashCode(self));
            runnable.run();
        }
        int state2 = sequenceState;
        int high = state2 | 0x7d;
        int doubled = high << 1;
        int negated = -(~(state2 & 0x7d) & high);
        int sum2 = ((doubled | negated) << 1) - (negated ^ doubled);
        seedState = sum2 % 128;
        if (sum2 % 2 == 0) {
            int trap = 43 / 0;
        }
        return null;
    }

    /**
     * Key 2; forwards the frame to listener.onFrame.
     */
    private static Object reportTimestamp(Object[] dispatchArgs) {
        Camera1Preview self = (Camera1Preview) dispatchArgs[0];
        FrameSource frame = (FrameSource) dispatchArgs[1];
        int state = sequenceState;
        int low = state & 0xb;
        int sum = ((state | 0xb) & ~low) + (low << 1);
        seedState = sum % 128;
        if (sum % 2 == 0) {
            self.listener.onFrame(frame);
            int trap = 67 / 0;
        } else {
            self.listener.onFrame(frame);
        }
        return null;
    }

    /**
     * Key 13; returns at once when there is no camera. Otherwise it reattaches texture and
     * callback, starts the preview and marks it running. An IOException or RuntimeException is
     * printed and the method returns with previewRunning unchanged. A non-null size is then
     * reported through case 3, where a RuntimeException is also printed. openCamera passes
     * previewSize, while the restarts after a capture pass null.
     */
    private static Object startPreviewWithSize(Object[] dispatchArgs) {
        Camera1Preview self = (Camera1Preview) dispatchArgs[0];
        Size size = (Size) dispatchArgs[1];
        int state = seedState;
        int low = state & 0x2f;
        int mix = (state | 0x2f) & ~low;
        int shifted = -(-(low << 1));
        int sum = ((mix | shifted) << 1) - (mix ^ shifted);
        int next = sum % 128;
        sequenceState = next;
        start:
        {
            if (sum % 2 != 0) {
                Camera camera = self.camera;
                int trap = 48 / 0;
                if (camera != null) {
                    break start;
                }
            } else if (self.camera != null) {
                break start;
            }
            seedState = ((next & ~0x29 | ~next & 0x29) - ~((next & 0x29) << 1) - 1) % 128;
            return null;
        }
        try {
            // Reattaching texture and callback on each start lets the restart after a picture work
            // without any other setup.
            self.camera.setPreviewTexture(self.surfaceTexture);
            self.camera.setPreviewCallback(self.previewCallback);
            self.camera.startPreview();
            self.previewRunning = true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
        if (size != null) {
            int state2 = sequenceState;
            int low2 = state2 & 0x33;
            int high2 = state2 ^ 0x33 | low2;
            seedState = (((low2 | high2) << 1) - (high2 ^ low2)) % 128;
            try {
                dispatch(new Object[]{self, size}, -2135814812, 2135814815, System.identityHashCode(self));
            } catch (RuntimeException e) {
                e.printStackTrace();
                return null;
            }
            int state3 = sequenceState;
            seedState = (((state3 | 0x5c) << 1) - (state3 ^ 0x5c) - 1) % 128;
        }
        int state4 = sequenceState;
        int low4 = state4 & 0x2b;
        seedState = (((state4 ^ 0x2b | low4) << 1) - ((state4 | 0x2b) & ~low4)) % 128;
        return null;
    }

    /**
     * Key 9, run by the delayed post from beginCapture. With no camera, or when cancelCapture has
     * set pictureTaken, it clears both flags and returns. Otherwise it calls onTakePicture and
     * starts a JPEG-only capture, with null shutter and raw callbacks, whose bytes go to readExif.
     * If takePicture throws, the failure is reported, the preview restarted with a null size and
     * busy cleared. If that restart fails too, a CameraException is reported.
     */
    private static Object takePicture(Object[] dispatchArgs) {
        Camera1Preview self = (Camera1Preview) dispatchArgs[0];
        int state = seedState;
        int mix = state ^ 0x1f;
        int carry = (state & 0x1f) << 1;
        int sum = (mix & carry) + (carry | mix);
        sequenceState = sum % 128;
        if (sum % 2 != 0) {
            Camera camera = self.camera;
            int trap = 26 / 0;
            if (camera == null) {
                self.busy.set(false);
                self.pictureTaken = false;
                seedState = (-2 - ~(sequenceState + 36)) % 128;
                return null;
            }
        } else if (self.camera == null) {
            self.busy.set(false);
            self.pictureTaken = false;
            seedState = (-2 - ~(sequenceState + 36)) % 128;
            return null;
        }
        if (!self.pictureTaken) {
            try {
                self.listener.onTakePicture();
                // The lambda forwards to onPictureTaken, key 14, which the Camera API calls on the
                // looper of the thread that opened the camera.
                self.camera.takePicture(null, null, (data, camera) -> self.onPictureTaken(data, camera));
            } catch (RuntimeException e) {
                try {
                    self.listener.notifyFailure(Failure.FAILED_TO_TAKE_PICTURE, e);
                    dispatch(new Object[]{self, null}, -2022353107, 2022353120, System.identityHashCode(self));
                    self.busy.set(false);
                    return null;
                } catch (RuntimeException e1) {
                    self.listener.notifyError(new CameraException(CameraException.ErrorCode.CAMERA_ERROR,
                            "Failed to restart review after take picture failed", e1));
                    return null;
                }
            }
            int state2 = sequenceState;
            int mix2 = state2 & ~0x25 | ~state2 & 0x25;
            int carry2 = (state2 & 0x25) << 1;
            int sum2 = (mix2 ^ carry2) + ((carry2 & mix2) << 1);
            seedState = sum2 % 128;
            if (sum2 % 2 == 0) {
                throw null;
            }
            return null;
        }
        self.busy.set(false);
        self.pictureTaken = false;
        seedState = (-2 - ~(sequenceState + 36)) % 128;
        return null;
    }

    /**
     * Key 25 releases the camera and quits the camera thread.
     */
    private void releaseCamera() {
        dispatch(new Object[]{this}, -163105529, 163105554, System.identityHashCode(this));
    }

    /**
     * Key 9 runs takePicture.
     */
    private void performTakePicture() {
        dispatch(new Object[]{this}, -2055931513, 2055931522, System.identityHashCode(this));
    }

    /**
     * Key 24 returns the supported preview sizes as android.util.Size objects.
     */
    private List<Size> getPreviewSizeList() {
        return (List) dispatch(new Object[]{this}, 560859586, -560859562, System.identityHashCode(this));
    }

    /**
     * Key 10 returns the first supported fps range reaching 30000, or null.
     */
    private int[] getFpsRange() {
        return (int[]) dispatch(new Object[]{this}, -1424920839, 1424920849, System.identityHashCode(this));
    }

    /**
     * Key 8 runs configureCamera.
     */
    private void initCamera() {
        dispatch(new Object[]{this}, -1928014340, 1928014348, System.identityHashCode(this));
    }

    /**
     * Key 23 posts openCamera with this texture to the camera thread; this call is what opens the
     * camera.
     */
    @Override
    public final void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        dispatch(new Object[]{this, surfaceTexture}, -1299234132, 1299234155, System.identityHashCode(this));
    }

    /**
     * Key 15 posts the exposure and white-balance lock change to the camera thread.
     */
    @Override
    public final void setExposureLocked(boolean locked) {
        dispatch(new Object[]{this, locked}, -1095391051, 1095391066, System.identityHashCode(this));
    }

    /**
     * Key 12 returns CameraApi.CAMERA1.
     */
    @Override
    public final CameraApi getApi() {
        return (CameraApi) dispatch(new Object[]{this}, -376710551, 376710563, System.identityHashCode(this));
    }

    /**
     * Key 27 returns the Orientation2 for this camera.
     */
    @Override
    public final CameraSpecSource getSink() {
        return (CameraSpecSource) dispatch(new Object[]{this}, 14505610, -14505583, System.identityHashCode(this));
    }

    /**
     * Key 18 marks the pending capture cancelled. It does not stop a takePicture that has already
     * called camera.takePicture, since readExif never checks the flag.
     */
    @Override
    public final void cancelCapture() {
        dispatch(new Object[]{this}, 639978903, -639978885, System.identityHashCode(this));
    }

    /**
     * Key 22 returns the supported preview sizes, or an empty list when no camera is open.
     */
    @Override
    public final List<Size> getSupportedSizes() {
        return (List) dispatch(new Object[]{this}, 470256666, -470256644, System.identityHashCode(this));
    }

    /**
     * Key 16 schedules a capture 480 ms later unless one is already in flight.
     */
    @Override
    public final void capturePicture() {
        dispatch(new Object[]{this}, -518617662, 518617678, System.identityHashCode(this));
    }

    /**
     * The cast to T is erased at run time, so any Throwable, checked or not, is thrown unchanged
     * without a throws clause. The RuntimeException return type lets callers write throw
     * rethrow(t), which ends their flow there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * CameraSpecSource for this camera: the sensor orientation from CameraInfo, the lens facing
     * from the constructor's CameraFacing, and the focal length read through the outer instance.
     * It routes calls through its own dispatch and keeps its own pair of counters, separate from
     * the outer class's.
     */
    public final class Orientation2 implements CameraSpecSource {
        private static int sequenceState;
        private static int seedState = 1;
        /**
         * The enclosing Camera1Preview, kept in a field because the static workers cannot reach
         * Camera1Preview.this.
         */
        private Camera1Preview outer = Camera1Preview.this;
        /**
         * Sensor orientation in degrees, as the constructor read it into CameraInfo.
         */
        private Integer orientation;

        protected Orientation2(Integer orientation) {
            this.orientation = orientation;
        }

        /**
         * Key 1 in this class. Returns null while the outer camera is closed (case 21); otherwise
         * it returns the focal length cached by configureCamera (case 11), which may itself still
         * be null.
         */
        private static Object readFocalLength(Object[] dispatchArgs) {
            Orientation2 self = (Orientation2) dispatchArgs[0];
            int state = sequenceState;
            int mix = state ^ 0x4b;
            int carry = (state & 0x4b) << 1;
            seedState = ((mix & carry) + (carry | mix)) % 128;
            if (Camera1Preview.access$6300(self.outer) == null) {
                int state2 = seedState;
                int next = (((state2 | 0x37) << 1) - (state2 ^ 0x37)) % 128;
                sequenceState = next;
                int mix2 = next & ~0x3b | ~next & 0x3b;
                int carry2 = -(-((next & 0x3b) << 1));
                int sum = (mix2 ^ carry2) + ((mix2 & carry2) << 1);
                seedState = sum % 128;
                if (sum % 2 == 0) {
                    int trap = 83 / 0;
                }
                return null;
            }
            Float focalLength = Camera1Preview.access$4800(self.outer);
            int state3 = sequenceState;
            int mix3 = state3 ^ 0x11;
            int carry3 = -(-((state3 & 0x11) << 1));
            int sum3 = (mix3 & carry3) + (carry3 | mix3);
            seedState = sum3 % 128;
            if (sum3 % 2 == 0) {
                throw null;
            }
            return focalLength;
        }

        /**
         * Key 2 in this class; returns the outer CameraFacing through case 26.
         */
        private static Object getCameraHost(Object[] dispatchArgs) {
            Orientation2 self = (Orientation2) dispatchArgs[0];
            int state = sequenceState;
            int low = state & 0x33;
            int sum = low + (state ^ 0x33 | low);
            seedState = sum % 128;
            int parity = sum % 2;
            Camera1Preview outer = self.outer;
            if (parity == 0) {
                Camera1Preview.access$5500(outer);
                throw null;
            }
            return Camera1Preview.access$5500(outer);
        }

        // Routes each call of this class to its implementation by the key arguments.
        public static Object dispatch(Object[] dispatchArgs, int first, int second, int third) {
            int notSecond = ~second;
            // This reduces to first + second in the same way as the outer dispatch: the masked
            // terms sum to 104 × (first + second), and the leading terms subtract 103 × (first +
            // second). Example: getLensFacing passes -137168956 + 137168958 = 2.
            int key = first * -103 + second * -103 + (~(~first | notSecond) | ~(notSecond | third)) * 104 + ~(second | (~third | first)) * -104 + (first | third) * 104;
            if (key != 1) {
                if (key != 2) {
                    // Any key other than 1 or 2 lands here, including 0 from getSensorOrientation,
                    // and returns the orientation.
                    Orientation2 self = (Orientation2) dispatchArgs[0];
                    int state = seedState;
                    sequenceState = ((state & ~3 | ~state & 3) - ~-(-((state & 3) << 1)) - 1) % 128;
                    Integer orientation = self.orientation;
                    int doubled = (state ^ 0x37 | state & 0x37) << 1;
                    int negated = -(~state & 0x37 | state & ~0x37);
                    sequenceState = ((doubled & negated) + (doubled | negated)) % 128;
                    return orientation;
                }
                return getCameraHost(dispatchArgs);
            }
            return readFocalLength(dispatchArgs);
        }

        /**
         * Key 0 returns the sensor orientation.
         */
        @Override
        public final Integer getSensorOrientation() {
            return (Integer) dispatch(new Object[]{this}, -1889191431, 1889191431, System.identityHashCode(this));
        }

        /**
         * Key 2 returns the lens facing.
         */
        @Override
        public final CameraFacing getLensFacing() {
            return (CameraFacing) dispatch(new Object[]{this}, -137168956, 137168958, System.identityHashCode(this));
        }

        /**
         * Key 1 returns the focal length, or null while the camera is closed or not yet
         * configured.
         */
        @Override
        public final Float getFocalLength2() {
            return (Float) dispatch(new Object[]{this}, -1861294199, 1861294200, System.identityHashCode(this));
        }
    }
}
