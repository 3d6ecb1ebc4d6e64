/*
 * Lists the device's cameras through either the camera2 CameraManager or the legacy Camera API,
 * and builds a capture session for a chosen camera. createCameraSession picks the listing routine
 * from a CameraApi value and returns a CameraSpecs tagged with that API. createFrameProcessor then
 * reads the spec's camera type to build either a Camera2Session or a Camera1Preview.
 * createSessionManager maps the first camera2 camera's reported hardware level to a
 * CameraCharacteristics2 value. In the camera2 paths, access and runtime failures are printed and
 * rethrown as CameraException with CAMERA_ERROR.
 */
package com.jallelor.sdk.core.camera;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class CameraFactory implements ModuleFactory {

    @NonNull
    private static CameraSpecs listCamera2(@NonNull Context context) throws CameraException {
        List<CameraSpec> cameraSpecs = new ArrayList<>();
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            // A missing camera service yields an empty CAMERA2 list rather than an error.
            if (manager != null) {
                for (String cameraId : manager.getCameraIdList()) {
                    Integer cameraFront = manager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING);
                    // Cameras that report no lens facing are left out entirely.
                    if (cameraFront == null) {
                        continue;
                    }
                    CameraFacing facing = getFacing(cameraFront);
                    // The index is the spec's position in the list, not the camera2 id. Skipped
                    // cameras take no index, so ids "0" and "2" with "1" skipped get indices 0 and
                    // 1.
                    cameraSpecs.add(new Camera2Spec(cameraSpecs.size(), facing, cameraId));
                }
            }
        } catch (CameraAccessException | RuntimeException e) {
            e.printStackTrace();
            throw new CameraException(CameraException.ErrorCode.CAMERA_ERROR, e.getLocalizedMessage());
        }
        return new CameraSpecs(CameraApi.CAMERA2, cameraSpecs);
    }

    @NonNull
    private static CameraSpecs listDefaultCameras() throws CameraException {
        List<CameraSpec> cameraSpecs = new ArrayList<>();
        int numberOfCameras = Camera.getNumberOfCameras();
        // Here the loop index i is the legacy camera id itself, and it is passed to getCameraInfo
        // and stored in the spec.
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            CameraFacing facing;
            // Every facing other than back maps to FRONT, so this path never yields EXTERNAL.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                facing = CameraFacing.BACK;
            } else {
                facing = CameraFacing.FRONT;
            }
            cameraSpecs.add(new Camera1Spec(i, facing));
        }
        return new CameraSpecs(CameraApi.CAMERA1, cameraSpecs);
    }

    @NonNull
    @Override
    public final CameraSession createFrameProcessor(@NonNull final Context context, @NonNull CameraSpec info, @NonNull CameraSession.FrameListener frameListener, @Nullable SizeSelector sizeSelector, @NonNull Analyzer analyzer) throws CameraException {
        // Only the camera2 branch receives the camera id; the legacy preview gets just the sensor
        // orientation and lens facing from the spec.
        return info.getCameraType() == CameraApi.CAMERA2
                ? new Camera2Session(context, info.getId(), info.getLensFacing(), frameListener, sizeSelector, analyzer)
                : new Camera1Preview(info.getSensorOrientation(), info.getLensFacing(), frameListener, sizeSelector, analyzer);
    }

    @NonNull
    private static CameraFacing getFacing(int cameraFacing) throws CameraException {
        // LENS_FACING_BACK and any value not matched below fall through to BACK.
        switch (cameraFacing) {
            case CameraCharacteristics.LENS_FACING_FRONT:
                return CameraFacing.FRONT;
            case CameraCharacteristics.LENS_FACING_EXTERNAL:
                return CameraFacing.EXTERNAL;
        }
        return CameraFacing.BACK;
    }

    @Override
    @Nullable
    public final CameraCharacteristics2 createSessionManager(@NonNull Context context) throws CameraException {
        // The level is read from the single camera getFirstCamera picks; with no camera at all the
        // result is null, not CAMERA1.
        CameraSpec cameraSpec = listCamera2(context).getFirstCamera();
        if (cameraSpec == null) {
            return null;
        }
        // The service is fetched again here because listCamera2 keeps its manager local.
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager != null) {
            try {
                Integer cameraHardwareLevel = cameraManager.getCameraCharacteristics(cameraSpec.getId()).get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                // A camera that reports no hardware level is treated as legacy-only.
                if(cameraHardwareLevel == null) return CameraCharacteristics2.CAMERA1;
                // A level outside these five cases leaves the switch and reaches the CAMERA1
                // return at the end.
                switch (cameraHardwareLevel) {
                    case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED:
                        return CameraCharacteristics2.CAMERA2_LIMITED;
                    case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY:
                        return CameraCharacteristics2.CAMERA2_LEGACY;
                    case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL:
                        return CameraCharacteristics2.CAMERA2_FULL;
                    case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3:
                        return CameraCharacteristics2.CAMERA2_LEVEL3;
                    case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_EXTERNAL:
                        return CameraCharacteristics2.CAMERA2_EXTERNAL;
                }
            } catch (CameraAccessException | RuntimeException e) {
                e.printStackTrace();
                throw new CameraException(CameraException.ErrorCode.CAMERA_ERROR, e.getLocalizedMessage());
            }
        }
        // Unknown hardware level or no camera service: fall back to the legacy camera API
        return CameraCharacteristics2.CAMERA1;
    }

    @Nullable
    @Override
    public final CameraSpecs createCameraSession(@NonNull final Context context, final CameraApi cameraApi) throws CameraException {
        // A null API or an enum value with no case below returns null instead of a list.
        if(cameraApi == null) return null;
        switch (cameraApi) {
            case CAMERA1:
                return listDefaultCameras();
            case CAMERA2:
                return listCamera2(context);
        }
        return null;
    }
}
