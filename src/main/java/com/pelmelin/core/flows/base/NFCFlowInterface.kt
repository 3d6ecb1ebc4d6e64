/*
 * Chip-reading settings for a flow. The Kotlin properties compile to get/set pairs that Java
 * implementers must provide, while the other settings are explicit functions. Master lists come in
 * through four overloads, each taking a master-list stream and a certificate stream, with or
 * without a version string.
 */
package com.pelmelin.core.flows.base

import com.pelmelin.core.configuration.AccessControlOption
import com.pelmelin.core.configuration.DataGroup
import com.pelmelin.core.configuration.NFCResultScreenConfiguration
import nl.galtatia.mrtd.model.ExtendedLengthAPDUPreference
import java.io.InputStream

/** The settings of a flow that reads a document's chip. */
interface NFCFlowInterface {
    /**
     * This is the only nullable property; the other three properties can never hold null.
     */
    var allowedDataGroupsToRead: List<DataGroup>?

    var allowResumeNFCReading: Boolean

    /**
     * A non-null var, so every implementer must supply a value from the start.
     */
    var accessControlOption: AccessControlOption

    var extendedLengthAPDUPreference: ExtendedLengthAPDUPreference

    /**
     * The add and set variants share the same parameter lists; only the versionInfo overloads take
     * a third argument.
     */
    fun addCSCAMasterList(masterListInputStream: InputStream, certificateInputStream: InputStream)

    fun setCSCAMasterList(masterListInputStream: InputStream, certificateInputStream: InputStream)

    fun addCSCAMasterList(versionInfo: String, masterListInputStream: InputStream, certificateInputStream: InputStream)

    fun setCSCAMasterList(versionInfo: String, masterListInputStream: InputStream, certificateInputStream: InputStream)

    /**
     * Reads the attempt count that setAllowSkipReadingAfterAttempts stores.
     */
    fun allowSkipReadingAfterAttempts(): Int

    fun getNFCResultScreenConfiguration(): NFCResultScreenConfiguration

    /**
     * The element type is Any, so callers receive untyped store objects and have to cast them.
     */
    fun getTrustedCertStores(): Collection<Any>

    fun setAllowSkipReadingAfterAttempts(allowSkipReadingAfterAttempts: Int)

    fun setShouldReadImages(shouldReadImages: Boolean)

    fun setShouldShowInstructionCarousel(shouldShowInstructionCarousel: Boolean)

    fun setShouldShowNFCResult(shouldShowNFCResult: Boolean)

    fun shouldReadImages(): Boolean

    fun shouldShowInstructionCarousel(): Boolean

    fun shouldShowNFCResult(): Boolean
}
