/*
 * Reads a simulated chip over BAC with DocumentReader, then turns the DG1 and DG2 it returns,
 * together with the chip's own EF.COM, into display-ready ICAODocumentContent through
 * DocumentInterpreter. The reader's verdicts are converted with toVerificationStatus and placed in
 * a ReadIDSession next to the content, and ReadIdContributor then fills ConsolidatedIdentityData
 * from that session. Two shorter tests build the content from a DG1 alone to check how country
 * names and the holder's name are derived.
 */
package passport

import app.passport.AccessConfig
import app.passport.AccessControlType2
import app.passport.DocumentType2
import app.passport.ResultCodes
import emrtd.sim.ChipSimulator
import emrtd.sim.SimulatedCardService
import emrtd.sim.SimulatedDocument
import java.io.ByteArrayInputStream
import java.io.Serializable
import java.security.KeyStore
import java.security.spec.KeySpec
import mrtd.convert.ReadIdContributor
import mrtd.convert.toVerificationStatus
import mrtd.format.DocumentInterpreter
import net.sf.scuba.data.Gender
import nl.galtatia.cert.CertUtil
import nl.galtatia.mrtd.model.ConsolidatedIdentityData
import nl.galtatia.mrtd.model.ICAODocumentContent
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.VerificationStatus.Verdict
import org.jmrtd.BACKey
import org.jmrtd.PassportService
import org.jmrtd.lds.icao.COMFile
import org.jmrtd.lds.icao.DG1File
import org.jmrtd.lds.icao.DG2File
import org.jmrtd.lds.icao.MRZInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * DG1 and DG2 read from a simulated chip through DocumentReader (set up as in DocumentReaderTest), EF.COM and EF.SOD
 * of the same chip, interpreted by DocumentInterpreter into display-ready content, then consolidated by
 * ReadIdContributor.
 */
@RunWith(RobolectricTestRunner::class)
class DocumentInterpreterTest {

    /**
     * TD3 data for the simulated chip: document number, birth date 750310 and expiry 321231, which
     * are the three values the BAC key in read is built from.
     */
    private val mrz = MRZInfo("P", "NLD", "DE BRUIJN", "WILLEKE LISELOTTE", "XA00123K4", "NLD", "750310",
        Gender.FEMALE, "321231", "999999990")

    /**
     * Keeps only what the asserts need: each object passed to onChallengeIssued, stored under its
     * integer, and the codes and end state from onVerificationComplete. The tests read keys 1 and
     * 2 back as DG1File and DG2File.
     */
    private class Result : CardEventListener {
        val dataGroups = HashMap<Int, Any?>()
        var endState: StopCondition? = null
        var codes: ResultCodes? = null

        override fun onStatusChanged(tagId: Int) {}
        override fun onDataGroupsRead(dgs: List<Int>, file: Map<Int, Int>, numDetected: Int, comSod: ByteArray,
            dType: Any, sod: ByteArray, sodType: Any, params: AccessConfig, result: ResultCodes, chipInfo: ChipInfo) {}
        override fun onChallengeIssued(lastApduSent: Int, lastApdu: Any?, prng: ByteArray?, chipInfo: ChipInfo) {
            dataGroups[lastApduSent] = lastApdu
        }
        override fun onFilesRead(dgsRead: Map<Int, EncodedValue>, chipInfo: ChipInfo) {}
        override fun onVerificationComplete(docVer: DocumentType2, files: Map<Int, EncodedValue>, params: AccessConfig,
            result: ResultCodes, chipInfo: ChipInfo, privKey: Serializable?) {
            codes = result
            endState = chipInfo.signature
        }
        override fun onReset() {}
        override fun onResultUpdated(result: ResultCodes, chipInfo: ChipInfo) {}
        override fun onCounters(maxTransceive: Int, credits: Int, uid: Int, pollingInterval: Int, maxWtx: Int) {}
        override fun onKeyDerived(type: AccessControlType2, keySpec: KeySpec, params: AccessConfig, chipInfo: ChipInfo) {}
        override fun onDocumentType(documentType: DocumentType2) {}
        override fun onKeySpec(type: AccessControlType2, keySpec: KeySpec) {}
    }

    /**
     * The trust store holds the simulated document's own CSCA, so passive authentication can build
     * a chain. The provider token is released in finally, so the switch ends even if the read
     * throws.
     */
    private fun read(document: SimulatedDocument): Result {
        val errorLogger = ErrorLogger { _, _ -> }
        val token = ProviderSwitcher.activate()
        try {
            val csca = KeyStore.getInstance(KeyStore.getDefaultType()).apply {
                load(null, null)
                setCertificateEntry("csca", document.cscaCertificate)
            }
            val verifier = VerifierFactory().createVerifier(listOf(CertUtil.createTrustedCertStore("csca", csca)), errorLogger)
            val policy = ReaderConfigBuilder2()
                .withDocumentType(DocumentType2.ICAO_MRTD)
                .withActiveAuthEnabled(true)
                .withExtendedAccessEnabled(false)
                .withChipAuthEnabled(false)
                .withBacEnabled(true)
                .withFileList((0x0101..0x0110).map { it.toShort() })
                .withFullAuthEnabled(true)
                .withCardAccessFile(byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8))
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
            // The BAC key repeats the MRZ's document number, birth date and expiry, so access
            // control succeeds. The listener collects the results as the read runs.
            DocumentReader(verifier, errorLogger).read(SimulatedCardService(ChipSimulator(document)),
                BACKey("XA00123K4", "750310", "321231"), policy, settings, null, result, null, null)
            return result
        } finally {
            ProviderSwitcher.release(token)
        }
    }

    @Test
    fun interpretsAndConsolidatesAChipRead() {
        val document = SimulatedDocument.builder(mrz).build()
        val result = read(document)
        // READING is the end state of a read that completed.
        assertEquals(StopCondition.READING, result.endState)

        val content: ICAODocumentContent = DocumentInterpreter()
            .setComFile(COMFile(ByteArrayInputStream(document.files[PassportService.EF_COM])))
            .setDg1File(result.dataGroups[1] as DG1File)
            .setDg2File(result.dataGroups[2] as DG2File)
            .build()
        assertEquals("XA00123K4", content.documentNumber)
        assertEquals("DE BRUIJN", content.primaryIdentifier)
        assertEquals("WILLEKE LISELOTTE", content.secondaryIdentifier)
        assertEquals("DE BRUIJN, WILLEKE LISELOTTE", content.nameOfHolder)
        // Dates arrive as YYMMDD and are shown as DD.MM.YYYY: 750310 becomes 10.03.1975, and
        // expiry 321231 becomes 31.12.2032.
        assertEquals("10.03.1975", content.interpretedDateOfBirth)
        assertEquals("31.12.2032", content.interpretedDateOfExpiry)
        assertEquals(ICAODocumentContent.Gender.FEMALE, content.gender)
        assertEquals("NLD", content.issuingCountry)
        assertEquals("P", content.documentCode)
        // The data-group list comes from EF.COM, so it also includes 15 even though DG15 was never
        // passed to the interpreter.
        assertEquals(listOf(1, 2, 15), content.dataGroupNumbers)
        val face = content.getFaceImages().single()
        assertEquals(120, face.width)
        assertEquals(160, face.height)
        assertEquals("Dutch", content.interpretedNationality)
        assertEquals("Netherlands", content.interpretedIssuingCountry)
        assertEquals("1.7", content.ldsVersion)
        assertEquals("P<NLDDE<BRUIJN<<WILLEKE<LISELOTTE<<<<<<<<<<<XA00123K41NLD7503108F3212312999999990<<<<<82",
            content.mrzString)

        val session = ReadIDSession()
        session.documentContent = content
        // The reader's verdicts as ConcurrentReadingTask hands them to the session (mrtd.convert.toVerificationStatus).
        session.nfcSession.verificationStatus = result.codes!!.toVerificationStatus()
        assertEquals(Verdict.PRESENT_SUCCEEDED, session.nfcSession.verificationStatus!!.cs)
        val identity = ConsolidatedIdentityData()
        ReadIdContributor.contribute(identity, session)
        assertEquals("XA00123K4", identity.documentNumber.value)
        assertEquals("DE BRUIJN, WILLEKE LISELOTTE", identity.nameOfHolder.value)
        // The consolidated birth date keeps the raw YYMMDD form, unlike the interpreted form shown
        // in the content.
        assertEquals("750310", identity.dateOfBirth.value)
        assertEquals("P", identity.documentCode.value)
        assertEquals(ICAODocumentContent.Gender.FEMALE, identity.gender.value)
        // Chip verification and clone detection both succeed, because the made CSCA was trusted
        // and active authentication ran.
        assertEquals(ConsolidatedIdentityData.Status.SUCCEEDED, identity.chipVerification.value)
        assertEquals(ConsolidatedIdentityData.OptionalStatus.SUCCEEDED, identity.chipCloneDetection.value)
    }

    @Test
    fun namesTheCountriesOfIcaoOnlyCodes() {
        // A German travel document for a stateless person: issuer D<< and nationality XXA are ICAO codes, not ISO ones
        val mrz = MRZInfo("P", "D", "MUSTERMANN", "ERIKA", "C01X00T47", "XXA", "640812", Gender.FEMALE, "270228", "")
        // Only DG1 is given; the other parts of the content stay unset, and neither of the asserts
        // below reads them.
        val content = DocumentInterpreter().setDg1File(DG1File(mrz)).build()
        assertEquals("Germany", content.interpretedIssuingCountry)
        assertEquals("Stateless", content.interpretedNationality)
    }

    @Test
    fun namesAHolderOfOneNameWithoutAComma() {
        // The MRZ has a primary identifier and no secondary one, so nameOfHolder is the primary
        // identifier alone, with no trailing comma.
        val mrz = MRZInfo("P<UTOERIKSSON<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<\nL898902C36UTO7408122F1204159ZE184226B<<<<<10\n")
        assertEquals("ERIKSSON", DocumentInterpreter().setDg1File(DG1File(mrz)).build().nameOfHolder)
    }
}
