/*
 * Ties one capture request (CaptureRequirements) to its result (CaptureResult2), along with the
 * allowed page configurations, how the session ended, any failure cause, device orientation,
 * cancel timing and a CaptureTrace. Request and result have getters so other code can read them
 * back; the other fields are set-only. Every field is nullable and starts null.
 */
package app.capture;

import java.util.List;

import nl.galtatia.analytics.models.CaptureTrace;

import org.jetbrains.annotations.Nullable;

public final class CaptureSession {
    @Nullable
    private CaptureRequirements request;
    @Nullable
    private CaptureResult2 result;
    @Nullable
    private List<String> allowedPageConfigurations;
    @Nullable
    private String completion;
    @Nullable
    private String failureCause;
    @Nullable
    private DisplayOrientations deviceOrientation;
    /**
     * Boxed Long, so null stays distinct from a zero value.
     */
    @Nullable
    private Long cancelledAfter;
    @Nullable
    private CaptureTrace captureTrace;

    @Nullable
    public final CaptureRequirements getRequest() {
        return this.request;
    }

    public final void setRequest(@Nullable CaptureRequirements request) {
        this.request = request;
    }

    @Nullable
    public final CaptureResult2 getResult() {
        return this.result;
    }

    public final void setResult(@Nullable CaptureResult2 result) {
        this.result = result;
    }

    /**
     * The list is stored as given, without copying, so later changes made through the caller's
     * reference show through.
     */
    public final void setAllowedPageConfigurations(@Nullable List allowedPageConfigurations) {
        this.allowedPageConfigurations = allowedPageConfigurations;
    }

    public final void setCompletion(@Nullable String completion) {
        this.completion = completion;
    }

    public final void setFailureCause(@Nullable String failureCause) {
        this.failureCause = failureCause;
    }

    public final void setDeviceOrientation(@Nullable DisplayOrientations deviceOrientation) {
        this.deviceOrientation = deviceOrientation;
    }

    public final void setCancelledAfter(@Nullable Long cancelledAfter) {
        this.cancelledAfter = cancelledAfter;
    }

    public final void setCaptureTrace(@Nullable CaptureTrace captureTrace) {
        this.captureTrace = captureTrace;
    }
}
