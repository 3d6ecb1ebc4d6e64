package com.pelmelin.core.flows.base;

import com.pelmelin.core.configuration.DocumentInfo;
import com.pelmelin.core.configuration.NFCAccessKey;

/** The settings of a flow that only reads a chip, with an access key the caller already holds. */
public interface NFCOnlyFlowInterface extends NFCFlowInterface {
    NFCAccessKey getNFCAccessKey();

    void setNFCAccessKey(NFCAccessKey nfcAccessKey);

    DocumentInfo getDocumentInfo();

    void setDocumentInfo(DocumentInfo documentInfo);

    boolean getPreventChipSupportDialog();

    void setPreventChipSupportDialog(boolean preventChipSupportDialog);
}
