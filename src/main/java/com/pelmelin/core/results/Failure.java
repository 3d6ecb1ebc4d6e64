package com.pelmelin.core.results;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Why a flow ended without its results, on which screen, after how many chip read attempts, and
 * whether the person chose to skip the rest (a VIZ result may then still be used).
 */
@Keep
public class Failure implements Serializable {
    private final FailureReason failureReason;
    private final Screen screen;
    private final int numberOfNFCReadAttempts;
    private final boolean userSkipped;

    public Failure(FailureReason failureReason, Screen screen, int numberOfNFCReadAttempts, boolean userSkipped) {
        this.failureReason = failureReason;
        this.screen = screen;
        this.numberOfNFCReadAttempts = numberOfNFCReadAttempts;
        this.userSkipped = userSkipped;
    }

    public FailureReason getFailureReason() {
        return failureReason;
    }

    public Screen getScreen() {
        return screen;
    }

    public int getNumberOfNFCReadAttempts() {
        return numberOfNFCReadAttempts;
    }

    public boolean didUserSkip() {
        return userSkipped;
    }

    @Override
    public String toString() {
        return "Failure(" + failureReason + " on " + screen + ", attempts " + numberOfNFCReadAttempts
                + (userSkipped ? ", skipped" : "") + ")";
    }
}
