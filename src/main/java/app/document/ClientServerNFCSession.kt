/*
 * Holds one NFC document read whose Chip Authentication parameters come from a server, and turns
 * its results into JSON. The Active Authentication challenge is fixed when the session is built.
 * requestCAChallenge starts an HTTP request and keeps it in pendingCaTask, with a second copy kept
 * in caRequest. getCAChallenge waits on that task and, after one second, also tries the copy,
 * taking whichever answers first. populateJson writes the document type, access control and
 * verification status, filtered file contents and features into an object the caller supplies; the
 * two transient task fields start null in every new instance, copies included.
 */
package app.document

import android.util.Base64
import android.util.Log
import app.io.util.CallbackFutureTask
import java.io.IOException
import java.io.Serializable
import java.math.BigInteger
import java.security.cert.Certificate
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorCompletionService
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import mime.parts.MimePart
import net.jalvovia.HttpRequest
import nl.galtatia.iddoc.connector.api.ActiveAuthenticationChallenge
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.iddoc.connector.data.ActiveAuthenticationChallengeProvider
import nl.galtatia.iddoc.connector.data.ChipAuthenticationChallengeProvider
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.DGsEnum
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.NFCFile
import nl.galtatia.mrtd.model.NFCSession
import nl.galtatia.mrtd.model.VerificationStatus
import org.json.JSONArray
import org.json.JSONObject

class ClientServerNFCSession : NFCSession, ActiveAuthenticationChallengeProvider,
    ChipAuthenticationChallengeProvider, Serializable {
    private val aaChallenge: ActiveAuthenticationChallenge
    private val allowedFids: Set<Short>?
    private val connectorConfiguration: ConnectorConfiguration
    private val certificate: Certificate?

    @Transient private var pendingCaTask: FutureTask<MimePart>? = null
    @Transient private var caRequest: HttpRequest? = null

    /**
     * Turns the requested data groups into FIDs through DGsEnum.convertToIdSet. Null stays null,
     * which shouldIncludeFile reads as "allow every file". It passes no previous session, so the
     * session data is reset.
     */
    constructor(
        aaChallenge: ActiveAuthenticationChallenge,
        connectorConfiguration: ConnectorConfiguration,
        allowedDataGroups: Set<DGsEnum>?,
        certificate: Certificate?
    ) : this(aaChallenge,
        connectorConfiguration,
        allowedDataGroups?.let { DGsEnum.convertToIdSet(it) }, // Use companion object function
        certificate,
        null
    )

    /**
     * toSet gives a new read-only set, so later changes to the caller's set do not reach the
     * filter. resetNFCSessionData runs only when there is no previous session, so a copy keeps the
     * data carried in by super(previousSession).
     */
    private constructor(
        aaChallenge: ActiveAuthenticationChallenge,
        connectorConfiguration: ConnectorConfiguration,
        allowedFids: Set<Short>?,
        certificate: Certificate?,
        previousSession: NFCSession?
    ) : super(previousSession) {
        this.aaChallenge = aaChallenge
        this.connectorConfiguration = connectorConfiguration
        this.allowedFids = allowedFids?.toSet()
        this.certificate = certificate
        if (previousSession == null) {
            this.resetNFCSessionData()
        }
    }

    /**
     * The copy shares the same challenge, configuration, FID set and certificate references.
     * Passing super.copy() as the previous session carries the inherited read data over and skips
     * the reset; any pending CA request is not carried over.
     */
    override fun copy(): NFCSession {
        return ClientServerNFCSession(aaChallenge,
            connectorConfiguration,
            allowedFids,
            certificate,
            super.copy()
        )
    }

    /**
     * Also sent as a parameter of each blinded-parameters request built in requestCAChallenge.
     */
    val sessionId: String
        get() = aaChallenge.sessionId

    override fun getCAChallenge(dg14Contents: ByteArray): ChipAuthChallenge? {
        // A request is started when none exists or the previous one failed; if building it fails,
        // pendingCaTask stays as it was and a missing task yields null below.
        if (pendingCaTask == null || pendingCaTask!!.isDone) {
            this.requestCAChallenge(dg14Contents)
        }
        if (pendingCaTask == null) {
            return null
        }
        // The holder is a one-element array so the scheduled retry and the cleanup below can share
        // the retry task and lock on the same object.
        val caTaskHolder = arrayOfNulls<CallbackFutureTask<MimePart>>(1)
        // Each call makes its own two-thread pool, which the finally block shuts down.
        val executor: ScheduledExecutorService = Executors.newScheduledThreadPool(2)
        val taskExecutor: ExecutorCompletionService<MimePart?> = ExecutorCompletionService(executor)
        try {
            // First candidate: waits up to 6000 ms on the original request. If it runs longer, the
            // TimeoutException raised here surfaces at take/get as an ExecutionException.
            taskExecutor.submit(Callable {
                pendingCaTask!!.get(6000, TimeUnit.MILLISECONDS)
            })
            // retry with a fresh request if the first one has not finished after a second
            executor.schedule(
                Runnable {
                    // The lock keeps the check-and-start of the retry from running in between the
                    // winner's cancel checks below.
                    synchronized(caTaskHolder) {
                    if (!pendingCaTask!!.isDone) {
                        // With no stored caRequest the holder stays null, and the submitted retry
                        // candidate completes with null.
                        caTaskHolder[0] = caRequest?.executeAsync()
                        taskExecutor.submit(Callable {
                            if (caTaskHolder[0] != null) {
                                return@Callable caTaskHolder[0]!!.get(
                                    5000, TimeUnit.MILLISECONDS
                                )
                            }

                            null
                        })
                    }
                    }
                }, 1000, TimeUnit.MILLISECONDS
            )
            try {
                // take blocks until the first submitted candidate completes, whether it succeeded
                // or threw. For example, if the original answers at 800 ms, the retry is never
                // scheduled to start; if it has not answered by 1000 ms, both race.
                val taskRespnse = taskExecutor.take()
                // The future from take is already complete, so this get returns at once with its
                // value or its exception.
                val response = taskRespnse.get(6000, TimeUnit.MILLISECONDS)

                // ask to terminate any unfinished task, if needed
                synchronized(caTaskHolder) {
                    if (!pendingCaTask!!.isDone) {
                        pendingCaTask!!.cancel(true)
                    }
                    if (caTaskHolder[0] != null && !caTaskHolder[0]!!.isDone) {
                        caTaskHolder[0]!!.cancel(true)
                    }
                }

                // fromResponse parses the winning MIME response into the challenge.
                return ChipAuthChallenge.fromResponse(response!!)
            } catch (e: InterruptedException) {
                Log.w("ClientServerNFCSession", "Request for BlindedCAParameters was interrupted!", e)
                return null
            } catch (e: TimeoutException) {
                Log.w("ClientServerNFCSession", "Request for BlindedCAParameters timed out!", e)
                return null
            } catch (e: ExecutionException) {
                Log.w("ClientServerNFCSession", "Request for BlindedCAParameters has thrown an exception!", e)
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                return null
            }
        } finally {
            // shutdown accepts no new tasks but does not interrupt tasks already running.
            executor.shutdown()
        }
    }

    /**
     * Returns the same bytes on every call; the challenge is never refreshed inside the session.
     */
    override fun getAAChallenge(): ByteArray {
        return aaChallenge.challenge
    }

    /**
     * Adds keys to the passed object and overwrites keys of the same name. "documentType" is
     * written only for the two listed types; any other type leaves the key out.
     */
    fun populateJson(inout: JSONObject) {
        val documentType = this.documentType
        when (documentType) {
            DocumentType.ICAO_MRTD -> inout.put("documentType", "ICAO_MRTD")
            DocumentType.EU_EDL -> inout.put("documentType", "EU_EDL")
            else -> {}
        }
        inout.put("accessControlStatus", this.accessControlToJson())
        inout.put("verificationStatus", this.verificationStatusToJson())
        inout.put("data", filesToJson())
        val features = JSONArray()
        // Features keep their iteration order as JSON strings.
        for (s in this.features) {
            features.put(s)
        }
        inout.put("features", features)
    }

    // Handling of FIDs
    //
    // This method will enforce:
    //  - only requested datagroups FileControlIdentifiers (FIDs) are allowed to be provided
    //  - certain fids (EF.COM, EF.SOD, DG14, DG15) are always allowed for internal purposes
    //
    // Use `allowedFids = null` to allow all DataGroups.
    private fun shouldIncludeFile(file: NFCFile?): Boolean {
        // A missing file or one without content is excluded before the FID is checked, even for
        // the always-allowed FIDs.
        if (file?.content == null) {
            return false
        }
        // These four FIDs pass even when allowedFids is empty or leaves them out.
        when (file.fid.toInt()) {
            286,
            285,
            270,
            271 -> return true
        }
        // A null allowedFids lets every file with content through; an empty set lets only the four
        // FIDs above through.
        // The filter names ICAO data groups; an eDL's files have FIDs of their own.
        if (allowedFids != null && documentType != DocumentType.EU_EDL) {
            // Example: with allowedFids holding a single FID, every other file with content is
            // dropped unless it is one of the four above or the document is an eDL.
            if (!allowedFids.contains(file.fid)) {
                return false
            }
        }
        return true
    }

    /**
     * Returns an empty object when there is no verification status. Each verdict and its reason
     * are written by enum name, and the AA and CA details are nested under their own keys.
     */
    private fun verificationStatusToJson(): JSONObject {
        val result = JSONObject()
        val status = this.verificationStatus
        if (status != null) {
            result.put("AA", status.aa.name)
            result.put("AAReason", status.aaReason.name)
            result.put("DS", status.ds.name)
            result.put("DSReason", status.dsReason.name)
            result.put("CS", status.cs.name)
            result.put("CSReason", status.csReason.name)
            result.put("HT", status.ht.name)
            result.put("HTReason", status.htReason.name)

            result.put("AAResult", aaResultToJson(status))
            result.put("CAResult", eacCaResultToJson(status))
        }
        return result
    }

    /**
     * An empty object means no EAC-CA result. With org.json, putting a null value removes the key,
     * so any part that is missing leaves no entry.
     */
    private fun eacCaResultToJson(status: VerificationStatus): JSONObject {
        val result = JSONObject()
        val caResult = status.eaccaResult
        if (caResult != null) {
            // BigInteger.toByteArray gives the minimal two's-complement form, so a key id with its
            // top bit set gains a leading zero byte before encoding.
            val keyId = caResult.getKeyId()
            result.put(
                "keyId",
                if (keyId != null) Base64.encodeToString(keyId.toByteArray(), Base64.NO_WRAP) else null
            )

            val pcdPublicKey = caResult.pcdPublicKey
            result.put(
                "pcdPublicKeyBytes",
                if (pcdPublicKey != null) Base64.encodeToString(pcdPublicKey.getEncoded(), Base64.NO_WRAP) else null
            )

            result.put("oid", caResult.oid)

            val encryptedResponse = caResult.getEncryptedResponse()
            result.put(
                "encryptedResponseBytes",
                if (encryptedResponse != null) Base64.encodeToString(
                    encryptedResponse.bytes,
                    Base64.NO_WRAP
                ) else null
            )
        }
        return result
    }

    /**
     * Holds "response" only when an AA response exists; otherwise the object stays empty.
     */
    private fun aaResultToJson(status: VerificationStatus): JSONObject {
        val result = JSONObject()
        val aaResult = status.aaResult
        if (aaResult != null) {
            val response = aaResult.response
            if (response != null) {
                result.put("response", Base64.encodeToString(response, Base64.NO_WRAP))
            }
        }
        return result
    }

    /**
     * Files keep the order of the inherited data list, each one as its FID number and Base64
     * content without line breaks.
     */
    private fun filesToJson(): JSONArray {
        val files = JSONArray()
        for (file in data) {
            if (!shouldIncludeFile(file)) {
                continue
            }
            val nfcFile = JSONObject()
            nfcFile.put("fid", file.fid)
            nfcFile.put("data", Base64.encodeToString(file.content, Base64.NO_WRAP))
            files.put(nfcFile)
        }
        return files
    }

    /**
     * False only for an ActiveAuthChallengeImpl that has not expired; any other challenge type
     * always requires Active Authentication.
     */
    fun isActiveAuthRequired(): Boolean {
        return aaChallenge !is ActiveAuthChallengeImpl || (aaChallenge as ActiveAuthChallengeImpl).isExpired
    }

    /**
     * putOpt skips null values, so missing verdicts or reasons leave no key.
     */
    private fun accessControlToJson(): JSONObject {
        val result = JSONObject()
        val status = this.accessControlStatus
        if (status != null) {
            result.putOpt("BAC", status.bac.name)
            result.putOpt("BACReason", status.bacReason.name)

            result.putOpt("PACE", status.pace.name)
            result.putOpt("PACEReason", status.paceReason.name)
            result.putOpt("EACTA", status.eacta.name)
            result.putOpt("EACTAReason", status.eactaReason)
            val paceInfo = status.paceInfo
            // PACE's algorithm and domain parameters are the ones used only where PACE ran (succeeded or failed), as
            // AccessStatusMapper copies them for the log; a chip read over BAC holds the PACEInfo its EF.CardAccess offered.
            if (paceInfo != null && (status.pace == AccessControlStatus.Verdict.PRESENT_SUCCEEDED || status.pace == AccessControlStatus.Verdict.PRESENT_FAILED)) {
                val paceAlgoOID = paceInfo.objectIdentifier
                if (paceAlgoOID != null && !paceAlgoOID.isEmpty()) {
                    result.put("usedPACEAlgorithmOID", paceAlgoOID)
                }
                val paceDomainParametersID = paceInfo.parameterId
                // The strict comparison keeps toInt from wrapping: an ID of 13 is written as 13,
                // while Int.MAX_VALUE or anything larger is left out.
                if (paceDomainParametersID < BigInteger.valueOf(Int.MAX_VALUE.toLong())) {
                    result.put("usedPACEDomainParametersID", paceDomainParametersID.toInt())
                }
            }
            val credentialTypesUsed = status.credentialTypesUsed
            // Credential types are written with toString; a null or empty collection leaves the
            // key out.
            if (credentialTypesUsed != null && !credentialTypesUsed.isEmpty()) {
                val formats = JSONArray()
                for (format in credentialTypesUsed) {
                    formats.put(format.toString())
                }
                result.put("credentialTypesUsed", formats)
            }
        }
        return result
    }

    /**
     * A request still pending, or one that already succeeded, is kept, and later calls read its
     * stored result. A new request is made only when there is none yet or the last one ended with
     * an ExecutionException.
     */
    override fun requestCAChallenge(dg14Contents: ByteArray) {
        if (pendingCaTask != null) {
            var lastRequestFailed = false
            // An interrupt while reading a finished task does not count as a failure, so the old
            // task is kept.
            if (pendingCaTask!!.isDone()) {
                try {
                    pendingCaTask!!.get()
                } catch (_: ExecutionException) {
                    // the last request failed, so a new one is made
                    lastRequestFailed = true
                } catch (_: InterruptedException) {
                }
            }
            if (!lastRequestFailed) {
                Log.d("ClientServerNFCSession", "Ignoring request for EAC-CA parameters. Request is already pending.")
                return
            }
        }
        try {
            // Two requests are built from the same arguments: this one runs at once, and the one
            // below is kept for getCAChallenge's one-second retry.
            val chipAuthChallenge: HttpRequest = ChipAuthChallenge.createBlindedParametersRequest(connectorConfiguration,
                this.sessionId,
                dg14Contents,
                certificate
            )
             this.caRequest = ChipAuthChallenge.createBlindedParametersRequest(connectorConfiguration,
                this.sessionId,
                dg14Contents,
                certificate
            )
            this.pendingCaTask = chipAuthChallenge.executeAsync()
        } catch (ioe: IOException) {
            Log.d("ClientServerNFCSession", "Ignoring request for EAC-CA parameters. Request could not be constructed!")
        }
    }

    companion object
}
