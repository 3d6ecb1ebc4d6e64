/*
 * Keeps four lists of StatusCount entries, one per phase (document, access control, LDS buffering,
 * verification), each created empty in the constructor so no getter ever returns null.
 */
package app.capture;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CaptureEventLog {
    @NotNull
    private List<StatusCount> document;
    @NotNull
    private List<StatusCount> accessControl;
    @NotNull
    private List<StatusCount> ldsBuffering;
    @NotNull
    private List<StatusCount> verification;

    /**
     * Returns the stored list itself, not a copy, so entries a caller adds land directly in this
     * log.
     */
    @NotNull
    public final List getAccessControl() {
        return this.accessControl;
    }

    @NotNull
    public final List getLdsBuffering() {
        return this.ldsBuffering;
    }

    @NotNull
    public final List getVerification() {
        return this.verification;
    }

    @NotNull
    public final List getDocument() {
        return this.document;
    }

    public CaptureEventLog() {
        super();
        // A fresh ArrayList per field keeps the four phases from sharing one list instance.
        List<StatusCount> list = new ArrayList<>();
        this.document = list;
        list = new ArrayList<>();
        this.accessControl = list;
        list = new ArrayList<>();
        this.ldsBuffering = list;
        list = new ArrayList<>();
        this.verification = list;
    }
}
