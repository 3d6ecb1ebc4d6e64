/*
 * Turns JSON responses from an OData service into document model objects: ICAO or EDL document
 * content, consolidated identity data, device, library, app, NFC session, chip and VIZ image
 * records. Each public parse method takes a possibly null JSONObject and returns null for null
 * input. The work is passed to private helpers that read single fields through optStringOrNull and
 * optJsonArray, and to a family of enum parsers that log and return null on unrecognised names.
 * Images are not downloaded here. They become remote image objects holding a URL resolved against
 * the ConnectorConfiguration base URL, taken either from a URL string in the JSON or from a fixed
 * per-session OData path. The object keeps no mutable state, so its methods can be called in any
 * order.
 */
package app.document

import util.BigIntegerUtils
import android.util.Base64
import android.util.Log
import java.io.ByteArrayInputStream
import java.io.Serializable
import java.net.MalformedURLException
import java.net.URL
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedList
import java.util.TreeSet
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.ActiveAuthenticationResult
import nl.galtatia.mrtd.model.App
import nl.galtatia.mrtd.model.CAResult
import nl.galtatia.mrtd.model.CaptureMode
import nl.galtatia.mrtd.model.CategoryInfo
import nl.galtatia.mrtd.model.Chip
import nl.galtatia.mrtd.model.ChipType
import nl.galtatia.mrtd.model.ConsolidatedIdentityData
import nl.galtatia.mrtd.model.ConsolidatedValue
import nl.galtatia.mrtd.model.DeviceInfo
import nl.galtatia.mrtd.model.DocumentContent
import nl.galtatia.mrtd.model.DocumentContentBuilder
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.EDLDocumentContent
import nl.galtatia.mrtd.model.EDLDocumentContentBuilder
import nl.galtatia.mrtd.model.FaceImage
import nl.galtatia.mrtd.model.Feature
import nl.galtatia.mrtd.model.Features
import nl.galtatia.mrtd.model.HashMatchResult
import nl.galtatia.mrtd.model.ICAODocumentContent
import nl.galtatia.mrtd.model.ICAODocumentContentBuilder
import nl.galtatia.mrtd.model.Image
import nl.galtatia.mrtd.model.Lib
import nl.galtatia.mrtd.model.MRTDConfiguration
import nl.galtatia.mrtd.model.MRZType
import nl.galtatia.mrtd.model.NFCSession
import nl.galtatia.mrtd.model.QRCodeType
import nl.galtatia.mrtd.model.QualityCriteria
import nl.galtatia.mrtd.model.QualityCriterion
import nl.galtatia.mrtd.model.Rect
import nl.galtatia.mrtd.model.VIZImage
import nl.galtatia.mrtd.model.VIZImages
import nl.galtatia.mrtd.model.VIZOCRSession
import nl.galtatia.mrtd.model.VIZQRCodeSession
import nl.galtatia.mrtd.model.VerificationStatus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * This class is used to create instances of any document-related class, from a JSONObject.
 */
internal object DocumentFactory {

    /**
     * OData paths to the binary content of each VIZ image. imagePathFor replaces %sessionId% in
     * them, so for session id abc the front path becomes
     * Sessions('abc')/vizImages/vizFront/image/image. parseVizImageLink then resolves that path
     * against the configured base URL.
     */
    private const val VIZ_FRONT_ODATA = "Sessions('%sessionId%')/vizImages/vizFront/image/image"
    private const val VIZ_BACK_ODATA = "Sessions('%sessionId%')/vizImages/vizBack/image/image"
    private const val VIZ_CUSTOM_ODATA = "Sessions('%sessionId%')/vizImages/vizCustom/image/image"

    /**
     * Parses an ODATA json object in to Document content. Depending on the OData type the correct builder is used.
     *
     * @param jsonObject Json response from Odata Document Content endpoint.
     * @return Depending on the type a DocumentContent object. Either ICAO or EDL.
     */
    fun parseDocumentContent(
        connectorConfiguration: ConnectorConfiguration,
        jsonObject: JSONObject?
    ): DocumentContent? {
        // A null input returns before the type check, so only a present object with a missing or
        // unknown @odata.type reaches the exception below.
        if (jsonObject == null) return null

        // A missing or JSON-null type gives null, which falls to the else branch and throws. The
        // match is exact and case-sensitive, including the leading #.
        val typeString = optStringOrNull(jsonObject, "@odata.type")
        val builder = when {
            typeString == "#nl.galtatia.mrtd.model.ICAODocumentContent" -> ICAODocumentContentBuilder()
            typeString == "#nl.galtatia.mrtd.model.EDLDocumentContent" -> EDLDocumentContentBuilder()
            else -> throw IllegalArgumentException("JSON data does not contain ICAODocumentContent or EDLDocumentContent")
        }

        // The fields shared by both kinds go through the generic DocumentContentBuilder type, so
        // one helper serves the ICAO and the EDL builder alike.
        fillDocumentContent(builder, jsonObject)

        // isNull covers both an absent key and JSON null. A value that is present but not an array
        // makes getJSONArray throw JSONException, which is not caught here. The same holds for a
        // non-object entry passed to getJSONObject.
        if (!jsonObject.isNull("faceImages")) {
            val jsonArray = jsonObject.getJSONArray("faceImages")
            for (i in 0 until jsonArray.length()) {
                val faceImageObject = jsonArray.getJSONObject(i)
                val faceImage = parseFaceImage(connectorConfiguration, faceImageObject)
                // An entry whose URL cannot be resolved gives null and is dropped silently, so the
                // builder may receive fewer face images than the array holds.
                if (faceImage != null) builder.withFaceImage(faceImage)
            }
        }

        // Signature images follow the same pattern, except that parseSignatureImage also drops an
        // entry that has no mimeType.
        if (!jsonObject.isNull("signatureImages")) {
            val jsonArray = jsonObject.getJSONArray("signatureImages")
            for (i in 0 until jsonArray.length()) {
                val signatureImageObject = jsonArray.getJSONObject(i)
                val signatureImage = parseSignatureImage(connectorConfiguration, signatureImageObject)
                if (signatureImage != null) builder.withSignatureImage(signatureImage)
            }
        }

        // Only the ICAO builder gets its extra fields here. The EDL extras are set inside
        // buildEdlDocumentContent, which also performs the build, so the two kinds finish on
        // different paths.
        if (builder is ICAODocumentContentBuilder) {
            fillIcaoContent(builder, jsonObject)
        }

        // The EDL branch returns what the helper built. Any other builder, which here can only be
        // the ICAO one, is built directly.
        return if (builder is EDLDocumentContentBuilder) {
            buildEdlDocumentContent(builder, jsonObject)
        } else {
            builder.build()
        }
    }

    /**
     * Sets the EDL-only fields, adds each parsed category in array order, then builds. It must be
     * the last step on this builder, after the common fields and images, because it calls build
     * itself.
     */
    private fun buildEdlDocumentContent(
        builder: EDLDocumentContentBuilder,
        jsonObject: JSONObject
    ): EDLDocumentContent {
        builder.withCountryOfBirth(optStringOrNull(jsonObject, "countryOfBirth"))
        builder.withIssuingAuthority(optStringOrNull(jsonObject, "issuingAuthority"))
        builder.withNameOfHolderAlt1(optStringOrNull(jsonObject, "nameOfHolderAlt1"))
        builder.withNameOfHolderAlt2(optStringOrNull(jsonObject, "nameOfHolderAlt2"))
        builder.withPlaceOfBirth(optStringOrNull(jsonObject, "placeOfBirth"))
        builder.withPlaceOfBirthAlt(optStringOrNull(jsonObject, "placeOfBirthAlt"))
        // The keys are read exactly as written: upper-case SAIString and SAIType, lower-case
        // ldsVersion. A key cased differently in the JSON reads as absent and passes null.
        builder.withSaiString(optStringOrNull(jsonObject, "SAIString"))
        builder.withSaiType(optStringOrNull(jsonObject, "SAIType"))
        builder.withLdsVersion(optStringOrNull(jsonObject, "ldsVersion"))
        // A missing categories array yields an empty list, so no category is added and the builder
        // keeps its default.
        for (category in parseCategories(jsonObject)) {
            builder.withCategory(category)
        }
        return builder.build()
    }

    /**
     * Copies the fields shared by ICAO and EDL content. Strings go through optStringOrNull, so
     * absent and JSON-null keys both become null, while a number or boolean is passed on in its
     * string form.
     */
    private fun fillDocumentContent(builder: DocumentContentBuilder<*, *>, jsonObject: JSONObject) {
        //DocumentContent
        builder.withDateOfBirth(optStringOrNull(jsonObject, "dateOfBirth"))
        builder.withDateOfExpiry(optStringOrNull(jsonObject, "dateOfExpiry"))
        builder.withDateOfIssue(optStringOrNull(jsonObject, "dateOfIssue"))
        builder.withDocumentNumber(optStringOrNull(jsonObject, "documentNumber"))
        // The full date of birth is turned into a date by DateParser, whereas the raw and
        // interpreted dates are kept as strings.
        builder.withFullDateOfBirth(DateParser.getDate(jsonObject, "fullDateOfBirth"))
        builder.withIssuingCountry(optStringOrNull(jsonObject, "issuingCountry"))

        builder.withInterpretedDateOfBirth(optStringOrNull(jsonObject, "interpretedDateOfBirth"))
        builder.withInterpretedDateOfExpiry(optStringOrNull(jsonObject, "interpretedDateOfExpiry"))
        builder.withInterpretedDateOfIssue(optStringOrNull(jsonObject, "interpretedDateOfIssue"))
        builder.withInterpretedIssuingCountry(optStringOrNull(jsonObject, "interpretedIssuingCountry"))
        builder.withNameOfHolder(optStringOrNull(jsonObject, "nameOfHolder"))
        builder.withPersonalNumber(optStringOrNull(jsonObject, "personalNumber"))
        builder.withPrimaryIdentifier(optStringOrNull(jsonObject, "primaryIdentifier"))
        builder.withSecondaryIdentifier(optStringOrNull(jsonObject, "secondaryIdentifier"))
        builder.withDataGroupNumbers(parseDataGroupNumbers(jsonObject))
    }

    /**
     * Collects the data group numbers in array order. An absent or null key gives an empty list,
     * not null. An entry that getInt cannot read as an int throws JSONException to the caller.
     */
    private fun parseDataGroupNumbers(jsonObject: JSONObject): List<Int> {
        val numbers = LinkedList<Int>()
        if (!jsonObject.isNull("datagroupNumbers")) {
            val jsonArray = jsonObject.getJSONArray("datagroupNumbers")
            for (i in 0 until jsonArray.length()) {
                numbers.add(jsonArray.getInt(i))
            }
        }
        return numbers
    }

    /**
     * Builds one CategoryInfo per object in the categories array. A missing key, or a value that
     * is not an array, gives an empty list. Non-object entries are skipped by the continue.
     */
    private fun parseCategories(jsonObject: JSONObject): List<CategoryInfo> {
        val list = ArrayList<CategoryInfo>()
        val jsonArray = jsonObject.optJSONArray("categories")
        if (jsonArray != null) {
            for (i in 0 until jsonArray.length()) {
                val categoryObject = jsonArray.optJSONObject(i) ?: continue
                // The try wraps a whole entry and list.add is its last step, so an entry that
                // fails partway adds nothing.
                try {
                    // optString returns an empty string, not null, for a missing field, so every
                    // CategoryInfo gets non-null category and raw date strings.
                    val category = categoryObject.optString("category")
                    val dateOfIssuance = categoryObject.optString("dateOfIssuance")
                    val fullDateOfIssuance = DateParser.getDate(categoryObject, "fullDateOfIssuance")
                    val interpretedDateOfIssuance = categoryObject.optString("interpretedDateOfIssuance")
                    val dateOfExpiry = categoryObject.optString("dateOfExpiry")
                    val fullDateOfExpiry = DateParser.getDate(categoryObject, "fullDateOfExpiry")
                    val interpretedDateOfExpiry = categoryObject.optString("interpretedDateOfExpiry")
                    list.add(
                        CategoryInfo(
                            category,
                            dateOfIssuance,
                            fullDateOfIssuance,
                            interpretedDateOfIssuance,
                            dateOfExpiry,
                            fullDateOfExpiry,
                            interpretedDateOfExpiry
                        )
                    )
                } catch (e: JSONException) {
                    // A JSONException while reading one entry drops only that entry, and the loop
                    // moves on to the next index.
                    Log.e("DocumentFactory", "Unable to parse date String, skip that entry and continue.")
                }
            }
        }
        return list
    }

    /**
     * Maps a VIZ side to its OData path for this session. The when covers VizImageType
     * exhaustively, so a new constant there needs a new branch here.
     */
    private fun imagePathFor(type: VizImageType, sessionId: String): String {
        return when (type) {
            VizImageType.VIZ_IMAGE_FRONT -> VIZ_FRONT_ODATA.replace("%sessionId%", sessionId)
            VizImageType.VIZ_IMAGE_BACK -> VIZ_BACK_ODATA.replace("%sessionId%", sessionId)
            VizImageType.VIZ_IMAGE_CUSTOM -> VIZ_CUSTOM_ODATA.replace("%sessionId%", sessionId)
        }
    }

    /**
     * Wraps a parsed value with its provenance, read from two sibling keys. sourceTypeName must
     * hold the exact name of a ConsolidatedValue.SourceType constant; sourceName holds free text.
     * All three parts must be present. The confidence is fixed at 1.0f whatever the input.
     */
    private fun <T : Serializable> buildConsolidatedValue(
        jsonObject: JSONObject,
        value: T?,
        sourceTypeName: String,
        sourceName: String
    ): ConsolidatedValue<T>? {
        var consolidatedValue: ConsolidatedValue<T>?
        val sourceType = optStringOrNull(jsonObject, sourceTypeName)
        // The message is built before the presence check, so it can contain the text null for an
        // absent source type. It is logged only when valueOf fails.
        val errorMessage = "Error parsing ConsolidatedValue.SourceType (\"${sourceTypeName}\"): $sourceType"
        val src = optStringOrNull(jsonObject, sourceName)
        // If the value, source type or source name is missing, the result is null and nothing is
        // logged. Only a present but unrecognised source type logs an error.
        if (value != null && sourceType != null && src != null) {
            try {
                val sourceTypeEnum = ConsolidatedValue.SourceType.valueOf(sourceType)
                val source = ConsolidatedValue.Source(sourceTypeEnum, src)
                consolidatedValue = ConsolidatedValue(value, 1.0f, source)
            } catch (e: IllegalArgumentException) {
                Log.e("DocumentFactory", errorMessage)
                consolidatedValue = null
            }
        } else {
            consolidatedValue = null
        }
        return consolidatedValue
    }

    /**
     * The enum parsers below share one pattern. valueOf needs the exact, case-sensitive constant
     * name, and any other string is logged and turned into null instead of throwing out of this
     * object.
     */
    private fun parseQrCodeType(value: String): QRCodeType? {
        return try {
            QRCodeType.valueOf(value)
        } catch (e: IllegalArgumentException) {
            Log.e("DocumentFactory", "Error parsing QRCodeType: $value")
            null
        }
    }

    private fun parseCaptureMode(value: String): CaptureMode? {
        return try {
            CaptureMode.valueOf(value)
        } catch (e: IllegalArgumentException) {
            Log.e("DocumentFactory", "Error parsing CaptureMode: $value")
            null
        }
    }

    private fun parseQualityResult(value: String): QualityCriterion.Result? {
        return try {
            QualityCriterion.Result.valueOf(value)
        } catch (e: IllegalArgumentException) {
            Log.e("DocumentFactory", "Error parsing QualityCriterion.Result: $value")
            null
        }
    }

    /**
     * Unlike the parsers that take a string, these variants take a field and check isNull first. A
     * missing or JSON-null field gives null with no log line, while a present but unrecognised
     * name logs once.
     */
    private fun parseStatus(
        jsonObject: JSONObject,
        fieldName: String
    ): ConsolidatedIdentityData.Status? {
        if (!jsonObject.isNull(fieldName)) {
            val json = jsonObject.optString(fieldName)
            try {
                return ConsolidatedIdentityData.Status.valueOf(json)
            } catch (e: IllegalArgumentException) {
                Log.e(
                    "DocumentFactory",
                    "Error parsing ConsolidatedIdentityData.Status: $json"
                )
            }
        }
        return null
    }

    private fun parseFeatureResult(value: String): Feature.Result? {
        return try {
            Feature.Result.valueOf(value)
        } catch (e: IllegalArgumentException) {
            Log.e("DocumentFactory", "Error parsing Feature.Result: $value")
            null
        }
    }

    /**
     * Same pattern for gender. fillIcaoContent uses it directly, and genderConsolidatedValue wraps
     * it as a consolidated value.
     */
    private fun parseGender(
        jsonObject: JSONObject,
        fieldName: String
    ): ICAODocumentContent.Gender? {
        if (!jsonObject.isNull(fieldName)) {
            val json = jsonObject.optString(fieldName)
            try {
                return ICAODocumentContent.Gender.valueOf(json)
            } catch (e: IllegalArgumentException) {
                Log.e(
                    "DocumentFactory",
                    "Error parsing ICAODocumentContent.Gender: $json"
                )
            }
        }
        return null
    }

    private fun parseMrzType(value: String): MRZType? {
        return try {
            MRZType.valueOf(value)
        } catch (e: IllegalArgumentException) {
            Log.e("DocumentFactory", "Error parsing MRZType: $value")
            null
        }
    }

    private fun parseApprovalStatus(
        jsonObject: JSONObject,
        fieldName: String
    ): ConsolidatedIdentityData.ApprovalStatus? {
        if (!jsonObject.isNull(fieldName)) {
            val json = jsonObject.optString(fieldName)
            try {
                return ConsolidatedIdentityData.ApprovalStatus.valueOf(json)
            } catch (e: IllegalArgumentException) {
                Log.e(
                    "DocumentFactory",
                    "Error parsing ConsolidatedIdentityData.ApprovalStatus: $json"
                )
            }
        }
        return null
    }

    private fun parseMandatoryStatus(
        jsonObject: JSONObject,
        fieldName: String
    ): ConsolidatedIdentityData.MandatoryStatus? {
        if (!jsonObject.isNull(fieldName)) {
            val json = jsonObject.optString(fieldName)
            try {
                return ConsolidatedIdentityData.MandatoryStatus.valueOf(json)
            } catch (e: IllegalArgumentException) {
                Log.e(
                    "DocumentFactory",
                    "Error parsing ConsolidatedIdentityData.MandatoryStatus: $json"
                )
            }
        }
        return null
    }

    private fun parseOptionalStatus(
        jsonObject: JSONObject,
        fieldName: String
    ): ConsolidatedIdentityData.OptionalStatus? {
        if (!jsonObject.isNull(fieldName)) {
            val json = jsonObject.optString(fieldName)
            try {
                return ConsolidatedIdentityData.OptionalStatus.valueOf(json)
            } catch (e: IllegalArgumentException) {
                Log.e(
                    "DocumentFactory",
                    "Error parsing ConsolidatedIdentityData.OptionalStatus: $json"
                )
            }
        }
        return null
    }

    /**
     * All three criteria are required. If any key is missing, is not an object, or holds a
     * criterion that cannot be parsed, the whole QualityCriteria is null rather than partly
     * filled.
     */
    private fun parseQualityCriteria (jsonObject: JSONObject): QualityCriteria? {
        val noGlare = jsonObject.optJSONObject("noGlare")?.let { parseQualityCriterion(it) } ?: return null
        val sharpImage = jsonObject.optJSONObject("sharpImage")?.let { parseQualityCriterion(it) }  ?: return null
        val noFinger = jsonObject.optJSONObject("noFinger")?.let { parseQualityCriterion(it) }  ?: return null
        return QualityCriteria(noGlare, sharpImage, noFinger)
    }

    /**
     * All four features must parse, or the result is null. The JSON is read in the order
     * faceImage, mrz, qrCode, document, but the constructor takes document first, so the arguments
     * must stay matched by name, not by read order.
     */
    private fun parseFeatures (jsonObject: JSONObject): Features? {
        val faceImage = jsonObject.optJSONObject("faceImage")?.let { parseFeature(it) } ?: return null
        val mrz = jsonObject.optJSONObject("mrz")?.let { parseFeature(it) } ?: return null
        val qrCode = jsonObject.optJSONObject("qrCode")?.let { parseFeature(it) } ?: return null
        val document = jsonObject.optJSONObject("document")?.let { parseFeature(it) } ?: return null

        val features = Features(
            document,
            faceImage,
            mrz,
            qrCode
        )
        return features
    }

    /**
     * required defaults to false when absent, and coordinates may be null. A missing or
     * unrecognised result makes the whole Feature null, which in turn makes the enclosing Features
     * null.
     */
    private fun parseFeature (jsonObject: JSONObject): Feature? {
        val required = jsonObject.optBoolean("required")
        val coordinates = jsonObject.optJSONObject("coordinates")?.let { parseRect(it) }
        val result = optStringOrNull(jsonObject, "result")?.let { parseFeatureResult(it) } ?: return null
        return Feature(required, coordinates, result)
    }

    /**
     * Same rule as parseFeature: required defaults to false, and a valid result is mandatory.
     */
    private fun parseQualityCriterion (jsonObject: JSONObject): QualityCriterion? {
        val required = jsonObject.optBoolean("required")
        val result = optStringOrNull(jsonObject, "result")?.let { parseQualityResult(it) } ?: return null
        return QualityCriterion(required, result)
    }

    /**
     * -1 marks a field that is absent or not numeric, and any such field gives null. A field that
     * really holds -1 is treated the same way. For example x=10, y=20, width=-1, height=50 yields
     * null, while x=0 is accepted.
     */
    private fun parseRect (jsonObject: JSONObject): Rect? {
        val x = jsonObject.optInt("x", -1)
        val y = jsonObject.optInt("y", -1)
        val width = jsonObject.optInt("width", -1)
        val height = jsonObject.optInt("height", -1)

        if (x == -1 || y == -1 || width == -1 || height == -1) {
            return null
        } else {
            return Rect(x, y, width, height)
        }
    }

    /**
     * Both the MRZ text and a recognised MRZType are required; if either is missing the result is
     * null.
     */
    private fun parseOcrSession (jsonObject: JSONObject): VIZOCRSession? {
        val mrz = optStringOrNull(jsonObject, "mrz") ?: return null
        val mrzType = optStringOrNull(jsonObject, "mrzType")?.let { parseMrzType(it) } ?: return null
        val ocrSession = VIZOCRSession(mrzType, mrz)
        return ocrSession
    }

    /**
     * The QR payload is read from the key qrResult, not qrCode. Both the payload and a recognised
     * QRCodeType are required.
     */
    private fun parseQrCodeSession (jsonObject: JSONObject): VIZQRCodeSession? {
        val qrCode = optStringOrNull(jsonObject, "qrResult") ?: return null
        val qrCodeType = optStringOrNull(jsonObject, "qrCodeType")?.let { parseQrCodeType(it) } ?: return null
        return VIZQRCodeSession(qrCodeType, qrCode)
    }

    /**
     * captureMode is the only required field; a missing or unrecognised value gives null. Every
     * other part may be null on its own. The image link comes from sessionId and type, not from a
     * URL in the JSON.
     */
    private fun parseVizImage (jsonObject: JSONObject, configuration: ConnectorConfiguration, sessionId: String, type: VizImageType): VIZImage? {
        val captureModeString = optStringOrNull(jsonObject, "captureMode") ?: return null
        val captureMode = parseCaptureMode(captureModeString) ?: return null
        val description = optStringOrNull(jsonObject, "description")
        val qualityCriteria = jsonObject.optJSONObject("qualityCriteria")?.let { parseQualityCriteria(it) }
        val features = jsonObject.optJSONObject("features")?.let { parseFeatures(it) }
        // The arguments here are passed as type then sessionId, the reverse of this method's own
        // parameter order.
        val image = jsonObject.optJSONObject("image")?.let { parseVizImageLink(it, configuration,type,sessionId) }
        val ocrSession = jsonObject.optJSONObject("ocrSession")?.let { parseOcrSession(it) }
        val qrCodeSession = jsonObject.optJSONObject("qrCodeSession")?.let { parseQrCodeSession(it) }
        return VIZImage(
            description,
            captureMode,
            qualityCriteria,
            features,
            image,
            ocrSession,
            qrCodeSession
        )
    }

    /**
     * Returns null when mimeType is absent; width and height default to 0. The URL always comes
     * from the fixed OData path, so the JSON object only supplies metadata.
     */
    private fun parseVizImageLink (jsonObject: JSONObject, configuration: ConnectorConfiguration, type: VizImageType, sessionId: String): Image? {
        val mimeType = optStringOrNull(jsonObject, "mimeType") ?: return null
        val width = jsonObject.optInt("width")
        val height = jsonObject.optInt("height")
        val baseURL = configuration.getBaseURL()

        val imagePath = imagePathFor(type, sessionId)
        try {
            val imageFullURL = URL(baseURL, imagePath)
            return RemoteImage(configuration, width, height,mimeType,imageFullURL)
        } catch (e: MalformedURLException) {
            Log.e(
                "DocumentFactory",
                "We should not be able to reach this point with a bad base URL",
                e
            )
        }
        // Reached only after a MalformedURLException, which is logged together with its stack
        // trace.
        return null
    }

    /**
     * Typed wrappers: each one parses the field with the matching helper and hands the result to
     * buildConsolidatedValue. A missing or unrecognised field value therefore makes the whole
     * consolidated value null.
     */
    private fun stringConsolidatedValue(
        jsonObject: JSONObject,
        fieldName: String,
        sourceTypeName: String,
        sourceName: String
    ): ConsolidatedValue<String>? {
        return buildConsolidatedValue(
            jsonObject,
            optStringOrNull(jsonObject, fieldName),
            sourceTypeName,
            sourceName
        )
    }

    private fun statusConsolidatedValue(
        jsonObject: JSONObject,
        fieldName: String,
        sourceTypeName: String,
        sourceName: String
    ): ConsolidatedValue<ConsolidatedIdentityData.Status>? {
        return buildConsolidatedValue(
            jsonObject,
            parseStatus(jsonObject, fieldName),
            sourceTypeName,
            sourceName
        )
    }

    private fun mandatoryConsolidatedValue(
        jsonObject: JSONObject,
        fieldName: String,
        sourceTypeName: String,
        sourceName: String
    ): ConsolidatedValue<ConsolidatedIdentityData.MandatoryStatus>? {
        return buildConsolidatedValue(
            jsonObject,
            parseMandatoryStatus(jsonObject, fieldName),
            sourceTypeName,
            sourceName
        )
    }

    private fun optionalConsolidatedValue(
        jsonObject: JSONObject,
        fieldName: String,
        sourceTypeName: String,
        sourceName: String
    ): ConsolidatedValue<ConsolidatedIdentityData.OptionalStatus>? {
        return buildConsolidatedValue(
            jsonObject,
            parseOptionalStatus(jsonObject, fieldName),
            sourceTypeName,
            sourceName
        )
    }

    private fun approvalConsolidatedValue(
        jsonObject: JSONObject,
        fieldName: String,
        sourceTypeName: String,
        sourceName: String
    ): ConsolidatedValue<ConsolidatedIdentityData.ApprovalStatus>? {
        return buildConsolidatedValue(
            jsonObject,
            parseApprovalStatus(jsonObject, fieldName),
            sourceTypeName,
            sourceName
        )
    }

    private fun genderConsolidatedValue(
        jsonObject: JSONObject,
        fieldName: String,
        sourceTypeName: String,
        sourceName: String
    ): ConsolidatedValue<ICAODocumentContent.Gender>? {
        return buildConsolidatedValue(
            jsonObject,
            parseGender(jsonObject, fieldName),
            sourceTypeName,
            sourceName
        )
    }

    /**
     * A null array gives null, so callers can tell an absent list from an empty one. JSON-null
     * entries are skipped, and non-string entries become their string form. For example ["a",
     * null, 3] gives ["a", "3"].
     */
    private fun parseStringList(array: JSONArray?): List<String>? {
        if (array == null) {
            return null
        }
        val list = ArrayList<String>()
        for (i in 0 until array.length()) {
            val value = if (array.isNull(i)) null else array.optString(i)
            if (value != null) {
                list.add(value)
            }
        }
        return list
    }

    /**
     * Falls back to UNSPECIFIED rather than null for a missing or unrecognised colorSpace, so a
     * face image always has a colour space.
     */
    private fun parseColorSpace(jsonObject: JSONObject): Image.ImageColorSpace {
        if (!jsonObject.isNull("colorSpace")) {
            val json = jsonObject.optString("colorSpace")
            try {
                return Image.ImageColorSpace.valueOf(json)
            } catch (e: IllegalArgumentException) {
                Log.e(
                    "DocumentFactory",
                    "Error parsing Image.ImageColorSpace: $json"
                )
            }
        }
        return Image.ImageColorSpace.UNSPECIFIED
    }

    /**
     * Same fallback rule as parseColorSpace, using UNKNOWN for a missing or unrecognised source.
     */
    private fun parseFaceSourceType(jsonObject: JSONObject): FaceImage.SourceType {
        if (!jsonObject.isNull("source")) {
            val json = jsonObject.optString("source")
            try {
                return FaceImage.SourceType.valueOf(json)
            } catch (e: IllegalArgumentException) {
                Log.e(
                    "DocumentFactory",
                    "Error parsing FaceImage.SourceType: $json"
                )
            }
        }
        return FaceImage.SourceType.UNKNOWN
    }

    /**
     * Builds a remote face image without reading any pixels. Only the URL under the key original
     * decides whether an entry survives, because every other field has a default.
     */
    private fun parseFaceImage(configuration: ConnectorConfiguration, jsonObject: JSONObject): FaceImage? {
        //FaceImage
        val colorSpace = parseColorSpace(jsonObject)
        val sourceType = parseFaceSourceType(jsonObject)

        //Image
        val mimeType = optStringOrNull(jsonObject, "mimeType").orEmpty()
        val width = jsonObject.optInt("width")
        val height = jsonObject.optInt("height")

        val url = optStringOrNull(jsonObject, "original")
        // resolveUrl accepts an absolute or a base-relative string and returns null for a missing
        // or malformed one, which drops the face image.
        val imageURL = resolveUrl(configuration.getBaseURL(), url)

        return if (imageURL != null) {
            RemoteFaceImage(
                configuration,
                width,
                height,
                mimeType,
                colorSpace,
                sourceType,
                imageURL
            )
        } else {
            null
        }
    }

    /**
     * A signature image needs both a mimeType and a resolvable original URL; if either is missing
     * the result is null.
     */
    private fun parseSignatureImage(configuration: ConnectorConfiguration, jsonObject: JSONObject): Image? {
        //Image
        val mimeType = optStringOrNull(jsonObject, "mimeType") ?: return null
        val width = jsonObject.optInt("width")
        val height = jsonObject.optInt("height")

        val url = optStringOrNull(jsonObject, "original")
        val imageURL = resolveUrl(configuration.getBaseURL(), url)

        return if (imageURL != null) {
            RemoteImage(configuration, width, height, mimeType, imageURL)
        } else {
            null
        }
    }

    /**
     * Sets the ICAO-only fields on a builder that already holds the common fields and images.
     */
    private fun fillIcaoContent(builder: ICAODocumentContentBuilder, jsonObject: JSONObject) {
        builder.withDocumentCode(optStringOrNull(jsonObject, "documentCode"))
        builder.withGender(parseGender(jsonObject, "gender"))
        builder.withCustodian(optStringOrNull(jsonObject, "custodian"))
        builder.withNationality(optStringOrNull(jsonObject, "nationality"))
        builder.withInterpretedNationality(optStringOrNull(jsonObject, "interpretedNationality"))
        builder.withUnicodeVersion(optStringOrNull(jsonObject, "unicodeVersion"))
        builder.withLdsVersion(optStringOrNull(jsonObject, "ldsVersion"))
        builder.withMrzString(optStringOrNull(jsonObject, "MRZString"))
        builder.withMrzPrimaryIdentifier(optStringOrNull(jsonObject, "mrzPrimaryIdentifier"))
        builder.withMrzSecondaryIdentifier(optStringOrNull(jsonObject, "mrzSecondaryIdentifier"))
        // A missing place-of-birth array becomes an empty list through orEmpty, so the builder
        // always receives a list. permanentAddress below is handled the same way.
        parseStringList(optJsonArray(jsonObject, "placeOfBirthList"))
            .let {
                builder.withPlaceOfBirth(it.orEmpty())
            }
        builder.withProfession(optStringOrNull(jsonObject, "profession"))
        parseStringList(optJsonArray(jsonObject, "permanentAddress"))
            .let {
                builder.withPermanentAddress(it.orEmpty())
            }
        builder.withTelephone(optStringOrNull(jsonObject, "telephone"))
        builder.withTitle(optStringOrNull(jsonObject, "title"))
        // otherNames differs: the safe call skips the setter when the array is absent, leaving
        // whatever the builder already holds.
        parseStringList(optJsonArray(jsonObject, "otherNames"))
            ?.let {
                builder.withOtherNames(it)
            }
    }

    /**
     * Parses a JSON object into [ConsolidatedIdentityData]; returns null for null input.
     */
    fun parseConsolidatedIdentity(jsonObject: JSONObject?): ConsolidatedIdentityData? {
        if (jsonObject == null) return null

        // Starts empty and receives one contribution for each field that parses fully. Fields
        // missing a value, a source type or a source name are skipped, so the result may carry no
        // values at all.
        val consolidatedIdentityData = ConsolidatedIdentityData()

        // Each call names three keys that follow the pattern field, fieldSource, fieldSourceName:
        // the value, its source type and its source name.
        stringConsolidatedValue(
            jsonObject,
            "documentCode",
            "documentCodeSource",
            "documentCodeSourceName"
        )
            ?.let { consolidatedIdentityData.contributeToDocumentCode(it) }

        stringConsolidatedValue(
            jsonObject,
            "documentNumber",
            "documentNumberSource",
            "documentNumberSourceName"
        )
            ?.let { consolidatedIdentityData.contributeToDocumentNumber(it) }

        stringConsolidatedValue(
            jsonObject,
            "dateOfExpiry",
            "dateOfExpirySource",
            "dateOfExpirySourceName"
        )
            ?.let { consolidatedIdentityData.contributeToDateOfExpiry(it) }

        stringConsolidatedValue(
            jsonObject,
            "issuingCountry",
            "issuingCountrySource",
            "issuingCountrySourceName"
        )
            ?.let { consolidatedIdentityData.contributeToIssuingCountry(it) }

        stringConsolidatedValue(
            jsonObject,
            "primaryIdentifier",
            "primaryIdentifierSource",
            "primaryIdentifierSourceName"
        )
            ?.let { consolidatedIdentityData.contributeToPrimaryIdentifier(it) }

        stringConsolidatedValue(
            jsonObject,
            "secondaryIdentifier",
            "secondaryIdentifierSource",
            "secondaryIdentifierSourceName"
        )
            ?.let { consolidatedIdentityData.contributeToSecondaryIdentifier(it) }

        stringConsolidatedValue(
            jsonObject,
            "nameOfHolder",
            "nameOfHolderSource",
            "nameOfHolderSourceName"
        )
            ?.let { consolidatedIdentityData.contributeToNameOfHolder(it) }

        stringConsolidatedValue(
            jsonObject,
            "personalNumber",
            "personalNumberSource",
            "personalNumberSourceName"
        )
            ?.let { consolidatedIdentityData.contributeToPersonalNumber(it) }

        stringConsolidatedValue(
            jsonObject,
            "placeOfBirth",
            "placeOfBirthSource",
            "placeOfBirthSourceName"
        )
            ?.let { consolidatedIdentityData.contributeToPlaceOfBirth(it) }

        stringConsolidatedValue(
            jsonObject,
            "dateOfBirth",
            "dateOfBirthSource",
            "dateOfBirthSourceName"
        )
            ?.let { consolidatedIdentityData.contributeToDateOfBirth(it) }

        // Gender goes through the enum parser, so an unrecognised gender string also drops this
        // contribution.
        genderConsolidatedValue(jsonObject, "gender", "genderSource", "genderSourceName")
            ?.let { consolidatedIdentityData.contributeToGender(it) }

        stringConsolidatedValue(
            jsonObject,
            "nationality",
            "nationalitySource",
            "nationalitySourceName"
        )
            ?.let { consolidatedIdentityData.contributeToNationality(it) }

        // The verification fields each use their own enum type: Status for chip verification,
        // OptionalStatus for clone detection, ApprovalStatus for visual verification and
        // MandatoryStatus for selfie status. Each value must match its own enum exactly.
        statusConsolidatedValue(
            jsonObject,
            "chipVerification",
            "chipVerificationSource",
            "chipVerificationSourceName"
        )
            ?.let { consolidatedIdentityData.contributeToChipVerification(it) }

        optionalConsolidatedValue(
            jsonObject,
            "chipCloneDetection",
            "chipCloneDetectionSource",
            "chipCloneDetectionSourceName"
        )
            ?.let { consolidatedIdentityData.contributeToChipCloneDetection(it) }

        approvalConsolidatedValue(
            jsonObject,
            "visualVerification",
            "visualVerificationSource",
            "visualVerificationSourceName"
        )
            ?.let { consolidatedIdentityData.contributeToVisualVerification(it) }

        mandatoryConsolidatedValue(
            jsonObject,
            "selfieVerificationStatus",
            "selfieVerificationStatusSource",
            "selfieVerificationStatusSourceName"
        )
            ?.let { consolidatedIdentityData.contributeToSelfieVerificationStatus(it) }

        stringConsolidatedValue(
            jsonObject,
            "selfieVerificationProfile",
            "selfieVerificationProfileSource",
            "selfieVerificationProfileSourceName"
        )
            ?.let { consolidatedIdentityData.contributeToSelfieVerificationProfile(it) }

        // For a non-null input the result is never null, even when no field contributed.
        return consolidatedIdentityData
    }

    /**
     * Parses a JSON object into [DeviceInfo]; returns null for null input.
     */
    fun parseDeviceInfo(jsonObject: JSONObject?): DeviceInfo? {
        if (jsonObject == null) return null

        val deviceInfo = DeviceInfo()

        // Absent booleans read as false and absent ints as 0 through optBoolean and optInt, so a
        // missing field cannot be told apart from an explicit false or 0.
        deviceInfo.brand = optStringOrNull(jsonObject, "brand")
        deviceInfo.isExtendedLengthApduSupported = jsonObject.optBoolean("extendedLengthApduSupported")
        deviceInfo.manufacturer = optStringOrNull(jsonObject, "manufacturer")
        deviceInfo.maxTransceiveLength = jsonObject.optInt("maxTransceiveLength")
        deviceInfo.model = optStringOrNull(jsonObject, "model")
        // The key is OSVersion, with upper-case OS.
        deviceInfo.osVersion = optStringOrNull(jsonObject, "OSVersion")
        deviceInfo.platform = optStringOrNull(jsonObject, "platform")

        return deviceInfo
    }
    /**
     * Parses the url to content into a ServerUrl object
     */
    fun parseContentUrl(jsonObject: JSONObject?): ServerUrl? {
        if (jsonObject == null) return null

        // getString throws JSONException when url is absent. So, unlike the other parsers, a
        // non-null object without this key fails instead of giving null.
        val url = jsonObject.getString("url")
        return ServerUrl(url)
    }

    /**
     * Parses a JSON object into [Lib]; returns null for null input.
     */
    fun parseLib(jsonObject: JSONObject?): Lib? {
        if (jsonObject == null) return null

        val lib = Lib()

        lib.coreVersion = optStringOrNull(jsonObject, "coreVersion")
        lib.mobileCountryCode = optStringOrNull(jsonObject, "mobileCountryCode")
        lib.ocrVersion = optStringOrNull(jsonObject, "ocrVersion")
        lib.nfcVersion = optStringOrNull(jsonObject, "nfcVersion")
        // The nested configuration is optional; when the mrtdConfiguration object is missing, this
        // field stays null.
        lib.mrtdConfiguration = parseMrtdConfiguration(jsonObject)

        return lib
    }

    private fun parseMrtdConfiguration(jsonObject: JSONObject): MRTDConfiguration? {
        // A missing or non-object mrtdConfiguration gives null.
        val mrtdConfigurationObject = jsonObject.optJSONObject("mrtdConfiguration") ?: return null
        val mrtdConfiguration = MRTDConfiguration()
        val dataGroups = mrtdConfigurationObject.optJSONArray("allowedFids")
        if (dataGroups != null) {
            val allowedFids: MutableList<Short> = ArrayList()
            for (i in 0 until dataGroups.length()) {
                // optInt gives 0 for a non-numeric entry, and toShort keeps only the low 16 bits,
                // so 65537 becomes 1 and 65535 becomes -1.
                allowedFids.add(dataGroups.optInt(i).toShort())
            }
            // The allowed list is set only when the array exists; otherwise the configuration
            // keeps its default.
            mrtdConfiguration.setAllowedFIDs(allowedFids)
        }
        mrtdConfiguration.aaEnabled = mrtdConfigurationObject.optBoolean("AAEnabled")
        mrtdConfiguration.bacByDefaultEnabled = mrtdConfigurationObject.optBoolean("BACByDefaultEnabled")
        // Inside apply, the bare names refer to the configuration's properties, while
        // optStringOrNull still resolves to this object's helper.
        mrtdConfiguration.apply {
            clientServerBaseUrl = optStringOrNull(mrtdConfigurationObject, "clientServerBaseURL")
            clientServerHttpRetries = mrtdConfigurationObject.optInt("clientServerHttpRetries")
            clientServerHttpWaitPeriod = mrtdConfigurationObject.optInt("clientServerHttpWaitPeriod")
            cscaKeyStoreTypeName = optStringOrNull(mrtdConfigurationObject, "CSCAKeyStoreTypeName")
            debugModeEnabled = mrtdConfigurationObject.optBoolean("debugModeEnabled")
            extendedLengthAPDUEnabled = mrtdConfigurationObject.optBoolean("extendedLengthAPDUEnabled")
            dscsEnabled = mrtdConfigurationObject.optBoolean("DSCSEnabled")
            eaccaEnabled = mrtdConfigurationObject.optBoolean("EACCAEnabled")
            // A missing documentType leaves the default untouched. An unrecognised name is logged
            // and also leaves it untouched.
            try {
                optStringOrNull(mrtdConfigurationObject, "documentType")?.let {
                    documentType = DocumentType.valueOf(it)
                }
            } catch (e: IllegalArgumentException) {
                Log.e("DocumentFactory", "Unable to parse String to DocumentType!")
            }
            extendedLengthMaxBufferBlockSize = mrtdConfigurationObject.optInt("extendedLengthMaxBufferBlockSize")
            nfcReaderModePresenceCheckDelay = mrtdConfigurationObject.optInt("NFCReaderModePresenceCheckDelay")
            paceEnabled = mrtdConfigurationObject.optBoolean("PACEEnabled")
            nfcMinimalIsoDepTimeout = mrtdConfigurationObject.optInt("NFCMinimalIsoDepTimeout")
        }
        return mrtdConfiguration
    }

    /**
     * Parses a JSON object into [App]; returns null for null input.
     */
    fun parseApp(jsonObject: JSONObject?): App? {
        if (jsonObject == null) return null

        val appVersion = optStringOrNull(jsonObject, "appVersion")
        val customerName = optStringOrNull(jsonObject, "customerName")
        val packageName = optStringOrNull(jsonObject, "packageName")

        // App is created even when all three keys are absent, with each field null.
        return App(appVersion, customerName, packageName)
    }

    /**
     * Parses a JSON object into [NFCSession]; returns null for null input.
     */
    fun parseNfcSession(jsonObject: JSONObject?): NFCSession? {
        if (jsonObject == null) return null

        val nfcSession = NFCSession()

        // accessControlStatus becomes null if its object is missing or if any of its six verdict
        // and reason fields fails to parse.
        nfcSession.accessControlStatus = jsonObject.optJSONObject("accessControlStatus")?.let { parseAccessControlStatus(it) }

        // documentType stays unset for a missing key or an unrecognised name.
        optStringOrNull(jsonObject, "documentType")?.let {
            try {
                nfcSession.documentType = DocumentType.valueOf(it)
            } catch (e: IllegalArgumentException) {
                Log.e("DocumentFactory", "Error parsing DocumentType: $it")
            }
        }

        // A HashSet drops duplicate feature names and keeps no order. An absent array leaves
        // features unset.
        jsonObject.optJSONArray("features")?.let {
            val features = HashSet<String>()
            for (i in 0 until it.length()) {
                val feature = it.getString(i)
                features.add(feature)
            }
            nfcSession.features = features
        }

        // parseVerificationStatus does not catch unrecognised verdict or reason names, so its
        // IllegalArgumentException propagates out of parseNfcSession.
        nfcSession.verificationStatus = jsonObject.optJSONObject("verificationStatus")?.let { parseVerificationStatus(it) }

        return nfcSession
    }

    /**
     * Parses the front, back and custom VIZ images of a session; returns null for null input.
     */
    fun parseVizImages(
        connectorConfiguration: ConnectorConfiguration,
        sessionId: String,
        jsonObject: JSONObject?
    ): VIZImages? {
        if (jsonObject == null) return null

        // Each side is optional and parsed on its own. A side that is missing, or that lacks a
        // valid captureMode, is null in the result.
        val vizFront = jsonObject.optJSONObject("vizFront")
            ?.let { parseVizImage(it, connectorConfiguration, sessionId, VizImageType.VIZ_IMAGE_FRONT) }
        val vizBack = jsonObject.optJSONObject("vizBack")
            ?.let { parseVizImage(it, connectorConfiguration, sessionId, VizImageType.VIZ_IMAGE_BACK) }
        val vizCustom = jsonObject.optJSONObject("vizCustom")
            ?.let { parseVizImage(it, connectorConfiguration, sessionId, VizImageType.VIZ_IMAGE_CUSTOM) }
        return VIZImages(vizFront, vizBack, vizCustom)
    }

    /**
     * Parses a JSON object into [Chip]; unknown chip types are skipped.
     */
    fun parseChip(jsonObject: JSONObject?): Chip? {
        if (jsonObject == null) return null

        val chip = Chip()
        val chipTypesArray = jsonObject.optJSONArray("chipTypes")
        if (chipTypesArray != null) {
            // TreeSet orders chip types by the enum's natural order and drops duplicates, so a
            // name listed twice appears once.
            val chipTypes = TreeSet<ChipType>()
            for (i in 0 until chipTypesArray.length()) {
                try {
                    val chipType: String? = chipTypesArray.optString(i)
                    if (chipType != null) {
                        // valueOf throws for any string that is not an exact constant name,
                        // including an empty string. The catch skips just that entry.
                        chipTypes.add(ChipType.valueOf(chipType))
                    }
                } catch (e: IllegalArgumentException) {
                    Log.e("DocumentFactory", "Unable to parse ChipType String, skip that entry and continue.")
                }
            }
            // chipTypes is set only when the array exists, and then possibly to an empty set if no
            // entry parsed.
            chip.chipTypes = chipTypes
        }
        // An absent chipRead reads as false.
        chip.isChipRead = jsonObject.optBoolean("chipRead")
        return chip
    }

    /**
     * All six values are required: a verdict and a reason for each of BAC, PACE and EACTA. The
     * first one that is missing or unrecognised returns null and discards the partly filled
     * status. The remaining setter arguments are always passed as null.
     */
    private fun parseAccessControlStatus(jsonObject: JSONObject): AccessControlStatus? {
        val acs = AccessControlStatus()

        val bac = parseAccessVerdict(jsonObject, "BAC") ?: return null
        val bacReason = parseAccessReason(jsonObject, "BACReason") ?: return null
        acs.setBAC(bac, bacReason, null, null)

        val pace = parseAccessVerdict(jsonObject, "PACE") ?: return null
        val paceReason = parseAccessReason(jsonObject, "PACEReason") ?: return null
        acs.setPACE(pace, paceReason, null,null, null)

        val eacta = parseAccessVerdict(jsonObject, "EACTA") ?: return null
        val eactaReason = parseAccessReason(jsonObject, "EACTAReason") ?: return null
        acs.setEACTA(eacta, eactaReason, null)

        return acs
    }

    /**
     * A missing or JSON-null key gives null silently, while a present but unrecognised name logs
     * and gives null. parseAccessReason below follows the same rule.
     */
    private fun parseAccessVerdict(jsonObject: JSONObject, key: String): AccessControlStatus.Verdict? {
        return if (!jsonObject.isNull(key)) {
            val json = jsonObject.optString(key)
            try {
                AccessControlStatus.Verdict.valueOf(json)
            } catch (e: IllegalArgumentException) {
                Log.e("DocumentFactory", "Error parsing AccessControlStatus.Verdict: $json")
                null
            }
        } else null
    }

    private fun parseAccessReason(jsonObject: JSONObject, key: String): AccessControlStatus.ReasonCode? {
        return if (!jsonObject.isNull(key)) {
            val json = jsonObject.optString(key)
            try {
                AccessControlStatus.ReasonCode.valueOf(json)
            } catch (e: IllegalArgumentException) {
                Log.e("DocumentFactory", "Error parsing AccessControlStatus.ReasonCode: $json")
                null
            }
        } else null
    }

    /**
     * Parses the nested data first, then sets the verdict and reason of the CS, DS, HT, AA and
     * EACCA checks once each. The attached certificate chain may be empty, and the hash, AA and CA
     * results may be null.
     */
    private fun parseVerificationStatus(jsonObject: JSONObject): VerificationStatus {
        val certificateChain = parseCertificateChain(jsonObject)
        val hashResults = parseHashResults(jsonObject)
        val aaResult = parseActiveAuthentication(jsonObject)
        val chipResult = parseChipAuthentication(jsonObject)

        val vs = VerificationStatus()

        vs.setCS(parseVerificationVerdict(jsonObject, "CS"), parseVerificationReason(jsonObject, "CSReason"), certificateChain)
        vs.setDS(parseVerificationVerdict(jsonObject, "DS"), parseVerificationReason(jsonObject, "DSReason"))
        vs.setHT(parseVerificationVerdict(jsonObject, "HT"), parseVerificationReason(jsonObject, "HTReason"), hashResults)
        vs.setAA(parseVerificationVerdict(jsonObject, "AA"), parseVerificationReason(jsonObject, "AAReason"), aaResult)
        vs.setEACCA(parseVerificationVerdict(jsonObject, "EACCA"), parseVerificationReason(jsonObject, "EACCAReason"), chipResult)

        return vs
    }

    /**
     * A missing or JSON-null key gives UNKNOWN. A present name that is not a constant makes
     * valueOf throw IllegalArgumentException, which nothing in this object catches.
     * parseVerificationReason behaves the same way.
     */
    private fun parseVerificationVerdict(jsonObject: JSONObject, key: String): VerificationStatus.Verdict {
        return if (!jsonObject.isNull(key)) {
            val json = jsonObject.optString(key, "UNKNOWN")
            VerificationStatus.Verdict.valueOf(json)
        } else VerificationStatus.Verdict.UNKNOWN
    }

    private fun parseVerificationReason(jsonObject: JSONObject, key: String): VerificationStatus.ReasonCode {
        return if (!jsonObject.isNull(key)) {
            val json = jsonObject.optString(key, "UNKNOWN")
            VerificationStatus.ReasonCode.valueOf(json)
        } else VerificationStatus.ReasonCode.UNKNOWN
    }

    /**
     * Decodes each base64 entry and builds an X.509 certificate from the bytes, keeping array
     * order. A CertificateException ends the loop, so the certificates parsed before the bad entry
     * are returned and the rest are dropped.
     */
    private fun parseCertificateChain(jsonObject: JSONObject): List<Certificate> {
        val result = LinkedList<Certificate>()
        val certificateChain = jsonObject.optJSONArray("certificateChain")
        if (certificateChain != null) {
            try {
                val cf = CertificateFactory.getInstance("X.509", BigIntegerUtils.securityProvider())
                for (i in 0 until certificateChain.length()) {
                    val base64 = certificateChain.getString(i)
                    val certBytes = Base64.decode(base64, Base64.DEFAULT)
                    val cert = cf.generateCertificate(ByteArrayInputStream(certBytes))
                    result.add(cert)
                }
            } catch (e: CertificateException) {
                e.printStackTrace()
            }
        }
        return result
    }

    /**
     * Returns null only when hashResults is absent. Otherwise it returns a map keyed by data group
     * number, which may be empty.
     */
    private fun parseHashResults(jsonObject: JSONObject): MutableMap<Int, HashMatchResult>? {
        val results = optJsonArray(jsonObject, "hashResults")
        if (results != null) {
            val map: MutableMap<Int, HashMatchResult> = HashMap(results.length())
            for (i in 0 until results.length()) {
                val hashResult = results.getJSONObject(i)
                val dataGroup = hashResult.optInt("dataGroup", -1)
                val computedHash = optStringOrNull(hashResult, "computedHash")
                val storedHash = optStringOrNull(hashResult, "storedHash")
                // An entry needs storedHash and a dataGroup above 0; computedHash is optional and
                // stays null when absent. For example {dataGroup: 2, storedHash: s} maps 2 to a
                // result with null computed bytes, while a missing dataGroup reads as -1 and is
                // skipped. A later entry for the same group replaces an earlier one.
                if (storedHash != null) {
                    val computedBytes = computedHash?.let { Base64.decode(it, Base64.NO_WRAP) }
                    val storedBytes = Base64.decode(storedHash, Base64.NO_WRAP)
                    // Both hashes are decoded before this check, so decoding also runs for entries
                    // that are then skipped.
                    if (dataGroup > 0) {
                        map[dataGroup] = HashMatchResult(storedBytes, computedBytes)
                    }
                }
            }
            return map
        }
        return null
    }

    /**
     * Challenge and response are each decoded from base64 when present and left null otherwise.
     * The first constructor argument is always null here, and a missing AAResult object gives
     * null.
     */
    private fun parseActiveAuthentication(jsonObject: JSONObject): ActiveAuthenticationResult? {
        val aaResult = jsonObject.optJSONObject("AAResult")

        if (aaResult != null) {
            val challenge = optStringOrNull(aaResult, "challenge")?.let { Base64.decode(it, Base64.NO_WRAP) }
            val response = optStringOrNull(aaResult, "response")?.let { Base64.decode(it, Base64.NO_WRAP) }
            return ActiveAuthenticationResult(null, challenge, response)
        }
        return null
    }

    private fun parseChipAuthentication(jsonObject: JSONObject): CAResult? {
        val caResult = jsonObject.optJSONObject("CAResult")
        if (caResult != null) {
            // keyId is decoded from base64 and passed to BigIntegerUtils.toBigInteger. Only keyId
            // and oid are filled; the other constructor arguments are null.
            val keyId = optStringOrNull(caResult, "keyId")?.let { BigIntegerUtils.toBigInteger(Base64.decode(it, Base64.NO_WRAP)) }
            val oid = optStringOrNull(caResult, "oid")
            return CAResult(keyId, null, null, oid, null)
        }
        return null
    }

    /**
     * Resolves an absolute or base-relative URL string against [baseUrl]; returns null if it is null or malformed.
     */
    fun resolveUrl(baseUrl: URL, value: String?): URL? {
        if (value != null) {
            try {
                if (value.startsWith("http")) {
                    return URL(value)
                } else if (value.startsWith("/")) {
                    return URL("$baseUrl${value.substring(1)}")
                } else {
                    return URL("$baseUrl$value")
                }
            } catch (e: MalformedURLException) {
                // A malformed result is printed and turned into null, which the image parsers
                // treat as no image.
                e.printStackTrace()
                return null
            }
        }
        return null
    }

    /**
     * Returns the array stored under [key], or null if it is missing or JSON null.
     */
    private fun optJsonArray(jsonObject: JSONObject, key: String): JSONArray? {
        // The isNull check makes JSON null return null explicitly. A present value that is not an
        // array also gives null, from optJSONArray.
        if (jsonObject.isNull(key)) {
            return null
        }
        return jsonObject.optJSONArray(key)
    }

    /**
     * Returns the String stored under [key], or null if the field is missing or JSON null.
     */
    fun optStringOrNull(jsonObject: JSONObject, key: String): String? {
        // isNull is true for both an absent key and JSON null, so neither comes back as the text
        // null. Any other value, numbers and booleans included, is returned in string form by
        // optString.
        return if (jsonObject.isNull(key)) null else jsonObject.optString(key)
    }

    /**
     * Selects which fixed OData path imagePathFor builds for a VIZ image, and so which side's
     * content the remote image URL points to.
     */
    internal enum class VizImageType {
        VIZ_IMAGE_FRONT,
        VIZ_IMAGE_BACK,
        VIZ_IMAGE_CUSTOM,
    }
}
