package com.jallelor.sdk.core.session3;

public final class FeedbackResult {
    private static int state;
    private static int nextState = 1;

    private String status = "";
    private java.lang.String feedbackCode;
    private String details = "";

    // Picks the accessor from the opaque selector arguments.
    public static Object dispatch(Object[] args, int i, int i1, int i2) {
        int i3 = ~i;
        int i4 = ~(i3 | i1);
        int i5 = ~i1;
        int i6 = ~i2;
        if (i * 615 + i1 * -613 + (i2 | i4 | ~(i5 | i)) * 614 + (i4 | ~(i3 | i6) | ~(i6 | i1)) * -1228
                + (~(i | i6 | i1) | ~(i3 | i5 | i6)) * 614 != 1) {
            return readPassed(args);
        }
        return readFeedbackCode(args);
    }

    public final boolean isPassed() {
        return (Boolean) dispatch(new Object[]{this}, 322714250, -322714250, System.identityHashCode(this));
    }

    public final java.lang.String getFeedbackCode() {
        return (String) dispatch(new Object[]{this}, 1565020124, -1565020123, System.identityHashCode(this));
    }

    public FeedbackResult(boolean passed, String feedbackCode, String details) {
        this.status = passed ? "Passed" : "";
        this.feedbackCode = feedbackCode.replaceFirst("", "");
        this.details = details;
    }

    private static Object readFeedbackCode(Object[] args) {
        FeedbackResult result = (FeedbackResult) args[0];
        int i = state;
        nextState = (((i ^ 0x33 | i & 0x33) << 1) - ~-(i & ~0x33 | ~i & 0x33) - 1) % 128;
        String feedbackCode = result.feedbackCode;
        int i1 = -2 - ~((i ^ 0x3c) + ((i & 0x3c) << 1));
        nextState = i1 % 128;
        if (i1 % 2 == 0) {
            throw null;
        }
        return feedbackCode;
    }

    private static Object readPassed(Object[] args) {
        FeedbackResult result = (FeedbackResult) args[0];
        int i = state;
        int i1 = i ^ 0x31;
        int i2 = (i & 0x31 | i1) << 1;
        int i3 = -i1;
        int i4 = (i2 & i3) + (i2 | i3);
        nextState = i4 % 128;
        int i5 = i4 % 2;
        String status = result.status;
        if (i5 == 0) {
            status.equals("Passed");
            throw null;
        }
        return status.equals("Passed");
    }

}
