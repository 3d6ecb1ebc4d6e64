/*
 * Groups three CaptureSession slots, front, back and custom, each with a getter and setter, plus
 * an OCR confidence threshold.
 */
package app.capture;

import org.jetbrains.annotations.Nullable;

public final class PageCaptureConfigurations {
    /**
     * A boxed Float, so null stays distinct from a threshold of 0.0.
     */
    @Nullable
    private Float ocrConfidenceThreshold;
    /**
     * The slots are independent; setting one leaves the others untouched, and any of them can be
     * null.
     */
    @Nullable
    private CaptureSession front;
    @Nullable
    private CaptureSession back;
    @Nullable
    private CaptureSession custom;

    @Nullable
    public final CaptureSession getFront() {
        return this.front;
    }

    public final void setFront(@Nullable CaptureSession front) {
        this.front = front;
    }

    @Nullable
    public final CaptureSession getBack() {
        return this.back;
    }

    public final void setBack(@Nullable CaptureSession back) {
        this.back = back;
    }

    @Nullable
    public final CaptureSession getCustom() {
        return this.custom;
    }

    public final void setCustom(@Nullable CaptureSession custom) {
        this.custom = custom;
    }
}
