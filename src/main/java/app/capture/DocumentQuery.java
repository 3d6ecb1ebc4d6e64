/*
 * Holds the lookup keys for a document as three nullable Strings: a version, an expiry date and an
 * issuing-state document code. The expiry date is text here, not a number, and its format is not
 * checked.
 */
package app.capture;

import org.jetbrains.annotations.Nullable;

public final class DocumentQuery {
    @Nullable
    private String documentVersion;
    @Nullable
    private String dateOfExpiry;
    @Nullable
    private String issuingStateDocumentCode;

    public final void setDocumentVersion(@Nullable String documentVersion) {
        this.documentVersion = documentVersion;
    }

    public final void setDateOfExpiry(@Nullable String dateOfExpiry) {
        this.dateOfExpiry = dateOfExpiry;
    }

    public final void setIssuingStateDocumentCode(@Nullable String issuingStateDocumentCode) {
        this.issuingStateDocumentCode = issuingStateDocumentCode;
    }
}
