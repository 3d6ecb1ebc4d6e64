package com.pelmelin.core.flows.base;

/** The settings of a flow that scans a document's visual zone, then reads its chip. */
public interface NFCWithVIZFlowInterface extends VIZNFCFlowInterface {
    /** Whether the session is committed with the VIZ data alone when no chip is read. */
    boolean shouldCommitSessionWithoutNFC();

    void setShouldCommitSessionWithoutNFC(boolean shouldCommitSessionWithoutNFC);
}
