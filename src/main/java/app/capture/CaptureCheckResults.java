/*
 * Holds one RequirementResult each for the face image, MRZ and QR code checks; every slot starts
 * null and is filled only through its own setter.
 */
package app.capture;

import org.jetbrains.annotations.Nullable;

public final class CaptureCheckResults {
    @Nullable
    private RequirementResult faceImage;
    @Nullable
    private RequirementResult mrz;
    @Nullable
    private RequirementResult qrCode;

    public final void setFaceImage(@Nullable RequirementResult faceImage) {
        this.faceImage = faceImage;
    }

    public final void setMrz(@Nullable RequirementResult mrz) {
        this.mrz = mrz;
    }

    public final void setQrCode(@Nullable RequirementResult qrCode) {
        this.qrCode = qrCode;
    }
}
