/*
 * Holds four nullable session values: a timestamp, a count of resume attempts, an access-control
 * priority string and whether extended length is enabled. All start null and are set one by one,
 * so an unset count stays apart from zero.
 */
package app.capture;

import org.jetbrains.annotations.Nullable;

public final class ChipSessionState {
    @Nullable
    private Long timestamp;
    @Nullable
    private Integer resumeAttempts;
    @Nullable
    private String accessControlPriority;
    @Nullable
    private Boolean extendedLengthEnabled;

    public final void setTimestamp(@Nullable Long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setResumeAttempts(@Nullable Integer resumeAttempts) {
        this.resumeAttempts = resumeAttempts;
    }

    public final void setAccessControlPriority(@Nullable String accessControlPriority) {
        this.accessControlPriority = accessControlPriority;
    }

    public final void setExtendedLengthEnabled(@Nullable Boolean extendedLengthEnabled) {
        this.extendedLengthEnabled = extendedLengthEnabled;
    }
}
