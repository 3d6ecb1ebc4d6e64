package format

import app.lds2.COMFile
import app.lds2.DG11File
import app.lds2.DG12File
import app.lds2.DG1File
import app.lds2.DG5File
import java.io.ByteArrayInputStream
import java.util.logging.Level.WARNING
import java.util.logging.Logger
import mrtd.format.MrtdFieldFormatter
import nl.galtatia.mrtd.model.CategoryInfo
import nl.galtatia.mrtd.model.EDLDocumentContent
import nl.galtatia.mrtd.model.EDLDocumentContentBuilder
import nl.galtatia.mrtd.model.Image
import org.jmrtd.lds.icao.DG2File
import org.jmrtd.lds.iso19794.FaceInfo

/**
 * The eDL counterpart of DocumentInterpreter: collects the data groups of an EU driving licence (ISO/IEC 18013-2)
 * as they are read and builds the document content from those present.
 */
class EdlDocumentInterpreter {

    private val contentBuilder = EDLDocumentContentBuilder()
    private var comFile: COMFile? = null
    private var dg1File: DG1File? = null
    private var dg5File: DG5File? = null
    private var dg6File: DG2File? = null
    private var dg11File: DG11File? = null
    private var dg12File: DG12File? = null

    fun addCom(comFile: COMFile?) {
        this.comFile = comFile
    }

    fun addDg1(dg1File: DG1File?) {
        this.dg1File = dg1File
    }

    fun addDg5(dg5File: DG5File?) {
        this.dg5File = dg5File
    }

    /** DG6 holds the face in the ICAO DG2 format. */
    fun addDg6(dg6File: DG2File?) {
        this.dg6File = dg6File
    }

    fun addDg11(dg11File: DG11File?) {
        this.dg11File = dg11File
    }

    fun addDg12(dg12File: DG12File?) {
        this.dg12File = dg12File
    }

    fun build(): EDLDocumentContent {
        comFile?.let { com ->
            contentBuilder.withLdsVersion(com.version)
            @Suppress("UNCHECKED_CAST")
            contentBuilder.withDataGroupNumbers(com.dataGroupNumbers as List<Int>)
        }
        // DG1 writes its dates as ddMMyyyy; the content holds them as yyyyMMdd
        dg1File?.mrzInfo?.let { mrz ->
            contentBuilder.withDocumentNumber(mrz.documentNumber)
            contentBuilder.withIssuingCountry(mrz.countryCode)
            // the result page names the issuing country as DocumentInterpreter names an ICAO document's
            contentBuilder.withInterpretedIssuingCountry(MrtdFieldFormatter.decodeName(mrz.countryCode))
            contentBuilder.withIssuingAuthority(mrz.issuingAuthority)
            contentBuilder.withPrimaryIdentifier(mrz.surname)
            contentBuilder.withSecondaryIdentifier(mrz.otherNames)
            contentBuilder.withDateOfBirth(MrtdFieldFormatter.reorderDateFields(mrz.dateOfBirth))
            // the place of birth (5F07); a Dutch DG11's, read below, takes its place
            mrz.placeOfBirth?.let { contentBuilder.withPlaceOfBirth(it) }
            contentBuilder.withDateOfIssue(MrtdFieldFormatter.reorderDateFields(mrz.issueDate))
            contentBuilder.withDateOfExpiry(MrtdFieldFormatter.reorderDateFields(mrz.dateOfExpiry))
            // the result page's validity row reads the expiry as dd.MM.yyyy
            mrz.dateOfExpiry?.takeIf { it.length == 8 }?.let {
                contentBuilder.withInterpretedDateOfExpiry("${it.substring(0, 2)}.${it.substring(2, 4)}.${it.substring(4)}")
            }
        }
        dg1File?.categories?.let { categories ->
            contentBuilder.clearCategories()
            // one entry a category/restriction/condition: a category with codes ("B;01022020;01022030;78;;") comes again
            // for each, with its dates, and is one category (CategoryInfo holds no codes and equals by name and dates)
            categories.map { category ->
                // "B;01022020;01022030;;;": the category, its dates of issue and expiry, codes
                val fields = category.toString().split(';')
                CategoryInfo(fields[0], MrtdFieldFormatter.reorderDateFields(fields.getOrNull(1)),
                    null, null, MrtdFieldFormatter.reorderDateFields(fields.getOrNull(2)), null, null)
            }.distinct().forEach { contentBuilder.withCategory(it) }
        }
        dg5File?.let { dg5 ->
            val data = dg5.imageData
            if (data != null) {
                contentBuilder.clearSignatureImages()
                contentBuilder.withSignatureImage(Image(0, 0, dg5.mimeType, ByteArrayInputStream(data)))
            }
        }
        dg6File?.let { dg6 ->
            try {
                val faces = dg6.faceInfos.filterIsInstance<FaceInfo>()
                if (faces.isNotEmpty()) {
                    contentBuilder.clearFaceImages()
                    for (face in faces) {
                        MrtdFieldFormatter.toFaceImages(face, true).forEach { contentBuilder.withFaceImage(it) }
                    }
                }
            } catch (e: Exception) {
                logger.log(WARNING, "Unexpected exception during interpretation of EF.DG6", e)
            }
        }
        dg11File?.let { dg11 ->
            // getField answers "NOT FOUND" for a field the group lacks; the map holds only those present
            dg11.fields[0x80]?.let { contentBuilder.withPersonalNumber(it) }
            dg11.fields[0x83]?.let { contentBuilder.withPrimaryIdentifier(it) }
            dg11.fields[0x84]?.let { contentBuilder.withSecondaryIdentifier(it) }
            dg11.fields[0x87]?.let { contentBuilder.withPlaceOfBirth(it) }
            dg11.fields[0x88]?.let { contentBuilder.withCountryOfBirth(it) }
        }
        dg12File?.let { dg12 ->
            // the description reads "Direct: <SAI>" (or "Reference: ..."): the SAI string's type, then the string;
            // the method ("MRZ OCR") is how the SAI was captured, not its type
            val description = dg12.description
            contentBuilder.withSaiString(description.substringAfter(": "))
            contentBuilder.withSaiType(description.substringBefore(": "))
        }
        return contentBuilder.build()
    }

    private companion object {
        val logger: Logger = Logger.getLogger("nl.galtatia")
    }
}
