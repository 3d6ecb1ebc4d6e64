/*
 * Keeps an in-memory, time-marked list of trace events and packs the newest into gzip bytes. Every
 * log method goes through append, and compress reads the list under the same lock that append
 * takes on the list itself.
 */
package passport

import java.io.ByteArrayOutputStream
import java.util.logging.Logger
import java.util.zip.GZIPOutputStream

class TraceLog(
    private val clock: () -> Long = { System.currentTimeMillis() },
) {
    private val logger: Logger = Logger.getLogger("nl.galtatia.nfc.debug")
    private val entries = ArrayList<TraceEntry>()
    private var startTime: Long = 0
    private var lastTimestamp: Long = 0
    private var debugEnabled = false

    // Joins the messages of the throwable and each cause with ": ", skipping null ones, so "a"
    // caused by a message-less exception caused by "b" gives "a: b".
    private fun messageChain(throwable: Throwable?): String {
        val builder = StringBuilder()
        var current = throwable
        while (current != null) {
            current.message?.let { message ->
                if (builder.isNotEmpty()) {
                    builder.append(": ")
                }
                builder.append(message)
            }
            current = current.cause
        }
        return builder.toString()
    }

    // The first entry sets the baseline and gets no marker. A marker is added only after 50 or
    // more clock units: last 1000, now 1049 adds nothing, while now 1050 adds 50 and moves the
    // baseline.
    private fun recordTimestamp(timestamp: Long) {
        synchronized(entries) {
            if (entries.isEmpty()) {
                startTime = timestamp
                lastTimestamp = timestamp
            }
            val delta = timestamp - lastTimestamp
            if (delta >= 50) {
                entries.add(TimestampEntry(delta.toInt()))
                lastTimestamp = timestamp
            }
        }
    }

    private fun append(entry: TraceEntry) {
        // Recording the time first places any marker before the event it times.
        recordTimestamp(clock())
        synchronized(entries) {
            entries.add(entry)
        }
        if (debugEnabled) {
            logger.info(entry.describe())
        }
    }

    // With the list empty, the next append resets the time baseline.
    fun clear() {
        synchronized(entries) {
            entries.clear()
        }
        startTime = 0
        lastTimestamp = 0
    }

    fun logIntPairEvent(entry: LogMessage2, first: Int, second: Int) {
        append(IntPairEntry(entry, first, second))
    }

    fun logIntEvent(entry: LdsLogMessage, value: Int) {
        append(IntEntry(entry, value))
    }

    fun logEvent(entry: ProgressMessage) {
        append(OpcodeEntry(entry))
    }

    fun logObjectEvent(entry: EndStatusMessage, arg: StopCondition) {
        append(ObjectEntry(entry, arg))
    }

    fun logStringEvent(entry: ErrorMessage, arg: String) {
        append(StringEntry(entry, arg))
    }

    fun logException(entry: ErrorMessage, throwable: Throwable) {
        logStringEvent(entry, messageChain(throwable))
    }

    fun setDebugEnabled(enabled: Boolean) {
        debugEnabled = enabled
    }

    fun compress(): ByteArray {
        synchronized(entries) {
            // Walk back from the newest entry until the encoded size reaches the limit
            val maxUncompressedSize = 32000
            // Walks back from the newest entry; size starts at 1 for the leading byte, and the
            // entry that crosses 32000 is still kept, so the total can pass that limit.
            var index = entries.size
            var size = 1
            while (index > 0 && size < maxUncompressedSize) {
                index--
                size += entries[index].encodedSize()
            }

            val output = ByteArrayOutputStream()
            // Closing the gzip stream through use writes its trailer before the bytes are read.
            GZIPOutputStream(output).use { gzip ->
                gzip.write(1)
                for (entry in entries.subList(index, entries.size)) {
                    entry.writeTo(gzip)
                }
            }
            return output.toByteArray()
        }
    }

    companion object {
        private val sharedInstance = TraceLog()

        @JvmStatic
        fun getInstance(): TraceLog = sharedInstance
    }
}
