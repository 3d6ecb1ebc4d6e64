/*
 * Holds one ReaderStatistics per phase, access control, LDS buffering, verification and document,
 * the same four phases as the lists in CaptureEventLog. Each slot starts null and is set on its
 * own, so a phase with no statistics stays null.
 */
package app.capture;

import org.jetbrains.annotations.Nullable;

public final class ReaderStatisticsByPhase {
    @Nullable
    private ReaderStatistics accessControl;
    @Nullable
    private ReaderStatistics ldsBuffering;
    @Nullable
    private ReaderStatistics verification;
    @Nullable
    private ReaderStatistics document;

    public final void setAccessControl(@Nullable ReaderStatistics accessControl) {
        this.accessControl = accessControl;
    }

    public final void setLdsBuffering(@Nullable ReaderStatistics ldsBuffering) {
        this.ldsBuffering = ldsBuffering;
    }

    public final void setVerification(@Nullable ReaderStatistics verification) {
        this.verification = verification;
    }

    public final void setDocument(@Nullable ReaderStatistics document) {
        this.document = document;
    }
}
