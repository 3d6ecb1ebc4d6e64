/*
 * Wraps a camera failure's message and optional cause with an error code that callers read through
 * getErrorCode; the enum declares CAMERA_ERROR as its only code.
 */
package com.jallelor.sdk.core.camera;

/**
 * A camera that can't be listed, opened or configured.
 */
public class CameraException extends Exception {

    public enum ErrorCode {
        CAMERA_ERROR
    }

    /**
     * Final and assigned by both constructors, so the code never changes after construction.
     */
    private final ErrorCode errorCode;

    public CameraException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public CameraException(ErrorCode errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public final ErrorCode getErrorCode() {
        return errorCode;
    }
}
