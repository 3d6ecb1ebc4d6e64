/*
 * Holds one NFCPerformanceMetric per read phase (access control, LDS buffering, verification and
 * document) as mutable references with plain accessors. All four start as null. It mirrors
 * NFCCommunicationStatusCodeCounts, which splits status word counts over the same four phases.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;

/** The performance metrics of a chip read, per phase; a phase not reached is null. */
public class NFCPerformanceMetrics implements Serializable {
    private static final long serialVersionUID = 1L;

    private NFCPerformanceMetric accessControl;
    private NFCPerformanceMetric ldsBuffering;
    private NFCPerformanceMetric verification;
    private NFCPerformanceMetric document;

    public NFCPerformanceMetric getAccessControl() {
        return accessControl;
    }

    /**
     * Stores the metric object itself, not a copy, so later calls to that metric's setters show up
     * here too.
     */
    public void setAccessControl(NFCPerformanceMetric accessControl) {
        this.accessControl = accessControl;
    }

    public NFCPerformanceMetric getLdsBuffering() {
        return ldsBuffering;
    }

    public void setLdsBuffering(NFCPerformanceMetric ldsBuffering) {
        this.ldsBuffering = ldsBuffering;
    }

    public NFCPerformanceMetric getVerification() {
        return verification;
    }

    public void setVerification(NFCPerformanceMetric verification) {
        this.verification = verification;
    }

    public NFCPerformanceMetric getDocument() {
        return document;
    }

    public void setDocument(NFCPerformanceMetric document) {
        this.document = document;
    }
}
