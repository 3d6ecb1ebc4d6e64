/*
 * Builds a camera2 preview capture request. The constructor adds each surface as a target, turns
 * on continuous-picture autofocus, sets the frame-rate range, applies a crop when the analyzer's
 * ratio exceeds 1, unlocks auto-exposure and white balance, and aims auto-exposure at a fractional
 * region mapped into sensor coordinates. Afterwards callers can lock or unlock AE/AWB, drop a
 * surface, and call build for a request reflecting the builder's current state.
 */
package com.jallelor.sdk.core.camera;

import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.view.Surface;

import java.util.List;

class CaptureSettings {

    private final CaptureRequest.Builder requestBuilder;

    CaptureSettings(CameraDevice device, CameraInfo info, List<Surface> surfaces, Analyzer sizeOptimizer, RectF aeRegion)
            throws CameraAccessException {
        requestBuilder = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
        for (Surface target : surfaces) {
            requestBuilder.addTarget(target);
        }
        requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, info.getFpsRange());
        double cropRatio = sizeOptimizer.measure(CameraApi.CAMERA2, info.getFocalLength2());
        Rect meteringArea = info.getActiveArray();
        // Only a ratio above 1 crops; otherwise metering covers the full active array.
        if (cropRatio > 1.0) {
            Rect requestedCrop = CameraValueConverter.scaleRect(info.getActiveArray(), cropRatio);
            requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, requestedCrop);
            meteringArea = requestedCrop;
        }
        setAeAwbLocked(false);
        MeteringRectangle frameRect = computeMeteringRectangle(aeRegion, meteringArea);
        // The frame rectangle is relative to the metering area, so adding that area's offset from
        // the active array's origin puts it in active-array coordinates; with a crop at left 200,
        // active left 0 and frame x 50, the result is 250, and without a crop the offset is zero.
        MeteringRectangle meteringRect = new MeteringRectangle(
                frameRect.getX() + meteringArea.left - info.getActiveArray().left,
                frameRect.getY() + meteringArea.top - info.getActiveArray().top,
                frameRect.getWidth(), frameRect.getHeight(), frameRect.getMeteringWeight());
        setAeRegion(meteringRect);
    }

    private void setAeRegion(MeteringRectangle aeRegion) {
        requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{aeRegion});
    }

    // Maps a region given in fractions of the frame onto the sensor's active array
    private static MeteringRectangle computeMeteringRectangle(RectF meteringRegion, Rect activeArray) {
        // Values are truncated toward zero; x and y are clamped at no less than 0, width and
        // height at no more than the array size. For example, left 0.25 with width 0.5 on a
        // 4000-wide array gives x 1000 and width 2000.
        int mx = Math.max(0, (int) (meteringRegion.left * activeArray.width()));
        int my = Math.max(0, (int) (meteringRegion.top * activeArray.height()));
        int mw = Math.min(activeArray.width(), (int) (meteringRegion.width() * activeArray.width()));
        int mh = Math.min(activeArray.height(), (int) (meteringRegion.height() * activeArray.height()));
        return new MeteringRectangle(mx, my, mw, mh, MeteringRectangle.METERING_WEIGHT_MAX);
    }

    final void setAeAwbLocked(boolean locked) {
        requestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, locked);
        requestBuilder.set(CaptureRequest.CONTROL_AWB_LOCK, locked);
    }

    final void removeTarget(Surface target) {
        // A null target is ignored.
        if (target != null) {
            requestBuilder.removeTarget(target);
        }
    }

    /**
     * Later setter calls only affect requests built after them.
     */
    final CaptureRequest build() {
        return requestBuilder.build();
    }

    // The sum of the first two codes selects the operation; the last argument is not used
    public static Object dispatch(Object[] args, int code, int codeOffset, int hash) {
        // Sums 1 to 4 select computeMeteringRectangle, setAeRegion, setAeAwbLocked and build; any
        // other sum removes a surface. For example, code 1 with offset 2 gives 3, which locks or
        // unlocks AE/AWB.
        switch (code + codeOffset) {
            case 1:
                return computeMeteringRectangle((RectF) args[0], (Rect) args[1]);
            case 2:
                ((CaptureSettings) args[0]).setAeRegion((MeteringRectangle) args[1]);
                return null;
            case 3:
                ((CaptureSettings) args[0]).setAeAwbLocked((Boolean) args[1]);
                return null;
            case 4:
                return ((CaptureSettings) args[0]).build();
            default:
                ((CaptureSettings) args[0]).removeTarget((Surface) args[1]);
                return null;
        }
    }
}
