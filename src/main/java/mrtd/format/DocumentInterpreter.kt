/*
 * Turns the data groups read from an ICAO machine-readable travel document (COM, SOD, DG1, DG2,
 * DG7, DG11, DG12) into one ICAODocumentContent. Callers hand over the parsed jmrtd files through
 * the chained setters and then call build(). build() runs one interpret step per file against a
 * single shared ICAODocumentContentBuilder. The order of those steps matters, because later steps
 * write the same builder fields as earlier ones, such as name and personal number. Each step
 * except the COM step catches its own exceptions and logs them, so a damaged data group leaves the
 * fields it had not yet written unset instead of failing the whole build.
 */
package mrtd.format

import org.jmrtd.lds.CBEFFDataGroup
import org.jmrtd.lds.DisplayedImageDataGroup
import org.jmrtd.lds.DisplayedImageInfo
import org.jmrtd.lds.SODFile
import org.jmrtd.lds.icao.COMFile
import org.jmrtd.lds.icao.DG11File
import org.jmrtd.lds.icao.DG12File
import org.jmrtd.lds.icao.DG1File
import org.jmrtd.lds.icao.DG2File
import org.jmrtd.lds.icao.DG7File
import org.jmrtd.lds.icao.MRZInfo
import org.jmrtd.lds.iso19794.FaceInfo
import org.jmrtd.lds.iso39794.FaceImageDataBlock
import org.jmrtd.cbeff.BiometricDataBlock
import app.passport.DocumentType2
import passport.PassportUtils
import nl.galtatia.mrtd.model.ICAODocumentContent
import nl.galtatia.mrtd.model.ICAODocumentContentBuilder
import nl.galtatia.mrtd.model.Image
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.logging.Level.WARNING
import java.util.logging.Logger

/**
 * Holds the files set so far and one builder for all of them, so a second build() call interprets
 * again into the same builder instead of starting from an empty one.
 */
class DocumentInterpreter {
    
    private var comFile: COMFile? = null
    private var dg1File: DG1File? = null
    private var dg2File: DG2File? = null
    private var dg7File: DG7File? = null
    private var dg11File: DG11File? = null
    private var dg12File: DG12File? = null
    private var sodFile: SODFile? = null
    /**
     * Shared by every interpret step; each step adds to or overwrites what the earlier steps wrote
     * here.
     */
    private val contentBuilder: ICAODocumentContentBuilder = ICAODocumentContentBuilder()
    /**
     * Parses the eight-digit date strings of DG11 (full date of birth) and DG12 (date of issue),
     * e.g. "20200115" into 15 January 2020.
     */
    private val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.ROOT)

    /**
     * Sets the holder name from DG11's name field, using the DG1 MRZ name (when there is one) to
     * decide whether the DG11 name can also be split into primary and secondary identifiers.
     */
    private fun interpretName(primaryIdentifierMrz: String?, fullNameMrz: String?, nameOfHolder: String) {
        val dg11Name = nameOfHolder
        // A name without '<' is taken as free text: it becomes the name of holder unchanged and
        // the identifiers set from DG1 are left as they are.
        if (!dg11Name.contains("<")) {
            contentBuilder.withNameOfHolder(dg11Name)
        } else {
            val primaryIdentifierMrz2 = MrtdFieldFormatter.toMrzName(primaryIdentifierMrz ?: "")

            contentBuilder.withNameOfHolder(MrtdFieldFormatter.normalizeName(dg11Name, clearChevrons = false))

            // The split runs when there is no DG1 name to compare with, or when the MRZ name does
            // not end in a filler '<' and the DG11 name begins with the MRZ primary identifier.
            // When DG1 is present, fullNameMrz is never null, so only the second condition
            // decides.
            if (fullNameMrz == null || (!fullNameMrz.endsWith("<") && dg11Name.startsWith(primaryIdentifierMrz2!!))) {
                // Splits at the double-chevron separator and drops trailing empty pieces, e.g.
                // "SMITH<<JOHN<PAUL" gives ["SMITH", "JOHN<PAUL"] and "SMITH<<" gives just
                // ["SMITH"].
                val nameParts = dg11Name.split("<<".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val primId = MrtdFieldFormatter.normalizeName(nameParts[0], clearChevrons = true)!!
                // The secondary identifier is the rest of the raw DG11 name, cut at the length of
                // the normalized primary identifier, so the cut lines up with the raw text only if
                // normalization keeps that length.
                val secId = MrtdFieldFormatter.normalizeName(
                    dg11Name.substring(primId.length),
                    clearChevrons = true
                )
                contentBuilder
                    .withPrimaryIdentifier(primId)
                    .withSecondaryIdentifier(secId)
            }
        }
    }

    /**
     * Only TD1 documents (format code 1) have a second optional-data field; every other format
     * gets null.
     */
    private fun findOptionalData2Kind(mrzInfo: MRZInfo): OptionalDataKind? {
        return if (mrzInfo.documentType == 1) {
            OptionalDataKind.OPTIONAL_DATA2_TD1
        } else null
    }

    private fun findOptionalDataKind(mrzInfo: MRZInfo): OptionalDataKind? {
        // Format codes: 1 = TD1, 2 = TD2, 3 = TD3, 4 = MRV-A, 5 = MRV-B
        return when (mrzInfo.documentType) {
            1 -> OptionalDataKind.OPTIONAL_DATA_TD1
            2 -> OptionalDataKind.OPTIONAL_DATA_TD2
            3 -> OptionalDataKind.OPTIONAL_DATA_TD3
            4 -> OptionalDataKind.OPTIONAL_DATA_MRVA
            5 -> OptionalDataKind.OPTIONAL_DATA_MRVB
            else -> null
        }
    }

    /**
     * Records which data groups the document has, plus its LDS and Unicode versions, taking each
     * value from the SOD where the SOD gives one and from the COM file otherwise.
     */
    private fun interpretCom() {
        // With neither file set there is nothing to read, and the builder's data group numbers and
        // versions stay as they are.
        if (comFile == null && sodFile == null) {
            return
        }

        // Starts from the tags listed in the COM file; a non-empty list of data group numbers from
        // the SOD replaces them.
        var dataGroupNumbers: List<Int>? = PassportUtils.getComTags(DocumentType2.ICAO_MRTD, comFile) as List<Int>?
        val sodTags: List<Int>? = PassportUtils.getSodDgNumbers(sodFile) as List<Int>?
        if (sodTags != null && !sodTags.isEmpty()) {
            dataGroupNumbers = sodTags
        }
        contentBuilder.withDataGroupNumbers(dataGroupNumbers!!)

        run {
            val comLdsVersion = comFile?.getLDSVersion()
            val sodLdsVersion = sodFile?.getLDSVersion()
            // An empty SOD version string counts as missing, so the COM version is used instead.
            contentBuilder.withLdsVersion(if (sodLdsVersion == null || sodLdsVersion.isEmpty()) comLdsVersion else sodLdsVersion)
        }
        run {
            val comUnicodeVersion = comFile?.getUnicodeVersion()
            val sodUnicodeVersion = sodFile?.getUnicodeVersion()
            contentBuilder.withUnicodeVersion(if (sodUnicodeVersion == null || sodUnicodeVersion.isEmpty()) comUnicodeVersion else sodUnicodeVersion)
        }
    }

    /**
     * Picks the optional-data slice for the MRZ format and cuts it out of the MRZ text, or returns
     * null for format codes outside 1 to 5.
     */
    private fun getOptionalData(mrzInfo: MRZInfo): String? {
        val kind = findOptionalDataKind(mrzInfo)
        return if (kind != null) kind.extract(mrzInfo) else null
    }

    /**
     * Fills the holder and document fields from the MRZ of DG1. DG11 runs later in build() and may
     * overwrite the name, identifiers and personal number set here.
     */
    private fun interpretDg1() {
        val dg1 = dg1File
        if (dg1 == null) {
            return
        }

        try {
            val mrzInfo = dg1.getMRZInfo()
            val formatter = MrtdFieldFormatter
            val dateOfBirth = mrzInfo.getDateOfBirth()
            // The current date is passed along with the birth date, and for the expiry date below
            // the interpreted birth date is passed as well; the formatter's use of these is not
            // visible here.
            val interpretedDateOfBirth = formatter.formatDate(dateOfBirth, Date(), "dd.MM.yyyy")
            val mrzPrimaryIdentifier = formatter.normalizeName(mrzInfo.getPrimaryIdentifier(), true)
            val mrzSecondaryIdentifier = formatter.normalizeName(mrzInfo.getSecondaryIdentifier(), true)

            // The builder calls run one after another. If a call in this chain throws (for
            // instance the optional-data substring on a short MRZ line), the fields set before it
            // stay on the builder and the ones after it are skipped.
            contentBuilder
                .withMrzPrimaryIdentifier(mrzPrimaryIdentifier)
                .withMrzSecondaryIdentifier(mrzSecondaryIdentifier)
                .withPrimaryIdentifier(mrzPrimaryIdentifier)
                .withSecondaryIdentifier(mrzSecondaryIdentifier)
                .withNameOfHolder(formatter.formatNameFields(mrzInfo.getPrimaryIdentifier(), mrzInfo.getSecondaryIdentifier()))
                .withDateOfBirth(mrzInfo.getDateOfBirth())
                .withInterpretedDateOfBirth(interpretedDateOfBirth)
                .withInterpretedNationality(
                    formatter.getNationalityOrName(mrzInfo.getNationality())
                )
                .withGender(formatter.toGender(mrzInfo.getGender()))
                .withDocumentCode(mrzInfo.getDocumentCode())
                .withPersonalNumber(mrzInfo.getPersonalNumber())
                .withDocumentNumber(mrzInfo.getDocumentNumber())
                .withIssuingCountry(mrzInfo.getIssuingState())
                .withInterpretedIssuingCountry(
                    formatter.decodeName(mrzInfo.getIssuingState())
                )
                .withDateOfExpiry(mrzInfo.getDateOfExpiry())
                .withInterpretedDateOfExpiry(
                    formatter.formatDateOfBirth(
                        mrzInfo.getDateOfExpiry(),
                        Date(),
                        interpretedDateOfBirth,
                        "dd.MM.yyyy"
                    )
                )
                .withNationality(mrzInfo.getNationality())
                .withInterpretedNationality(formatter.getNationalityOrName(mrzInfo.getNationality()))
                .withOptionalData(getOptionalData(mrzInfo))
                .withOptionalData2(getOptionalData2(mrzInfo))
                .withMrzString(mrzInfo.toString().replace("\n".toRegex(), ""))
        } catch (e: Exception) {
            logger.log(WARNING, "Unexpected exception during interpretation of EF.DG1", e)
        }
    }

    private fun getOptionalData2(mrzInfo: MRZInfo): String? {
        val kind = findOptionalData2Kind(mrzInfo)
        return if (kind != null) kind.extract(mrzInfo) else null
    }

    /**
     * Adds the optional personal details of DG11. Each field is written only when DG11 supplies
     * it, so an absent field keeps any value DG1 already put on the builder.
     */
    private fun interpretDg11() {
        val dg11 = dg11File
        if (dg11 == null) {
            return
        }
        try {
            val personalNumber = dg11.getPersonalNumber()
            run {
                if (personalNumber != null) {
                    // An empty personal number is skipped, so the MRZ personal number from DG1 is
                    // kept.
                    if (!personalNumber.isEmpty()) {
                        contentBuilder.withPersonalNumber(personalNumber)
                    }
                }
            }
            val custodian = dg11.getCustodyInformation()
            if (custodian != null) {
                contentBuilder.withCustodian(custodian)
            }

            // NOTE: primary identifier, secondary identifier and nameOfHolder
            // share common interpretation and must be processed at once.
            run {
                val nameOfHolder = dg11.getNameOfHolder()
                if (nameOfHolder != null) {
                    // Without DG1 there is no MRZ name to compare with, so interpretName splits
                    // the DG11 name whenever it contains '<'.
                    if (dg1File == null) {
                        interpretName(null, null, nameOfHolder)
                    } else {
                        val primaryIdentifier = dg1File!!.getMRZInfo().getPrimaryIdentifier()
                        val secondaryIdentifier = dg1File!!.getMRZInfo().getSecondaryIdentifier()
                        // Rebuilds the MRZ full name as primary identifier, then "<<", then
                        // secondary identifier; e.g. "SMITH" and "JOHN" give "SMITH<<JOHN".
                        val fullNameMrz = primaryIdentifier + (if (secondaryIdentifier != null) "<<" + secondaryIdentifier else "")
                        interpretName(primaryIdentifier, fullNameMrz, nameOfHolder)
                    }
                }
            }

            run {
                val fullDateOfBirth = dg11.getFullDateOfBirth()
                if (fullDateOfBirth != null && !fullDateOfBirth.isEmpty()) {
                    // A badly formed date is logged and skipped here, so the remaining DG11 fields
                    // are still read.
                    try {
                        val date = dateFormat.parse(fullDateOfBirth)
                        if (date != null) {
                            contentBuilder.withFullDateOfBirth(date)
                        }
                    } catch (e: Exception) {
                        logger.log(WARNING, "Unable to parse full date of birth $fullDateOfBirth", e)
                    }
                }
            }
            run {
                val otherNames: MutableCollection<String?>? = dg11.getOtherNames()
                if (otherNames != null && !otherNames.isEmpty()) {
                    // Names from earlier builds are cleared so they are replaced, not appended, as
                    // the faces are.
                    contentBuilder.clearOtherNames()
                    contentBuilder.withOtherNames(otherNames)
                }
            }
            run {
                val permanentAddress: MutableList<String>? = dg11.getPermanentAddress()
                if (permanentAddress != null && !permanentAddress.isEmpty()) {
                    contentBuilder.withPermanentAddress(permanentAddress)
                }
            }
            run {
                val placeOfBirth: MutableList<String>? = dg11.getPlaceOfBirth()
                if (placeOfBirth != null && !placeOfBirth.isEmpty()) {
                    contentBuilder.withPlaceOfBirth(placeOfBirth)
                }
            }
            run {
                val profession = dg11.getProfession()
                if (profession != null) {
                    contentBuilder.withProfession(profession)
                }
            }
            run {
                val telephone = dg11.getTelephone()
                if (telephone != null) {
                    contentBuilder.withTelephone(telephone)
                }
            }
            run {
                val title = dg11.getTitle()
                if (title != null) {
                    contentBuilder.withTitle(title)
                }
            }
        } catch (e: Exception) {
            logger.log(WARNING, "Unexpected exception during interpretation of EF.DG11", e)
        }
    }

    /**
     * Reads the issue date and issuing authority from DG12.
     */
    private fun interpretDg12() {
        val dg12 = dg12File
        if (dg12 == null) {
            return
        }
        try {
            val fullDateOfIssue = dg12.getDateOfIssue()
            if (fullDateOfIssue != null) {
                // The raw date is stored before parsing, so it is kept even when parsing fails.
                contentBuilder.withDateOfIssue(fullDateOfIssue)
                try {
                    val date = dateFormat.parse(fullDateOfIssue)
                    if (date != null) {
                        // Reformats the parsed date as day.month.year, e.g. "20200115" becomes
                        // "15.01.2020"; null is passed as the third argument.
                        val interpretedDateOfIssue = MrtdFieldFormatter.formatDateSafely(
                            date,
                            SimpleDateFormat("dd.MM.yyyy", Locale.ROOT),
                            null
                        )
                        contentBuilder.withDateOfIssue(fullDateOfIssue).withInterpretedDateOfIssue(interpretedDateOfIssue)
                    }
                } catch (e: Exception) {
                    logger.log(WARNING, "Unable to parse full date of issue $fullDateOfIssue", e)
                }
            }
            val issuingAuthority = dg12.getIssuingAuthority()
            if (issuingAuthority != null) {
                contentBuilder.withIssuingAuthority(issuingAuthority)
            }
        } catch (e: Exception) {
            logger.log(WARNING, "Unexpected exception during interpretation of EF.DG12", e)
        }
    }

    /**
     * Replaces the face images on the builder with those found in DG2's biometric sub-records.
     */
    private fun interpretDg2() {
        val dg2File: CBEFFDataGroup? = dg2File
        if (dg2File == null) {
            return
        }
        try {
            val records: List<BiometricDataBlock?>? = dg2File.getSubRecords()
            if (records == null || records.isEmpty()) {
                logger.info("No records found in EF.DG2")
                // Returns before clearing, so face images from an earlier build() stay on the
                // builder when DG2 has no records.
                return
            }
            if (records.size != 1) {
                logger.info("Found " + records.size + " records in EF.DG2")
            }

            // Cleared before adding so that repeated builds replace the faces instead of appending
            // to them.
            contentBuilder.clearFaceImages()
            for (eachRecord in records) {
                // Only ISO 19794 FaceInfo and ISO 39794 FaceImageDataBlock records give images;
                // other record types are skipped silently. One record can give several images.
                if (eachRecord is FaceInfo) {
                    val images = MrtdFieldFormatter.toFaceImages((eachRecord as FaceInfo), true)
                    for (eachImage in images) {
                        contentBuilder.withFaceImage(eachImage)
                    }
                } else if (eachRecord is FaceImageDataBlock) {
                    val images = MrtdFieldFormatter.toFaceImagesFromBlock((eachRecord as FaceImageDataBlock), true)
                    for (eachImage in images) {
                        contentBuilder.withFaceImage(eachImage)
                    }
                }
            }
        } catch (e: Exception) {
            logger.log(WARNING, "Unexpected exception during interpretation of EF.DG2", e)
            return
        }
    }

    /**
     * Replaces the signature or displayed images on the builder with those of DG7, one Image per
     * entry.
     */
    private fun interpretDg7() {
        val dg7File: DisplayedImageDataGroup? = dg7File
        if (dg7File == null) {
            return
        }
        try {
            val images: MutableList<DisplayedImageInfo>? = dg7File.getImages()
            if (images == null || images.isEmpty()) {
                logger.info("No images in EF.DG7")
                return
            }

            val contentBuilder = contentBuilder
            contentBuilder.clearSignatureImages()
            for (image in images!!) {
                val width = image.getWidth()
                val height = image.getHeight()
                val mimeType = image.getMimeType()
                // The image input stream is handed to Image unread, so its bytes are consumed
                // later, wherever Image is used.
                val stream = image.getImageInputStream()
                val newImage = Image(width, height, mimeType, stream)
                contentBuilder.withSignatureImage(newImage)
            }
        } catch (e: Exception) {
            logger.log(WARNING, "Unexpected exception during interpretation of EF.DG7", e)
        }
    }

    /**
     * Each setter accepts null, which makes the matching interpret step skip that file, and
     * returns this so the calls can be chained.
     */
    fun setComFile(comFile: COMFile?): DocumentInterpreter {
        this.comFile = comFile
        return this
    }

    fun setDg11File(dg11File: DG11File?): DocumentInterpreter {
        this.dg11File = dg11File
        return this
    }

    fun setDg12File(dg12File: DG12File?): DocumentInterpreter {
        this.dg12File = dg12File
        return this
    }

    fun setDg1File(dg1File: DG1File?): DocumentInterpreter {
        this.dg1File = dg1File
        return this
    }

    fun setDg2File(dg2File: DG2File?): DocumentInterpreter {
        this.dg2File = dg2File
        return this
    }

    fun setDg7File(dg7File: DG7File?): DocumentInterpreter {
        this.dg7File = dg7File
        return this
    }

    /**
     * Runs the interpret steps in a fixed order: DG11 must come after DG1 so that its name and
     * personal number overwrite the MRZ values, and it reads dg1File to compare names. Each call
     * re-runs all steps on the same builder.
     */
    fun build(): ICAODocumentContent {
        interpretCom()
        interpretDg1()
        interpretDg2()
        interpretDg7()
        interpretDg11()
        interpretDg12()
        return contentBuilder.build()
    }

    /**
     * Locates an optional-data field as a fixed slice of one MRZ line: the line index after
     * splitting on newlines, then a start offset and a length.
     */
    private enum class OptionalDataKind(private val lineIndex: Int, private val offset: Int, private val length: Int) {
        OPTIONAL_DATA_TD1(0, 15, 15),

        OPTIONAL_DATA_TD2(1, 28, 7),

        OPTIONAL_DATA_TD3(1, 28, 14),

        OPTIONAL_DATA_MRVA(1, 28, 16),

        OPTIONAL_DATA_MRVB(1, 28, 8),

        OPTIONAL_DATA2_TD1(1, 18, 11);

        fun extract(mrzInfo: MRZInfo): String {
            // Throws IndexOutOfBoundsException when the MRZ text has fewer lines or shorter lines
            // than the slice needs; interpretDg1 catches and logs it.
            return mrzInfo.toString().split('\n')[lineIndex].substring(offset, offset + length)
        }
    }

    companion object {
        /**
         * One logger shared by all instances; every interpret step reports its problems through it
         * at WARNING or INFO level.
         */
        private val logger = Logger.getLogger("nl.galtatia.mrtd")
    }
}
