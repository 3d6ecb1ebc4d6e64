/*
 * Collects the options for one capture request: which features are required (MRZ, QR code, face
 * image), whether each requirement may be disregarded, quality demands (sharp image, no glare, no
 * finger), and mode and timing switches. Every field is a boxed type, so null stays distinct from
 * false or zero and marks an option that was never set. Only setters are declared; the object is
 * filled field by field, and nothing checks that related flags agree.
 */
package app.capture;

import org.jetbrains.annotations.Nullable;

public final class CaptureRequirements {
    @Nullable
    private String description;
    /**
     * Each require flag pairs with an allowDisregarding flag after it; a true disregard flag next
     * to a null or false require flag is stored without complaint.
     */
    @Nullable
    private Boolean requireMRZ;
    @Nullable
    private Boolean allowDisregardingMRZRequirement;
    @Nullable
    private Boolean requireQRCode;
    @Nullable
    private Boolean allowDisregardingQRCodeRequirement;
    @Nullable
    private Boolean requireFaceImage;
    @Nullable
    private Boolean allowDisregardingFaceImageRequirement;
    @Nullable
    private Boolean allowLoweringQualityRequirements;
    /**
     * Stored as a free String; setMrzValidation accepts any value, including an empty one, with no
     * check against a fixed set.
     */
    @Nullable
    private String mrzValidation;
    @Nullable
    private Boolean requireSharpImage;
    @Nullable
    private Boolean requireNoGlareOnDocument;
    @Nullable
    private Boolean requireNoFingerOnDocument;
    @Nullable
    private Boolean fastCaptureMode;
    /**
     * A Long rather than a long, so leaving it null stays distinguishable from zero; no unit is
     * fixed by this code.
     */
    @Nullable
    private Long allowManualCaptureAfter;

    public final void setRequireMRZ(@Nullable Boolean requireMRZ) {
        this.requireMRZ = requireMRZ;
    }

    public final void setAllowDisregardingMRZRequirement(@Nullable Boolean allowDisregardingMRZRequirement) {
        this.allowDisregardingMRZRequirement = allowDisregardingMRZRequirement;
    }

    public final void setRequireQRCode(@Nullable Boolean requireQRCode) {
        this.requireQRCode = requireQRCode;
    }

    public final void setAllowDisregardingQRCodeRequirement(@Nullable Boolean allowDisregardingQRCodeRequirement) {
        this.allowDisregardingQRCodeRequirement = allowDisregardingQRCodeRequirement;
    }

    public final void setRequireFaceImage(@Nullable Boolean requireFaceImage) {
        this.requireFaceImage = requireFaceImage;
    }

    public final void setAllowDisregardingFaceImageRequirement(@Nullable Boolean allowDisregardingFaceImageRequirement) {
        this.allowDisregardingFaceImageRequirement = allowDisregardingFaceImageRequirement;
    }

    public final void setAllowLoweringQualityRequirements(@Nullable Boolean allowLoweringQualityRequirements) {
        this.allowLoweringQualityRequirements = allowLoweringQualityRequirements;
    }

    public final void setMrzValidation(@Nullable String mrzValidation) {
        this.mrzValidation = mrzValidation;
    }

    public final void setRequireSharpImage(@Nullable Boolean requireSharpImage) {
        this.requireSharpImage = requireSharpImage;
    }

    public final void setRequireNoGlareOnDocument(@Nullable Boolean requireNoGlareOnDocument) {
        this.requireNoGlareOnDocument = requireNoGlareOnDocument;
    }

    public final void setRequireNoFingerOnDocument(@Nullable Boolean requireNoFingerOnDocument) {
        this.requireNoFingerOnDocument = requireNoFingerOnDocument;
    }

    public final void setDescription(@Nullable String description) {
        this.description = description;
    }

    public final void setFastCaptureMode(@Nullable Boolean fastCaptureMode) {
        this.fastCaptureMode = fastCaptureMode;
    }

    public final void setAllowManualCaptureAfter(@Nullable Long allowManualCaptureAfter) {
        this.allowManualCaptureAfter = allowManualCaptureAfter;
    }
}
