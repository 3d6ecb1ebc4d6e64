package com.pelmelin.core.flows.base;

import com.pelmelin.core.configuration.VIZFallbackMode;

/**
 * The settings of a flow that reads the chip after a first scan and scans the other side when the
 * chip can't be read.
 */
public interface NFCWithVIZFallbackFlowInterface extends VIZNFCFlowInterface {
    VIZFallbackMode getVizFallbackMode();

    void setVizFallbackMode(VIZFallbackMode vizFallbackMode);
}
