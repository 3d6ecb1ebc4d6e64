package emrtd.sim

import java.security.MessageDigest
import java.security.Signature
import javax.crypto.Cipher
import net.sf.scuba.data.Gender
import net.sf.scuba.smartcards.CardServiceException
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder
import org.bouncycastle.cms.CMSSignedData
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.jmrtd.BACKey
import org.jmrtd.PassportService
import org.jmrtd.Util
import org.jmrtd.lds.CardAccessFile
import org.jmrtd.lds.PACEInfo
import org.jmrtd.jj2000.JJ2000Decoder
import org.jmrtd.lds.SODFile
import org.jmrtd.lds.icao.COMFile
import org.jmrtd.lds.icao.DG15File
import org.jmrtd.lds.icao.DG1File
import org.jmrtd.lds.icao.DG2File
import org.jmrtd.lds.icao.MRZInfo
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

/** The simulated chip, read with JMRTD's own PassportService (not the project's reader). */
class ChipSimulatorJmrtdTest {

    private val mrz = MRZInfo("P", "UTO", "ERIKSSON", "ANNA<MARIA", "L898902C3", "UTO", "740812",
        Gender.FEMALE, "340415", "ZE184226B")

    private fun open(chip: ChipSimulator): PassportService {
        val service = PassportService(SimulatedCardService(chip), PassportService.EXTENDED_MAX_TRANCEIVE_LENGTH,
            PassportService.DEFAULT_MAX_BLOCKSIZE, false, true)
        service.open()
        service.sendSelectApplet(false)
        return service
    }

    @Test
    fun bacReadAndVerify() {
        val bc = BouncyCastleProvider()
        for (jpeg2000 in listOf(false, true)) {
            // the JPEG face is padded past 32 KiB, so DG2 is read with offsets in DO54 (READ BINARY B1)
            val builder = SimulatedDocument.builder(mrz)
            val doc = (if (jpeg2000) builder.jpeg2000Face()
                else builder.faceImage(SimulatedDocument.makeJpegFace() + ByteArray(40_000), false)).build()
            val service = open(ChipSimulator(doc))
            service.doBAC(BACKey(mrz.documentNumber, mrz.dateOfBirth, mrz.dateOfExpiry))

            val com = COMFile(service.getInputStream(PassportService.EF_COM))
            assertEquals(listOf(0x61, 0x75, 0x6F), com.tagList.toList())
            val sodBytes = service.getInputStream(PassportService.EF_SOD).readBytes()
            val dg1Bytes = service.getInputStream(PassportService.EF_DG1).readBytes()
            // with the JPEG 2000 face, extended length reads (Le in two bytes)
            val dg2Bytes = service.getInputStream(PassportService.EF_DG2, if (jpeg2000) 4096 else 223).readBytes()
            val dg15Bytes = service.getInputStream(PassportService.EF_DG15).readBytes()
            assertEquals(mrz, DG1File(dg1Bytes.inputStream()).mrzInfo)

            // SOD: the hashes of the read DGs, the DS signature, the DS certificate under the made CSCA
            val sod = SODFile(sodBytes.inputStream())
            val sha256 = MessageDigest.getInstance(sod.digestAlgorithm)
            assertArrayEquals(sha256.digest(dg1Bytes), sod.dataGroupHashes[1])
            assertArrayEquals(sha256.digest(dg2Bytes), sod.dataGroupHashes[2])
            assertArrayEquals(sha256.digest(dg15Bytes), sod.dataGroupHashes[15])
            val ds = sod.docSigningCertificate
            ds.verify(doc.cscaCertificate.publicKey)
            val cms = CMSSignedData(sodBytes.copyOfRange(4, sodBytes.size)) // 77 82 LL LL
            val signer = cms.signerInfos.signers.single()
            assertTrue(signer.verify(JcaSimpleSignerInfoVerifierBuilder().setProvider(bc).build(JcaX509CertificateHolder(ds))))

            // DG2: the face image as made; the JPEG 2000 one decodes through the jj2000 stand-in
            val image = DG2File(dg2Bytes.inputStream()).faceInfos.single().faceImageInfos.single()
            assertArrayEquals(doc.faceImage, image.imageInputStream.readBytes())
            if (jpeg2000) {
                assertEquals("image/jp2", image.mimeType)
                val bitmap = JJ2000Decoder.decode(doc.faceImage.inputStream())
                assertEquals(120, bitmap.width)
                assertEquals(160, bitmap.height)
                val corner = bitmap.pixels[0]
                assertTrue("corner ${Integer.toHexString(corner)}", Math.abs((corner shr 16 and 0xFF) - 200) < 12 &&
                    Math.abs((corner and 0xFF) - 230) < 12)
            }

            // active authentication: ISO 9796-2 signature over the challenge, checked as a reader does
            val publicKey = DG15File(dg15Bytes.inputStream()).publicKey
            val challenge = byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8)
            val response = service.doAA(publicKey, "SHA-1", "SHA1WithRSA/ISO9796-2", challenge).response
            val rsa = Cipher.getInstance("RSA/NONE/NoPadding", bc).apply { init(Cipher.DECRYPT_MODE, publicKey) }
            val m1 = Util.recoverMessage(20, rsa.doFinal(response))
            val aa = Signature.getInstance("SHA1WithRSA/ISO9796-2", bc).apply { initVerify(publicKey) }
            aa.update(m1)
            aa.update(challenge)
            assertTrue(aa.verify(response))
        }
    }

    @Test
    fun paceAndWrongKeys() {
        val key = BACKey(mrz.documentNumber, mrz.dateOfBirth, mrz.dateOfExpiry)
        val wrongKey = BACKey("L898902C4", mrz.dateOfBirth, mrz.dateOfExpiry)
        val paceDoc = SimulatedDocument.builder(mrz).pace().build()
        for (right in listOf(true, false)) {
            val service = PassportService(SimulatedCardService(ChipSimulator(paceDoc)),
                PassportService.NORMAL_MAX_TRANCEIVE_LENGTH, PassportService.DEFAULT_MAX_BLOCKSIZE, false, true)
            service.open()
            val paceInfo = CardAccessFile(service.getInputStream(PassportService.EF_CARD_ACCESS))
                .securityInfos.filterIsInstance<PACEInfo>().single()
            try {
                service.doPACE(if (right) key else wrongKey, paceInfo.objectIdentifier,
                    PACEInfo.toParameterSpec(paceInfo.parameterId), null)
                assertTrue("PACE with a wrong key succeeded", right)
                service.sendSelectApplet(true)
                assertEquals(mrz, DG1File(service.getInputStream(PassportService.EF_DG1)).mrzInfo)
            } catch (e: CardServiceException) {
                if (right) throw e
                assertEquals(0x6300, e.sw)
            }
        }
        val service = open(ChipSimulator(SimulatedDocument.builder(mrz).build()))
        try {
            service.doBAC(wrongKey)
            fail("BAC with a wrong key succeeded")
        } catch (e: CardServiceException) {
            assertEquals(0x6300, e.sw)
        }
    }
}
