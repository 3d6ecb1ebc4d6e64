package com.pelmelin.core.flows.base;

/** The settings of a flow that scans both sides of a document, then reads its chip. */
public interface NFCWithVIZBothSidesFlowInterface extends VIZNFCFlowInterface {
}
