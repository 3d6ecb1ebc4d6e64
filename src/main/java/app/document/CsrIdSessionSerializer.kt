/*
 * Turns a ReadIDSession and the objects it holds into a nested org.json tree under a single
 * "session" key. readIdSessionToJson is the entry point: it calls one converter per section, and
 * each converter calls smaller converters for its children, so data moves top-down and each level
 * hands back a JSONObject, a JSONArray or null. Most writes go through the private put helpers,
 * which forward to JsonUtils. The two configuration arguments are passed down only where they are
 * used: the connector settings reach the MRTD configuration block, and the client settings reach
 * the OCR and QR-code blocks of each image. The object holds no state, so calls do not depend on
 * one another or on their order.
 */
package app.document

import android.util.Log
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.mrtd.model.API
import nl.galtatia.mrtd.model.AccessControlPreference
import nl.galtatia.mrtd.model.App
import nl.galtatia.mrtd.model.Chip
import nl.galtatia.mrtd.model.DeviceInfo
import nl.galtatia.mrtd.model.Dimension
import nl.galtatia.mrtd.model.DocumentMetadata
import nl.galtatia.mrtd.model.ExceptionLogItem
import nl.galtatia.mrtd.model.ExtendedLengthAPDUPreference
import nl.galtatia.mrtd.model.Feature
import nl.galtatia.mrtd.model.Features
import nl.galtatia.mrtd.model.Lib
import nl.galtatia.mrtd.model.MRTDConfiguration
import nl.galtatia.mrtd.model.MRTDConfigurationPreferences
import nl.galtatia.mrtd.model.NFC
import nl.galtatia.mrtd.model.NFCAttempt
import nl.galtatia.mrtd.model.NFCCommunicationStatusCodeCount
import nl.galtatia.mrtd.model.NFCCommunicationStatusCodeCounts
import nl.galtatia.mrtd.model.NFCPerformanceMetric
import nl.galtatia.mrtd.model.NFCPerformanceMetrics
import nl.galtatia.mrtd.model.NFCSession
import nl.galtatia.mrtd.model.QualityCriteria
import nl.galtatia.mrtd.model.QualityCriterion
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.Rect
import nl.galtatia.mrtd.model.VIZ
import nl.galtatia.mrtd.model.GaltaTia
import nl.galtatia.mrtd.model.GaltaTiaRequest
import nl.galtatia.mrtd.model.GaltaTiaResult
import nl.galtatia.mrtd.model.VIZImage
import nl.galtatia.mrtd.model.VIZImages
import nl.galtatia.mrtd.model.VIZOCRSession
import nl.galtatia.mrtd.model.VIZQRCodeSession
import nl.galtatia.mrtd.model.api.APICall
import nl.galtatia.mrtd.model.api.Metadata
import org.json.JSONArray
import org.json.JSONObject

// Converts ReadID session model objects into their JSON representation.
object CsrIdSessionSerializer {

    // ── Primitive helpers ────────────────────────────────────────────────────

    private fun isEmptyObject(jsonObject: JSONObject?): Boolean =
        JsonUtils.isEmptyObject(jsonObject)

    /**
     * Both emptiness checks take nullable values because several converters below return null for
     * an absent section and pass that result straight in.
     */
    private fun isEmptyArray(jsonArray: JSONArray?): Boolean =
        JsonUtils.isEmptyArray(jsonArray)

    /**
     * Takes Any?, so callers can pass a field without first turning it into a String; how the
     * value becomes text is left to JsonUtils.
     */
    private fun putStringValue(obj: JSONObject, key: String, v: Any?) {
        JsonUtils.putStringValue(obj, key, v)
    }

    private fun putInt(obj: JSONObject, key: String, v: Int?) {
        JsonUtils.putInt(obj, key, v)
    }

    private fun putLong(obj: JSONObject, key: String, v: Long?) {
        JsonUtils.putLong(obj, key, v)
    }

    private fun putBoolean(obj: JSONObject, key: String, v: Boolean?) {
        JsonUtils.putBoolean(obj, key, v)
    }

    private fun putString(obj: JSONObject, key: String, v: String?) {
        JsonUtils.putString(obj, key, v)
    }

    private fun putObject(obj: JSONObject, key: String, v: JSONObject?) {
        JsonUtils.putObject(obj, key, v)
    }

    private fun putObjectIfNotEmpty(obj: JSONObject, key: String, v: JSONObject?) {
        JsonUtils.putObjectIfNotEmpty(obj, key, v)
    }

    private fun putArray(obj: JSONObject, key: String, v: JSONArray?) {
        JsonUtils.putArray(obj, key, v)
    }

    private fun putArrayIfNotEmpty(obj: JSONObject, key: String, v: JSONArray?) {
        JsonUtils.putArrayIfNotEmpty(obj, key, v)
    }

    /**
     * Uses the enum constant's declared name rather than toString(), so an enum that overrides
     * toString still serializes by name; a null enum gives null.
     */
    private fun enumName(v: Enum<*>?): String? = v?.name

    // ── Public API ───────────────────────────────────────────────────────────

    fun readIdSessionToJson(
        readIDSession: ReadIDSession,
        clientConfig: ClientConfiguration?,
        connectorConfig: ConnectorConfiguration?
    ): JSONObject = JSONObject().put("session", JSONObject().apply {
        // JSONObject.put returns the outer object, so the caller receives {"session": {...}} and
        // not the inner object this apply block fills.
        putString(this, "clientId", readIDSession.clientId)
        putString(this, "sessionId", readIDSession.sessionId)
        putString(this, "opaqueId", readIDSession.opaqueId)
        // Only a ClientServerNFCSession contributes content here; any other session type reaches
        // putObject as null (see nfcSessionToJson).
        putObject(this, "nfcSession", nfcSessionToJson(readIDSession.nfcSession))
        putObject(this, "app", appToJson(readIDSession.app))
        putObject(this, "chip", chipToJson(readIDSession.chip))
        putObject(this, "deviceInfo", deviceInfoToJson(readIDSession.deviceInfo))
        // lib is the only section given connectorConfig, which it forwards into the MRTD
        // configuration block.
        putObject(this, "lib", libToJson(readIDSession.lib, connectorConfig))
        putObject(this, "NFC", nfcToJson(readIDSession.nfc))
        // exceptionLogToJson returns null for a null or empty list, so putArray receives null
        // rather than an empty array in both cases.
        putArray(this, "exceptions", exceptionLogToJson(readIDSession.exceptions))
        putObject(this, "documentMetadata", documentMetadataToJson(readIDSession.documentMetadata))
        putObject(this, "viz", vizToJson(readIDSession.viz))
        // clientConfig travels down to the OCR and QR-code blocks of every image, where it can
        // suppress them.
        putObject(this, "vizImages", vizImagesToJson(readIDSession.vizImages, clientConfig))
        // Only this key uses the IfNotEmpty form at this level; apiToJson builds an object for any
        // non-null api, and that object is {} when it has no metadata.
        putObjectIfNotEmpty(this, "api", apiToJson(readIDSession.api))
    })

    /**
     * Returns null for a missing lib; otherwise nests both MRTD configuration blocks under the
     * version fields.
     */
    fun libToJson(lib: Lib?, connectorConfig: ConnectorConfiguration?): JSONObject? {
        if (lib == null) return null
        return JSONObject().apply {
            putString(this, "coreVersion", lib.coreVersion)
            putString(this, "mobileCountryCode", lib.mobileCountryCode)
            putString(this, "ocrVersion", lib.ocrVersion)
            putString(this, "nfcVersion", lib.nfcVersion)
            putString(this, "mobileCountryCode", lib.mobileCountryCode)
            putString(this, "ocrVersion", lib.ocrVersion)
            putString(this, "nfcVersion", lib.nfcVersion)
            // connectorConfig may be null here, in which case mrtdConfigurationToJson writes none
            // of the three client-server keys.
            putObject(
                this,
                "mrtdConfiguration",
                mrtdConfigurationToJson(lib.mrtdConfiguration, connectorConfig)
            )
            putObject(
                this,
                "mrtdConfigurationPreferences",
                mrtdConfigurationPreferencesToJson(lib.mrtdConfigurationPreferences)
            )
        }
    }

    /**
     * Merges two sources into one object: the MRTD settings, and, when a connector configuration
     * is supplied, its base URL, retry count and wait period.
     */
    fun mrtdConfigurationToJson(
        mrtdConfiguration: MRTDConfiguration?,
        connectorConfig: ConnectorConfiguration?
    ): JSONObject? {
        if (mrtdConfiguration == null) return null
        return JSONObject().apply {
            // A null list skips the "allowedFids" key entirely, while a non-null empty list still
            // reaches putArray as an empty array.
            val allowedFIDs = mrtdConfiguration.allowedFIDs
            if (allowedFIDs != null) {
                val fidArray = JSONArray()
                for (fid in allowedFIDs) {
                    // Each FID is written as an Int through toInt() instead of in its own numeric
                    // type.
                    fidArray.put(fid.toInt())
                }
                putArray(this, "allowedFids", fidArray)
            }
            putBoolean(this, "AAEnabled", mrtdConfiguration.aaEnabled)
            putBoolean(this, "BACByDefaultEnabled", mrtdConfiguration.bacByDefaultEnabled)
            // The connector keys depend only on connectorConfig, so the same MRTD configuration
            // serializes with or without them depending on the caller.
            if (connectorConfig != null) {
                putStringValue(this, "clientServerBaseURL", connectorConfig.baseURL)
                putInt(this, "clientServerHttpRetries", connectorConfig.getHttpRetries())
                putLong(this, "clientServerHttpWaitPeriod", connectorConfig.getHttpWaitPeriod())
            }
            putString(this, "CSCAKeyStoreTypeName", mrtdConfiguration.cscaKeyStoreTypeName)
            putBoolean(this, "debugModeEnabled", mrtdConfiguration.debugModeEnabled)
            putBoolean(
                this,
                "extendedLengthAPDUEnabled",
                mrtdConfiguration.extendedLengthAPDUEnabled
            )
            putBoolean(this, "DSCSEnabled", mrtdConfiguration.dscsEnabled)
            putBoolean(this, "EACCAEnabled", mrtdConfiguration.eaccaEnabled)
            val documentType = mrtdConfiguration.documentType
            // documentType is written through toString(), so the text is whatever that type's
            // toString returns, not necessarily an enum name; the safe call keeps null as null.
            putString(this, "documentType", documentType?.toString())
            putInt(
                this,
                "extendedLengthMaxBufferBlockSize",
                mrtdConfiguration.extendedLengthMaxBufferBlockSize
            )
            putInt(
                this,
                "NFCReaderModePresenceCheckDelay",
                mrtdConfiguration.nfcReaderModePresenceCheckDelay
            )
            putBoolean(this, "PACEEnabled", mrtdConfiguration.paceEnabled)
            putInt(this, "NFCMinimalIsoDepTimeout", mrtdConfiguration.nfcMinimalIsoDepTimeout)
            // accessControlPriority goes through putStringValue, so it is passed without
            // conversion here.
            putStringValue(
                this,
                "accessControlPriority",
                mrtdConfiguration.accessControlPriority
            )
        }
    }

    fun mrtdConfigurationPreferencesToJson(
        mrtdConfigurationPreferences: MRTDConfigurationPreferences?
    ): JSONObject? {
        // Both preferences are read through safe calls first, so the check below can test the
        // container and its contents in one condition.
        val extendedLengthAPDUPreference: ExtendedLengthAPDUPreference? =
            mrtdConfigurationPreferences?.getExtendedLengthAPDUPreference()
        val accessControlPreference: AccessControlPreference? =
            mrtdConfigurationPreferences?.getAccessControlPreference()
        // && binds tighter than ||, so this means: no container, or neither preference set. With
        // only one preference set, the object is still built and the other key receives a null
        // name from enumName.
        if (mrtdConfigurationPreferences == null || extendedLengthAPDUPreference == null && accessControlPreference == null) {
            return null
        }
        return JSONObject().apply {
            putString(
                this,
                "extendedLengthAPDUPreference",
                enumName(extendedLengthAPDUPreference)
            )
            putString(
                this,
                "accessControlPreference",
                enumName(accessControlPreference)
            )
        }
    }

    /**
     * Returns null for missing NFC data; otherwise combines timings, tag events, metrics,
     * status-code counts and attempts into one object.
     */
    fun nfcToJson(nfc: NFC?): JSONObject? {
        if (nfc == null) return null
        return JSONObject().apply {
            putLong(this, "findTime", nfc.findTime)
            // performanceMetricsToJson returns an object for any non-null metrics, even when all
            // four phases are null, so the IfNotEmpty form is used for it here.
            putObjectIfNotEmpty(
                this,
                "nfcPerformanceMetrics",
                performanceMetricsToJson(nfc.nfcPerformanceMetrics)
            )
            putBoolean(this, "NFCTypeA", nfc.nfcTypeA)
            putBoolean(this, "NFCTypeB", nfc.nfcTypeB)
            putLong(this, "readTime", nfc.readTime)
            // The timestamp lists are converted by JsonUtils.toJsonArray and use the IfNotEmpty
            // form, while tagTechnology below uses plain putArray.
            putArrayIfNotEmpty(
                this,
                "tagLostTimestamps",
                JsonUtils.toJsonArray(nfc.tagLostTimestamps)
            )
            putArrayIfNotEmpty(
                this,
                "tagFoundTimestamps",
                JsonUtils.toJsonArray(nfc.tagFoundTimestamps)
            )
            putArray(
                this,
                "tagTechnology",
                JsonUtils.toJsonArray(nfc.tagTechnology)
            )
            putBoolean(this, "extendedLengthFallbackTriggered", nfc.isExtendedLengthFallbackTriggered)
            // statusCodeCountsSetToJson already returns null when all four groups are empty, so
            // this call receives either null or an object with at least one group.
            putObjectIfNotEmpty(
                this,
                "nfcCommunicationStatusCodeCounts",
                statusCodeCountsSetToJson(nfc.nfcCommunicationStatusCodeCounts)
            )
            // nfcAttemptsToJson returns an empty array for an empty list, so that case is left to
            // putArrayIfNotEmpty.
            putArrayIfNotEmpty(this, "attempts", nfcAttemptsToJson(nfc.attempts))
        }
    }

    /**
     * Converts the four groups up front and returns null if none of them produced any entries.
     */
    fun statusCodeCountsSetToJson(
        nfcCommunicationStatusCodeCounts: NFCCommunicationStatusCodeCounts?
    ): JSONObject? {
        if (nfcCommunicationStatusCodeCounts == null) return null
        val accessControlJson =
            statusCodeCountsToJson(nfcCommunicationStatusCodeCounts.getAccessControl())
        val ldsBufferingJson =
            statusCodeCountsToJson(nfcCommunicationStatusCodeCounts.getLdsBuffering())
        val verificationJson =
            statusCodeCountsToJson(nfcCommunicationStatusCodeCounts.getVerification())
        val documentJson =
            statusCodeCountsToJson(nfcCommunicationStatusCodeCounts.getDocument())
        // statusCodeCountsToJson returns null rather than an empty array, so these checks pass
        // null into isEmptyArray, whose parameter is nullable.
        if (isEmptyArray(accessControlJson) && isEmptyArray(ldsBufferingJson) &&
            isEmptyArray(verificationJson) && isEmptyArray(documentJson)
        ) {
            return null
        }
        return JSONObject().apply {
            // Each group is still written through putArrayIfNotEmpty on its own, so a group that
            // came back null is handed to that helper rather than put unconditionally.
            putArrayIfNotEmpty(this, "accessControl", accessControlJson)
            putArrayIfNotEmpty(this, "ldsBuffering", ldsBufferingJson)
            putArrayIfNotEmpty(this, "verification", verificationJson)
            putArrayIfNotEmpty(this, "document", documentJson)
        }
    }

    fun statusCodeCountsToJson(
        nfcCommunicationStatusCodeCountCollection: Collection<NFCCommunicationStatusCodeCount>?
    ): JSONArray? {
        // Null and empty input both map to null, never to an empty array.
        if (nfcCommunicationStatusCodeCountCollection == null || nfcCommunicationStatusCodeCountCollection.isEmpty()) {
            return null
        }
        val jsonArray = JSONArray()
        for (nfcCommunicationStatusCodeCount in nfcCommunicationStatusCodeCountCollection) {
            val jsonObject = statusCodeCountToJson(nfcCommunicationStatusCodeCount)
            // Entries whose object is empty are skipped; for example, three counts where one
            // yields an empty object give an array of length two.
            if (!isEmptyObject(jsonObject)) {
                jsonArray.put(jsonObject)
            }
        }
        // If every entry was skipped, null is returned, which matches the result for empty input.
        return if (jsonArray.length() == 0) null else jsonArray
    }

    fun statusCodeCountToJson(
        nfcCommunicationStatusCodeCount: NFCCommunicationStatusCodeCount?
    ): JSONObject? {
        // A null entry gives null, which the caller's isEmptyObject check receives before anything
        // is put into the array.
        if (nfcCommunicationStatusCodeCount == null) return null
        return JSONObject().apply {
            // count and statusCode are the only two fields, so an object is empty only if
            // JsonUtils writes neither of them.
            putInt(this, "count", nfcCommunicationStatusCodeCount.getCount())
            putString(this, "statusCode", nfcCommunicationStatusCodeCount.getStatusCode())
        }
    }

    /**
     * Returns an object for any non-null metrics; each of the four phases can still be null, and
     * putObject receives that null.
     */
    fun performanceMetricsToJson(metrics: NFCPerformanceMetrics?): JSONObject? {
        if (metrics == null) return null
        return JSONObject().apply {
            putObject(
                this,
                "accessControl",
                performanceMetricToJson(metrics.getAccessControl())
            )
            putObject(this, "document", performanceMetricToJson(metrics.getDocument()))
            putObject(
                this,
                "ldsBuffering",
                performanceMetricToJson(metrics.getLdsBuffering())
            )
            putObject(
                this,
                "verification",
                performanceMetricToJson(metrics.getVerification())
            )
        }
    }

    /**
     * The six counters go through putInt with each getter's value unchanged; readerStatus is the
     * one text field.
     */
    fun performanceMetricToJson(npm: NFCPerformanceMetric?): JSONObject? {
        if (npm == null) return null
        return JSONObject().apply {
            putInt(this, "apduEventCount", npm.getApduEventCount())
            putInt(this, "bytesReceived", npm.getBytesReceived())
            putInt(this, "bytesSent", npm.getBytesSent())
            putInt(this, "duration", npm.getDuration())
            putInt(this, "maxCommandAPDUSize", npm.getMaxCommandAPDUSize())
            putInt(this, "maxResponseAPDUSize", npm.getMaxResponseAPDUSize())
            putString(this, "readerStatus", npm.getReaderStatus())
        }
    }

    /**
     * The is-check smart-casts nfcSession so populateJson can fill a fresh object; any other
     * NFCSession type, or null, yields null with nothing logged.
     */
    fun nfcSessionToJson(nfcSession: NFCSession?): JSONObject? {
        return if (nfcSession is ClientServerNFCSession) {
            JSONObject().apply {
                nfcSession.populateJson(this)
            }
        } else {
            null
        }
    }

    /**
     * Signals failure by logging and returning null rather than throwing, so captureResultToJson
     * simply passes a null dimension to putString.
     */
    fun dimensionToString(dimension: Dimension?): String? {
        dimension ?: run {
            Log.e("CSRIDSessionSerializer", "Dimension is null")
            return null
        }
        val width = dimension.width
        val height = dimension.height
        // Both sides must be present; a dimension with only one side set is treated as invalid.
        if (width == null || height == null) {
            Log.e("CSRIDSessionSerializer", "Invalid dimension, width or height is null")
            return null
        }
        // For example, width 1920 and height 1080 give "1920 x 1080", with a space on each side of
        // the x.
        return "${dimension.width} x ${dimension.height}"
    }

    /**
     * Returns null for a missing app; otherwise writes its three identifying strings.
     */
    fun appToJson(app: App?): JSONObject? {
        if (app == null) return null
        return JSONObject().apply {
            putString(this, "appVersion", app.getAppVersion())
            putString(this, "customerName", app.getCustomerName())
            putString(this, "packageName", app.getPackageName())
        }
    }

    /**
     * Returns null for a missing chip; otherwise writes its chip types, read state and APDU
     * support.
     */
    fun chipToJson(chip: Chip?): JSONObject? {
        if (chip == null) return null
        return JSONObject().apply {
            // A null chipTypes skips the key; each entry is written with toString(), not enumName,
            // so its text follows that type's toString.
            val chipTypes = chip.chipTypes
            if (chipTypes != null) {
                val chipTypesStringArray = JSONArray()
                for (chipType in chipTypes) {
                    chipTypesStringArray.put(chipType.toString())
                }
                putArray(this, "chipTypes", chipTypesStringArray)
            }
            putBoolean(this, "chipRead", chip.isChipRead)
            putBoolean(
                this,
                "extendedLengthAPDUSupported",
                chip.extendedLengthAPDUSupported
            )
        }
    }

    /**
     * The key here is spelled "extendedLengthApduSupported", while chipToJson writes
     * "extendedLengthAPDUSupported"; changing either spelling changes the output format seen by
     * any reader.
     */
    fun deviceInfoToJson(deviceInfo: DeviceInfo?): JSONObject? {
        if (deviceInfo == null) return null
        return JSONObject().apply {
            putString(this, "brand", deviceInfo.brand)
            putBoolean(this, "extendedLengthApduSupported", deviceInfo.isExtendedLengthApduSupported)
            putString(this, "manufacturer", deviceInfo.manufacturer)
            putInt(this, "maxTransceiveLength", deviceInfo.maxTransceiveLength)
            putString(this, "model", deviceInfo.model)
            putString(this, "OSVersion", deviceInfo.osVersion)
            putString(this, "platform", deviceInfo.platform)
        }
    }

    /**
     * Returns null only when all six fields are null; one non-null field is enough for all six
     * keys to be written.
     */
    fun documentMetadataToJson(documentMetadata: DocumentMetadata?): JSONObject? {
        if (documentMetadata == null ||
            (documentMetadata.accessControlSupport == null &&
                    documentMetadata.extendedLengthAPDUFallbackSupport == null &&
                    documentMetadata.nfcReadLocation == null &&
                    documentMetadata.nfcChipSupport == null &&
                    documentMetadata.creationTimestamp == null &&
                    documentMetadata.source == null)
        ) {
            return null
        }
        return JSONObject().apply {
            putBoolean(
                this,
                "extendedLengthAPDUFallbackSupport",
                documentMetadata.extendedLengthAPDUFallbackSupport
            )
            putString(this, "accessControlSupport", documentMetadata.accessControlSupport)
            // The three enum fields use their declared names, while accessControlSupport is passed
            // as a string without conversion.
            putString(this, "nfcReadLocation", enumName(documentMetadata.nfcReadLocation))
            putString(this, "nfcChipSupport", enumName(documentMetadata.nfcChipSupport))
            putString(this, "source", enumName(documentMetadata.source))
            putLong(this, "creationTimestamp", documentMetadata.creationTimestamp)
        }
    }

    /**
     * A null or empty list gives null, so an empty log and a missing log produce the same result.
     */
    fun exceptionLogToJson(exceptions: List<ExceptionLogItem>?): JSONArray? {
        if (exceptions == null || exceptions.isEmpty()) return null
        val jsonArray = JSONArray()
        for (elem in exceptions) {
            // Each item becomes one object in list order, with no filtering of items whose fields
            // are all null.
            jsonArray.put(JSONObject().apply {
                putString(this, "level", elem.level)
                putString(this, "category", elem.category)
                putString(this, "message", elem.message)
                putString(this, "stackTrace", elem.stackTrace)
                putLong(this, "timestamp", elem.timestamp)
            })
        }
        return jsonArray
    }

    /**
     * The front, back and custom pages are each converted by galtaTiaToJson, and a null page
     * reaches putObject as null.
     */
    fun vizToJson(viz: VIZ?): JSONObject? {
        if (viz == null) return null
        return JSONObject().apply {
            putObject(this, "front", galtaTiaToJson(viz.front))
            putObject(this, "back", galtaTiaToJson(viz.back))
            putObject(this, "custom", galtaTiaToJson(viz.custom))
        }
    }

    /**
     * Returns null for a missing page; otherwise writes its outcome fields and nests its request
     * and result.
     */
    fun galtaTiaToJson(galtaTia: GaltaTia?): JSONObject? {
        if (galtaTia == null) return null
        return JSONObject().apply {
            // A null list skips the key; configuration names are put into the array without
            // conversion.
            val allowedPageConfigurations = galtaTia.allowedPageConfigurations
            if (allowedPageConfigurations != null) {
                val jsonArray = JSONArray()
                for (configurationName in allowedPageConfigurations) {
                    jsonArray.put(configurationName)
                }
                putArray(this, "allowedPageConfigurations", jsonArray)
            }
            putString(this, "failureCause", galtaTia.failureCause)
            putLong(this, "cancelledAfter", galtaTia.cancelledAfter)
            // completion is written by its enum name.
            putString(this, "completion", enumName(galtaTia.completion))
            putObject(this, "request", captureRequestToJson(galtaTia.request))
            putObject(this, "result", captureResultToJson(galtaTia.result))
        }
    }

    /**
     * Mirrors the request's settings one-to-one; nothing is derived or filtered here.
     */
    fun captureRequestToJson(galtaTiaRequest: GaltaTiaRequest?): JSONObject? {
        if (galtaTiaRequest == null) return null
        return JSONObject().apply {
            putString(this, "description", galtaTiaRequest.description)
            putBoolean(this, "requireSharpImage", galtaTiaRequest.requireSharpImage)
            putBoolean(
                this,
                "requireNoGlareOnDocument",
                galtaTiaRequest.requireNoGlareOnDocument
            )
            putBoolean(
                this,
                "requireNoFingerOnDocument",
                galtaTiaRequest.requireNoFingerOnDocument
            )
            putBoolean(this, "requireMRZ", galtaTiaRequest.requireMRZ)
            putBoolean(this, "requireQRCode", galtaTiaRequest.requireQRCode)
            putBoolean(
                this,
                "requireFaceImage",
                galtaTiaRequest.requireFaceImage
            )
            putBoolean(
                this,
                "allowLoweringQualityRequirements",
                galtaTiaRequest.allowLoweringQualityRequirements
            )
            putBoolean(
                this,
                "allowDisregardingMRZRequirement",
                galtaTiaRequest.allowDisregardingMRZRequirement
            )
            putBoolean(
                this,
                "allowDisregardingQRCodeRequirement",
                galtaTiaRequest.allowDisregardingQRCodeRequirement
            )
            putBoolean(
                this,
                "allowDisregardingFaceImageRequirement",
                galtaTiaRequest.allowDisregardingFaceImageRequirement
            )
            putLong(
                this,
                "allowManualCaptureAfter",
                galtaTiaRequest.allowManualCaptureAfter
            )
            // mrzValidation goes through putStringValue, so it is passed without conversion to
            // String.
            putStringValue(this, "mrzValidation", galtaTiaRequest.mrzValidation)
        }
    }

    /**
     * Returns null for a missing result; the only derived field is the dimension, which is
     * formatted as text.
     */
    fun captureResultToJson(captureResult: GaltaTiaResult?): JSONObject? {
        if (captureResult == null) return null
        return JSONObject().apply {
            putString(
                this,
                "pageCaptureConfigurationName",
                captureResult.pageCaptureConfigurationName
            )
            putLong(this, "documentFirstSeenAfter", captureResult.documentFirstSeenAfter)
            putLong(this, "documentCapturedAfter", captureResult.documentCapturedAfter)
            putInt(
                this,
                "numberOfFullResAttempts",
                captureResult.numberOfFullResAttempts
            )
            putInt(this, "fileSize", captureResult.fileSize)
            // A missing or incomplete dimension is logged by dimensionToString and written here as
            // null.
            putString(this, "dimension", dimensionToString(captureResult.dimension))
        }
    }

    /**
     * All three images receive the same clientConfig, so the analytics setting applies to every
     * page at once.
     */
    private fun vizImagesToJson(vizImages: VIZImages?, clientConfig: ClientConfiguration?): JSONObject? {
        if (vizImages == null) return null
        return JSONObject().apply {
            putObject(
                this,
                "vizFront",
                vizImageToJson(vizImages.frontVizImage, clientConfig)
            )
            putObject(
                this,
                "vizBack",
                vizImageToJson(vizImages.backVizImage, clientConfig)
            )
            putObject(
                this,
                "vizCustom",
                vizImageToJson(vizImages.customVizImage, clientConfig)
            )
        }
    }

    /**
     * Returns null for a missing image; otherwise combines its description, capture mode, quality
     * checks, detected features and the two recognition sessions.
     */
    private fun vizImageToJson(vizImage: VIZImage?, clientConfig: ClientConfiguration?): JSONObject? {
        if (vizImage == null) return null
        return JSONObject().apply {
            putString(this, "description", vizImage.description)
            putString(this, "captureMode", enumName(vizImage.captureMode))
            putObject(
                this,
                "qualityCriteria",
                qualityCriteriaToJson(vizImage.qualityCriteria)
            )
            putObject(this, "features", featuresToJson(vizImage.features))
            // Both sessions are read before the puts so that each can be passed, with
            // clientConfig, to its own converter.
            val ocrSession: VIZOCRSession? = vizImage.vizocrSession
            val qrCodeSession: VIZQRCodeSession? = vizImage.vizqrCodeSession
            putObject(this, "ocrSession", ocrSessionToJson(ocrSession, clientConfig))
            putObject(
                this,
                "qrCodeSession",
                qrCodeSessionToJson(qrCodeSession, clientConfig)
            )
        }
    }

    private fun qrCodeSessionToJson(
        vizqrCodeSession: VIZQRCodeSession?,
        clientConfig: ClientConfiguration?
    ): JSONObject? {
        if (vizqrCodeSession == null) return null
        // Only an explicit configuration with analyticsPostingEnabled false suppresses the block;
        // for example, a null config includes it, and a config with the flag false returns null.
        if (clientConfig != null && !clientConfig.analyticsPostingEnabled) return null
        return JSONObject().apply {
            putString(this, "qrResult", vizqrCodeSession.qrResult)
            putString(this, "qrCodeType", enumName(vizqrCodeSession.qrCodeType))
        }
    }

    private fun ocrSessionToJson(
        vizocrSession: VIZOCRSession?,
        clientConfig: ClientConfiguration?
    ): JSONObject? {
        if (vizocrSession == null) return null
        // The same gate as for the QR code applies, so the MRZ text is left out under the same
        // configuration.
        if (clientConfig != null && !clientConfig.analyticsPostingEnabled) return null
        return JSONObject().apply {
            putString(this, "mrz", vizocrSession.mrz)
            putString(this, "mrzType", enumName(vizocrSession.mrzType))
        }
    }

    /**
     * Each of the four features is converted by featureToJson, and a null feature reaches
     * putObject as null.
     */
    private fun featuresToJson(features: Features?): JSONObject? {
        if (features == null) return null
        return JSONObject().apply {
            putObject(this, "faceImage", featureToJson(features.faceImage))
            putObject(this, "mrz", featureToJson(features.mrz))
            putObject(this, "qrCode", featureToJson(features.qrCode))
            putObject(this, "document", featureToJson(features.document))
        }
    }

    /**
     * Each of the three quality checks is converted by qualityCriterionToJson, and a null check
     * reaches putObject as null.
     */
    private fun qualityCriteriaToJson(qualityCriteria: QualityCriteria?): JSONObject? {
        if (qualityCriteria == null) return null
        return JSONObject().apply {
            putObject(
                this,
                "noFinger",
                qualityCriterionToJson(qualityCriteria.noFinger)
            )
            putObject(this, "noGlare", qualityCriterionToJson(qualityCriteria.noGlare))
            putObject(
                this,
                "sharpImage",
                qualityCriterionToJson(qualityCriteria.sharpImage)
            )
        }
    }

    /**
     * Writes the feature's location, its result name and whether it was required.
     */
    private fun featureToJson(feature: Feature?): JSONObject? {
        if (feature == null) return null
        return JSONObject().apply {
            putObject(this, "coordinates", rectToJson(feature.coordinates))
            putString(this, "result", enumName(feature.result))
            putBoolean(this, "required", feature.isRequired)
        }
    }

    /**
     * Writes whether the check was required and its result name.
     */
    private fun qualityCriterionToJson(qualityCriterion: QualityCriterion?): JSONObject? {
        if (qualityCriterion == null) return null
        return JSONObject().apply {
            putBoolean(this, "required", qualityCriterion.isRequired)
            putString(this, "result", enumName(qualityCriterion.result))
        }
    }

    /**
     * The rectangle's four values are written unchanged, one key per side.
     */
    private fun rectToJson(rect: Rect?): JSONObject? {
        if (rect == null) return null
        return JSONObject().apply {
            putInt(this, "x", rect.getX())
            putInt(this, "y", rect.getY())
            putInt(this, "width", rect.getWidth())
            putInt(this, "height", rect.getHeight())
        }
    }

    /**
     * Unlike the other converters, this writes with JSONObject.put directly, bypassing the
     * JsonUtils helpers; a null list gives null, but an empty list gives an empty array.
     */
    private fun nfcAttemptsToJson(attempts: List<NFCAttempt>?): JSONArray? {
        if (attempts == null) return null
        val jsonArray = JSONArray()
        for (nfcAttempt in attempts) {
            val nfcAttemptData = JSONObject()
            // accessControlPriority is written through toString() on each attempt.
            nfcAttemptData.put("accessControlPriority", nfcAttempt.accessControlPriority.toString())
            nfcAttemptData.put("extendedLengthEnabled", nfcAttempt.extendedLengthEnabled)
            nfcAttemptData.put("timestamp", nfcAttempt.timestamp)
            jsonArray.put(nfcAttemptData)
        }
        return jsonArray
    }

    /**
     * A non-null api always yields an object, which is {} when its metadata is missing or converts
     * to an empty object.
     */
    private fun apiToJson(api: API?): JSONObject? {
        return if (api == null) {
            null
        } else JSONObject().apply {
            putObjectIfNotEmpty(this, "metadata", apiMetadataToJson(api.metadata))
        }
    }

    /**
     * Writes one API call's duration and whether it timed out.
     */
    private fun apiCallToJson(apiCall: APICall?): JSONObject? {
        return if (apiCall == null) {
            null
        } else JSONObject().apply {
            putLong(this, "duration", apiCall.duration)
            putBoolean(this, "timeout", apiCall.isTimeout)
        }
    }

    /**
     * Each of the two calls is converted by apiCallToJson and written with the IfNotEmpty form, so
     * a null call is handed to that helper rather than put unconditionally.
     */
    private fun apiMetadataToJson(metadata: Metadata?): JSONObject? {
        return if (metadata == null) {
            null
        } else JSONObject().apply {
            putObjectIfNotEmpty(this, "getDocumentInfo", apiCallToJson(metadata.getDocumentInfo))
            putObjectIfNotEmpty(this, "getDeviceInfo", apiCallToJson(metadata.getDeviceInfo))
        }
    }
}
