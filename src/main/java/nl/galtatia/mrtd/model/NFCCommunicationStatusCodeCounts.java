/*
 * Groups status word counts by the four read phases, access control, LDS buffering, verification
 * and document, each held as a mutable list. The setters store, and the getters return, the
 * caller's list itself, so later edits to that list show through here. NFC holds one of these next
 * to NFCPerformanceMetrics, which splits its metrics over the same four phases.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.List;

/** The status word counts of a read, per phase; a phase without counts is null. */
public class NFCCommunicationStatusCodeCounts implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Each phase is a list rather than a map, so nothing here stops the same status word from
     * appearing twice within a phase.
     */
    private List<NFCCommunicationStatusCodeCount> accessControl;
    private List<NFCCommunicationStatusCodeCount> ldsBuffering;
    private List<NFCCommunicationStatusCodeCount> verification;
    private List<NFCCommunicationStatusCodeCount> document;

    public List<NFCCommunicationStatusCodeCount> getAccessControl() {
        return accessControl;
    }

    /**
     * Stores the given list reference as is; passing null marks the phase as having no counts.
     */
    public void setAccessControl(List<NFCCommunicationStatusCodeCount> accessControl) {
        this.accessControl = accessControl;
    }

    public List<NFCCommunicationStatusCodeCount> getLdsBuffering() {
        return ldsBuffering;
    }

    public void setLdsBuffering(List<NFCCommunicationStatusCodeCount> ldsBuffering) {
        this.ldsBuffering = ldsBuffering;
    }

    public List<NFCCommunicationStatusCodeCount> getVerification() {
        return verification;
    }

    public void setVerification(List<NFCCommunicationStatusCodeCount> verification) {
        this.verification = verification;
    }

    public List<NFCCommunicationStatusCodeCount> getDocument() {
        return document;
    }

    public void setDocument(List<NFCCommunicationStatusCodeCount> document) {
        this.document = document;
    }
}
