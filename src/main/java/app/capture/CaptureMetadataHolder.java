/*
 * Wraps a single nullable Metadata reference with a getter and setter; it stays null until
 * setMetadata is called, and null can be set back.
 */
package app.capture;

import nl.galtatia.mrtd.model.api.Metadata;

import org.jetbrains.annotations.Nullable;

public final class CaptureMetadataHolder {
    @Nullable
    private Metadata metadata;

    @Nullable
    public final Metadata getMetadata() {
        return this.metadata;
    }

    public final void setMetadata(@Nullable Metadata metadata) {
        this.metadata = metadata;
    }
}
