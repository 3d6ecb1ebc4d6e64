package app.capture;

import app.metadata.ApiMetadataAnalytics;

import org.jetbrains.annotations.Nullable;

/**
 * A mutable holder, so the metadata may stay null for as long as no setter has run.
 */
public final class CaptureMetadataHolder {
    @Nullable
    private ApiMetadataAnalytics metadata;

    @Nullable
    public final ApiMetadataAnalytics getMetadata() {
        return this.metadata;
    }

    public final void setMetadata(@Nullable ApiMetadataAnalytics metadata) {
        this.metadata = metadata;
    }
}
