/*
 * Turns the security results of an NFC reading session into a flat list of result page rows and
 * publishes it once, from init, through results. The sections are appended in a fixed order:
 * document, access, certificate chain, then data group hash checks. Each section helper either
 * builds into a temporary list or checks for rows before adding its header, so no header appears
 * without rows under it. A section is built only when its source data is present, and every
 * section except the document section is skipped for LIGHT sessions. setBackgrounds runs last,
 * over the complete list.
 */
package app.nfc.resultpage

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.resultpage.model.ResultPageLabelText
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.core.resultpage.model.setBackgrounds
import com.pelmelin.core.utils.LogUtils
import com.pelmelin.nfc.viewmodels.addEmptyStateSection
import com.pelmelin.nfc.viewmodels.addOptionalText
import com.pelmelin.nfc.viewmodels.getReasonCodeLabel
import com.pelmelin.nfc.viewmodels.getVerdictLabel
import com.pelmelin.nfc.viewmodels.removeTrailingSectionHeader

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateEncodingException
import java.security.cert.X509Certificate
import java.util.Date

import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.SessionType
import nl.galtatia.mrtd.model.VerificationStatus

import app.service.ResourceIds

/**
 * View model mapping the security data of an NFC session to result page items.
 */
class NFCResultPageViewModel(
    readIDDataRepository: ReadIDDataRepository = ServiceLocator.readIDDataRepository
) : ViewModel() {

    /**
     * Written only in init, with setValue, so the view model must be created on the main thread.
     */
    private val mutableResults = MutableLiveData<List<ResultPageItem>>()

    /**
     * LiveData containing the list of result page items.
     */
    val results: LiveData<List<ResultPageItem>> = mutableResults

    init {
        val resultsList = mutableListOf<ResultPageItem>()
        // Without UI resources the list stays empty and only setBackgrounds runs. Without a
        // session, the data sections are skipped but the empty state section is still added.
        readIDDataRepository.flow?.uiResources?.let { uiResources ->
            readIDDataRepository.readIDSession?.let { session ->
                addDocumentSection(resultsList, uiResources, session)
                addAccessSection(resultsList, uiResources, session)
                resultsList.addCertificateChain(uiResources, session)
                addHashResults(resultsList, uiResources, session)
            }
            resultsList.addEmptyStateSection(uiResources)
        }
        // Runs after every row and header is in place, so it sees the final order of items.
        resultsList.setBackgrounds()
        mutableResults.setValue(resultsList)
    }

    private fun addDocumentSection(
        resultsList: MutableList<ResultPageItem>,
        uiResources: UIResources,
        readIDSession: ReadIDSession,
    ) {
        // The whole section is skipped when the session has no document content.
        readIDSession.documentContent?.let { documentContent ->
            resultsList += ResultPageSectionHeader(uiResources, ResourceIds.SECTION_DOCUMENT)
            resultsList.addOptionalText(
                uiResources, ResourceIds.DOCUMENT_LDS_VERSION,
                documentContent.ldsVersion
            )
            resultsList.addOptionalText(
                uiResources, ResourceIds.DOCUMENT_FEATURES,
                readIDSession.nfcSession.features.joinToString()
            )
            resultsList.addOptionalText(
                uiResources, ResourceIds.DOCUMENT_DATA_GROUPS,
                documentContent.dataGroupNumbers.joinToString()
            )
            // Runs only after all three rows have been attempted. If addOptionalText added none of
            // them, the section header added above is still the last item at this point.
            resultsList.removeTrailingSectionHeader()
        }
    }

    private fun addAccessSection(
        resultsList: MutableList<ResultPageItem>,
        uiResources: UIResources,
        readIDSession: ReadIDSession,
    ) {
        val nfcSession = readIDSession.nfcSession
        if (readIDSession.sessionType != SessionType.LIGHT) {
            // Rows are collected apart from resultsList so that SECTION_ACCESS is added only when
            // at least one access or verdict row exists.
            val sectionResults = mutableListOf<ResultPageItem>()
            sectionResults.addAccessControlLabel(uiResources, nfcSession.accessControlStatus)
            sectionResults.addVerificationVerdicts(uiResources, nfcSession.verificationStatus)

            if (sectionResults.isNotEmpty()) {
                resultsList += ResultPageSectionHeader(uiResources, ResourceIds.SECTION_ACCESS)
                resultsList += sectionResults
            }
        }
    }

    private fun addVerdictLabel(
        resultsList: MutableList<ResultPageItem>,
        uiResources: UIResources,
        labelRes: Int,
        verdict: VerificationStatus.Verdict?,
        reason: VerificationStatus.ReasonCode?,
    ) {
        // A null verdict adds no row, so a check that produced no verdict leaves no line at all.
        if (verdict != null) {
            // Only PRESENT_FAILED gets the error color. Every other verdict is shown in the
            // default color, with its reason code as the second value.
            val isError = verdict == VerificationStatus.Verdict.PRESENT_FAILED
            resultsList += ResultPageLabelText(
                uiResources,
                labelRes,
                valueResId = getVerdictLabel(verdict),
                valueColor = if (isError) UIResources.ReadIDColor.ERROR_COLOR else null,
                value2ResId = getReasonCodeLabel(reason)
            )
        }
    }

    private fun addCertificateDetails(
        resultsList: MutableList<ResultPageItem>,
        uiResources: UIResources,
        cert: X509Certificate
    ) {
        resultsList.addOptionalText(uiResources, ResourceIds.CERT_SERIAL_NUMBER, cert.serialNumber?.toString())
        resultsList.addOptionalText(uiResources, ResourceIds.CERT_SIG_ALGORITHM, cert.sigAlgName)
        resultsList.addOptionalText(uiResources, ResourceIds.CERT_PUBKEY_ALGORITHM, cert.publicKey.algorithm)
        resultsList.addOptionalText(uiResources, ResourceIds.CERT_THUMBPRINT, cert.sha1Fingerprint())
        resultsList.addOptionalText(uiResources, ResourceIds.CERT_ISSUER, cert.issuerX500Principal?.toString())
        resultsList.addOptionalText(uiResources, ResourceIds.CERT_SUBJECT, cert.subjectX500Principal?.toString())

        // One timestamp is shared by both validity checks, so both compare against the same
        // instant.
        val now = Date()
        cert.notBefore?.let { notBefore ->
            val notYetValid = notBefore.after(now)
            resultsList += ResultPageLabelText(
                uiResources, ResourceIds.CERT_VALID_FROM,
                value = notBefore.toString(),
                valueColor = if (notYetValid) UIResources.ReadIDColor.ERROR_COLOR else null
            )
        }
        cert.notAfter?.let { notAfter ->
            val expired = notAfter.before(now)
            resultsList += ResultPageLabelText(
                uiResources, ResourceIds.CERT_VALID_TO,
                value = notAfter.toString(),
                valueColor = if (expired) UIResources.ReadIDColor.ERROR_COLOR else null
            )
        }
    }

    /**
     * For a Byte, %02X prints the unsigned two-digit value, so 10 gives "0A" and -1 gives "FF".
     */
    private fun formatHexByte(byte: Byte): CharSequence = "%02X".format(byte)

    /**
     * Joins the bytes with no separator. For example, bytes 10 and -1 become "0AFF".
     */
    private fun MessageDigest.toHexString(bytes: ByteArray): String =
        bytes.joinToString(separator = "") { formatHexByte(it) }

    /**
     * Hashes the DER encoding of the certificate. Either failure is logged and yields null, and
     * addOptionalText then receives null for the thumbprint row.
     */
    private fun X509Certificate.sha1Fingerprint(): String? = try {
        val digest = MessageDigest.getInstance("SHA-1")
        digest.update(encoded)
        digest.toHexString(digest.digest())
    } catch (ex: CertificateEncodingException) {
        LogUtils.e(TAG, "Certificate encoding not supported", ex)
        null
    } catch (ex: NoSuchAlgorithmException) {
        LogUtils.e(TAG, "Digest algorithm not supported", ex)
        null
    }

    private fun MutableList<ResultPageItem>.addAccessControlLabel(
        uiResources: UIResources,
        accessControlStatus: AccessControlStatus?
    ) {
        // A null status adds nothing. A status where neither method succeeded adds the row with
        // the "none" text resource instead.
        accessControlStatus?.let { status ->
            val value = when {
                // BAC is tested first, so if both flags are true the row shows BAC.
                status.isBACSucceeded -> "BAC"
                status.isPACESucceeded -> "PACE"
                else -> null
            }
            value?.let {
                add(ResultPageLabelText(uiResources, ResourceIds.ACCESS_CONTROL_STATUS, value = value))
            } ?: add(
                ResultPageLabelText(
                    uiResources,
                    ResourceIds.ACCESS_CONTROL_STATUS,
                    valueResId = ResourceIds.ACCESS_CONTROL_STATUS_NONE
                )
            )
        }
    }

    private fun MutableList<ResultPageItem>.addVerificationVerdicts(
        uiResources: UIResources,
        verificationStatus: VerificationStatus?
    ) {
        // Without a verification status, none of the five verdict rows is added.
        verificationStatus ?: return
        addVerdictLabel(
            this, uiResources, ResourceIds.VERIFICATION_AA_VERDICT,
            verificationStatus.aa, verificationStatus.aaReason
        )
        addVerdictLabel(
            this, uiResources, ResourceIds.VERIFICATION_EACCA_VERDICT,
            verificationStatus.eacca, verificationStatus.eaccaReason
        )
        addVerdictLabel(
            this, uiResources, ResourceIds.VERIFICATION_HT_VERDICT,
            verificationStatus.ht, verificationStatus.htReason
        )
        addVerdictLabel(
            this, uiResources, ResourceIds.VERIFICATION_DS_VERDICT,
            verificationStatus.ds, verificationStatus.dsReason
        )
        addVerdictLabel(
            this, uiResources, ResourceIds.VERIFICATION_CS_VERDICT,
            verificationStatus.cs, verificationStatus.csReason
        )
    }

    private fun formatSpacedHexByte(byte: Byte) = "%02X".format(byte)

    /**
     * The spaced form of the hex output. For example, bytes 10 and -1 become "0A FF".
     */
    private fun String.Companion.of(bytes: ByteArray): String = bytes.joinToString(" ") { byte ->
        formatSpacedHexByte(byte)
    }

    private fun MutableList<ResultPageItem>.addBytesLabel(
        uiResources: UIResources,
        labelRes: Int,
        value: ByteArray?,
    ) {
        // A missing hash still produces its row, using the DATA_GROUP_HASH_VALUE_NONE text, so
        // each data group keeps a fixed set of rows.
        value?.let {
            add(ResultPageLabelText(uiResources, labelRes, value = String.of(it)))
        } ?: add(ResultPageLabelText(uiResources, labelRes, valueResId = ResourceIds.DATA_GROUP_HASH_VALUE_NONE))
    }

    private fun addHashResults(
        resultsList: MutableList<ResultPageItem>,
        uiResources: UIResources,
        readIDSession: ReadIDSession,
    ) {
        if (readIDSession.sessionType != SessionType.LIGHT) {
            val hashResults = readIDSession.nfcSession.verificationStatus?.hashResults
            // A null or empty map adds no data group section.
            if (hashResults != null && hashResults.isNotEmpty()) {
                val labels = mutableListOf<ResultPageItem>()
                // Keys are sorted so rows follow data group numbers in order. For example, keys
                // {14, 1, 2} are shown as 1, 2, 14.
                hashResults.keys.sorted().forEach { dataGroupNumber ->
                    val result = hashResults.getValue(dataGroupNumber)
                    // A mismatch counts as an error only when a hash was actually computed. With
                    // no computed hash, the value shows NFC_HASH_CHECK_UNKNOWN in the default
                    // color.
                    val isError = !result.isMatch && result.computedHash != null
                    labels += ResultPageLabelText(
                        uiResources,
                        ResourceIds.DATA_GROUP_HASH_TITLE,
                        labelArgument = dataGroupNumber,
                        valueResId = if (result.isMatch) ResourceIds.NFC_HASH_CHECK_SUCCESS else
                            if (result.computedHash == null) ResourceIds.NFC_HASH_CHECK_UNKNOWN else
                                ResourceIds.NFC_HASH_CHECK_FAILURE,
                        valueColor = if (isError) UIResources.ReadIDColor.ERROR_COLOR else null,
                    )
                    // Each data group yields three rows: the verdict, the stored hash and the
                    // calculated hash.
                    labels.addBytesLabel(uiResources, ResourceIds.DATA_GROUP_HASH_STORED_VALUE, result.storedHash)
                    labels.addBytesLabel(uiResources, ResourceIds.DATA_GROUP_HASH_CALCULATED_VALUE, result.computedHash)
                }

                if (labels.isNotEmpty()) {
                    resultsList += ResultPageSectionHeader(
                        uiResources, ResourceIds.SECTION_DATA_GROUP_VALIDATION
                    )
                    resultsList += labels
                }
            }
        }
    }

    private fun MutableList<ResultPageItem>.addCertificateChain(
        uiResources: UIResources,
        readIDSession: ReadIDSession,
    ) {
        // The chain is listed only for sessions that are not LIGHT, have a CS verdict and have a
        // certificate chain.
        if (readIDSession.sessionType != SessionType.LIGHT) {
            val status = readIDSession.nfcSession.verificationStatus
            val certificates = status?.certificateChain
            if (status?.cs != null && certificates != null) {
                // Entries that are not X509Certificate are skipped but still use up their index.
                // If the first entry is skipped, no certificate gets the CA header.
                certificates.forEachIndexed { index, certificate ->
                    if (certificate !is X509Certificate) {
                        return@forEachIndexed
                    }
                    // Index 0 always takes the CA header, even for a chain of one. For example, a
                    // three-element chain with isCSPresent and a self-signed last entry gives the
                    // headers CA, DS, ROOT. If the last entry is not self-signed, the headers are
                    // CA, DS, DS.
                    val header = when {
                        index == 0 -> ResourceIds.SECTION_CA_CERT
                        // The last certificate of the chain counts as root when it is self-signed
                        index == certificates.size - 1 && status.isCSPresent -> {
                            val isSelfSigned = certificate.issuerX500Principal == certificate.subjectX500Principal
                            if (isSelfSigned) ResourceIds.SECTION_ROOT_CERT else ResourceIds.SECTION_DS_CERT
                        }
                        else -> ResourceIds.SECTION_DS_CERT
                    }
                    // Details are gathered first so the header is added only when at least one
                    // detail row exists.
                    val tempResults = mutableListOf<ResultPageItem>()
                    addCertificateDetails(tempResults, uiResources, certificate)
                    if (tempResults.isNotEmpty()) {
                        add(ResultPageSectionHeader(uiResources, header))
                        addAll(tempResults)
                    }
                }
            }
        }
    }

    private companion object {
        /**
         * The log tag used by the fingerprint error logs.
         */
        const val TAG = "NFCResultSecurityPageViewModel"
    }

}
