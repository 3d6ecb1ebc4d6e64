/*
 * Smooths successive FaceRegions so the size and bounds change gradually between frames, keeping
 * separate size and rectangle filters across calls; reset discards that history.
 */
package com.jallelor.sdk.core.detection;

import android.graphics.RectF;

import com.jallelor.sdk.core.face.FaceRegion;
import com.jallelor.sdk.core.util.BoundsSmoother;
import com.jallelor.sdk.core.util.SmoothedValue;

public final class FaceTracker {
    private final SmoothedValue pointFilter = new SmoothedValue(0.2);
    private final BoundsSmoother rectFilter = new BoundsSmoother(0.2);

    public final FaceRegion refine(FaceRegion newFaceRegion) {
        SmoothedValue smoothedValue = this.pointFilter;
        smoothedValue.update(Double.valueOf(newFaceRegion.getSize()));
        // A region without bounds updates only the size, and the rectangle keeps its earlier
        // smoothed value.
        if (((RectF) newFaceRegion.getBounds()) != null) {
            BoundsSmoother rectSmoother = this.rectFilter;
            RectF posPct = (RectF) newFaceRegion.getBounds();
            rectSmoother.update(posPct);
        }
        // Build the result from the filters' current smoothed state.
        double sizePct = ((Double) this.pointFilter.getValue()).doubleValue();
        RectF smoothedPos = (RectF) this.rectFilter.getRect();
        FaceRegion smoothedFaceRegion = new FaceRegion(sizePct, smoothedPos);
        return smoothedFaceRegion;
    }

    /**
     * Called on frames with no face, so the next detection starts fresh rather than blending with
     * a stale face.
     */
    public final void reset() {
        this.pointFilter.reset();
        this.rectFilter.clear();
    }
}
