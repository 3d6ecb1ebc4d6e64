/*
 * Drives DocumentReader against a simulated ICAO chip through SimulatedCardService, with the same
 * verifier, access policy and settings in every case, and records the listener callbacks in a
 * Result. The tests cover PACE with the MRZ key, with the face decoded and active authentication
 * run; wrong MRZ and CAN keys ending in ACCESS_DENIED; and passive-authentication verdicts against
 * a matching CSCA, another CSCA, none, and a chip whose DG1 was altered after signing. The
 * companion object registers the image decoder before any test decodes a face.
 */
package passport

import android.graphics.Bitmap
import app.nfc.passport.ImageDecoder
import app.passport.AccessConfig
import app.passport.AccessControlType2
import app.passport.DocumentType2
import app.passport.ResultCodes
import emrtd.sim.ChipSimulator
import emrtd.sim.SimulatedCardService
import emrtd.sim.SimulatedDocument
import java.io.Serializable
import mrtd.convert.toAccessControlStatus
import mrtd.convert.toVerificationStatus
import mrtd.format.DocumentInterpreter
import java.security.KeyStore
import java.security.spec.KeySpec
import net.sf.scuba.data.Gender
import nl.galtatia.cert.CertUtil
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.Image
import nl.galtatia.mrtd.model.VerificationStatus.ReasonCode
import nl.galtatia.mrtd.model.VerificationStatus.Verdict
import org.jmrtd.PassportService
import org.jmrtd.AccessKeySpec
import org.jmrtd.BACKey
import org.jmrtd.PACEKeySpec
import org.jmrtd.lds.icao.DG1File
import org.jmrtd.lds.icao.DG2File
import org.jmrtd.lds.icao.MRZInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Reads a simulated ICAO chip through DocumentReader, set up the way ConcurrentReadingTask.runReadingTask sets it up
 * (behind MRTDManager's licence check, which stays in force): the verifier from VerifierFactory, the access policy of
 * buildAccessControlConfig and the settings of buildVerificationConfig, a scuba CardService for the chip.
 */
@RunWith(RobolectricTestRunner::class)
class DocumentReaderTest {

    private val mrz = MRZInfo("P", "NLD", "DE BRUIJN", "WILLEKE LISELOTTE", "XA00123K4", "NLD", "750310",
        Gender.FEMALE, "321231", "999999990")

    /**
     * Records the data groups passed to onChallengeIssued by number, the access configuration and
     * state from onKeyDerived, and the files, codes and end state from onVerificationComplete, so
     * failed reads can also be checked.
     */
    private class Result : CardEventListener {
        val dataGroups = HashMap<Int, Any?>()
        var keyDerived: AccessConfig? = null
        var keyDerivedState: StopCondition? = null
        var files: Map<*, *>? = null
        var codes: ResultCodes? = null
        var endState: StopCondition? = null
        var endCode: StopCondition.StatusCode? = null

        override fun onStatusChanged(tagId: Int) {}
        override fun onDataGroupsRead(dgs: List<Int>, file: Map<Int, Int>, numDetected: Int, comSod: ByteArray,
            dType: Any, sod: ByteArray, sodType: Any, params: AccessConfig, result: ResultCodes, chipInfo: ChipInfo) {}
        override fun onChallengeIssued(lastApduSent: Int, lastApdu: Any?, prng: ByteArray?, chipInfo: ChipInfo) {
            dataGroups[lastApduSent] = lastApdu
        }
        override fun onFilesRead(dgsRead: Map<Int, EncodedValue>, chipInfo: ChipInfo) {}
        override fun onVerificationComplete(docVer: DocumentType2, files: Map<Int, EncodedValue>, params: AccessConfig,
            result: ResultCodes, chipInfo: ChipInfo, privKey: Serializable?) {
            this.files = files
            codes = result
            endState = chipInfo.signature
            endCode = chipInfo.signature.statusCode
        }
        override fun onReset() {}
        override fun onResultUpdated(result: ResultCodes, chipInfo: ChipInfo) {}
        override fun onCounters(maxTransceive: Int, credits: Int, uid: Int, pollingInterval: Int, maxWtx: Int) {}
        override fun onKeyDerived(type: AccessControlType2, keySpec: KeySpec, params: AccessConfig, chipInfo: ChipInfo) {
            keyDerived = params
            keyDerivedState = chipInfo.signature
        }
        override fun onDocumentType(documentType: DocumentType2) {}
        override fun onKeySpec(type: AccessControlType2, keySpec: KeySpec) {}
    }

    /**
     * PACE is enabled only when the caller asks for it. The aaChallenge goes into the policy, and
     * the tests later find it as the challenge active authentication used; it stays null when a
     * test does not check that.
     */
    private fun read(document: SimulatedDocument, key: AccessKeySpec, pace: Boolean, trustedCsca: KeyStore,
                     aaChallenge: ByteArray? = null): Result {
        val errorLogger = ErrorLogger { _, _ -> }
        val token = ProviderSwitcher.activate()
        try {
            val verifier = VerifierFactory().createVerifier(listOf(CertUtil.createTrustedCertStore("csca", trustedCsca)), errorLogger)
            val policy = ReaderConfigBuilder2()
                .withDocumentType(DocumentType2.ICAO_MRTD)
                .withActiveAuthEnabled(true)
                .withExtendedAccessEnabled(pace)
                .withChipAuthEnabled(false)
                .withBacEnabled(true)
                .withFileList((0x0101..0x0110).map { it.toShort() })
                .withFullAuthEnabled(true)
                .withCardAccessFile(aaChallenge)
                .withCardSecurityEnabled(false)
                .withPacePreferred(false)
                .withIgnoreErrorsEnabled(false)
                .withMaxReadAttempts(256)
                .withReadBlockSize(223)
                .withSodReadEnabled(true)
                .build()
            val settings = ReaderSettingsBuilder()
                .setAccessControl(true)
                .setPassiveAuthentication(true)
                .setChipAuthentication(false).build()
            val result = Result()
            DocumentReader(verifier, errorLogger).read(
                SimulatedCardService(ChipSimulator(document)), key, policy, settings, null, result, null, null)
            return result
        } finally {
            ProviderSwitcher.release(token)
        }
    }

    companion object {
        /**
         * Runs once when the class loads, so the decoder is registered before any test calls
         * Image.getImage on a JPEG 2000 face.
         */
        init {
            Image.addDecoder(ImageDecoder)
        }
    }

    /**
     * A trust store holding only the given document's CSCA; calling this with another document's
     * CSCA makes the chain fail.
     */
    private fun trustStore(document: SimulatedDocument): KeyStore =
        KeyStore.getInstance(KeyStore.getDefaultType()).apply {
            load(null, null)
            setCertificateEntry("csca", document.cscaCertificate)
        }

    @Test
    fun readsDg1AndFaceOverPaceAndRunsActiveAuthentication() {
        val mrzKey = BACKey("XA00123K4", "750310", "321231")
        // PACE with the MRZ key (JPEG 2000 face). BAC with the MRZ key and PACE with a CAN are read from
        // ConcurrentReadingTask in nl.galtatia.nfcjmrtd.ChipReadTest.
        for ((document, key) in listOf(
            SimulatedDocument.builder(mrz).pace().jpeg2000Face().build() to mrzKey,
        )) {
            // Whether to use PACE follows from the chip having EF.CardAccess, so the list can mix
            // PACE and BAC documents.
            val pace = document.files.containsKey(PassportService.EF_CARD_ACCESS)
            val challenge = byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8)
            val result = read(document, key, pace, trustStore(document), challenge)

            assertEquals(StopCondition.READING, result.endState)
            val access = result.keyDerived!!
            // Over PACE, BAC is not asserted, because it is not needed once PACE succeeds.
            assertEquals(if (pace) AccessConfig.PresenceState.PRESENT_SUCCEEDED else AccessConfig.PresenceState.NOT_PRESENT,
                access.paceStatus)
            if (!pace) assertEquals(AccessConfig.PresenceState.PRESENT_SUCCEEDED, access.bacStatus)

            val dg1 = (result.dataGroups[1] as DG1File).mrzInfo
            assertEquals("XA00123K4", dg1.documentNumber)
            assertEquals("DE BRUIJN", dg1.primaryIdentifier)
            // The secondary identifier is trimmed because MRZ filler can leave trailing spaces.
            assertEquals("WILLEKE LISELOTTE", dg1.secondaryIdentifier.trim())
            assertEquals("750310", dg1.dateOfBirth)
            assertEquals("321231", dg1.dateOfExpiry)
            assertEquals("NLD", dg1.nationality)
            assertEquals(Gender.FEMALE, dg1.gender)

            val face = (result.dataGroups[2] as DG2File).faceInfos[0].faceImageInfos[0]
            assertEquals(if (document.faceImageJpeg2000) "image/jp2" else "image/jpeg", face.mimeType)
            // The face as the document content holds it, decoded as the app gets it (Image.getImage with the decoder
            // MRTDManager.initDecoders registers; BitmapFactory alone can't read JPEG 2000).
            val faceImage = DocumentInterpreter().setDg2File(result.dataGroups[2] as DG2File).build().getFaceImages().single()
            var bitmap: Bitmap? = null
            // The success callback stores the bitmap and the failure callback rethrows. The
            // asserts right after rely on the success callback having run before getImage returns.
            faceImage.getImage(Bitmap::class.java)!!.andThen({ bitmap = it as Bitmap? }, { throw it })
            assertEquals(120, bitmap!!.width)
            assertEquals(160, bitmap!!.height)

            // Active authentication ran on the chip with the configured challenge; its response is handed to the
            // verifier for the verdict.
            val aa = result.codes!!.sodInfo
            assertNotNull(aa)
            assertTrue(aa.challenge.contentEquals(challenge))
            // The response reaches the codes with a fixed length of 128 bytes.
            assertEquals(128, aa.response.size)
        }
    }

    @Test
    fun wrongKeyEndsInAccessDenied() {
        // The expiry 331231 differs from the chip's 321231, so the derived key is wrong.
        val wrongMrzKey = BACKey("XA00123K4", "750310", "331231")
        // A wrong MRZ key over BAC alone is in ChipReadTest.
        for ((document, key) in listOf(
            SimulatedDocument.builder(mrz).pace().build() to wrongMrzKey,
            SimulatedDocument.builder(mrz).can("123456").build() to PACEKeySpec.createCANKey("654321"),
        )) {
            val pace = document.files.containsKey(PassportService.EF_CARD_ACCESS)
            val result = read(document, key, pace, trustStore(document))

            // A wrong MRZ key ends in ACCESS_DENIED (BAC after PACE). A CAN has no BAC to fall back on: PACE's
            // refusal ends the read there.
            val can = key is PACEKeySpec
            assertEquals(StopCondition.FAILED_FATAL, result.endState)
            assertEquals(StopCondition.StatusCode.ACCESS_DENIED, result.endCode)
            // Key derivation already reports FAILED_FATAL, and no data group is read afterwards.
            assertEquals(StopCondition.FAILED_FATAL, result.keyDerivedState)
            val access = result.keyDerived!!.toAccessControlStatus()
            // The failure is recorded on PACE when the chip offers it, and on BAC otherwise.
            assertEquals(AccessControlStatus.Verdict.PRESENT_FAILED, if (pace) access.pace else access.bac)
            if (can) assertEquals(AccessControlStatus.ReasonCode.INSUFFICIENT_CREDENTIALS, access.paceReason)
            assertTrue(result.dataGroups.isEmpty())
        }
    }

    @Test
    fun passiveAndActiveAuthenticationVerdicts() {
        val document = SimulatedDocument.builder(mrz).build()
        val key = BACKey("XA00123K4", "750310", "321231")

        // Verdicts as ConcurrentReadingTask hands them to the session (mrtd.convert.toVerificationStatus).
        // The made CSCA trusted: the hashes (HT), the DS signature, the chain to the CSCA (CS) and AA all succeed.
        var status = read(document, key, false, trustStore(document)).codes!!.toVerificationStatus()
        assertEquals(Verdict.PRESENT_SUCCEEDED, status.ht)
        assertEquals(ReasonCode.ALL_HASHES_MATCH, status.htReason)
        assertEquals(ReasonCode.SIGNATURE_CHECKED, status.dsReason)
        assertEquals(Verdict.PRESENT_SUCCEEDED, status.ds)
        assertEquals(ReasonCode.FOUND_A_CHAIN_SUCCEEDED, status.csReason)
        assertEquals(Verdict.PRESENT_SUCCEEDED, status.cs)
        assertEquals(listOf(document.dsCertificate, document.cscaCertificate), status.certificateChain)
        assertEquals(Verdict.PRESENT_SUCCEEDED, status.aa)
        assertEquals(ReasonCode.SUCCEEDED, status.aaReason)
        assertEquals(128, status.aaResult!!.response!!.size)

        // Another CSCA trusted: the chain fails, the SOD itself still verifies.
        status = read(document, key, false, trustStore(SimulatedDocument.builder(mrz).build())).codes!!.toVerificationStatus()
        assertEquals(ReasonCode.COULD_NOT_BUILD_CHAIN_FAILURE, status.csReason)
        assertEquals(Verdict.PRESENT_FAILED, status.cs)
        assertEquals(ReasonCode.SIGNATURE_CHECKED, status.dsReason)
        assertEquals(ReasonCode.ALL_HASHES_MATCH, status.htReason)

        // No trusted CSCA at all.
        val empty = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null, null) }
        status = read(document, key, false, empty).codes!!.toVerificationStatus()
        assertEquals(ReasonCode.NO_CSCA_TRUST_ANCHORS_FOUND_FAILURE, status.csReason)

        // DG1 altered on the chip after the SOD was signed (one letter of the name): the hash check fails.
        val dg1 = document.files[PassportService.EF_DG1]!!
        // ISO-8859-1 maps each byte to one character, so the index in the string is also the byte
        // offset in DG1.
        val at = String(dg1, Charsets.ISO_8859_1).indexOf("WILLEKE")
        // Only DG1 changes and the SOD keeps its old hash, so only the hash check fails. The
        // document's files are changed in place, and this is the last read in the test.
        document.files[PassportService.EF_DG1] = dg1.copyOf().also { it[at] = 'V'.code.toByte() }
        val tampered = read(document, key, false, trustStore(document))
        assertEquals("VILLEKE LISELOTTE", (tampered.dataGroups[1] as DG1File).mrzInfo.secondaryIdentifier.trim())
        status = tampered.codes!!.toVerificationStatus()
        assertEquals(ReasonCode.HASH_MISMATCH_FAILURE, status.htReason)
        assertEquals(Verdict.PRESENT_FAILED, status.ht)
        assertEquals(ReasonCode.SIGNATURE_CHECKED, status.dsReason)
        assertEquals(ReasonCode.FOUND_A_CHAIN_SUCCEEDED, status.csReason)
    }
}
