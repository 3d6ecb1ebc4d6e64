package com.pelmelin.core.repositories

import android.content.Context
import androidx.annotation.Keep
import app.document.ClientServerSession
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.utils.LogUtils
import com.pelmelin.core.utils.isClientServerSession
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import nl.galtatia.analytics.AnalyticsManager
import nl.galtatia.iddoc.connector.api.Committable
import nl.galtatia.iddoc.connector.api.CompletionHandler
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.util.ErrorHandler
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Repository that handles the [ReadIDSession] creation. Depending on the
 * [Flow] implementation a client-server session or a local ReadIDSession may be used.
 */
@Keep
class SessionRepository(
    private val context: Context,
    private val nfcInfoRepository: NFCInfoRepository,
    private val readIDDataRepository: ReadIDDataRepository,
    private val readIDSessionRepository: ReadIDSessionRepository = ReadIDSessionRepository()
) {

    /**
     * Serializes retrieveSession so that concurrent callers cannot each request or create a
     * session at the same time.
     */
    private val retrieveMutex = Mutex()

    /**
     * Serializes commitSession, so that a caller whose session is still being sent waits for that commit instead of
     * taking the session as committed.
     */
    private val commitMutex = Mutex()

    /**
     * Only a ClientServerSession can expire. A null or local session is never treated as expired.
     */
    private fun ReadIDSession?.isExpired(): Boolean = this?.let {
        (it as? ClientServerSession)?.let {
            it.hasExpired()
        } ?: false
    } ?: false

    /**
     * Store the given ReadIDSession and, if non-null, preload the device NFC location for it.
     */
    private fun storeReadIDSession(readIDSession: ReadIDSession?) {
        // Null is stored as well, which clears the held session. The NFC location is preloaded
        // only for a non-null session.
        readIDDataRepository.readIDSession = readIDSession
        readIDSession?.let {
            nfcInfoRepository.preloadDeviceNFCLocation(it)
        }
    }

    /**
     * Commits the given ReadIDSession to the server if it is still uncommitted and the flow does not prevent it.
     * The committed ReadIDSession will be stored.
     */
    suspend fun commitSession(readIDSession: ReadIDSession?, flow: Flow): ReadIDSession? = commitMutex.withLock {
        return suspendCoroutine { cont ->
            val   committable = readIDSession as? Committable

            // Sessions that are not Committable, are already committed, or belong to flows that
            // prevent commits are returned unchanged without a server call.
            if (!flow.preventSessionCommit() && committable != null && committable.commitStatus == Committable.CommitStatus.UNCOMMITTED) {

                LogUtils.i("SessionRepository", "Committing ReadIDSession to server")
                committable.commit(object : CompletionHandler {

                    override fun requestSucceeded(result: ReadIDSession) {
                        // The committed result is stored directly, so NFC location preloading is
                        // not repeated.
                        // A flow the caller started since, this one ended meanwhile, keeps its own session.
                        if (readIDDataRepository.readIDSession === readIDSession) readIDDataRepository.readIDSession = result
                        cont.resume(result)
                    }
                }, object : ErrorHandler {

                    override fun onError(error: Throwable) {
                        // Commit failures are thrown from this suspend call.
                        cont.resumeWithException(error)
                    }
                })
            } else {
                cont.resume(readIDSession)
            }
        }
    }

    /**
     * Retrieve or create a ReadIDSession depending on the flow's implementation. Returns a ReadIDSession that
     * should be usable for doing NFC reads, or null when there is no flow or the session has expired and
     * forceRefresh is false. Failures are thrown.
     */
    @Throws(IOException::class)
    suspend fun retrieveSession(forceRefresh: Boolean): ReadIDSession? = retrieveMutex.withLock {
        val currentFlow = readIDDataRepository.flow
        val    readIDSession = readIDDataRepository.readIDSession
        if (currentFlow == null) {
            return null
        }

        if (isClientServerSession(currentFlow)) {

            return if (readIDSession == null || readIDSession.isExpired()) {
                // Inside this branch the session is null or expired. A null session is always
                // requested. An expired one is replaced only when forceRefresh is set; otherwise
                // the method returns null.
                if (readIDSession == null || !readIDSession.isExpired() || forceRefresh) {
                    suspendCoroutine { cont ->
                        LogUtils.i("SessionRepository", "Request ReadIDSession")
                        readIDSessionRepository.getNewReadIDSession(
                            context,
                            currentFlow,
                            object : CompletionHandler {

                                override fun requestSucceeded(result: ReadIDSession) {
                                    // The session is stored before resuming, so a caller waiting
                                    // on the mutex sees it.
                                    // A flow the caller started since, this one ended meanwhile, requests its own.
                                    if (readIDDataRepository.flow === currentFlow) storeReadIDSession(result)
                                    cont.resume(result)
                                }
                            },
                            object : ErrorHandler {

                                override fun onError(error: Throwable) {
                                    cont.resumeWithException(error)
                                }
                            }
                        )
                    }
                } else null
            } else {
                // A live client-server session is reused, even when forceRefresh is true.
                readIDSession
            }
        } else {
            if (readIDSession == null) {
                LogUtils.i("SessionRepository", "Use local ReadIDSession")
                // The local session is created once and reused until it is cleared. The
                // session-created analytics event fires only here.
                val   localReadIdSession = ReadIDSession()
                storeReadIDSession(localReadIdSession)
                AnalyticsManager.sendSessionCreatedSdkEvent(localReadIdSession.sessionId, context)
                return localReadIdSession
            }
            return readIDSession
        }
    }
}
