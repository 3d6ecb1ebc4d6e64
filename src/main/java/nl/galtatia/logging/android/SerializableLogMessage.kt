package nl.galtatia.logging.android

import androidx.annotation.Keep
import com.google.gson.Gson
import nl.galtatia.logging.data.LogMessage
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Wrapper class to enable serializable behaviour for the LogMessage, without changing the LogMessage
 * implementation details. Although not standard serializable, a transient field is used to
 * write and read the logMessage in JSON format.
 */
class SerializableLogMessage(logMessage: LogMessage) : Serializable {
    /**
     * Excluded from default serialization; readObject and writeObject carry it as a JSON string
     * instead.
     */
    @Transient
    var logMessage: LogMessage = logMessage
        private set

    /**
     * readObject is used to read a JSON string containing the LogMessage.
     * Internally readObject is called when reading a serializable object.
     *
     * @param ois the input stream
     * @throws IOException required
     * @throws ClassNotFoundException required
     */
    @Keep
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {
        ois.defaultReadObject()
        // A missing or non-string value yields an empty LogMessage rather than an error.
        val jsonMessage = ois.readObject() as? String
        // Without Gson the contents cannot be restored, so an empty message takes their place.
        logMessage = if (jsonMessage == null || gson == null) {
            LogMessage()
        } else {
            gson!!.fromJson(jsonMessage, LogMessage::class.java)
        }
    }

    /**
     * writeObject is used to write the JSON string that describes and contains the LogMessage.
     * Internally writeObject is called when writing a serializable object.
     *
     * @param oos the ouput stream
     * @throws IOException required
     */
    @Keep
    @Throws(IOException::class)
    private fun writeObject(oos: ObjectOutputStream) {
        // Must come first, and the JSON must be written in the same position readObject reads it.
        oos.defaultWriteObject()
        if (gson != null) {
            oos.writeObject(gson!!.toJson(logMessage))
        } else {
            // A null is still written so the stream always holds one object after the defaults,
            // which readObject expects.
            oos.writeObject(null)
        }
    }

    companion object {
        private val gson: Gson? = createGson()

        /** Creates the Gson instance, or `null` if it cannot be created. */
        private fun createGson(): Gson? {
            // A failure here leaves gson null, so messages are written as null and read back
            // empty.
            try {
                return Gson()
            } catch (_: Exception) {
                return null
            }
        }
    }
}
