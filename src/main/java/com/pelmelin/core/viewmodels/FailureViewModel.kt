/*
 * Turns session, network and timeout conditions into FailureReason values and records them in
 * FailureRepository. checkBackgroundTimeout and mapExceptionToFailure only compute a reason.
 * showFailure, showFailureAndReset and the two clear methods write or remove the failure held in
 * the shared repository. When a retry is wanted, showFailureAndReset also drops the session and
 * resets ReadIDDataRepository, so the next attempt starts without the old session.
 */
package com.pelmelin.core.viewmodels

import androidx.lifecycle.ViewModel

import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.repositories.FailureRepository
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.Screen

import app.document.ClientServerSession
import net.jalvovia.HttpException

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.cert.CertificateException

import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLProtocolException

class FailureViewModel(
    private val readIDDataRepository: ReadIDDataRepository = ServiceLocator.readIDDataRepository,
    private val failureRepository: FailureRepository = ServiceLocator.failureRepository
) : ViewModel() {

    val uiResources: UIResources = readIDDataRepository.flow?.uiResources ?: UIResources()

    /**
     * Without a flow the session counts as expired. A timestamp or timeout of zero or less turns
     * the check off. Example: timestamp 1000 with timeout 500 gives BACKGROUND_TIMEOUT at
     * currentTime 1501 but null at 1500, because the test is strictly greater.
     */
    fun checkBackgroundTimeout(currentTime: Long, backgroundTimestamp: Long): FailureReason? {
        val flow = readIDDataRepository.flow ?: return FailureReason.SESSION_EXPIRED
        return if (backgroundTimestamp > 0L
            && flow.backgroundTimeout > 0L
            && currentTime > backgroundTimestamp + flow.backgroundTimeout) {
            FailureReason.BACKGROUND_TIMEOUT
        } else null
    }

    fun mapExceptionToFailure(
        e: Throwable,
        isCancelled: Boolean,
        isNetworkConnected: Boolean
    ): FailureReason {
        // The order of the branches decides the result. SSL and certificate errors win even when
        // offline, and being offline wins over every later branch. For example, a
        // SocketTimeoutException with no network gives CONNECTION_ERROR.
        return when {
            (e is SSLHandshakeException) || (e is SSLProtocolException) || (e is CertificateException) -> FailureReason.SSL_ERROR
            !isNetworkConnected -> FailureReason.CONNECTION_ERROR
            (e is UnknownHostException) || (e is SocketTimeoutException) || (e is IllegalArgumentException) -> FailureReason.SERVER_SESSION_ERROR
            e is ConnectException -> FailureReason.SERVER_SESSION_ERROR
            e is HttpException -> when (e.statusCode()) {
                401 -> FailureReason.AUTHORISATION_ERROR
                409 -> FailureReason.SESSION_EXPIRED
                429 -> FailureReason.TOO_MANY_REQUESTS
                else -> FailureReason.SERVER_SESSION_ERROR
            }
            isCancelled -> FailureReason.SERVER_SESSION_ERROR
            // This is reached only for an exception not matched above on a call that was not
            // cancelled. It gives SESSION_EXPIRED when there is no session, or when the session is
            // an NFC-ready ClientServerSession.
            isSessionInvalid() -> FailureReason.SESSION_EXPIRED
            else -> FailureReason.SERVER_SESSION_ERROR
        }
    }

    fun clearFailure() {
        failureRepository.clearFailure()
    }

    fun showFailure(failureReason: FailureReason, screen: Screen, canRetry: Boolean, maxRetry: Int) {
        failureRepository.updateFailure(failureReason, screen, maxRetry, canRetry)
    }

    fun showFailureAndReset(failureReason: FailureReason, shouldRetry: Boolean, screen: Screen, maxRetry: Int) {
        // The failure is always stored with canRetry false. Here shouldRetry only decides whether
        // the session is cleared and the data reset.
        failureRepository.updateFailure(failureReason, screen, maxRetry, false)
        if (shouldRetry) {
            readIDDataRepository.readIDSession = null
            readIDDataRepository.resetData(false, true)
        }
    }

    fun clearCancelledFailure() {
        // Only a USER_CANCELLED failure is removed; any other failure stays in the repository.
        failureRepository.failure?.let { failure ->
            if (failure.failureReason == FailureReason.USER_CANCELLED) {
                failureRepository.clearFailure()
            }
        }
    }

    fun startScreen() {
        failureRepository.startScreen()
    }

    private fun isSessionInvalid(): Boolean {
        val readIDSession = readIDDataRepository.readIDSession
        return readIDSession == null || (readIDSession is ClientServerSession && readIDSession.isNfcReady())
    }
}
