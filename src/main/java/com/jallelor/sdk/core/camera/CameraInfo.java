/*
 * Reads one camera's fixed properties from its CameraCharacteristics at construction and serves
 * them through getters. The constructor reads the sensor orientation, the active array and the
 * SurfaceTexture output sizes. It asks the given SizeSelector to pick the preview size from those
 * sizes and takes an FPS range from FpsRangeSelector. Each getter routes through the static
 * dispatch method, which picks a field by a computed case number; the shown code only reads the
 * fields after construction.
 */
package com.jallelor.sdk.core.camera;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Range;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;

public final class CameraInfo implements CameraSpecSource {
    private final CameraFacing target;
    private final String cameraId;
    private final Rect activeArray;
    protected final List<Size> outputSizes;
    private final Size previewSize;
    private final Range<Integer> fpsRange;
    private final Float zoom;
    private Integer rotation;

    /**
     * Throws CameraException with CAMERA_ERROR when the sensor orientation or the stream
     * configuration map is missing. Orientation is checked first, so a camera missing both reports
     * the rotation message. The active array is not checked and may be stored as null.
     */
    CameraInfo(float desiredAspectRatio, int minWidth, int minHeight, String cameraId, CameraFacing target, CameraCharacteristics characteristics, Float zoom, SizeSelector sizeSelector) throws CameraException {
        this.cameraId = cameraId;
        this.target = target;
        this.zoom = zoom;
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Integer sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        if (sensorOrientation == null) {
            throw new CameraException(CameraException.ErrorCode.CAMERA_ERROR, "Camera rotation unavailable");
        }
        this.rotation = sensorOrientation;
        this.activeArray = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (map == null) {
            throw new CameraException(CameraException.ErrorCode.CAMERA_ERROR, "StreamConfiguration unavailable");
        }
        // Each SurfaceTexture output size is copied into a new list, which is kept as outputSizes
        // and handed to the selector.
        List<Size> outs = new ArrayList();
        for (android.util.Size intSize : map.getOutputSizes(SurfaceTexture.class)) {
            outs.add(new Size(intSize.getWidth(), intSize.getHeight()));
        }
        this.outputSizes = outs;
        // The preview size is chosen once here; the dispatch cases that return a Size copy this
        // stored value instead of choosing again.
        this.previewSize = sizeSelector.chooseBestSize(desiredAspectRatio, minWidth, minHeight, this.outputSizes);
        this.fpsRange = (Range) FpsRangeSelector.dispatch(new Object[]{characteristics}, -1820265066, 1820265066, (int) System.currentTimeMillis());
    }

    /**
     * Each getter passes only itself in the argument array; its pair of constants selects the case
     * inside dispatch, and the result is cast to the declared return type, so the chosen case must
     * return that type.
     */
    public final Size getDisplaySize() {
        return (Size) dispatch(new Object[]{this}, -1006861116, 1006861116, System.identityHashCode(this));
    }

    public final Size getCaptureSize() {
        return (Size) dispatch(new Object[]{this}, -27050657, 27050661, System.identityHashCode(this));
    }

    final Range<Integer> getFpsRange() {
        return (Range) dispatch(new Object[]{this}, 1890492988, -1890492981, System.identityHashCode(this));
    }

    final String getCameraId() {
        return (String) dispatch(new Object[]{this}, -52644423, 52644425, System.identityHashCode(this));
    }

    @Override
    public final Float getFocalLength2() {
        return (Float) dispatch(new Object[]{this}, -1335733347, 1335733352, System.identityHashCode(this));
    }

    @Override
    public final CameraFacing getLensFacing() {
        return (CameraFacing) dispatch(new Object[]{this}, 398327118, -398327115, System.identityHashCode(this));
    }

    @Override
    public final Integer getSensorOrientation() {
        return (Integer) dispatch(new Object[]{this}, -1809767792, 1809767793, System.identityHashCode(this));
    }

    public final Rect getActiveArray() {
        return (Rect) dispatch(new Object[]{this}, 220071148, -220071142, System.identityHashCode(this));
    }

    /**
     * objArr[0] is cast to CameraInfo in every case, so it must hold a CameraInfo; other elements
     * are ignored. Cases 1 to 7 return rotation, cameraId, target, a preview size copy, zoom,
     * activeArray and fpsRange.
     */
    public static Object dispatch(Object[] objArr, int t, int key, int keyCheck) {
        // evaluates to t + key, the index of the requested field
        switch (t * 934 + key * -932 + (~(~t | ~keyCheck) | ~key) * -933 + (~(~keyCheck | ~key) | ~(~key | t)) * 933 + ~(t | key) * 933) {
            case 1:
                return ((CameraInfo) objArr[0]).rotation;
            case 2:
                return ((CameraInfo) objArr[0]).cameraId;
            case 3:
                return ((CameraInfo) objArr[0]).target;
            case 4: {
                CameraInfo cameraInfo = (CameraInfo) objArr[0];
                // A new Size is built from the preview width and height, so each call hands out a
                // separate object.
                return new Size(cameraInfo.previewSize.getWidth(), cameraInfo.previewSize.getHeight());
            }
            case 5:
                return ((CameraInfo) objArr[0]).zoom;
            case 6:
                return ((CameraInfo) objArr[0]).activeArray;
            case 7:
                return ((CameraInfo) objArr[0]).fpsRange;
            // Any case number outside 1 to 7 lands here and yields the same preview size copy as
            // case 4, so an unmatched value still returns a Size rather than failing.
            default: {
                CameraInfo cameraInfo = (CameraInfo) objArr[0];
                return new Size(cameraInfo.previewSize.getWidth(), cameraInfo.previewSize.getHeight());
            }
        }
    }
}
