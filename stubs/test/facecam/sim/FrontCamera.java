/*
 * Stand-in for the device's front camera (a device). It registers one front camera with both
 * Android camera APIs as Robolectric's shadows know them (camera2 reporting the LEGACY hardware
 * level, so the SDK picks the legacy API, or the FULL level when a run asks, where another app may
 * take the camera as it opens; and android.hardware.Camera with a 270-degree sensor),
 * and hands frames made from image files or bitmaps to the preview callback the SDK's code
 * registers on the camera it opens, in the format the code asks for (NV21 at the preview size it
 * set), turned as the sensor gives the scene. faceBitmap draws the face used for a run: a
 * skin-coloured oval with two dark eyes. A run may have the camera offer zoom steps, as many
 * front cameras do. As on a device, an app not granted the CAMERA permission can't open it.
 */
package facecam.sim;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.InputStream;

import static org.robolectric.util.reflector.Reflector.reflector;

public final class FrontCamera {

    /** The angle the sensor's picture is turned clockwise to stand upright. */
    static final int SENSOR_ORIENTATION = 270;

    /** The sensor's angle on the device the run installs (SENSOR_ORIENTATION on a phone; see installOnTablet). */
    private static volatile int sensorOrientation = SENSOR_ORIENTATION;

    /** Whether the camera offers zoom steps, as many front cameras do (off at each install). */
    public static volatile boolean offersZoom;

    private FrontCamera() {
    }

    /** The camera the SDK opened last, as Robolectric's shadow of android.hardware.Camera. */
    @Implements(Camera.class)
    public static class ShadowFrontCamera extends ShadowCamera {
        static volatile Camera opened;

        @Implementation
        protected static Camera open(int cameraId) {
            // The platform's answer to an app without the permission (the service refuses it, EACCES)
            requirePermission(new RuntimeException("Fail to connect to camera service"));
            Camera camera = ShadowCamera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            ShadowCamera.ShadowParameters shadowParameters = Shadow.extract(parameters);
            shadowParameters.initSupportedPreviewSizes();
            shadowParameters.addSupportedPreviewSize(640, 480);
            // What a front camera reports of itself.
            parameters.set("focal-length", "2.2");
            parameters.set("preview-fps-range-values", "(15000,30000),(30000,30000)");
            parameters.set("zoom-supported", String.valueOf(offersZoom));
            if (offersZoom) {
                parameters.set("zoom-ratios", "100,150,200,300");
                parameters.set("max-zoom", "3");
            }
            parameters.set("max-num-metering-areas", "1");
            camera.setParameters(parameters);
            opened = camera;
            return camera;
        }
    }

    /**
     * The camera manager of a device whose front camera another app takes while the SDK opens it:
     * camera2 calls the opener's onDisconnected instead of onOpened.
     */
    @Implements(CameraManager.class)
    public static class ShadowTakenCameraManager extends ShadowCameraManager {
        @RealObject
        private CameraManager manager;

        @Implementation
        protected void openCamera(String cameraId, CameraDevice.StateCallback callback, Handler handler) {
            requirePermission(new SecurityException("Lacking privileges to access camera service"));
            reflector(ManagerReflector.class, manager).openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    callback.onDisconnected(camera);
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    callback.onDisconnected(camera);
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    callback.onError(camera, error);
                }
            }, handler);
        }

        @ForType(CameraManager.class)
        interface ManagerReflector {
            @Direct
            void openCamera(String cameraId, CameraDevice.StateCallback callback, Handler handler);
        }
    }

    /** Throws the platform's failure where the app does not hold the CAMERA permission. */
    static void requirePermission(RuntimeException failure) {
        if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            throw failure;
        }
    }

    /** Registers the front camera again at camera2's FULL level, so the SDK takes camera2. */
    public static void useCamera2(Context context) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadowCharacteristics = Shadow.extract(characteristics);
        shadowCharacteristics.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowCharacteristics.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadowCharacteristics.set(CameraCharacteristics.SENSOR_ORIENTATION, SENSOR_ORIENTATION);
        shadowCharacteristics.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 2560, 1920));
        shadowCharacteristics.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES,
                new Range[]{new Range<>(15, 30), new Range<>(30, 30)});
        // The preview's and the frames' output sizes (0x22: the texture's private format)
        shadowCharacteristics.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(ImageFormat.YUV_420_888, new Size(640, 480))
                        .addOutputSize(0x22, new Size(640, 480)).build());
        ShadowCameraManager shadowManager = Shadow.extract(context.getSystemService(Context.CAMERA_SERVICE));
        shadowManager.removeCamera("0");
        shadowManager.addCamera("0", characteristics);
    }

    /** Registers the front camera. */
    public static void install(Context context) {
        sensorOrientation = SENSOR_ORIENTATION;
        ShadowFrontCamera.opened = null;
        offersZoom = false;
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = SENSOR_ORIENTATION;
        ShadowCamera.addCameraInfo(0, info);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadowCharacteristics = Shadow.extract(characteristics);
        shadowCharacteristics.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowCharacteristics.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY);
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        ShadowCameraManager shadowManager = Shadow.extract(manager);
        shadowManager.addCamera("0", characteristics);
    }

    /**
     * Registers again, after install, the front camera as that of a tablet whose screen stands in landscape as it is built: its sensor lies along
     * that screen (0 degrees), and a portrait screen stands on it turned by the display's rotation (270 degrees).
     */
    public static void installOnTablet() {
        sensorOrientation = 0;
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = sensorOrientation;
        ShadowCamera.addCameraInfo(0, info);
        Shadows.shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
    }

    /** Waits until the SDK has opened the camera and started its preview. */
    public static Camera awaitPreview(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            Camera camera = ShadowFrontCamera.opened;
            if (camera != null && ((ShadowCamera) Shadow.extract(camera)).isPreviewing()) {
                return camera;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("The camera's preview did not start");
    }

    /**
     * Hands one frame to the preview callback, as NV21 at the preview size the code set. The picture
     * is the scene as the person before the phone stands in it (portrait); the sensor, mounted at
     * 270 degrees, gives it turned a quarter clockwise (turned back by the sensor's angle and the display's
     * rotation, as a front camera gives it: the platform's image rotation is their sum).
     */
    public static void sendFrame(Camera camera, Bitmap picture) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        Matrix sensor = new Matrix();
        int display = 90 * ShadowDisplay.getDefaultDisplay().getRotation();
        sensor.postRotate(360 - (sensorOrientation + display) % 360);
        Bitmap turned = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), sensor, true);
        Bitmap scaled = Bitmap.createScaledBitmap(turned, size.width, size.height, true);
        ((ShadowCamera) Shadow.extract(camera)).invokePreviewCallback(toNv21(scaled));
    }

    /** A picture from an image file (test resources). */
    public static Bitmap picture(String resource) {
        try (InputStream in = FrontCamera.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalArgumentException("No image " + resource);
            }
            return BitmapFactory.decodeStream(in);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A face drawn for the run on a grey background: the oval's width is faceWidth of the
     * picture's width, its centre at (cx, cy) as fractions of the picture.
     */
    public static Bitmap faceBitmap(int width, int height, float faceWidth, float cx, float cy) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(120, 130, 140));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float w = faceWidth * width;
        float h = w * 1.3f;
        float x = cx * width;
        float y = cy * height;
        paint.setColor(Color.rgb(224, 172, 140));
        canvas.drawOval(new RectF(x - w / 2, y - h / 2, x + w / 2, y + h / 2), paint);
        paint.setColor(Color.rgb(30, 25, 25));
        float eye = w * 0.08f;
        canvas.drawCircle(x - w * 0.2f, y - h * 0.1f, eye, paint);
        canvas.drawCircle(x + w * 0.2f, y - h * 0.1f, eye, paint);
        paint.setColor(Color.rgb(150, 60, 60));
        canvas.drawRect(x - w * 0.15f, y + h * 0.22f, x + w * 0.15f, y + h * 0.27f, paint);
        return bitmap;
    }

    /** NV21: the luma plane, then V and U interleaved at a quarter of the resolution. */
    static byte[] toNv21(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] nv21 = new byte[width * height * 3 / 2];
        int uvIndex = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int c = argb[j * width + i];
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                nv21[j * width + i] = (byte) Math.max(0, Math.min(255, y));
                if (j % 2 == 0 && i % 2 == 0) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    nv21[uvIndex++] = (byte) Math.max(0, Math.min(255, v));
                    nv21[uvIndex++] = (byte) Math.max(0, Math.min(255, u));
                }
            }
        }
        return nv21;
    }
}
