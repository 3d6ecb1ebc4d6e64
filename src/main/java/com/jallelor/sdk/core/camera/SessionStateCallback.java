/*
 * Reacts to a Camera2Session's capture session being configured or failing to configure. Both
 * overrides pass themselves and the session to dispatch, whose switch on three ints runs the
 * configured body for the value 1 and the failure body otherwise. On success it stores the session
 * on the owner and starts the repeating request while holding the owner's requestBuilderLock, so
 * this is serialized with any other code that synchronizes on that lock. Failures are logged and
 * reported to the owner's errorListener as CAMERA_ERROR.
 */
package com.jallelor.sdk.core.camera;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import androidx.annotation.NonNull;
import com.jallelor.sdk.core.logging.AppLogger;

final class SessionStateCallback
        extends CameraCaptureSession.StateCallback {
    private static int guardState;
    private static int guardSeed = 1;
    /**
     * Supplies the lock, request builder, session slot and error listener that both callback
     * bodies use.
     */
    private Camera2Session owner;

    SessionStateCallback(Camera2Session camera2Session) {
        owner = camera2Session;
    }

    @Override
    public final void onConfigured(@NonNull CameraCaptureSession captureSession) {
        dispatch(new Object[]{this, captureSession}, -2051237830, 2051237831, System.identityHashCode(this));
    }

    private static Object onConfiguredBody(Object[] args) {
        SessionStateCallback callbackObj = (SessionStateCallback) args[0];
        CameraCaptureSession captureSession = (CameraCaptureSession) args[1];
        // Holding the lock across the null check, the store and the repeat request keeps another
        // thread that holds the same lock from changing requestBuilder between these steps.
        synchronized (callbackObj.owner.requestBuilderLock) {
            // camera may have been released in a different thread
            if (callbackObj.owner.requestBuilder == null) return null;
            // The session is stored before repeatCaptureRequest is called on the owner, so it is
            // in place when that call runs.
            callbackObj.owner.cameraCaptureSession = captureSession;
            try {
                callbackObj.owner.repeatCaptureRequest();
            } catch (CameraAccessException e) {
                // An access error here is printed and reported to the listener. The session stays
                // stored, so the owner's release still closes it.
                e.printStackTrace();
                callbackObj.owner.errorListener.report(
                        new CameraException(CameraException.ErrorCode.CAMERA_ERROR,
                                "repeatCaptureRequest failed"));
            }
        }
        return null;
    }

    @Override
    public final void onConfigureFailed(CameraCaptureSession captureSession) {
        dispatch(new Object[]{this, captureSession}, -535661151, 535661151, System.identityHashCode(this));
    }

    private static Object onConfigureFailedBody(Object[] args) {
        SessionStateCallback callbackObj = (SessionStateCallback) args[0];
        CameraCaptureSession captureSession = (CameraCaptureSession) args[1];
        // The log call goes through AppLogger's dispatch with the class TAG and a fixed message;
        // the last argument is the current time in milliseconds truncated to int.
        AppLogger.dispatch(new Object[]{Camera2Session.TAG,
                "CAMERA: onConfigureFailed"}, -1824975489, 1824975492,
                (int) System.currentTimeMillis());
        // The listener is told of the failure with CAMERA_ERROR, the same code used when the
        // repeating request fails in onConfiguredBody.
        callbackObj.owner.errorListener.report(
                new CameraException(CameraException.ErrorCode.CAMERA_ERROR,
                        "onConfigureFailed"));
        int state = guardState;
        int common = state & 0x31;
        int exclusive = (state | 0x31) & ~common;
        int carry = common << 1;
        int next = (exclusive & carry) + (exclusive | carry);
        guardSeed = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return null;
    }

    /**
     * Picks a body from a weighted sum of destroyMask, elapsedMask and bitwise combinations of all
     * three arguments. Exactly 1 runs onConfiguredBody and every other value runs
     * onConfigureFailedBody, so the constants each override passes decide which callback body
     * executes.
     */
    public static Object dispatch(Object[] args, int destroyMask, int elapsedMask, int headerMask) {
        int notDestroy = ~destroyMask;
        int notHeader = ~headerMask;
        int notElapsed = ~elapsedMask;
        int destroyOrNotHeader = destroyMask | notHeader;
        switch (destroyMask * 905
                + elapsedMask * -903
                + (~(notDestroy | headerMask) | ~(notHeader | elapsedMask)) * -1808
                + (~(destroyOrNotHeader | elapsedMask) | ~(notDestroy | notElapsed | headerMask)) * 904
                + (~destroyOrNotHeader | (~(elapsedMask | notDestroy) | ~(headerMask | notElapsed))) * 904) {
            case 1:
                return onConfiguredBody(args);
            default:
                return onConfigureFailedBody(args);
        }
    }
}
