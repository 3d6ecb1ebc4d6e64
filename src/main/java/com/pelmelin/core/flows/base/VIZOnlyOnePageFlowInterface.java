/*
 * Adds one-page scan settings to VIZFlowInterface: which page types are accepted, how the MRZ is
 * checked, per-feature requirements and image-quality switches. Each setting is a getter and
 * setter pair with nothing ordering the calls. The getter prefixes vary, so in Kotlin some pairs
 * read as properties and others only as methods.
 */
package com.pelmelin.core.flows.base;

import com.pelmelin.core.configuration.FeatureRequirement;
import com.pelmelin.core.configuration.MRZValidation;
import com.pelmelin.core.configuration.PageType;

import java.util.List;

/** The settings of a flow that scans one page of a document, of the page types it allows. */
public interface VIZOnlyOnePageFlowInterface extends VIZFlowInterface {
    /**
     * There are two overloads, so Java callers can pass pages inline or a list they already hold.
     */
    void setAllowedPageTypes(PageType... allowedPageTypes);

    void setAllowedPageTypes(List<PageType> allowedPageTypes);

    List<PageType> getAllowedPageTypes();

    MRZValidation getMRZValidation();

    void setMRZValidation(MRZValidation validation);

    /**
     * Both methods are named allowManualCaptureAfterTimeout, with no get prefix, so Kotlin sees no
     * property and callers use the two methods.
     */
    void setAllowManualCaptureAfterTimeout(long allowManualCaptureAfterTimeout);

    long allowManualCaptureAfterTimeout();

    /**
     * Because of the get prefix, Kotlin reads this pair as a var named fastCaptureMode.
     */
    boolean getFastCaptureMode();

    void setFastCaptureMode(boolean fastCaptureMode);

    /**
     * Each of the three features has its own FeatureRequirement pair, set independently of the
     * others.
     */
    FeatureRequirement getMRZFeatureRequirement();

    void setMRZFeatureRequirement(FeatureRequirement requirement);

    FeatureRequirement getFaceImageFeatureRequirement();

    void setFaceImageFeatureRequirement(FeatureRequirement faceImageFeatureRequirement);

    FeatureRequirement getQRCodeFeatureRequirement();

    void setQRCodeFeatureRequirement(FeatureRequirement requirement);

    /**
     * These quality switches use should-prefixed getters, so Kotlin calls them as methods rather
     * than properties.
     */
    boolean shouldRequireSharpImage();

    void setShouldRequireSharpImage(boolean shouldRequireSharpImage);

    boolean shouldRequireNoGlareOnDocument();

    void setShouldRequireNoGlareOnDocument(boolean shouldRequireNoGlareOnDocument);

    boolean shouldRequireNoFingerOnDocument();

    void setShouldRequireNoFingerOnDocument(boolean shouldRequireNoFingerOnDocument);

    /**
     * This is a separate switch from the three above; the interface sets no link between them.
     */
    boolean shouldAllowLoweringQualityRequirements();

    void setShouldAllowLoweringQualityRequirements(boolean shouldAllowLoweringQualityRequirements);
}
