package com.pelmelin.core.flows.base;

/** The settings of a flow that scans a document's visual zone and then reads its chip. */
public interface VIZNFCFlowInterface extends NFCFlowInterface, VIZFlowInterface, DocumentTypeFlowInterface {
}
