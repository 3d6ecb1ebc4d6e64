/*
 * Collects one capture session's log record: app, page capture, NFC, reader, device, document,
 * chip and error data. Most fields are nullable, so parts that are never set stay null. Gson
 * serializes the record, and SerializedName fixes the NFC and MRZOCR keys.
 */
package nl.galtatia.logging.data

import app.capture.CaptureMetadataHolder
import app.capture.ChipReadStatus
import app.capture.DeviceInfo2
import app.capture.DocumentMetadata2
import app.capture.LogEntry
import app.capture.PageCaptureConfigurations
import app.capture.ReaderConfiguration
import document.DocumentLog
import nl.galtatia.mrtd.model.App
import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep
import java.util.UUID

@Keep
class LogMessage {
    var identifier: UUID? = UUID.randomUUID()
    var app: App? = null
    internal var viz: PageCaptureConfigurations? = null

    @SerializedName("NFC")
    var nfc: NFC? = null
    internal var lib: ReaderConfiguration? = null
    internal var deviceInfo: DeviceInfo2? = null
    internal var document: DocumentLog? = null
    internal var chip: ChipReadStatus? = null
    internal var timestamp: Long? = System.currentTimeMillis()

    internal var api: CaptureMetadataHolder? = null
    internal var documentMetadata: DocumentMetadata2? = null
    internal var exceptionLogItems: List<LogEntry>? = null
    /** The MRZ's record: whether it was typed by hand. */
    @SerializedName("MRZOCR")
    internal var mrzOcr: MRZOCR? = null
}
