/*
 * Holds the settings of an NFC chip-reading flow and a list of certificate stores built from CSCA
 * master lists. Most members just store or return one private value with no checks. The two-stream
 * overloads supply the fixed version label and forward to the three-argument ones. Set clears the
 * list and then delegates to add, so the last set call discards everything added before it, while
 * later adds keep appending. The list is exposed only as a read-only view.
 */
package com.pelmelin.nfc.flows.base

import androidx.annotation.Keep
import com.pelmelin.core.configuration.AccessControlOption
import com.pelmelin.core.configuration.DataGroup
import nl.galtatia.mrtd.model.ExtendedLengthAPDUPreference
import com.pelmelin.core.configuration.NFCResultScreenConfiguration
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCFlowInterface
import java.io.InputStream
import java.util.Collections
import nl.galtatia.cert.CertUtil

/** Base class for NFC flows. */
@Keep
abstract class NFCFlow : Flow(), NFCFlowInterface {
    override var allowedDataGroupsToRead: List<DataGroup>? = null

    private var shouldShowInstructionCarousel = true
    private var shouldReadImages = true
    private var shouldShowNFCResult = true

    internal val nfcResultScreenConfiguration = NFCResultScreenConfiguration()

    /**
     * Defaults to 2; the setter stores any Int as given, so zero or negative counts pass through
     * unchanged.
     */
    private var allowSkipReadingAfterAttempts = 2

    override var allowResumeNFCReading = true

    override var accessControlOption = AccessControlOption.AUTO

    override var extendedLengthAPDUPreference = ExtendedLengthAPDUPreference.AUTO

    /**
     * Typed as Any so it can hold whatever CertUtil.createTrustedCertStore returns; it grows only
     * through addCSCAMasterList and is emptied only by setCSCAMasterList.
     */
    private val _trustedCertStores = ArrayList<Any>()

    override fun addCSCAMasterList(
        masterListInputStream: InputStream,
        certificateInputStream: InputStream,
    ) = addCSCAMasterList(
        VERSION_INFO_CSCA,
        masterListInputStream,
        certificateInputStream,
    )

    override fun setCSCAMasterList(
        masterListInputStream: InputStream,
        certificateInputStream: InputStream,
    ) = setCSCAMasterList(
        VERSION_INFO_CSCA,
        masterListInputStream,
        certificateInputStream,
    )

    override fun addCSCAMasterList(
        versionInfo: String,
        masterListInputStream: InputStream,
        certificateInputStream: InputStream,
    ) {
        // If building the store throws, the add below never runs and the list keeps its previous
        // contents.
        val trustedCertStore =
            CertUtil.createTrustedCertStore(
                versionInfo,
                masterListInputStream,
                certificateInputStream,
            )
        _trustedCertStores.add(trustedCertStore)
    }

    override fun setCSCAMasterList(
        versionInfo: String,
        masterListInputStream: InputStream,
        certificateInputStream: InputStream,
    ) {
        // Clearing first makes this a replace: after two adds and then one set, the list holds
        // exactly one store. If the add below throws, the list is left empty.
        _trustedCertStores.clear()
        addCSCAMasterList(versionInfo, masterListInputStream, certificateInputStream)
    }

    override fun allowSkipReadingAfterAttempts(): Int = allowSkipReadingAfterAttempts

    override fun getNFCResultScreenConfiguration(): NFCResultScreenConfiguration = nfcResultScreenConfiguration

    /**
     * Returns a view, not a copy: callers cannot modify it, but stores added or cleared later show
     * up through it.
     */
    override fun getTrustedCertStores(): Collection<Any> = Collections.unmodifiableCollection(_trustedCertStores)

    override fun setAllowSkipReadingAfterAttempts(allowSkipReadingAfterAttempts: Int) {
        this.allowSkipReadingAfterAttempts = allowSkipReadingAfterAttempts
    }

    override fun setShouldReadImages(shouldReadImages: Boolean) {
        this.shouldReadImages = shouldReadImages
    }

    override fun setShouldShowInstructionCarousel(shouldShowInstructionCarousel: Boolean) {
        this.shouldShowInstructionCarousel = shouldShowInstructionCarousel
    }

    override fun setShouldShowNFCResult(shouldShowNFCResult: Boolean) {
        this.shouldShowNFCResult = shouldShowNFCResult
    }

    override fun shouldReadImages(): Boolean = shouldReadImages

    override fun shouldShowInstructionCarousel(): Boolean = shouldShowInstructionCarousel

    override fun shouldShowNFCResult(): Boolean = shouldShowNFCResult

    companion object {
        private const val VERSION_INFO_CSCA = "csca"
    }
}
