package nl.galtatia.nfclocation

import android.util.Base64
import android.util.Log

import app.nfc.passport.CryptoFactory

import java.io.IOException
import java.io.InputStream
import java.security.GeneralSecurityException
import java.util.HashMap
import java.util.Locale

import javax.crypto.Mac

/**
 * Local lookup of device NFC locations in a database of hashed device keys
 * */
class LocalDeviceDatabase(inputStream: InputStream, version: String) {
    /**
     * Maps the Base64 of a 15-byte truncated HMAC to the location index xored with hash byte 15.
     */
    private val deviceIndexes: MutableMap<String, Int>
    /**
     * Shared by all lookups; doFinal resets it after each hash, so lookups must not run
     * concurrently.
     */
    private val mac: Mac

    init {
        try {
            this.deviceIndexes = this.readDatabase(inputStream)
            //Create hmac once, reuse it
            this.mac = CryptoFactory.createHmac(version)
        } catch (e: GeneralSecurityException) {
            // Construction fails outright rather than leaving a database that cannot hash queries.
            throw IllegalStateException(
                    "Could not create device database because of crypto problem",
                    e
            )
        }
    }

    /**
     * Reads the database lines into a map of key to stored value. Read errors are logged
     * and whatever was read so far is returned
     */
    private fun readDatabase(stream: InputStream): MutableMap<String, Int> {
        val indexMap = HashMap<String, Int>()
        try {
            stream.bufferedReader().useLines { lineElement ->
                for(line in lineElement) {
                    //Each line has the following format:
                    // 'BASE64KEY','LOCATION'
                    val splitLine = line.split(",")
                    // Lines without a comma or with a non-integer value are skipped, and a
                    // repeated key keeps the last line's value. For example, "abc,7" stores key
                    // "abc" with value 7.
                    try {
                        indexMap[splitLine[0]] = splitLine[1].toInt()
                    }
                    catch(e: IndexOutOfBoundsException){
                        Log.w(TAG, "Error with index out of bounds", e)
                    }
                    catch(e: NumberFormatException) {
                        Log.w(TAG, "Error parsing integer", e)
                    }
                }
            }
        } catch(e: IOException) {
            Log.w(TAG, "Error reading file content", e)
        }
        return indexMap
    }

    /**
     * Lookup the query string in the hashmap
     */
    private fun lookupLocation(query: String): DeviceNFCLocation? {
        try {
            val data = query.toByteArray(Charsets.UTF_8)
            val hash = mac.doFinal(data)

            //Hashed query must be of a certain length
            if (hash == null || hash.size < 16) {
                //Hash is too short or missing
                Log.w(TAG, "Query string hashed length either null or the length is less than 16")
                return null
            }


            //The first 15 bytes form the key, byte 15 is the xor value
            val truncHash = hash.copyOf(15)
            // 15 bytes encode to exactly 20 Base64 characters with no padding, and this must match
            // the form of the stored keys.
            val truncBase64 = Base64.encodeToString(truncHash, Base64.NO_WRAP)
            // hash[15] is a signed byte, so xorVal lies between -128 and 127.
            return lookupByKey(truncBase64, hash[15].toInt())
        } catch(e: IllegalStateException) {
            // doFinal throws IllegalStateException if the Mac was not initialised.
            Log.w(TAG, "Problem encrypting query", e)
            return null
        }
    }

    /**
     * Lookup the stored value (xored) by key and decrypt uses xorVal first
     */
    private fun lookupByKey(key: String, xorVal: Int): DeviceNFCLocation? {
        try {
            val hashedValue = deviceIndexes[key] ?: return null
            // Only the low 8 bits are kept. For example, a stored 0x4D xor 0x45 gives 8,
            // BACK_MIDDLE. A result outside 1–13 finds no location.
            val storedLocationByte = (hashedValue xor xorVal).toByte()
            return DeviceNFCLocation.findByIndex(storedLocationByte.toInt())
        } catch (e: NumberFormatException) {
            Log.w(TAG, "Error with parsing string to number", e)
            return null
        }
    }

    /**
     * Builds the proper key based on how much information we have.
     * May return null if no parameters were given
     */
    private fun buildKey(manufacturer: String?, model: String?): String? {
        if (manufacturer == null) {
            return null
        }
        if (model == null) {
            // Uppercasing uses the root locale, so the hashed key does not vary with the
            // device's default locale.
            return manufacturer.uppercase(Locale.ROOT)
        }
        val upperManufacturer = manufacturer.uppercase(Locale.ROOT)
        val upperModel = model.uppercase(Locale.ROOT)
        // For example, "acme" and "x1" become "ACME X1".
        return upperManufacturer + " " + upperModel
    }

    /**
     * Publicly available method for looking up the device by manufacturer
     * When manufacturer is null then it does not lookup
     * When model is null then does lookup only based on manufacturer
     * */
    fun getDeviceLocation(manufacturer: String?, model: String?): DeviceNFCLocation? {
        //Format is defined in the database
        if (manufacturer == null) {
            return null
        }

        // The manufacturer-and-model key is tried first; if it finds no match, the manufacturer
        // alone is looked up.
        if (model != null) {
            //Lookup with manufacturer and model
            val key = buildKey(manufacturer, model) ?: return null
            val location = lookupLocation(key)
            if (location != null) {
                return location
            }
        }

        //Lookup with just manufacturer
        val keyManufOnly = buildKey(manufacturer, null) ?: return null
        return lookupLocation(keyManufOnly)
    }

    companion object {
        private const val TAG = "LocalDeviceDB"
    }
}
