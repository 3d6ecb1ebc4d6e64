/*
 * Records the outcome of one capture: the mode, the per-feature check results, the quality
 * criteria, image dimension and file size, the OCR result, timings and attempt counts. Only the
 * OCR result has a getter; the other fields are written through setters alone. All fields are
 * nullable, so a result can be built up in any order and a partly filled result is still a valid
 * object.
 */
package app.capture;

import nl.galtatia.logging.data.Dimension;
import nl.galtatia.analytics.models.OcrResult;

import org.jetbrains.annotations.Nullable;

public final class CaptureResult2 {
    @Nullable
    private String captureMode;
    /**
     * Nested CaptureCheckResults and QualityCriteria2 are stored by reference, so later changes to
     * those objects show through this result.
     */
    @Nullable
    private CaptureCheckResults features;
    @Nullable
    private QualityCriteria2 qualityCriteria;
    @Nullable
    private Dimension dimension;
    @Nullable
    private Integer fileSize;
    @Nullable
    private OcrResult ocrResult;
    /**
     * The two timing fields are boxed Longs, so null stays apart from a zero value.
     */
    @Nullable
    private Long documentCapturedAfter;
    @Nullable
    private String pageCaptureConfigurationName;
    @Nullable
    private Integer numberOfFullResAttempts;
    @Nullable
    private Long documentFirstSeenAfter;

    @Nullable
    public final OcrResult getOcrResult() {
        return this.ocrResult;
    }

    public final void setOcrResult(@Nullable OcrResult ocrResult) {
        this.ocrResult = ocrResult;
    }

    public final void setCaptureMode(@Nullable String captureMode) {
        this.captureMode = captureMode;
    }

    public final void setFeatures(@Nullable CaptureCheckResults features) {
        this.features = features;
    }

    public final void setQualityCriteria(@Nullable QualityCriteria2 qualityCriteria) {
        this.qualityCriteria = qualityCriteria;
    }

    public final void setDimension(@Nullable Dimension dimension) {
        this.dimension = dimension;
    }

    public final void setFileSize(@Nullable Integer fileSize) {
        this.fileSize = fileSize;
    }

    public final void setDocumentCapturedAfter(@Nullable Long documentCapturedAfter) {
        this.documentCapturedAfter = documentCapturedAfter;
    }

    public final void setPageCaptureConfigurationName(@Nullable String pageCaptureConfigurationName) {
        this.pageCaptureConfigurationName = pageCaptureConfigurationName;
    }

    public final void setNumberOfFullResAttempts(@Nullable Integer numberOfFullResAttempts) {
        this.numberOfFullResAttempts = numberOfFullResAttempts;
    }

    public final void setDocumentFirstSeenAfter(@Nullable Long documentFirstSeenAfter) {
        this.documentFirstSeenAfter = documentFirstSeenAfter;
    }
}
