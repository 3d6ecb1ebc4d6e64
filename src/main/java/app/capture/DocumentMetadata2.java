/*
 * Describes a document: the DocumentQuery it was looked up with, its source, issue, first-issue
 * and expiry dates, a creation timestamp, and NFC and access-control support details. Every field
 * is nullable and set-only, so the object can carry whatever subset is known.
 */
package app.capture;

import org.jetbrains.annotations.Nullable;

public final class DocumentMetadata2 {
    @Nullable
    private DocumentQuery query;
    @Nullable
    private String source;
    /**
     * Dates here are boxed Longs, unlike the String dateOfExpiry in DocumentQuery, so converting
     * between the two is left to the caller.
     */
    @Nullable
    private Long dateOfIssue;
    @Nullable
    private Long creationTimestamp;
    @Nullable
    private Long firstDateOfIssue;
    /**
     * Support, read location and limitation values are free Strings; no fixed set of allowed
     * values is enforced here.
     */
    @Nullable
    private String nfcChipSupport;
    @Nullable
    private String accessControlSupport;
    /**
     * Boxed Boolean, so null keeps unknown support apart from false.
     */
    @Nullable
    private Boolean extendedLengthAPDUFallbackSupport;
    @Nullable
    private String nfcReadLocation;
    @Nullable
    private String accessControlLimitation;
    @Nullable
    private Long dateOfExpiry;

    public final void setQuery(@Nullable DocumentQuery query) {
        this.query = query;
    }

    public final void setSource(@Nullable String source) {
        this.source = source;
    }

    public final void setDateOfIssue(@Nullable Long dateOfIssue) {
        this.dateOfIssue = dateOfIssue;
    }

    public final void setCreationTimestamp(@Nullable Long creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    public final void setFirstDateOfIssue(@Nullable Long firstDateOfIssue) {
        this.firstDateOfIssue = firstDateOfIssue;
    }

    public final void setNfcChipSupport(@Nullable String nfcChipSupport) {
        this.nfcChipSupport = nfcChipSupport;
    }

    public final void setAccessControlSupport(@Nullable String accessControlSupport) {
        this.accessControlSupport = accessControlSupport;
    }

    public final void setExtendedLengthAPDUFallbackSupport(@Nullable Boolean extendedLengthAPDUFallbackSupport) {
        this.extendedLengthAPDUFallbackSupport = extendedLengthAPDUFallbackSupport;
    }

    public final void setNfcReadLocation(@Nullable String nfcReadLocation) {
        this.nfcReadLocation = nfcReadLocation;
    }

    public final void setAccessControlLimitation(@Nullable String accessControlLimitation) {
        this.accessControlLimitation = accessControlLimitation;
    }

    public final void setDateOfExpiry(@Nullable Long dateOfExpiry) {
        this.dateOfExpiry = dateOfExpiry;
    }
}
