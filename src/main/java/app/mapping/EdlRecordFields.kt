package app.mapping

import app.lds.DocumentDetails
import app.lds.PresenceChecks
import app.lds.SecurityAlgorithmInfo
import app.lds2.MrzInfo
import java.util.Date

// The members DocumentRecordMapper reads and writes under its own names, pointed at where the eDL
// records and the DG1 record keep them. The pairs follow AnalyticsMapper's eDL records built from
// the same data groups.

// DG1 record: the issuing country, given names, surname, issuing authority and dates.
fun MrzInfo.documentCode(): String? = countryCode

fun MrzInfo.secondaryIdentifier(): String? = otherNames

fun MrzInfo.nationality(): String? = surname

fun MrzInfo.hasOptionalData(): String? = issuingAuthority

fun MrzInfo.birthDateText(): String? = issueDate

fun MrzInfo.expiryDateText(): String? = dateOfExpiry

fun MrzInfo.yearOfBirth(): Date? = DataConverter.instance.parseCalendar(dateOfBirth, "ddMMyyyy")?.time

// DG1 details (EdlDocumentDG1: chipIdentifier is the DG1's MRZ string).
var DocumentDetails.mrzText: String?
    get() = chipIdentifier
    set(value) = setChipIdentifier(value)

var DocumentDetails.documentCode: String?
    get() = countryCode
    set(value) = setCountryCode(value)

var DocumentDetails.hasSecondaryIdentifier: Boolean?
    get() = givenNamesExists
    set(value) = setGivenNamesExists(value)

var DocumentDetails.hasDocumentNumber: Boolean?
    get() = documentNumberExists
    set(value) = setDocumentNumberExists(value)

var DocumentDetails.hasDateOfBirth: Boolean?
    get() = birthPlaceExists
    set(value) = setBirthPlaceExists(value)

var DocumentDetails.hasNationality: Boolean?
    get() = lastNameExists
    set(value) = setLastNameExists(value)

var DocumentDetails.birthYear: Int?
    get() = yearOfBirth
    set(value) = setYearOfBirth(value)

var DocumentDetails.hasOptionalData: String?
    get() = issuer
    set(value) = setIssuer(value)

fun DocumentDetails.setBirthDateMillis(value: Long) = setDateOfIssue(value)

fun DocumentDetails.setExpiryDateMillis(value: Long) = setDateOfExpiry(value)

// DG11 presences by tag (EdlDocumentDG11: 0x80 BSN, 0x81 nationality, 0x82 gender, 0x84 first
// name ICAO, 0x85 last name GBA, 0x86 first name GBA, 0x87 place of birth).
var PresenceChecks.tag128Present: Boolean?
    get() = bsnPresent
    set(value) = setBsnPresent(value)

fun PresenceChecks.setTag128Value(value: Boolean?) = setBsnIsElevenProof(value)

var PresenceChecks.tag129Present: Boolean?
    get() = nationalityPresent
    set(value) = setNationalityPresent(value)

var PresenceChecks.tag130Present: Boolean?
    get() = genderPresent
    set(value) = setGenderPresent(value)

var PresenceChecks.tag132Present: Boolean?
    get() = firstNameICAOPresent
    set(value) = setFirstNameICAOPresent(value)

var PresenceChecks.tag133Present: Boolean?
    get() = nameGBAPresent
    set(value) = setNameGBAPresent(value)

var PresenceChecks.tag134Present: Boolean?
    get() = firstNameGBAExists
    set(value) = setFirstNameGBAExists(value)

var PresenceChecks.tag135Present: Boolean?
    get() = placeOfBirthPresent
    set(value) = setPlaceOfBirthPresent(value)

// DG12 (EdlDocumentDG12: the mask of the description against the MRZ).
var SecurityAlgorithmInfo.length: Int?
    get() = saiLength
    set(value) = setSaiLength(value)

fun SecurityAlgorithmInfo.setMatchMask(value: String?) = setSaiBitString(value)
