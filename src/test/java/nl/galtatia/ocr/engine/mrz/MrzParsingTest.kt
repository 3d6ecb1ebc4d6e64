/*
 * Tests run MRZ text through the ICAO and eDL factories and check the parsed fields and
 * check-digit results. Each test joins its lines into a zone with zone, then td or edl hands it to
 * an all-formats factory, which picks the data type. The test casts the result to the type it
 * expects, so a wrong pick fails with a ClassCastException. Fields are compared as one list per
 * assertEquals, so a mismatch shows every field at once.
 */
package nl.galtatia.ocr.engine.mrz

import app.mrz.MrzZoneImage
import nl.galtatia.ocr.engine.mrz.edl.AllEDLDataFactory
import nl.galtatia.ocr.engine.mrz.edl.EDLData
import nl.galtatia.ocr.engine.mrz.edl.EDLFraData
import nl.galtatia.ocr.engine.mrz.icao.AllTDDataFactory
import nl.galtatia.ocr.engine.mrz.icao.MRVAData
import nl.galtatia.ocr.engine.mrz.icao.MRVBData
import nl.galtatia.ocr.engine.mrz.icao.TD1Data
import nl.galtatia.ocr.engine.mrz.icao.TD1DataFactory
import nl.galtatia.ocr.engine.mrz.icao.TD2Data
import nl.galtatia.ocr.engine.mrz.icao.TD3Data
import nl.galtatia.ocr.engine.mrz.icao.TDData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/** MRZs from the ICAO 9303 specimens (parts 4-7), and eDL lines made with the same check digits. */
class MrzParsingTest {

    /**
     * Only the joined text matters to these tests; the other constructor arguments are left null,
     * zero or empty.
     */
    private fun zone(vararg lines: String): MachineReadableZone =
        MrzZoneImage(lines.joinToString("\n"), null, null, 0, emptyArray())

    /**
     * Goes through the all-formats factory rather than a specific one, so each test also checks
     * which format is chosen from the zone's shape and document code.
     */
    private fun td(vararg lines: String): TDData = AllTDDataFactory().create(zone(*lines))

    /**
     * The eDL zone is a single line, unlike every ICAO format used here.
     */
    private fun edl(line: String): EDLData = AllEDLDataFactory().create(zone(line))

    /**
     * Asserts the document number, birth and expiry checks, which every ICAO test here expects to
     * pass. Optional-data and composite checks are asserted separately in each test.
     */
    private fun assertChecks(data: TDData) {
        assertTrue(data.isDocumentNumberCheckDigitCorrect())
        assertTrue(data.isDateOfBirthCheckDigitCorrect())
        assertTrue(data.isDateOfExpiryCheckDigitCorrect())
    }

    @Test
    fun td3Passport() {
        val data = td(TD3_1, TD3_2) as TD3Data
        // A "<<" splits last name from first names, and a single "<" inside a name comes back as a
        // space. Optional data, by contrast, keeps its trailing fillers.
        assertEquals(listOf("P<", "UTO", "ERIKSSON", "ANNA MARIA", "L898902C3", "UTO", "740812", "F", "120415", "ZE184226B<<<<<"),
            listOf(data.documentCode, data.issuingCountry, data.lastName, data.firstName, data.documentNumber,
                data.nationality, data.dateOfBirth, data.gender, data.dateOfExpiry, data.optionalData))
        assertChecks(data)
        assertTrue(data.isOptionalDataCheckDigitCorrect())
        assertTrue(data.isCompositeCheckDigitCorrect())
        // The zone carries no image, so field crops are null.
        assertNull(data.documentNumberBitmap)
    }

    @Test
    fun td1IdentityCard() {
        // TD1 is three lines of 30. The document number is followed by its check digit 7, and the
        // composite digit 6 ends the second line.
        val data = td("I<UTOD231458907<<<<<<<<<<<<<<<", "7408122F1204159UTO<<<<<<<<<<<6", "ERIKSSON<<ANNA<MARIA<<<<<<<<<<") as TD1Data
        assertEquals(listOf("I<", "D23145890", "740812", "120415", "ERIKSSON", "ANNA MARIA"),
            listOf(data.documentCode, data.documentNumber, data.dateOfBirth, data.dateOfExpiry, data.lastName, data.firstName))
        assertChecks(data)
        assertTrue(data.isCompositeCheckDigitCorrect())
    }

    @Test
    fun td2IdentityCard() {
        val data = td("I<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<", "D231458907UTO7408122F1204159<<<<<<<6") as TD2Data
        assertEquals(listOf("I<", "D23145890", "UTO", "ERIKSSON", "ANNA MARIA"),
            listOf(data.documentCode, data.documentNumber, data.nationality, data.lastName, data.firstName))
        assertChecks(data)
        assertTrue(data.isCompositeCheckDigitCorrect())
    }

    @Test
    fun mrvaVisa() {
        // The expected optional data is everything after the expiry check digit 9. That gives 16
        // characters starting with the 6.
        val data = td("V<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<", "L8988901C4XXX4009078F96121096ZE184226B<<<<<<") as MRVAData
        assertEquals(listOf("L8988901C", "XXX", "400907", "961210", "6ZE184226B<<<<<<"),
            listOf(data.documentNumber, data.nationality, data.dateOfBirth, data.dateOfExpiry, data.optionalData))
        assertChecks(data)
    }

    @Test
    fun mrvbVisa() {
        // A 2x36 zone starting with "V" is a visa, not a TD2 card.
        val data = td("V<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<", "L8988901C4XXX4009078F9612109<<<<<<<<") as MRVBData
        // In this 36-column visa, the optional data is the 8 fillers that follow the expiry check
        // digit.
        assertEquals(listOf("L8988901C", "ERIKSSON", "ANNA MARIA", "<<<<<<<<"),
            listOf(data.documentNumber, data.lastName, data.firstName, data.optionalData))
        assertChecks(data)
    }

    @Test
    fun euDrivingLicence() {
        // The last character, 9, is the composite check digit over the preceding characters.
        // Changing it to 8 makes the check fail in wrongCheckDigitIsReportedIncorrect.
        val data = edl("D1NLD15094962111659VV9SK4512<9")
        assertFalse(data is EDLFraData)
        assertEquals(listOf("D1", "1", "NLD15094962111659VV9SK4512<"),
            listOf(data.documentCode, data.configuration, data.discretionaryData))
        assertTrue(data.isCompositeCheckDigitCorrect())
    }

    @Test
    fun frenchDrivingLicence() {
        // The last name as the result page shows it, without the fillers that pad its field.
        val data = edl("D1FRA13AA000026250101MARTIN<<0") as EDLFraData
        // After FRA come the document number, its check digit 6, the expiry date and the name. The
        // final 0 is the composite digit.
        assertEquals(listOf("FRA", "13AA00002", "250101", "MARTIN"),
            listOf(data.issuingCountry, data.documentNumber, data.dateOfExpiry, data.lastName))
        assertTrue(data.isCompositeCheckDigit1Correct())
        assertTrue(data.isCompositeCheckDigitCorrect())
    }

    @Test
    fun wrongCheckDigitIsReportedIncorrect() {
        // Index 9 is the document number's check digit, 6 here. Setting it to 7 breaks that check
        // and the composite, which covers it, but leaves the birth date check intact.
        val data = td(TD3_1, TD3_2.replaceRange(9, 10, "7")) as TD3Data
        assertFalse(data.isDocumentNumberCheckDigitCorrect())
        assertFalse(data.isCompositeCheckDigitCorrect())
        assertTrue(data.isDateOfBirthCheckDigitCorrect())
        // A character outside 0-9, A-Z and "<" fails the check whatever the digit.
        assertFalse(td(TD3_1, TD3_2.replaceRange(0, 1, "l")).isDocumentNumberCheckDigitCorrect())
        assertFalse(edl("D1NLD15094962111659VV9SK4512<8").isCompositeCheckDigitCorrect())
    }

    @Test
    fun fillersInNamesAndOptionalData() {
        // A name field with no "<<" separator yields an empty first name.
        assertEquals(listOf("ERIKSSON", ""), td("P<UTOERIKSSON<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<", TD3_2).let { listOf(it.lastName, it.firstName) })
        // A leading "<<" yields an empty last name.
        assertEquals(listOf("", "ANNA MARIA"), td("P<UTO<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<<<<<<<<<", TD3_2).let { listOf(it.lastName, it.firstName) })
        // Optional data made only of fillers passes with "<" as its check digit.
        val emptyOptional = td(TD3_1, "L898902C36UTO7408122F1204159<<<<<<<<<<<<<<<8") as TD3Data
        assertTrue(emptyOptional.isOptionalDataCheckDigitCorrect())
    }

    @Test
    fun td1DocumentNumberContinuesInOptionalData() {
        // A "<" in place of the check digit: the number runs on into optional data 1, and the
        // character before the first filler there is its check digit.
        val data = td("I<UTOD23145890<1233<<<<<<<<<<<", "7408122F1204159UTO<<<<<<<<<<<2", "ERIKSSON<<ANNA<MARIA<<<<<<<<<<") as TD1Data
        // The number joins the nine leading characters with "123" from optional data 1. The
        // trailing "3" is its check digit, and the composite digit changes to 2 to match.
        assertEquals("D23145890123", data.documentNumber)
        assertEquals("3", data.documentNumberCheckDigit)
        assertTrue(data.isDocumentNumberCheckDigitCorrect())
        assertTrue(data.isCompositeCheckDigitCorrect())
    }

    @Test
    fun dateWithUnknownDayAndMonth() {
        // "<" counts as 0 in the check digit, so a date of birth with an unknown day and month checks.
        val data = td(TD3_1, "L898902C36UTO7408<<7F1204159ZE184226B<<<<<10") as TD3Data
        // The date is returned as read, fillers included, with no conversion.
        assertEquals("7408<<", data.dateOfBirth)
        assertTrue(data.isDateOfBirthCheckDigitCorrect())
        assertTrue(data.isCompositeCheckDigitCorrect())
    }

    @Test
    fun unsupportedZonesAreRejected() {
        // Dropping one character from each line gives 2x43, a shape the factory does not accept.
        // The exception carries the generic unsupported-zone message.
        val wrongLength = assertThrows(IllegalArgumentException::class.java) { td(TD3_1.dropLast(1), TD3_2.dropLast(1)) }
        assertEquals(unsupportedMrzMessage(), wrongLength.message)
        assertThrows(IllegalArgumentException::class.java) { td("") }
        // A 2x36 zone with a document code neither TD2 nor visa.
        assertThrows(IllegalArgumentException::class.java) { td("X<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<", "D231458907UTO7408122F1204159<<<<<<<6") }
        // A TD3 line is not a valid eDL zone.
        assertThrows(IllegalArgumentException::class.java) { edl(TD3_1) }
        // The TD1-only factory rejects a TD3 zone with its own message, which differs from the
        // all-formats one.
        val direct = assertThrows(IllegalArgumentException::class.java) { TD1DataFactory().create(zone(TD3_1, TD3_2)) }
        assertEquals(IMPOSSIBLE_OPERATION, direct.message)
    }

    /**
     * The ICAO specimen passport lines, reused and altered by several tests.
     */
    private companion object {
        const val TD3_1 = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<"
        const val TD3_2 = "L898902C36UTO7408122F1204159ZE184226B<<<<<10"
    }
}
