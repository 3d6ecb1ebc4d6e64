/*
 * Declares the callbacks for one NFC chip-reading run, mostly as start/finish pairs for tag
 * discovery, document, access control, LDS, data groups and verification. Every method receives
 * the nullable ReadIDSession first, and each Finished method ends with a StopCondition giving the
 * reader state.
 */
package nl.galtatia.nfcjmrtd

import passport.StopCondition

import android.nfc.Tag

import androidx.annotation.Keep

import java.security.spec.KeySpec

import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.VerificationStatus

@Keep
interface MRTDProgressCallback {
    fun onTagFound(session: ReadIDSession?, tag: Tag)
    fun onDocumentStart(session: ReadIDSession?, documentType: DocumentType)
    fun onDocumentFinished(
        session: ReadIDSession?,
        com: ByteArray?,
        sods: Map<Int, ByteArray>?,
        readerState: StopCondition
    )
    fun onDGStart(session: ReadIDSession?, dg: Int)
    fun onDGFinished(session: ReadIDSession?, dg: Int, data: ByteArray?, readerState: StopCondition)
    fun onVerificationStart(session: ReadIDSession?)
    fun onVerificationFinished(session: ReadIDSession?, readerState: StopCondition)
    fun onAccessControlStart(session: ReadIDSession?, key: KeySpec)
    fun onAccessControlFinished(
        session: ReadIDSession?,
        key: KeySpec,
        accessControlStatus: AccessControlStatus,
        readerState: StopCondition
    )

    /**
     * Receives sizes keyed by data-group number, a data-group mask and files already read; sodFile
     * and cvcaFile are typed Any?, so an implementation must check their type before use.
     */
    fun onLDSStart(
        session: ReadIDSession?,
        dgSizes: Map<Int, Int>,
        dataGroupMask: Int,
        efCard: ByteArray?,
        sodFile: Any?,
        comFile: ByteArray?,
        cvcaFile: Any?,
        activeAuthStatus: AccessControlStatus,
        chipAuthenticationStatus: VerificationStatus
    )

    /**
     * Reports progress within the data group given by dataGroup, between onDGStart and
     * onDGFinished for that group.
     */
    fun onDGProgress(
        session: ReadIDSession?,
        dataGroup: Int,
        percentDone: Int,
        speed: Int,
        bytesRead: Int,
        timeLeftInSeconds: Int
    )

    fun onLDSFinished(
        session: ReadIDSession?,
        efCardAccess: ByteArray?,
        dataGroupAccess: Map<Int, ByteArray>?,
        lastAccessedDataGroup: StopCondition
    )
}
