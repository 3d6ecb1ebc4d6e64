/*
 * Builds AccessPolicy instances by changing a private copy through AccessPolicy's package-private
 * setters, which is why it sits in the same package. Each with-method returns the same builder for
 * chaining, and build hands out a fresh copy, so later calls never alter a policy already built.
 * Settings without a with-method, such as the preferences and retry count, keep the starting
 * policy's values.
 */
package passport;

import java.util.List;
import app.passport.DocumentType2;

public class ReaderConfigBuilder2 {

    private final AccessPolicy config;

    public ReaderConfigBuilder2() {
        this(new AccessPolicy());
    }

    public ReaderConfigBuilder2(AccessPolicy policy) {
        // Copying means changes made here never reach the policy passed in.
        this.config = new AccessPolicy(policy);
    }

    public AccessPolicy build() {
        return new AccessPolicy(this.config);
    }

    /**
     * The bytes are copied into the policy; null clears them.
     */
    public ReaderConfigBuilder2 withCardAccessFile(byte[] cardAccessFile) {
        this.config.setCardAccessFile(cardAccessFile);
        return this;
    }

    public ReaderConfigBuilder2 withFullAuthEnabled(boolean enabled) {
        this.config.setFullAuthEnabled(enabled);
        return this;
    }

    /**
     * The list is copied; null means no list, which equals does not treat as an empty one.
     */
    public ReaderConfigBuilder2 withFileList(List fileList) {
        this.config.setFileList(fileList);
        return this;
    }

    public ReaderConfigBuilder2 withBacEnabled(boolean enabled) {
        this.config.setBacEnabled(enabled);
        return this;
    }

    public ReaderConfigBuilder2 withActiveAuthEnabled(boolean enabled) {
        this.config.setActiveAuthEnabled(enabled);
        return this;
    }

    public ReaderConfigBuilder2 withDocumentType(DocumentType2 documentType) {
        this.config.setDocumentType(documentType);
        return this;
    }

    public ReaderConfigBuilder2 withCardSecurityEnabled(boolean enabled) {
        this.config.setCardSecurityEnabled(enabled);
        return this;
    }

    public ReaderConfigBuilder2 withChipAuthEnabled(boolean enabled) {
        this.config.setChipAuthEnabled(enabled);
        return this;
    }

    public ReaderConfigBuilder2 withPacePreferred(boolean preferred) {
        this.config.setPacePreferred(preferred);
        return this;
    }

    public ReaderConfigBuilder2 withReadBlockSize(int readBlockSize) {
        this.config.setReadBlockSize(readBlockSize);
        return this;
    }

    public ReaderConfigBuilder2 withMaxReadAttempts(int maxReadAttempts) {
        this.config.setMaxReadAttempts(maxReadAttempts);
        return this;
    }

    public ReaderConfigBuilder2 withExtendedAccessEnabled(boolean enabled) {
        this.config.setExtendedAccessEnabled(enabled);
        return this;
    }

    public ReaderConfigBuilder2 withSodReadEnabled(boolean enabled) {
        this.config.setSodReadEnabled(enabled);
        return this;
    }

    public ReaderConfigBuilder2 withIgnoreErrorsEnabled(boolean enabled) {
        this.config.setIgnoreErrorsEnabled(enabled);
        return this;
    }
}
