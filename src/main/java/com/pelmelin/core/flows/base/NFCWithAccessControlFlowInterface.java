package com.pelmelin.core.flows.base;

import com.pelmelin.core.configuration.ManualInputMode;

/** The settings of a flow that reads the chip with a key the person scans or types. */
public interface NFCWithAccessControlFlowInterface extends VIZNFCFlowInterface {
    ManualInputMode getManualInputMode();

    void setManualInputMode(ManualInputMode manualInputMode);
}
