/*
 * Turns a callback-based document reader into a cold Flow of ReadEvent. Each collection starts one
 * read through the injected readDocument function, and the anonymous MRTDProgressCallback turns
 * reader callbacks into TagFound, verification, progress and Finished events. Several callbacks
 * only log. A reading flag shared by all reads on the same instance makes a new read wait up to
 * four seconds for an earlier one to end. Closing the flow, either after Finished or when the
 * collector stops, cancels the reader and clears that flag.
 */
package app.nfc.read2

import nfcread.ReadEvent
import android.app.Activity
import android.nfc.Tag
import com.pelmelin.core.utils.LogUtils
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.onClosed
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import java.security.spec.KeySpec
import kotlin.math.roundToInt
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.VerificationStatus
import nl.galtatia.mrtd.util.Cancellable
import nl.galtatia.nfcjmrtd.MRTDManager
import nl.galtatia.nfcjmrtd.MRTDProgressCallback
import nl.galtatia.nfcjmrtd.MRTDReadRequest
import passport.StopCondition

/**
 * The readDocument parameter defaults to MRTDManager.readDocument and can be replaced with any
 * function that takes the same arguments and returns a Cancellable.
 */
class ReadNfcDocumentUseCase(
    private val readDocument: (Activity, MRTDReadRequest, MRTDProgressCallback) -> Cancellable =
        { activity, readRequest, callback ->
            MRTDManager.readDocument(
                activity,
                readRequest,
                callback
            )
        }
) {
    // True from the start of a read until its flow closes. It is shared by every read call on this
    // instance.
    private var reading = false

    fun read(activity: Activity, readRequest: MRTDReadRequest): Flow<ReadEvent> =
        callbackFlow<ReadEvent> {
            // Set once the reader starts. emitState clears it after cancelling so that awaitClose
            // does not act on a cleared handle.
            var cancellable: Cancellable? = null

            // Stops the reader and the flow once nobody collects the events any more.
            fun emitState(state: ReadEvent) {
                // Because the flow is buffered with Channel.UNLIMITED, trySend fails here only
                // when the channel is already closed, not because of back-pressure.
                trySend(state).onClosed {
                    cancellable?.cancel()
                    cancellable = null
                    close()
                }
            }

            // This polls every 50 ms for an earlier read to release the flag. After 4,000 ms it
            // goes ahead anyway.
            if (reading) {
                val started = System.currentTimeMillis()
                while (reading && System.currentTimeMillis() < started + 4_000) {
                    delay(50)
                }
            }

            // Set before starting the reader, so a read started meanwhile on this instance waits
            // in the loop above.
            reading = true
            cancellable = readDocument(
                activity,
                readRequest,
                object : MRTDProgressCallback {
                    override fun onAccessControlFinished(
                        session: ReadIDSession?,
                        accessKey: KeySpec,
                        accessControlStatus: AccessControlStatus,
                        readerStatus: StopCondition
                    ) {
                        LogUtils.i("ReadNFCDocumentUseCase", "onAccessControlFinished: $accessControlStatus")
                    }

                    override fun onAccessControlStart(session: ReadIDSession?, keySpec: KeySpec) {
                        LogUtils.i("ReadNFCDocumentUseCase", "onAccessControlStart")
                    }

                    override fun onDGFinished(
                        session: ReadIDSession?,
                        dgNumber: Int,
                        dgAsBytes: ByteArray?,
                        readerStatus: StopCondition
                    ) {
                        LogUtils.i("ReadNFCDocumentUseCase", "onDGFinished $dgNumber: $readerStatus")
                    }

                    override fun onDGProgress(
                        session: ReadIDSession?,
                        dgNumber: Int,
                        phase: Int,
                        phaseCount: Int,
                        read: Int,
                        total: Int
                    ) {
                        LogUtils.i("ReadNFCDocumentUseCase", "onDGProgress $dgNumber")
                        LogUtils.i("ReadNFCDocumentUseCase", "Total bytes: $read/$total")
                        // onLDSStart reports 20 and onLDSFinished reports 100, so data-group
                        // progress is mapped into 20..100. For example, read 512 of total 2048
                        // gives 20 + round(0.25 × 80) = 40.
                        val baseProgress = 20
                        val range = 80
                        val progress = baseProgress + (read.toFloat() / total * range).roundToInt()
                        emitState(ReadEvent.Progress(progress))
                    }

                    override fun onDGStart(session: ReadIDSession?, dgNumber: Int) {
                        LogUtils.i("ReadNFCDocumentUseCase", "onDGStart $dgNumber")
                    }

                    override fun onDocumentFinished(
                        session: ReadIDSession?,
                        readIdBytes: ByteArray?,
                        dataGroups: Map<Int, ByteArray>?,
                        readerStatus: StopCondition
                    ) {
                        LogUtils.i("ReadNFCDocumentUseCase", "onDocumentFinished: $readerStatus")
                        // Only READING and FAILED_CAN_CONTINUE count as success. Every other stop
                        // condition yields success = false, but its status code is still passed
                        // on.
                        val finished = readerStatus == StopCondition.READING ||
                            readerStatus == StopCondition.FAILED_CAN_CONTINUE
                        emitState(
                            ReadEvent.Finished(
                                success = finished,
                                statusCode = readerStatus.getStatusCode()
                            )
                        )
                        // Closing here ends collection after Finished and runs the awaitClose
                        // block, which cancels the reader and resets reading.
                        close()
                    }

                    override fun onDocumentStart(session: ReadIDSession?, documentType: DocumentType) {
                        LogUtils.i("ReadNFCDocumentUseCase", "onDocumentStart: $documentType")
                    }

                    override fun onLDSFinished(
                        session: ReadIDSession?,
                        lds1AsBytes: ByteArray?,
                        lds2: Map<Int, ByteArray>?,
                        readerStatus: StopCondition
                    ) {
                        LogUtils.i("ReadNFCDocumentUseCase", "onLDSFinished: $readerStatus")
                        emitState(ReadEvent.Progress(100))
                    }

                    override fun onLDSStart(
                        session: ReadIDSession?,
                        dgLengths: Map<Int, Int>,
                        maxLength: Int,
                        lds1AsBytes: ByteArray?,
                        documentSigningCertificate2: Any?,
                        lds1EntryView: ByteArray?,
                        chipAuthPublicKey: Any?,
                        accessControlStatus: AccessControlStatus,
                        verificationStatus: VerificationStatus
                    ) {
                        LogUtils.i("ReadNFCDocumentUseCase", "onLDSStart")
                        emitState(ReadEvent.Progress(20))
                    }

                    override fun onTagFound(session: ReadIDSession?, tag: Tag) {
                        LogUtils.i("ReadNFCDocumentUseCase", "onTagFound: $tag")
                        emitState(ReadEvent.TagFound)
                    }

                    override fun onVerificationFinished(
                        session: ReadIDSession?,
                        readerStatus: StopCondition
                    ) {
                        LogUtils.i("ReadNFCDocumentUseCase", "onVerificationFinished: $readerStatus")
                        // Verification counts as passed only when the reader is still in the
                        // READING state.
                        emitState(ReadEvent.VerificationFinished(readerStatus == StopCondition.READING))
                    }

                    override fun onVerificationStart(session: ReadIDSession?) {
                        LogUtils.i("ReadNFCDocumentUseCase", "onVerificationStart")
                        emitState(ReadEvent.VerificationStarted)
                    }
                }
            )

            // This keeps the producer suspended until the channel closes or the collector cancels.
            // Clearing reading here lets the next read start without waiting.
            awaitClose {
                cancellable?.cancel()
                reading = false
            }
        }.buffer(Channel.UNLIMITED)
}
