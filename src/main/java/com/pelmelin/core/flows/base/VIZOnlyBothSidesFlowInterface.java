package com.pelmelin.core.flows.base;

/** The settings of a flow that scans both sides of a document of the types it allows. */
public interface VIZOnlyBothSidesFlowInterface extends VIZFlowInterface, DocumentTypeFlowInterface {
}
