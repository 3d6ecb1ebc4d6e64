package com.pelmelin.core.flows.base;

import com.pelmelin.core.configuration.DocumentType;

import java.util.List;

/** The settings of a flow that lets the person pick the type of their document. */
public interface DocumentTypeFlowInterface {
    void setAllowedDocumentTypes(List<DocumentType> allowedDocumentTypes);

    void setAllowedDocumentTypes(DocumentType... allowedDocumentTypes);

    List<DocumentType> getAllowedDocumentTypes();

    void setShouldRequirePersonalNumber(boolean shouldRequirePersonalNumber);

    boolean shouldRequirePersonalNumber();
}
