/*
 * Immutable bundle of capture metrics, a timestamp, a label, a confidence and a FaceRegion; every
 * field is public, final and set once in the constructor.
 */
package com.jallelor.sdk.core.extends_;

import com.jallelor.sdk.core.face.FaceRegion;

public final class SessionConfig {
    public final CaptureMetrics session;
    public final long timestamp;
    public final String label;
    public final Float confidence;
    public final FaceRegion options;

    public SessionConfig(CaptureMetrics session, long timestamp, String label, float confidence, FaceRegion options) {
        this.session = session;
        this.timestamp = timestamp;
        this.label = label;
        // The float argument is autoboxed into the Float field, so it is never null when built
        // through this constructor.
        this.confidence = confidence;
        this.options = options;
    }
}
