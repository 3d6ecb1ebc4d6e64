/*
 * Stores the settings for a one-page visual-zone scan as mutable fields with defaults, on top of
 * VIZFlow. Page types are the only validated setting, and an empty list is refused. Several
 * options have two accessor pairs: a lowercase-style getter and setter, plus an interface override
 * that delegates to them, so both names read and write one field. No method here acts on the
 * stored values; they are only kept for readers of the interface.
 */
package com.pelmelin.mrz.flows

import androidx.annotation.Keep
import com.pelmelin.core.configuration.FeatureRequirement
import com.pelmelin.core.configuration.MRZValidation
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.flows.base.VIZFlow
import com.pelmelin.core.flows.base.VIZOnlyOnePageFlowInterface
import java.util.Collections

@Keep
class VIZOnlyOnePageFlow : VIZFlow(), VIZOnlyOnePageFlowInterface {
    /**
     * Defaults to a single front data page. setAllowedPageTypes replaces the whole list and never
     * leaves it empty.
     */
    private var allowedPageTypes: List<PageType> = listOf(PageType.PASSPORT_DATA_PAGE_FRONT)

    private var mrzValidation = MRZValidation.FULL
    /**
     * Starts at -1. The setter stores any Long unchanged, with no range check.
     */
    private var allowManualCaptureAfterTimeout = -1L
    private var fastCaptureMode = false

    private var mrzFeatureRequirement = FeatureRequirement.REQUIRED
    private var faceImageFeatureRequirement = FeatureRequirement.PREFERRED
    private var qrCodeFeatureRequirement = FeatureRequirement.PREFERRED

    private var shouldRequireSharpImage = true
    private var shouldRequireNoGlareOnDocument = true
    private var shouldRequireNoFingerOnDocument = true
    private var shouldAllowLoweringQualityRequirements = true

    /**
     * Converts the vararg array to a list and goes through the list overload. A call with no
     * arguments therefore also throws IllegalArgumentException.
     */
    override fun setAllowedPageTypes(vararg allowedPageTypes: PageType) {
        setAllowedPageTypes(allowedPageTypes.toList())
    }

    override fun setAllowedPageTypes(value: List<PageType>) {
        // Checks before assigning, so when this throws, the previous page types stay in place.
        if (value.isEmpty()) {
            throw IllegalArgumentException("Allowed page types cannot be empty!")
        }
        allowedPageTypes = value
    }

    override fun getAllowedPageTypes(): List<PageType> {
        // Returns a read-only view of the stored list, so callers cannot add or remove entries
        // through the result.
        return Collections.unmodifiableList(allowedPageTypes)
    }

    fun getMrzValidation(): MRZValidation {
        return mrzValidation
    }

    fun setMrzValidation(mrzValidation: MRZValidation) {
        this.mrzValidation = mrzValidation
    }

    /**
     * Delegates to getMrzValidation; both names read the same field, which starts at FULL.
     */
    override fun getMRZValidation(): MRZValidation {
        return getMrzValidation()
    }

    /**
     * Goes through setMrzValidation, so either setter updates the value both getters return.
     */
    override fun setMRZValidation(validation: MRZValidation) {
        setMrzValidation(validation)
    }

    override fun setAllowManualCaptureAfterTimeout(allowManualCaptureAfterTimeout: Long) {
        this.allowManualCaptureAfterTimeout = allowManualCaptureAfterTimeout
    }

    override fun allowManualCaptureAfterTimeout(): Long {
        return allowManualCaptureAfterTimeout
    }

    override fun getFastCaptureMode(): Boolean {
        return fastCaptureMode
    }

    override fun setFastCaptureMode(fastCaptureMode: Boolean) {
        this.fastCaptureMode = fastCaptureMode
    }

    fun getMrzFeatureRequirement(): FeatureRequirement {
        return mrzFeatureRequirement
    }

    fun setMrzFeatureRequirement(mrzFeatureRequirement: FeatureRequirement) {
        this.mrzFeatureRequirement = mrzFeatureRequirement
    }

    /**
     * Both spellings share mrzFeatureRequirement. It starts as REQUIRED, while the face-image and
     * QR requirements start as PREFERRED.
     */
    override fun getMRZFeatureRequirement(): FeatureRequirement {
        return getMrzFeatureRequirement()
    }

    override fun setMRZFeatureRequirement(requirement: FeatureRequirement) {
        setMrzFeatureRequirement(requirement)
    }

    /**
     * Face image has only the interface accessor pair and no lowercase-style duplicate.
     */
    override fun getFaceImageFeatureRequirement(): FeatureRequirement {
        return faceImageFeatureRequirement
    }

    override fun setFaceImageFeatureRequirement(faceImageFeatureRequirement: FeatureRequirement) {
        this.faceImageFeatureRequirement = faceImageFeatureRequirement
    }

    fun getQrCodeFeatureRequirement(): FeatureRequirement {
        return qrCodeFeatureRequirement
    }

    fun setQrCodeFeatureRequirement(qrCodeFeatureRequirement: FeatureRequirement) {
        this.qrCodeFeatureRequirement = qrCodeFeatureRequirement
    }

    /**
     * Delegates to getQrCodeFeatureRequirement, so the QR and Qr spellings read and write one
     * field.
     */
    override fun getQRCodeFeatureRequirement(): FeatureRequirement {
        return getQrCodeFeatureRequirement()
    }

    override fun setQRCodeFeatureRequirement(requirement: FeatureRequirement) {
        setQrCodeFeatureRequirement(requirement)
    }

    fun getShouldRequireSharpImage(): Boolean {
        return shouldRequireSharpImage
    }

    /**
     * The should-form and get-form return the same field. The glare, finger and lowering-quality
     * flags below follow this pattern, and all four flags default to true.
     */
    override fun shouldRequireSharpImage(): Boolean {
        return getShouldRequireSharpImage()
    }

    override fun setShouldRequireSharpImage(shouldRequireSharpImage: Boolean) {
        this.shouldRequireSharpImage = shouldRequireSharpImage
    }

    fun getShouldRequireNoGlareOnDocument(): Boolean {
        return shouldRequireNoGlareOnDocument
    }

    override fun shouldRequireNoGlareOnDocument(): Boolean {
        return getShouldRequireNoGlareOnDocument()
    }

    override fun setShouldRequireNoGlareOnDocument(shouldRequireNoGlareOnDocument: Boolean) {
        this.shouldRequireNoGlareOnDocument = shouldRequireNoGlareOnDocument
    }

    fun getShouldRequireNoFingerOnDocument(): Boolean {
        return shouldRequireNoFingerOnDocument
    }

    override fun shouldRequireNoFingerOnDocument(): Boolean {
        return getShouldRequireNoFingerOnDocument()
    }

    override fun setShouldRequireNoFingerOnDocument(shouldRequireNoFingerOnDocument: Boolean) {
        this.shouldRequireNoFingerOnDocument = shouldRequireNoFingerOnDocument
    }

    fun getShouldAllowLoweringQualityRequirements(): Boolean {
        return shouldAllowLoweringQualityRequirements
    }

    override fun shouldAllowLoweringQualityRequirements(): Boolean {
        return getShouldAllowLoweringQualityRequirements()
    }

    /**
     * Only stores the flag; nothing in this class changes the other quality flags when it is set.
     */
    override fun setShouldAllowLoweringQualityRequirements(shouldAllowLoweringQualityRequirements: Boolean) {
        this.shouldAllowLoweringQualityRequirements = shouldAllowLoweringQualityRequirements
    }

}
