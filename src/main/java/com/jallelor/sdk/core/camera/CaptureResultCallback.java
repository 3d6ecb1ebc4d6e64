/*
 * Forwards each completed capture to its owning Camera2Session. onCaptureCompleted packs itself
 * and the callback arguments into an array and calls dispatch, which always runs the body. The
 * body wraps the TotalCaptureResult in an ExifData and passes it to the owner's handleResult. The
 * static counters are updated after each result has been handed over.
 */
package com.jallelor.sdk.core.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import androidx.annotation.NonNull;

final class CaptureResultCallback
        extends CameraCaptureSession.CaptureCallback {
    private static int guardState;
    private static int guardSeed = 1;
    /**
     * Set once by the constructor; receives every ExifData built from a completed capture.
     */
    private Camera2Session owner;

    CaptureResultCallback(Camera2Session camera2Session) {
        owner = camera2Session;
    }

    @Override
    public final void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                   @NonNull CaptureRequest request,
                                   @NonNull TotalCaptureResult result) {
        dispatch(new Object[]{this, session, request, result}, 558336906, -558336906, System.identityHashCode(this));
    }

    private static Object onCaptureCompletedBody(Object[] args) {
        CaptureResultCallback callbackObj = (CaptureResultCallback) args[0];
        CameraCaptureSession session = (CameraCaptureSession) args[1];
        CaptureRequest request = (CaptureRequest) args[2];
        TotalCaptureResult result = (TotalCaptureResult) args[3];
        ExifData exif = new ExifData(result);
        callbackObj.owner.handleResult(exif);
        int seed = guardSeed;
        int next = (seed ^ 0x3a) + ((seed & 0x3a) << 1) - 1;
        guardState = next % 128;
        if (next % 2 != 0) {
            int fault = 1 / 0;
        }
        return null;
    }

    /**
     * Ignores its three int arguments and always runs the capture body, so the values passed from
     * onCaptureCompleted do not change what happens.
     */
    public static Object dispatch(Object[] args, int destroyMask, int elapsedMask, int headerMask) {
        return onCaptureCompletedBody(args);
    }
}
