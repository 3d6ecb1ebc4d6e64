/*
 * Builds an eDL EF.COM and a DG1 by hand with a small TLV writer and parses them through
 * PassportUtils. It then checks the version, the data-group numbers, the file id and the DG1
 * fields. Finally it feeds both parsed files, EF.COM first, into EdlDocumentInterpreter and checks
 * that build() carries the same values over, with each date turned from day-month-year into
 * year-month-day.
 */
package passport

import app.lds2.COMFile
import app.lds2.DG1File
import app.passport.DocumentType2
import format.EdlDocumentInterpreter
import java.io.ByteArrayOutputStream
import org.bouncycastle.asn1.ASN1Encodable
import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.DERSequence
import org.bouncycastle.asn1.DERSet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** eDL (ISO/IEC 18013-3) EF.COM and DG1 as PassportUtils parses them for an EU driving licence, and the document content built from them. */
class EdlFilesTest {

    /**
     * Writes one BER-TLV element: the tag as one byte, or as two when it is above 0xFF, then the
     * length, then the parts joined. A length of 0x7F or less is one byte; a longer value gets the
     * 0x81 prefix, so 200 bytes are written as 81 C8.
     */
    private fun tlv(tag: Int, vararg parts: ByteArray): ByteArray {
        val value = ByteArrayOutputStream().apply { parts.forEach { write(it) } }.toByteArray()
        return ByteArrayOutputStream().apply {
            if (tag > 0xFF) write(tag shr 8)
            write(tag and 0xFF)
            if (value.size > 0x7F) { write(0x81) }
            write(value.size)
            write(value)
        }.toByteArray()
    }

    /**
     * Takes Ints so that literals such as 0x75 need no toByte() at each call.
     */
    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    @Test
    fun comTagsMapToDataGroupsAndFilesAndDg1IsParsed() {
        // The integer 13 in this structure is what lets the parsed EF.COM report
        // ChipAuthenticationInfo for DG13, as the toString check below expects.
        val indicator = DERSequence(DERSequence(arrayOf<ASN1Encodable>(ASN1ObjectIdentifier("1.0.18013.3.2.1"),
            DERSequence(arrayOf<ASN1Encodable>(ASN1ObjectIdentifier("1.0.18013.3.2.2"), ASN1Integer(13))))))
        // The 0x5F01 bytes 1 and 0 give the version "1.0". The seven 0x5C tag bytes map to the
        // data groups listed in the next assertion.
        val com = tlv(0x60, tlv(0x5F01, bytes(1, 0)), tlv(0x5C, bytes(0x61, 0x67, 0x75, 0x6D, 0x71, 0x6F, 0x6E)),
            tlv(0x86, DERSet(indicator).encoded))
        val parsedCom = PassportUtils.parseDocument(DocumentType2.EU_EDL, com, TraceLog()).value as COMFile
        assertEquals("1.0", parsedCom.version)
        assertEquals(listOf(1, 5, 6, 11, 12, 13, 14), PassportUtils.getComTags(DocumentType2.EU_EDL, parsedCom))
        assertTrue(parsedCom.toString().contains("ChipAuthenticationInfo DG13"))
        assertEquals(12.toShort(), PassportUtils.toFileId(DocumentType2.EU_EDL, 12))

        val dg1 = tlv(0x61, tlv(0x5F01, "e-DL-NLD".toByteArray()),
            tlv(0x5F02, tlv(0x5F03, "NLD".toByteArray()), tlv(0x5F04, "DE BRUIJN".toByteArray()),
                tlv(0x5F06, bytes(0x10, 0x03, 0x19, 0x75)), tlv(0x5F0A, bytes(0x01, 0x02, 0x20, 0x20)),
                tlv(0x5F0B, bytes(0x01, 0x02, 0x20, 0x30)), tlv(0x5F0E, "5123456789".toByteArray())),
            tlv(0x7F63, tlv(0x02, bytes(2)), tlv(0x87, "B;01022020;01022030;;;".toByteArray()),
                tlv(0x87, "AM;01022020;01022030;;;".toByteArray())))
        val parsedDg1 = PassportUtils.parseEuDataGroup(1, dg1) as DG1File
        assertEquals("e-DL-NLD", parsedDg1.mrzString)
        val info = parsedDg1.mrzInfo
        assertEquals("NLD", info.countryCode)
        // DG1 holds each date as four bytes, two digits per byte, so 10 03 19 75 reads as
        // "10031975", day first.
        assertEquals("10031975", info.dateOfBirth)
        assertEquals("01022020", info.issueDate)
        assertEquals("01022030", info.dateOfExpiry)
        assertEquals("5123456789", info.documentNumber)
        // Both 0x87 category entries inside 0x7F63 are kept, in the order written.
        assertEquals(listOf("B;01022020;01022030;;;", "AM;01022020;01022030;;;"), parsedDg1.categories.map { it.toString() })

        // The content ConcurrentReadingTask builds for an eDL as the files come in.
        val content = EdlDocumentInterpreter().apply { addCom(parsedCom); addDg1(parsedDg1) }.build()
        assertEquals("5123456789", content.documentNumber)
        assertEquals("NLD", content.issuingCountry)
        // The built content reorders DG1's "10031975" into year-month-day, giving "19750310", just
        // as expiry "01022030" becomes "20300201".
        assertEquals("19750310", content.dateOfBirth)
        assertEquals("20300201", content.dateOfExpiry)
        assertEquals("1.0", content.ldsVersion)
        assertEquals(listOf(1, 5, 6, 11, 12, 13, 14), content.dataGroupNumbers)
    }
}
