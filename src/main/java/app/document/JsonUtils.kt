package app.document

import util.BigIntegerUtils
import android.util.Base64
import android.util.Log
import nl.galtatia.mrtd.model.DGsEnum
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.security.GeneralSecurityException
import java.security.cert.Certificate
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object JsonUtils {

    /**
     * Returns null when the field is absent, JSON null or empty; any other unparseable value
     * throws JSONException.
     */
    fun JSONObject.getDate(fieldName: String): Date? {
            var date = optString(fieldName)
            if (isNull(fieldName) || date.isEmpty()) {
                return null
            }
            // A trailing Z becomes +0000 so the Z pattern letter, which expects a numeric offset,
            // can read it.
            date = date.replace("Z", "+0000")
            // Values without fractional seconds get .000 after the first 19 characters, e.g.
            // 2020-01-02T03:04:05+0000 becomes 2020-01-02T03:04:05.000+0000; shorter strings throw
            // JSONException.
            if (!date.contains(".")) {
                try {
                    date = date.substring(0, 19) + ".000" + date.substring(19)
                } catch (e : IndexOutOfBoundsException) {
                    throw JSONException("Unable to parse date $date")
                }
            }
            try {
                // A new formatter is made per call, as SimpleDateFormat is not thread-safe.
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault())
                return sdf.parse(date)
            } catch (e: ParseException) {
                throw JSONException("Unable to parse date $date")
            }
        }

    /**
     * Load certificate from JSON object.
     *
     * @param key Key, holding certificate in Base64.
     * @return Certificate or null on error.
     */
    fun JSONObject.parseCertificate(key: String): Certificate? {
        var result: Certificate? = null

        try {
            if (! this.isNull(key)) {
                val cf = BigIntegerUtils.getCertificateFactory("X509")
                // The value is Base64 text; decoding errors other than JSONException and
                // GeneralSecurityException are not caught here.
                result = cf.generateCertificate(java.io.ByteArrayInputStream(Base64.decode(this.getString(key), Base64.DEFAULT)))
            }
        } catch (e: JSONException) {
            Log.i("JSONUtils", "No public key present in configuration", e)
        } catch (e: GeneralSecurityException) {
            Log.i("JSONUtils", "Could not parse public key in configuration", e)
        }

        return result
    }

    /**
     * Throws JSONException when the field is missing or not an array; entries that are not DG
     * names are logged and skipped, and duplicates collapse in the set.
     */
    fun JSONObject.getDgSet(fieldName: String): Set<DGsEnum> {
            val dgsArray = getJSONArray(fieldName)
            val result = HashSet<DGsEnum>()
            var index = 0
            var length = dgsArray.length()

            while (index < length) {
                val dgEntry = dgsArray.getString(index)

                if (dgEntry == null) {
                    Log.i("JSONUtils", "Ignoring DG filter entry: null")
                } else {
                    // Upper-casing lets lower-case entries such as dg1 match the enum names.
                    val dg = dgEntry.uppercase(Locale.getDefault())

                    if (! dg.startsWith("DG")) {
                        Log.i("JSONUtils", "Ignoring DG filter entry: $dg")
                    } else {
                        try {
                            result.add(DGsEnum.valueOf(dg))
                        } catch (e: IllegalArgumentException) {
                            Log.i("JSONUtils", "Ignoring DG entry: $dg", e)
                        }
                    }
                }

                index++
            }

            return result
        }

    /**
     * Serialize a collection to a JSON array, skipping null elements.
     *
     * @param coll Collection to be serialized.
     * @return JSON array or null when <c>coll</c> is null.
     */
    fun toJsonArray(coll: Collection<*>?): JSONArray? {
        var result: JSONArray? = null

        if (coll != null) {
            result = JSONArray()

            for (s in coll) {
                if (s != null) {
                    result.put(s)
                }
            }
        }

        return result
    }

    /**
     * Put a boolean value in JSON. If either objects are null, nothing is added.
     *
     * @param obj Object.
     * @param label Label.
     * @param value Value to be added.
     * @return <code>obj</code> or null when <code>obj</code> was null.
     */
    @Throws(JSONException::class)
    fun putBoolean(obj: JSONObject?, label: String, value: Boolean?): JSONObject? {
        if (obj == null) {
            return null
        }

        if (label.isEmpty()) {
            throw IllegalArgumentException("Label is empty")
        }

        if (value != null) {
            obj.put(label, value)
        }

        return obj
    }

    /**
     * Put an integer value in JSON. If either objects are null, nothing is added.
     *
     * @param obj Object.
     * @param label Label.
     * @param value Value to be added.
     * @return <code>obj</code> or null when <code>obj</code> was null.
     */
    @Throws(JSONException::class)
    fun putInt(obj: JSONObject?, label: String, value: Int?): JSONObject? {
        if (obj == null) {
            return null
        }

        if (label.isEmpty()) {
            throw IllegalArgumentException("Label is empty")
        }

        if (value != null) {
            obj.put(label, value.toInt())
        }

        return obj
    }

    /**
     * Put a long value in JSON. If either objects are null, nothing is added.
     *
     * @param obj Object.
     * @param label Label.
     * @param value Value to be added.
     * @return <code>obj</code> or null when <code>obj</code> was null.
     */
    @Throws(JSONException::class)
    fun putLong(obj: JSONObject?, label: String, value: Long?): JSONObject? {
        if (obj == null) {
            return null
        }

        if (label.isEmpty()) {
            throw IllegalArgumentException("Label is empty")
        }

        if (value != null) {
            obj.put(label, value.toLong())
        }

        return obj
    }

    /**
     * Put a string value in JSON. If either objects are null, nothing is added.
     *
     * @param obj Object.
     * @param label Label.
     * @param value Value to be added.
     * @return <code>obj</code> or null when either arguments were null.
     */
    @Throws(JSONException::class)
    fun putStringValue(obj: JSONObject?, label: String, value: Any?): JSONObject? {
        // Unlike the other put helpers, a null value also returns null rather than obj.
        if (obj == null || value == null) {
            return null
        }

        if (label.isEmpty()) {
            throw IllegalArgumentException("Label is empty")
        }

        return obj.put(label, value.toString())
    }

    /**
     * Put a string value in JSON. If either objects are null, nothing is added.
     *
     * @param obj Object.
     * @param label Label.
     * @param value Value to be added.
     * @return <code>obj</code> or null when <code>obj</code> was null.
     */
    @Throws(JSONException::class)
    fun putString(obj: JSONObject?, label: String, value: String?): JSONObject? {
        if (obj == null) {
            return null
        }

        if (label.isEmpty()) {
            throw IllegalArgumentException("Label is empty")
        }

        if (value != null) {
            obj.put(label, value)
        }

        return obj
    }

    /**
     * Put an array in JSON. If either objects are null, nothing is added.
     *
     * @param obj Object.
     * @param label Label.
     * @param value Value to be added.
     * @return <code>obj</code> or null when <code>obj</code> was null.
     */
    @Throws(JSONException::class)
    fun putArray(obj: JSONObject?, label: String, value: JSONArray?): JSONObject? {
        if (obj == null) {
            return null
        }

        if (label.isEmpty()) {
            throw IllegalArgumentException("Label is empty")
        }

        if (value != null) {
            obj.put(label, value)
        }

        return obj
    }

    /**
     * Put an object in JSON. If either objects are null, nothing is added.
     *
     * @param obj Object.
     * @param label Label.
     * @param value Value to be added.
     * @return <code>obj</code> or null when <code>obj</code> was null.
     */
    @Throws(JSONException::class)
    fun putObject(obj: JSONObject?, label: String, value: JSONObject?): JSONObject? {
        if (obj == null) {
            return null
        }

        if (label.isEmpty()) {
            throw IllegalArgumentException("Label is empty")
        }

        if (value != null) {
            obj.put(label, value)
        }

        return obj
    }

    /**
     * Absent or JSON null gives null; a value that is present but not numeric gives 0 from optInt.
     */
    fun getInteger(jsonObject: JSONObject, key: String): Int? {
        return if (jsonObject.isNull(key)) {
            null
        } else {
            jsonObject.optInt(key)
        }
    }

    /**
     * Absent or JSON null gives null; any other present value is returned as its string form.
     */
    fun getString(jsonObject: JSONObject, key: String): String? {
        return if (jsonObject.isNull(key)) {
            null
        } else {
            jsonObject.optString(key)
        }
    }

    /**
     * Add an JSONArray to an JSONObject if not empty.
     *
     *
     * Note that this method adds no null values.
     *
     * @param obj Object
     * @param label Label
     * @param jsonObject JSONArray
     * @result Result object or null when the provided JSONObject was null.
     */
    @Throws(JSONException::class)
    fun putArrayIfNotEmpty(obj: JSONObject?, label: String, jsonObject: JSONArray?): JSONObject? {
        // Null or zero-length arrays leave obj unchanged; otherwise the usual putArray rules for
        // null obj and empty label apply.
        return if (isEmptyArray(jsonObject)) obj else putArray(obj, label, jsonObject)
    }

    /**
     * Check if the JSON array holds no elements.
     *
     * @param array JSON array to be checked.
     * @return True when the array holds no elements.
     */
    fun isEmptyArray(array: JSONArray?): Boolean {
        if (array == null) {
            return true
        }

        return array.length() == 0
    }

    /**
     * Add an JSONObject to an JSONObject if not empty.
     *
     * @param obj Object
     * @param label Label
     * @param jsonObject JSONObject
     * @result Result object or null when the provided JSONObject was null.
     */
    @Throws(JSONException::class)
    fun putObjectIfNotEmpty(obj: JSONObject?, label: String, jsonObject: JSONObject?): JSONObject? {
        // The label is checked first, so an empty label throws even when obj is null or the object
        // is empty.
        if (label.isEmpty()) {
            throw IllegalArgumentException("Label is empty")
        }

        // An object whose keys all hold JSON null counts as empty and is not added.
        return if (isEmptyObject(jsonObject)) obj else obj?.put(label, jsonObject)
    }

    /**
     * Check if the JSON object holds no elements (null-valued names not included).
     *
     * @param jsonObject JSON object to be checked.
     * @return True when the object has no elements.
     */
    fun isEmptyObject(jsonObject: JSONObject?): Boolean {
        if (jsonObject == null) {
            return true
        }
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            if (!jsonObject.isNull(keys.next())) {
                return false
            }
        }
        return true
    }
}
