/*
 * Drives the SDK's chip read against a simulated eMRTD or eDL and checks what it leaves behind.
 * Each read builds an MRTDReadRequest, either straight from MRTDReadRequestBuilder or through
 * MrtdReader. It then starts a ConcurrentReadingTask on the IsoDep of a tag that
 * ShadowSimulatedIsoDep routes to a ChipSimulator, and blocks on Progress's latch until
 * onDocumentFinished. The session filled in by the task is then checked: its document content, the
 * consolidated identity data, the verdicts Progress recorded, and the session's log message
 * serialized as LogMessageBody writes it. The request and the task must share one ReadIDSession,
 * because the content and the log land in the session the task was given.
 */
package nl.galtatia.nfcjmrtd

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.service.ResourceIds
import app.nfc.read2.MrtdReader
import com.pelmelin.core.configuration.CANNFCAccessKey
import com.pelmelin.core.configuration.EDLNFCAccessKey
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.core.flows.base.VIZFlow
import com.pelmelin.core.utils.FormatUtils
import com.pelmelin.nfc.viewmodels.checkDateOfExpiry
import com.pelmelin.nfc.flows.NFCWithAccessControlFlow
import com.google.gson.JsonParser
import emrtd.sim.ChipSimulator
import emrtd.sim.ShadowSimulatedIsoDep
import emrtd.sim.SimulatedDocument
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.io.PrintStream
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.MessageDigest
import java.security.spec.ECGenParameterSpec
import java.security.spec.KeySpec
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import net.cytalix.LogMessageBody
import net.sf.scuba.data.Gender
import nl.galtatia.cert.CertUtil
import nl.galtatia.logging.android.SerializableLogMessage
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.ConsolidatedIdentityData
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.EDLDocumentContent
import nl.galtatia.mrtd.model.ICAODocumentContent
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.ReadIDSessionInternalStateProxy
import nl.galtatia.mrtd.model.VerificationStatus
import org.bouncycastle.asn1.ASN1Encodable
import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.DERSequence
import org.jmrtd.AccessKeySpec
import org.jmrtd.BACKey
import org.jmrtd.PACEKeySpec
import org.jmrtd.PassportService
import org.jmrtd.lds.CardAccessFile
import org.jmrtd.lds.DisplayedImageInfo
import org.jmrtd.lds.ChipAuthenticationInfo
import org.jmrtd.lds.ChipAuthenticationPublicKeyInfo
import org.jmrtd.lds.PACEInfo
import org.jmrtd.lds.SecurityInfo
import org.jmrtd.lds.SODFile
import org.jmrtd.lds.icao.COMFile
import org.jmrtd.lds.icao.DG11File
import org.jmrtd.lds.icao.DG1File
import org.jmrtd.lds.icao.DG5File
import org.jmrtd.lds.icao.MRZInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import passport.StopCondition
import settings.NfcSettings

/**
 * The chip read as the SDK runs it: the request from MRTDReadRequestBuilder, then what MRTDManager's task hands on to
 * once a tag is found (ConcurrentReadingTask with the tag's IsoDep, here routed to a simulated chip); and a try from
 * MRTDManager.readDocument, which ends at the licence check.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSimulatedIsoDep::class])
class ChipReadTest {

    /**
     * The holder whose document the simulator builds. Each BAC key below repeats its document
     * number, birth date and expiry ("XA00123K4", "750310", "321231"), so a key with any other
     * value, as in wrongKeyEndsInAccessDenied, no longer matches the chip.
     */
    private val mrz = MRZInfo("P", "NLD", "DE BRUIJN", "WILLEKE LISELOTTE", "XA00123K4", "NLD", "750310",
        Gender.FEMALE, "321231", "999999990")
    /**
     * Robolectric's application context, handed to the request builder, the analytics logger and
     * MrtdReader.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Records the reader's callbacks that the tests check. Only onDocumentFinished releases the
     * latch, so a waiter is released once the document ends, whether the read succeeded or stopped
     * with an error.
     */
    private class Progress : MRTDProgressCallback {
        // Starts at one. readDocumentStopsAtTheExpiredLicence checks that it is still one, which
        // shows that no document end was reported.
        val done = CountDownLatch(1)
        // Set when access control finishes; stays null if that step never finished.
        var access: AccessControlStatus? = null
        // Stays null unless onVerificationFinished ran, so each test that uses it with !! also
        // asserts that verification ran.
        var verification: VerificationStatus? = null
        var endState: StopCondition? = null
        var endCode: StopCondition.StatusCode? = null
        override fun onTagFound(session: ReadIDSession?, tag: Tag) {}
        override fun onDocumentStart(session: ReadIDSession?, documentType: DocumentType) {}
        // The state and code are written before the latch counts down. CountDownLatch then makes
        // them visible to the thread that returns from await.
        override fun onDocumentFinished(session: ReadIDSession?, com: ByteArray?, sods: Map<Int, ByteArray>?,
                                        readerState: StopCondition) {
            endState = readerState
            endCode = readerState.statusCode
            done.countDown()
        }
        override fun onDGStart(session: ReadIDSession?, dg: Int) {}
        override fun onDGFinished(session: ReadIDSession?, dg: Int, data: ByteArray?, readerState: StopCondition) {}
        override fun onVerificationStart(session: ReadIDSession?) {}
        override fun onVerificationFinished(session: ReadIDSession?, readerState: StopCondition) {
            // Taken from the session's NFC session, not from readerState, so it is the
            // verification status the session itself keeps.
            verification = session?.nfcSession?.verificationStatus
        }
        override fun onAccessControlStart(session: ReadIDSession?, key: KeySpec) {}
        override fun onAccessControlFinished(session: ReadIDSession?, key: KeySpec,
                                             accessControlStatus: AccessControlStatus, readerState: StopCondition) {
            // Holds the last status reported, for example the BAP result of a licence read, which
            // the tests read under bac.
            access = accessControlStatus
        }
        override fun onLDSStart(session: ReadIDSession?, dgSizes: Map<Int, Int>, dataGroupMask: Int, efCard: ByteArray?,
                                sodFile: Any?, comFile: ByteArray?, cvcaFile: Any?, activeAuthStatus: AccessControlStatus,
                                chipAuthenticationStatus: VerificationStatus) {}
        override fun onDGProgress(session: ReadIDSession?, dataGroup: Int, percentDone: Int, speed: Int, bytesRead: Int,
                                  timeLeftInSeconds: Int) {}
        override fun onLDSFinished(session: ReadIDSession?, efCardAccess: ByteArray?,
                                   dataGroupAccess: Map<Int, ByteArray>?, lastAccessedDataGroup: StopCondition) {}
    }

    /**
     * Puts the simulated document's CSCA certificate into an in-memory key store and wraps it as a
     * trusted cert store. Passive authentication can then find the CSCA at the end of the signer's
     * chain, as theLogHoldsTheCertificateChainFound expects.
     */
    private fun trusted(document: SimulatedDocument) = CertUtil.createTrustedCertStore("csca",
        KeyStore.getInstance(KeyStore.getDefaultType()).apply {
            // A KeyStore must be loaded before use; loading from null makes it empty, and
            // setCertificateEntry on an unloaded store throws KeyStoreException.
            load(null, null)
            setCertificateEntry("csca", document.cscaCertificate)
        })

    /**
     * A DER SEQUENCE of INTEGER 0 and an empty SEQUENCE, given as the metadata database, so the
     * builder holds no document metadata.
     */
    private fun emptyMetadata() =
        ByteArrayInputStream(DERSequence(arrayOf<ASN1Encodable>(ASN1Integer(0), DERSequence())).encoded)

    /** MRTDReadRequestBuilder's request; no document metadata is held, so the local store it is given is empty. */
    private fun request(session: ReadIDSession, document: SimulatedDocument, key: AccessKeySpec,
                        option: MRTDReadRequestBuilder.AccessControlOption, aa: Boolean? = null): MRTDReadRequest {
        // Filled in by the builder's callback.
        var request: MRTDReadRequest? = null
        // The ICAO MRZ data repeats the holder's document code, country, birth date and expiry.
        // withAAEnabled is applied only when aa is given, so otherwise the builder's default
        // stands.
        MRTDReadRequestBuilder(context)
            .withICAOMRZData("P", "NLD", "750310", "321231")
            .apply { aa?.let { withAAEnabled(it) } }
            .withAccessControlOption(option)
            .withCSCAFromTrustedCertStores(listOf(trusted(document)))
            .withMetadataDBFromRawResource(emptyMetadata())
            .build(session, key, object : MRTDReadRequestBuilder.ResultCallback {
                override fun onResult(readRequest: MRTDReadRequest) { request = readRequest }
            })
        // The !! holds only if build delivers the request through the callback before it returns;
        // otherwise this throws NullPointerException.
        return request!!
    }

    /**
     * The defaults chain together: a new session, a request built for that same session, and a
     * simulator of the document. A caller that passes its own readRequest must also pass the
     * session it was built for. A caller passes its own chip when it needs to read the chip's
     * counters afterwards.
     */
    private fun read(document: SimulatedDocument, key: AccessKeySpec,
                     option: MRTDReadRequestBuilder.AccessControlOption = MRTDReadRequestBuilder.AccessControlOption.AUTO,
                     session: ReadIDSession = ReadIDSession(),
                     readRequest: MRTDReadRequest = request(session, document, key, option),
                     chip: ChipSimulator = ChipSimulator(document)):
        Pair<ReadIDSession, Progress> {
        val progress = Progress()
        // The tag comes from ShadowSimulatedIsoDep, so the IsoDep's exchanges go to the chip
        // simulator rather than to real hardware.
        val isoDep = IsoDep.get(ShadowSimulatedIsoDep.tagFor(chip))
        // Runs the task on its own thread, as MRTDManager does once a tag is found. The trailing
        // lambda does nothing, and the test thread only waits.
        ConcurrentReadingTask(session, readRequest, null, MrtdAnalyticsLogger(context, session), null, progress,
            byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8), isoDep) {}.start()
        // A read that never reports the document's end fails here after 60 seconds instead of
        // hanging the test.
        assertTrue(progress.done.await(60, TimeUnit.SECONDS))
        return session to progress
    }

    @Test
    fun readsTheChipWithAnMrzKeyOverBac() {
        val document = SimulatedDocument.builder(mrz).build()
        // Three-part BAC key built from the MRZ's values, so access control succeeds and the read
        // ends in READING.
        val (session, progress) = read(document, BACKey("XA00123K4", "750310", "321231"))
        assertEquals(StopCondition.READING, progress.endState)
        assertEquals(AccessControlStatus.Verdict.PRESENT_SUCCEEDED, progress.access!!.bac)
        // Throws ClassCastException if the session holds no ICAO content.
        val content = session.documentContent as ICAODocumentContent
        assertEquals("XA00123K4", content.documentNumber)
        assertEquals("DE BRUIJN, WILLEKE LISELOTTE", content.nameOfHolder)
        assertEquals(120, content.getFaceImages().single().width)
        // The consolidated data takes the document number from the chip read as well as the
        // content does.
        assertEquals("XA00123K4", session.consolidatedIdentityData!!.documentNumber.value)
        val verification = progress.verification!!
        assertTrue(verification.isHTSucceeded && verification.isDSSucceeded && verification.isCSSucceeded)
        assertTrue(verification.isAASucceeded)
        // The verdicts, which come after the data groups, reach the consolidated data too.
        assertEquals(ConsolidatedIdentityData.Status.SUCCEEDED, session.consolidatedIdentityData!!.chipVerification.value)
        assertEquals(ConsolidatedIdentityData.OptionalStatus.SUCCEEDED, session.consolidatedIdentityData!!.chipCloneDetection.value)
        // The session's LogMessage (RemoteLogger), as send() posts it, holds the read.
        val logMessage = (ReadIDSessionInternalStateProxy.getInternalState(session, "LogMessage")
            as SerializableLogMessage).logMessage
        // Serializes the log message the way it is posted, a JSON array whose first entry carries
        // the payload checked below.
        val posted = ByteArrayOutputStream().also { LogMessageBody(logMessage).writeTo(it) }.toString()
        val payload = JsonParser.parseString(posted).asJsonArray[0].asJsonObject["payload"].asJsonObject
        val chip = payload["chip"].asJsonObject
        // The chip part records that the chip was read, with the BAC and hash verdicts under their
        // own keys.
        assertTrue(chip["chipRead"].asBoolean)
        assertEquals("PRESENT_SUCCEEDED", chip["accessControlStatus"].asJsonObject["BACVerdict"].asString)
        assertEquals("PRESENT_SUCCEEDED", chip["verificationStatus"].asJsonObject["HTVerdict"].asString)
        assertEquals("NLD", payload["document"].asJsonObject["dg1Log"].asJsonObject["country"].asString)
        // NFC performance metrics are kept per phase, and a "document" entry exists after a full
        // read.
        assertTrue(payload["NFC"].asJsonObject["nfcPerformanceMetrics"].asJsonObject.has("document"))
    }

    /** The session's log message counts each APDU the chip answered once, the plain ones before secure messaging too. */
    @Test
    fun theLogCountsEachApduOnce() {
        val document = SimulatedDocument.builder(mrz).build()
        val chip = ChipSimulator(document)
        // The simulator is passed in so its apduCount can be read after the read.
        val (session, _) = read(document, BACKey("XA00123K4", "750310", "321231"), chip = chip)
        val logMessage = (ReadIDSessionInternalStateProxy.getInternalState(session, "LogMessage") as SerializableLogMessage).logMessage
        val posted = ByteArrayOutputStream().also { LogMessageBody(logMessage).writeTo(it) }.toString()
        val nfc = JsonParser.parseString(posted).asJsonArray[0].asJsonObject["payload"].asJsonObject["NFC"].asJsonObject
        // Compares two counts with the simulator's count: the metrics' event count and the sum of
        // the per-status-code counts. An APDU counted twice, or one left out before secure
        // messaging, makes either number differ from apduCount.
        assertEquals(chip.apduCount, nfc["nfcPerformanceMetrics"].asJsonObject["document"].asJsonObject["apduEventCount"].asInt)
        assertEquals(chip.apduCount, nfc["nfcCommunicationStatusCodeCounts"].asJsonObject["document"].asJsonArray.sumOf { it.asJsonObject["count"].asInt })
    }

    /** The session's log message holds the chain passive authentication found, the document signer's and the CSCA's. */
    @Test
    fun theLogHoldsTheCertificateChainFound() {
        val document = SimulatedDocument.builder(mrz).build()
        val (session, _) = read(document, BACKey("XA00123K4", "750310", "321231"))
        val logMessage = (ReadIDSessionInternalStateProxy.getInternalState(session, "LogMessage") as SerializableLogMessage).logMessage
        val posted = ByteArrayOutputStream().also { LogMessageBody(logMessage).writeTo(it) }.toString()
        val status = JsonParser.parseString(posted).asJsonArray[0].asJsonObject["payload"].asJsonObject["chip"].asJsonObject["verificationStatus"]
        // Takes each subject DN's common name: "CN=Test CSCA,O=Example" gives "Test CSCA". If
        // certificateChain is missing, the actual value is null and the assertion fails.
        assertEquals(listOf("Test Document Signer", "Test CSCA"), status.asJsonObject["certificateChain"]?.asJsonArray
            ?.map { it.asJsonObject["subjectDN"].asString.substringAfter("CN=").substringBefore(",") })
    }

    /**
     * EAC chip authentication with DG14's key (ICAO 9303 part 11), run with the reader's own key pair: the chip's
     * answer opens under the agreed keys; a chip holding another key than the one its DG14 names fails.
     */
    @Test
    fun chipAuthenticationWithTheDg14Key() {
        // Fresh P-256 key pairs; each call gives an unrelated pair.
        fun ecKeys() = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
        val chipKeys = ecKeys()
        // DG14 names the chip's public key and chip authentication with ECDH and AES-CBC-CMAC-128,
        // version 1.
        val dg14 = listOf(ChipAuthenticationPublicKeyInfo(chipKeys.public),
            ChipAuthenticationInfo(SecurityInfo.ID_CA_ECDH_AES_CBC_CMAC_128, ChipAuthenticationInfo.VERSION_1))
        val key = BACKey("XA00123K4", "750310", "321231")
        // var, so the second read can replace progress. Here the chip holds the private key
        // matching DG14, and chip authentication succeeds.
        var (_, progress) = read(SimulatedDocument.builder(mrz).dg14(dg14, chipKeys.private).build(), key)
        assertEquals(VerificationStatus.Verdict.PRESENT_SUCCEEDED, progress.verification!!.eacca)
        // A new pair's private key does not match the public key DG14 names, so chip
        // authentication fails.
        progress = read(SimulatedDocument.builder(mrz).dg14(dg14, ecKeys().private).build(), key).second
        assertEquals(VerificationStatus.Verdict.PRESENT_FAILED, progress.verification!!.eacca)
        // The failed chip authentication still lets the read run to its end.
        assertEquals(StopCondition.READING, progress.endState)
    }

    /**
     * Failed verdicts reach the consolidated identity data as succeeded ones do, though the data groups before them gave
     * it "not checked": a chip whose DG1 is not the one its SOD hashes, and which holds another key than the one its
     * DG14 names, read without active authentication.
     */
    @Test
    fun failedVerdictsReachTheConsolidatedData() {
        // One generator, two generateKeyPair calls: DG14 names the first pair's public key while
        // the chip holds the second pair's private key, so chip authentication fails.
        val chipKeys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }
        val dg14 = listOf(ChipAuthenticationPublicKeyInfo(chipKeys.generateKeyPair().public),
            ChipAuthenticationInfo(SecurityInfo.ID_CA_ECDH_AES_CBC_CMAC_128, ChipAuthenticationInfo.VERSION_1))
        val document = SimulatedDocument.builder(mrz).dg14(dg14, chipKeys.generateKeyPair().private).build()
        // DG1 is replaced after build with given names "WILLEKE" only, so its hash no longer
        // matches the one the SOD holds, and the hash check fails.
        document.files[PassportService.EF_DG1] = DG1File(MRZInfo("P", "NLD", "DE BRUIJN", "WILLEKE", "XA00123K4", "NLD",
            "750310", Gender.FEMALE, "321231", "999999990")).encoded
        val key = BACKey("XA00123K4", "750310", "321231")
        val session = ReadIDSession()
        // aa = false leaves active authentication out, so clone detection rests on the failed chip
        // authentication alone.
        val readRequest = request(session, document, key, MRTDReadRequestBuilder.AccessControlOption.AUTO, aa = false)
        // The session is passed along with the request built for it, so the checks below read the
        // session the task filled in.
        val (_, progress) = read(document, key, session = session, readRequest = readRequest)
        assertEquals(VerificationStatus.Verdict.PRESENT_FAILED, progress.verification!!.ht)
        assertEquals(VerificationStatus.Verdict.PRESENT_FAILED, progress.verification!!.eacca)
        assertEquals(ConsolidatedIdentityData.Status.FAILED, session.consolidatedIdentityData!!.chipVerification.value)
        assertEquals(ConsolidatedIdentityData.OptionalStatus.FAILED, session.consolidatedIdentityData!!.chipCloneDetection.value)
    }

    /** DG11's other names, once each: the content is built again after every data group read after DG11. */
    @Test
    fun dg11sOtherNamesStandOnceInTheContent() {
        val document = SimulatedDocument.builder(mrz).build()
        // DG11 with one other name, "JANSEN<<WILLEKE", added after build.
        document.files[PassportService.EF_DG11] = DG11File("DE BRUIJN<<WILLEKE<LISELOTTE", listOf("JANSEN<<WILLEKE"), null,
            null as String?, null, null, null, null, null, null, null, null, null).encoded
        document.files[PassportService.EF_COM] = COMFile("1.7", "4.0.0", intArrayOf(0x61, 0x75, 0x6B, 0x6F)).encoded
        // the SOD lists it (signed with another key than the document signer's, which this case does not check)
        val hashes = document.files.filterKeys { it.toInt() shr 8 == 1 && it.toInt() and 0xFF in 1..16 }
            .map { (fid, bytes) -> (fid.toInt() and 0xFF) to MessageDigest.getInstance("SHA-256").digest(bytes) }.toMap()
        // Rebuilt with DG11's hash included, so the read takes DG11 up.
        document.files[PassportService.EF_SOD] = SODFile("SHA-256", "SHA256withRSA", hashes,
            KeyPairGenerator.getInstance("RSA").generateKeyPair().private, document.dsCertificate).encoded
        val (session, _) = read(document, BACKey("XA00123K4", "750310", "321231"))
        // If each rebuild after DG11 added the other names again, this list would hold
        // "JANSEN<<WILLEKE" more than once.
        assertEquals(listOf("JANSEN<<WILLEKE"), (session.documentContent as ICAODocumentContent).otherNames)
    }

    /** A document number shorter than nine characters (ICAO 9303 part 11's example): the key takes it with its filler. */
    @Test
    fun readsTheChipOfAShortDocumentNumberOverBac() {
        // Eight-character document number and empty optional data.
        val specimen = MRZInfo("P", "UTO", "ERIKSSON", "ANNA MARIA", "L898902C", "UTO", "690806", Gender.FEMALE,
            "940623", "")
        // The key pads the number with '<' to nine characters, while the content keeps it without
        // the filler.
        val (session, progress) = read(SimulatedDocument.builder(specimen).build(), BACKey("L898902C<", "690806", "940623"))
        assertEquals(StopCondition.READING, progress.endState)
        assertEquals("L898902C", (session.documentContent as ICAODocumentContent).documentNumber)
    }

    /**
     * The content builder stands before the read starts: made on a thread of its own, a builder held up there
     * (here by its log line, until the read has ended) left the data groups read before it out of the content.
     */
    @Test
    fun theContentHoldsTheDataGroupsReadFirst() {
        val ended = CountDownLatch(1)
        // Log lines from the test's own thread pass through; only a line logged from another
        // thread is held.
        val starter = Thread.currentThread()
        // Kept so the finally block can put the original stream back for later tests.
        val log = ShadowLog.stream
        // Swallows all log output while the test runs, and gives the hook below a place to hold a
        // thread.
        ShadowLog.stream = object : PrintStream(OutputStream.nullOutputStream()) {
            override fun println(line: String?) {
                // Holds any other thread that logs the DocumentType line. It is held until the
                // latch is released after the read, or for at most 60 seconds.
                if (line?.contains("DocumentType = ") == true && Thread.currentThread() !== starter) ended.await(60, TimeUnit.SECONDS)
            }
        }
        try {
            val (session, _) = read(SimulatedDocument.builder(mrz).build(), BACKey("XA00123K4", "750310", "321231"))
            // The safe cast turns missing content into a failed assertion rather than a
            // ClassCastException.
            assertEquals("XA00123K4", (session.documentContent as? ICAODocumentContent)?.documentNumber)
        } finally {
            // Released first, so a held thread goes on before the log stream is restored.
            ended.countDown()
            ShadowLog.stream = log
        }
    }

    /** The app's way to the request: MrtdReader turns the flow's settings and the typed MRZ key into it. */
    @Test
    fun mrtdReaderBuildsTheRequestFromTheFlowAndTheTypedKey() {
        val document = SimulatedDocument.builder(mrz).build()
        // setShouldReadImages(false) should keep DG2 out of the request, which the face image
        // check at the end confirms.
        val flow = NFCWithAccessControlFlow().apply { setShouldReadImages(false) }
        val session = ReadIDSession()
        val readRequest = runBlocking {
            // MrtdReader takes a factory for the builder; here it adds the empty metadata
            // database. readDocument then returns the request built for the flow and the typed
            // key.
            MrtdReader(context, NfcSettings(context)) { MRTDReadRequestBuilder(it).withMetadataDBFromRawResource(emptyMetadata()) }
                .readDocument(session, flow, ICAONFCAccessKey("XA00123K4", "750310", "321231", null), null)
        }
        // Reads with the key MrtdReader made, not one built by the test, so the key MrtdReader
        // derived is what has to open the chip.
        val (_, progress) = read(document, readRequest.accessKeySpec, session = session, readRequest = readRequest)
        assertEquals(StopCondition.READING, progress.endState)
        assertEquals(AccessControlStatus.Verdict.PRESENT_SUCCEEDED, progress.access!!.bac)
        val content = session.documentContent as ICAODocumentContent
        assertEquals("XA00123K4", content.documentNumber)
        // Images are not read when the flow says so: DG2 is left out of the request.
        assertTrue(content.getFaceImages().isEmpty())
    }

    /**
     * An EU driving licence (ISO/IEC 18013-3) from MrtdReader with its MRZ key over BAP; another licence's MRZ is refused.
     * Its active authentication key stands in DG13, its chip authentication key in DG14.
     */
    @Test
    fun mrtdReaderReadsADrivingLicenceOverBap() {
        // The chip authentication pair, which DG14 names.
        val chipKeys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
        // Licence with its MRZ string, authority, country and three categories in the form
        // category;issue;expiry. edlActiveAuthentication puts the active authentication key into
        // DG13.
        val licence = SimulatedDocument.builder(mrz).edl("D1NLD15094962111659VV9SK4512<9", "RDW", "Nederland",
            "B;01022020;01022030;;;", "AM;01022020;01022030;;;", "C1;00002015;00002030;;;").edlActiveAuthentication()
            .dg14(listOf(ChipAuthenticationPublicKeyInfo(chipKeys.public), ChipAuthenticationInfo(
                SecurityInfo.ID_CA_ECDH_AES_CBC_CMAC_128, ChipAuthenticationInfo.VERSION_1)), chipKeys.private).build()
        // Local read taking only the MRZ string. The call below with the licence and named
        // arguments goes to the class's read, because this one takes a single parameter.
        fun read(key: String): Pair<ReadIDSession, Progress> {
            val session = ReadIDSession()
            val readRequest = runBlocking {
                MrtdReader(context, NfcSettings(context)) {
                    MRTDReadRequestBuilder(it).withMetadataDBFromRawResource(emptyMetadata())
                        .withCSCAFromTrustedCertStores(listOf(trusted(licence)))
                }.readDocument(session, NFCWithAccessControlFlow(), EDLNFCAccessKey(key), null)
            }
            return read(licence, readRequest.accessKeySpec, session = session, readRequest = readRequest)
        }
        // This MRZ differs from the licence's in one digit, so the key derived from it fails BAP.
        val (_, refused) = read("D1NLD15094962112659VV9SK4512<9")
        // The refused key ends the read with ACCESS_DENIED, and BAP's failure shows in the bac
        // verdict.
        assertEquals(StopCondition.StatusCode.ACCESS_DENIED, refused.endCode)
        assertEquals(AccessControlStatus.Verdict.PRESENT_FAILED, refused.access!!.bac)
        val (session, progress) = read("D1NLD15094962111659VV9SK4512<9")
        assertEquals(StopCondition.READING, progress.endState)
        assertEquals(AccessControlStatus.Verdict.PRESENT_SUCCEEDED, progress.access!!.bac)
        val content = session.documentContent as EDLDocumentContent
        assertEquals("XA00123K4", content.documentNumber)
        // What the result page shows: DG1's name, authority, dates (ddMMyyyy on the chip; a day and month not known are 00)
        // and categories, DG11's country
        assertEquals("DE BRUIJN, WILLEKE LISELOTTE", content.nameOfHolder)
        assertEquals("RDW", content.issuingAuthority)
        val flow = NFCWithAccessControlFlow()
        // The MRZ birth date 750310 is formatted for the flow as 10.03.1975.
        assertEquals("10.03.1975", FormatUtils.formatDate(flow, content.dateOfBirth))
        // The expiry check on the licence read reports the document as not expired.
        assertEquals(ResourceIds.documentNotExpired, session.checkDateOfExpiry().second)
        // ddMMyyyy on the chip becomes dd.MM.yyyy: "01022020" gives "01.02.2020", and "00002015"
        // keeps its unknown day and month as "00.00.2015".
        assertEquals(listOf("B 01.02.2020-01.02.2030", "AM 01.02.2020-01.02.2030", "C1 00.00.2015-00.00.2030"), content.categories.map {
            "${it.drivingCategory} ${FormatUtils.formatDate(flow, it.dateOfIssuance)}-${FormatUtils.formatDate(flow, it.dateOfExpiry)}"
        })
        assertEquals("Nederland", content.countryOfBirth)
        // This licence has no personal number, so the field stays null.
        assertEquals(null, content.personalNumber)
        val verification = progress.verification!!
        assertTrue(verification.isHTSucceeded && verification.isDSSucceeded && verification.isCSSucceeded)
        assertTrue(verification.isAASucceeded)
        assertEquals(VerificationStatus.Verdict.PRESENT_SUCCEEDED, verification.eacca)
        assertEquals(ConsolidatedIdentityData.Status.SUCCEEDED, session.consolidatedIdentityData!!.chipVerification.value)
        assertEquals(ConsolidatedIdentityData.OptionalStatus.SUCCEEDED, session.consolidatedIdentityData!!.chipCloneDetection.value)
        // The session's LogMessage names the chip authentication that was run
        val logMessage = (ReadIDSessionInternalStateProxy.getInternalState(session, "LogMessage") as SerializableLogMessage).logMessage
        val posted = ByteArrayOutputStream().also { LogMessageBody(logMessage).writeTo(it) }.toString()
        val chip = JsonParser.parseString(posted).asJsonArray[0].asJsonObject["payload"].asJsonObject["chip"].asJsonObject
        // The chip authentication OID in the log is the one DG14 announced.
        assertEquals(SecurityInfo.ID_CA_ECDH_AES_CBC_CMAC_128, chip["verificationStatus"].asJsonObject["EACCAResult"].asJsonObject["OID"].asString)
        // and the active authentication's exchange, with DG13's key
        val aa = chip["verificationStatus"].asJsonObject["AAResult"].asJsonObject
        // The logged active authentication response and public key, in Base64, equal the ones in
        // the verification status.
        assertEquals(java.util.Base64.getEncoder().encodeToString(verification.aaResult!!.response), aa["response"].asString)
        assertEquals(java.util.Base64.getEncoder().encodeToString(verification.aaResult!!.aaConfig!!.publicKey.encoded), aa["AAConfig"].asJsonObject["publicKey"].asString)
    }

    /** A driving licence's DG12 (ISO/IEC 18013-3): its SAI, the MRZ itself, stands in the content without the label "Direct: ". */
    @Test
    fun aDrivingLicencesSaiStandsInTheContentAsItsDg12HoldsIt() {
        // The SAI is the licence's MRZ string itself.
        val sai = "D1NLD15094962111659VV9SK4512<9"
        val licence = SimulatedDocument.builder(mrz).edl(sai, "RDW", "Nederland", "B;01022020;01022030;;;").build()
        // Builds a TLV element: a tag above 0xFF is written as its high byte and then its low
        // byte, followed by a one-byte length and the value. For example, tlv(0x5F01,
        // byteArrayOf(1, 0)) gives 5F 01 02 01 00.
        fun tlv(tag: Int, value: ByteArray) = (if (tag > 0xFF) byteArrayOf((tag shr 8).toByte()) else byteArrayOf()) +
            byteArrayOf(tag.toByte(), value.size.toByte()) + value
        // DG12 with the SAI given directly, read by OCR of the MRZ; EF.COM and the SOD list it (signed with another key
        // than the document signer's, which this case does not check)
        licence.files[12] = tlv(0x71, tlv(0x82, byteArrayOf(0) + sai.toByteArray()) + tlv(0x81, byteArrayOf(0x41)))
        // EF.COM, written anew so that it lists DG12.
        licence.files[0x1E] = tlv(0x60, tlv(0x5F01, byteArrayOf(1, 0)) + tlv(0x5C, byteArrayOf(0x61, 0x6D, 0x71)))
        // The SOD over files 1, 11 and 12 only, each keyed by its number, with the hashes taken
        // from the bytes set above.
        licence.files[0x1D] = SODFile("SHA-256", "SHA256withRSA", listOf(1, 11, 12).associateWith {
            MessageDigest.getInstance("SHA-256").digest(licence.files[it.toShort()]) },
            KeyPairGenerator.getInstance("RSA").generateKeyPair().private, licence.dsCertificate).encoded
        val session = ReadIDSession()
        val readRequest = runBlocking {
            MrtdReader(context, NfcSettings(context)) { MRTDReadRequestBuilder(it).withMetadataDBFromRawResource(emptyMetadata()) }
                .readDocument(session, NFCWithAccessControlFlow(), EDLNFCAccessKey(sai), null)
        }
        // The read has to run to its end before the content is checked.
        assertEquals(StopCondition.READING, read(licence, readRequest.accessKeySpec, session = session, readRequest = readRequest).second.endState)
        val content = session.documentContent as EDLDocumentContent
        // The content holds the SAI string as DG12 carries it.
        assertEquals(sai, content.saiString)
        // Reported as "Direct", without the label's ": ".
        assertEquals("Direct", content.saiType)
    }

    /**
     * A driving licence's CAN (MrtdReader reads the licence with it) over PACE-CAM: EF.CardSecurity, read in the MF
     * before the eDL application is selected, is read under PACE's secure messaging.
     */
    @Test
    fun mrtdReaderReadsADrivingLicenceWithACanOverPaceCam() {
        // The licence holds CAN 123456 and supports PACE-CAM.
        val licence = SimulatedDocument.builder(mrz).edl("D1NLD15094962111659VV9SK4512<9", "RDW", "Nederland",
            "B;01022020;01022030;;;").can("123456").paceCam().build()
        val session = ReadIDSession()
        val readRequest = runBlocking {
            MrtdReader(context, NfcSettings(context)) { MRTDReadRequestBuilder(it).withMetadataDBFromRawResource(emptyMetadata()) }
                .readDocument(session, NFCWithAccessControlFlow(),
                    CANNFCAccessKey("123456", com.pelmelin.core.configuration.DocumentType.EU_DRIVING_LICENCE), null)
        }
        val (_, progress) = read(licence, readRequest.accessKeySpec, session = session, readRequest = readRequest)
        assertEquals(StopCondition.READING, progress.endState)
        // PACE, not BAP, is reported as the access control that succeeded.
        assertEquals(AccessControlStatus.Verdict.PRESENT_SUCCEEDED, progress.access!!.pace)
        assertEquals("XA00123K4", (session.documentContent as EDLDocumentContent).documentNumber)
    }

    /** MrtdReader's rules: the typed dates' filler becomes the MRZ's '<', and only an NFC flow may read. */
    @Test
    fun mrtdReaderMapsTheFillerAndRejectsAFlowWithoutNfc() {
        // MrtdReader with the empty metadata database.
        val reader = MrtdReader(context, NfcSettings(context)) {
            MRTDReadRequestBuilder(it).withMetadataDBFromRawResource(emptyMetadata())
        }
        // "XX" stands for an unknown day of birth.
        val key = ICAONFCAccessKey("XA00123K4", "7503XX", "321231", null)
        val request = runBlocking { reader.readDocument(ReadIDSession(), NFCWithAccessControlFlow(), key, null) }
        // Each 'X' filler becomes '<' in the BAC key, so "7503XX" gives "7503<<".
        assertEquals("7503<<", (request.accessKeySpec as BACKey).dateOfBirth)
        // A VIZ-only flow has no NFC step, so readDocument refuses it with IllegalStateException.
        assertThrows(IllegalStateException::class.java) {
            runBlocking { reader.readDocument(ReadIDSession(), VIZFlow(), key, null) }
        }
    }

    @Test
    fun readsTheChipWithACanKeyOverPace() {
        // Read over PACE with the CAN; the face is encoded in JPEG 2000.
        val document = SimulatedDocument.builder(mrz).can("123456").jpeg2000Face().build()
        // PACE_PREFERRED makes the reader try PACE with the CAN key before BAC.
        val (session, progress) = read(document, PACEKeySpec.createCANKey("123456"),
            MRTDReadRequestBuilder.AccessControlOption.PACE_PREFERRED)
        assertEquals(StopCondition.READING, progress.endState)
        assertEquals(AccessControlStatus.Verdict.PRESENT_SUCCEEDED, progress.access!!.pace)
        assertEquals("XA00123K4", (session.documentContent as ICAODocumentContent).documentNumber)
    }

    /** EF.CardAccess with two sets of domain parameters: MSE:Set AT names the chosen PACEInfo's (ICAO 9303 part 11). */
    @Test
    fun readsTheChipWithACanKeyOverPaceOfSeveralDomainParameters() {
        // Two PACEInfos with the same protocol that differ only in their parameter ID, NIST P-256
        // and Brainpool P-256. The read succeeds only if MSE:Set AT names the set that was chosen.
        val cardAccess = CardAccessFile(listOf<SecurityInfo>(
            PACEInfo(PACEInfo.ID_PACE_ECDH_GM_AES_CBC_CMAC_128, 2, PACEInfo.PARAM_ID_ECP_NIST_P256_R1),
            PACEInfo(PACEInfo.ID_PACE_ECDH_GM_AES_CBC_CMAC_128, 2, PACEInfo.PARAM_ID_ECP_BRAINPOOL_P256_R1))).encoded
        val document = SimulatedDocument.builder(mrz).can("123456").cardAccess(cardAccess).build()
        val (_, progress) = read(document, PACEKeySpec.createCANKey("123456"),
            MRTDReadRequestBuilder.AccessControlOption.PACE_PREFERRED)
        assertEquals(StopCondition.READING, progress.endState)
        assertEquals(AccessControlStatus.Verdict.PRESENT_SUCCEEDED, progress.access!!.pace)
    }

    /** PACE-CAM: EF.CardSecurity, read after PACE before the applet is selected, is read under PACE's secure messaging. */
    @Test
    fun readsTheChipWithACanKeyOverPaceCam() {
        // With PACE-CAM, EF.CardSecurity has to be read under PACE's secure messaging before the
        // applet is selected.
        val document = SimulatedDocument.builder(mrz).can("123456").paceCam().build()
        val (session, progress) = read(document, PACEKeySpec.createCANKey("123456"),
            MRTDReadRequestBuilder.AccessControlOption.PACE_PREFERRED)
        assertEquals(StopCondition.READING, progress.endState)
        assertEquals("XA00123K4", (session.documentContent as ICAODocumentContent).documentNumber)
    }

    @Test
    fun wrongKeyEndsInAccessDenied() {
        // The expiry 331231 differs from the MRZ's 321231, so the BAC key does not match.
        val (_, progress) = read(SimulatedDocument.builder(mrz).build(), BACKey("XA00123K4", "750310", "331231"))
        // A failed access control ends the read as FAILED_FATAL, with ACCESS_DENIED as its code.
        assertEquals(StopCondition.FAILED_FATAL, progress.endState)
        assertEquals(StopCondition.StatusCode.ACCESS_DENIED, progress.endCode)
        assertEquals(AccessControlStatus.Verdict.PRESENT_FAILED, progress.access!!.bac)
    }

    @Test
    fun readDocumentStopsAtTheExpiredLicence() {
        // A plain activity set up by Robolectric, where MRTDManager can show its dialog.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val document = SimulatedDocument.builder(mrz).build()
        val session = ReadIDSession()
        val progress = Progress()
        // The full entry point, including its checks before the chip read, with the same request
        // and Progress as the direct reads.
        MRTDManager.readDocument(activity, request(session, document, BACKey("XA00123K4", "750310", "321231"),
            MRTDReadRequestBuilder.AccessControlOption.AUTO), progress)
        // Runs what the main looper has pending, including the posted dialog.
        ShadowLooper.idleMainLooper()
        // Fails with ClassCastException if the latest dialog is not an AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's message text is the expired-licence notice.
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.contains("license has expired"))
        // The latch is untouched, so no document end was reported and no read ran.
        assertEquals(1L, progress.done.count)
    }


    /**
     * A passport whose EF.COM lists DG3/DG4 (the chip answers 6982 without terminal authentication, which the reader
     * does not run), DG5, DG7, DG13 and DG16, read from MrtdReader's default request: the read completes, the groups
     * read match the SOD, and DG3/DG4 stand among the hashes with their stored hash and none computed.
     */
    @Test
    fun theGroupsGuardedByTerminalAuthenticationStandUnreadAmongTheHashes() {
        // One JPEG face serves as the DG7 signature image and as DG5's portrait.
        val face = SimulatedDocument.makeJpegFace()
        // DG3 and DG4 are given short contents, and DG13 and DG16 small ones, all added through
        // the builder so EF.COM and the SOD list them.
        val document = SimulatedDocument.builder(mrz).signature(face)
            .dataGroup(3, byteArrayOf(0x63, 0x03, 0x02, 0x01, 0x00)).dataGroup(4, byteArrayOf(0x76, 0x03, 0x02, 0x01, 0x00))
            .dataGroup(5, DG5File(listOf(DisplayedImageInfo(DisplayedImageInfo.TYPE_PORTRAIT, face))).encoded)
            .dataGroup(13, byteArrayOf(0x6D, 0x02, 0x04, 0x00)).dataGroup(16, byteArrayOf(0x70, 0x02, 0x02, 0x00)).build()
        val session = ReadIDSession()
        // The request comes from MrtdReader's default, with the document's CSCA trusted.
        val readRequest = runBlocking {
            MrtdReader(context, NfcSettings(context)) { MRTDReadRequestBuilder(it).withMetadataDBFromRawResource(emptyMetadata())
                .withCSCAFromTrustedCertStores(listOf(trusted(document))) }
                .readDocument(session, NFCWithAccessControlFlow(), ICAONFCAccessKey("XA00123K4", "750310", "321231", null), null)
        }
        val (_, progress) = read(document, readRequest.accessKeySpec, session = session, readRequest = readRequest)
        assertEquals(StopCondition.READING, progress.endState)
        // The hash check passes even though DG3 and DG4 were not read.
        assertEquals(VerificationStatus.Verdict.PRESENT_SUCCEEDED, progress.verification!!.ht)
        val hashes = session.nfcSession.verificationStatus!!.hashResults!!
        // DG3 and DG4 stand among the hash results even though the chip refuses them.
        assertEquals(listOf(1, 2, 3, 4, 5, 7, 13, 15, 16), hashes.keys.sorted())
        // Only DG3 and DG4 have no computed hash; every group that was read has one.
        assertEquals(listOf(3, 4), hashes.filterValues { it.computedHash == null }.keys.sorted())
        // DG3's stored hash is the SOD's SHA-256 of its file 0x0103.
        assertTrue(hashes[3]!!.storedHash!!.contentEquals(MessageDigest.getInstance("SHA-256").digest(document.files[0x0103.toShort()])))
        // Each group that was read matches the hash the SOD stores for it.
        assertTrue(hashes.filterKeys { it != 3 && it != 4 }.values.all { it.isMatch })
        // DG7's signature and DG2's face reach the content; DG5 is not interpreted
        val content = session.documentContent as ICAODocumentContent
        // One signature image from DG7.
        assertEquals(1, content.getSignatureImages().size)
        // One face image from DG2; DG5's portrait does not add another.
        assertEquals(1, content.getFaceImages().size)
    }
}
