/*
 * Holds three QualityCriterion slots for image sharpness, glare and a finger on the document,
 * named like the three quality flags in CaptureRequirements; each starts null and is set on its
 * own.
 */
package app.capture;

import nl.galtatia.analytics.models.QualityCriterion;

import org.jetbrains.annotations.Nullable;

public final class QualityCriteria2 {
    @Nullable
    private QualityCriterion sharpImage;
    @Nullable
    private QualityCriterion noGlare;
    @Nullable
    private QualityCriterion noFinger;

    public final void setSharpImage(@Nullable QualityCriterion sharpImage) {
        this.sharpImage = sharpImage;
    }

    public final void setNoGlare(@Nullable QualityCriterion noGlare) {
        this.noGlare = noGlare;
    }

    public final void setNoFinger(@Nullable QualityCriterion noFinger) {
        this.noFinger = noFinger;
    }
}
