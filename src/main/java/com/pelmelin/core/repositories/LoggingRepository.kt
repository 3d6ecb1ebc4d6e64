package com.pelmelin.core.repositories

import android.content.Context
import androidx.annotation.Keep
import com.pelmelin.core.utils.LogUtils
import com.pelmelin.core.utils.isClientServerSession
import nl.galtatia.logging.android.LoggerConfiguration
import nl.galtatia.logging.android.RemoteLogger
import nl.galtatia.logging.data.Orientation
import nl.galtatia.mrtd.model.ReadIDSession

/**
 * The repository with all logging operations.
 *
 * readIDDataRepository - ReadID Data Repository
 */
@Keep
class LoggingRepository(
    private val context: Context,
    private val readIDDataRepository: ReadIDDataRepository
) {

    /**
     * Logs manual key usage to the remote logger and sends the log.
     *
     * - enabled: A Boolean value indicating whether the manual key is enabled.
     */
    fun logManualKeyUsed(enabled: Boolean) {
        // Sends at once, unlike the orientation, UX-redesign and presentation entries, which are
        // only recorded here and go out with a later send.
        logAndSend { it.logManualKeyUsed(enabled) }
    }

    /**
     * Logs the NFC device orientation configuration without sending the log.
     *
     * - orientation: A `Integer` representing the device orientation
     */
    fun logNFCDeviceOrientationConfiguration(orientation: Int?) {
        // The value may be null and is passed on as is; no null guard applies here, unlike the
        // on-enter, on-exit and tag-found entries.
        logAndSend(false) { it.logNFCDeviceOrientationConfiguration(orientation) }
    }

    /**
     * Logs the NFC device orientation on screen enter without sending the log.
     * Nothing is logged when either orientation is missing.
     *
     * - screenOrientation: A `Orientation` representing the screen orientation where it entered.
     * - physicalOrientation: A `Orientation` representing the physical orientation of the device.
     */
    fun logNFCDeviceOrientationOnScreenEnter(
        screenOrientation: Orientation?,
        physicalOrientation: Orientation?
    ) {
        // Both orientations are needed; a single null skips the entry, so no logger is created and
        // nothing is recorded.
        if (screenOrientation == null || physicalOrientation == null) return
        logAndSend(false) {
            it.logNFCDeviceOrientationOnScreenEnter(
                screenOrientation,
                physicalOrientation
            )
        }

    }

    /**
     * Logs the NFC device orientation on screen exit and sends the log.
     * Nothing is logged when either orientation is missing.
     *
     * - screenOrientation: A `Orientation` representing the screen orientation where it exited.
     * - physicalOrientation: A `Orientation` representing the physical orientation of the device.
     */
    fun logNFCDeviceOrientationOnScreenExit(
        screenOrientation: Orientation?,
        physicalOrientation: Orientation?
    ) {
        // The same guard as on enter, except that this entry also sends, so a null orientation
        // means nothing goes out at this point.
        if (screenOrientation == null || physicalOrientation == null) return
        logAndSend { it.logNFCDeviceOrientationOnScreenExit(screenOrientation, physicalOrientation) }
    }

    /**
     * Logs the NFC device orientation on tag found without sending the log.
     * Nothing is logged when either orientation is missing.
     *
     * - screenOrientation: A `Orientation` representing the screen orientation
     * - physicalOrientation: A `Orientation` representing the physical orientation of the device.
     */
    fun logNFCDeviceOrientationOnTagFound(
        screenOrientation: Orientation?,
        physicalOrientation: Orientation?
    ) {
        // Returns early on a missing orientation so the logger is never given a partial pair.
        if (screenOrientation == null || physicalOrientation == null) return
        logAndSend(false) {
            it.logNFCDeviceOrientationOnTagFound(screenOrientation, physicalOrientation)
        }
    }

    /**
     * Logs the NFC device orientation presentation without sending the log.
     *
     * - presented: A Boolean value indicating whether the orientation is presented.
     */
    fun logNFCDeviceOrientationPresented(presented: Boolean) {
        logAndSend(false) { it.logNFCDeviceOrientationPresented(presented) }
    }

    /**
     * Logs NFC timeouts and optionally sends the log.
     *
     * - timeout: An integer representing the timeout duration.
     * - forceSend: A Boolean value indicating whether to send the log.
     */
    fun logNFCTimeouts(timeout: Int?, forceSend: Boolean) {
        // The caller decides whether this entry goes out now or waits for the next send.
        logAndSend(forceSend) { it.logNFCTimeouts(timeout) }
    }

    /**
     * Logs NFC UX Redesign logic without sending the log.
     *
     * - nfcUxRedesign: A Boolean value indicating whether the NFC UX Redesign is enabled.
     */
    fun logNFCUXRedesign(nfcUxRedesign: Boolean) {
        logAndSend(false) { it.logNFCUXRedesign(nfcUxRedesign) }
    }

    /**
     * Restarts analytics for the given session.
     * Analytics stay enabled only when they are enabled and the current flow is not a
     * client-server session; otherwise they are turned off. Does nothing when there is no flow.
     *
     * - readIDSession: [ReadIDSession] where data will be logged.
     *
     * @see [readIDDataRepository]
     */
    fun restartAnalytics(readIDSession: ReadIDSession) {
        // Without a flow there is nothing to restart; the enabled flag and the logger are left
        // untouched.
        val flow = readIDDataRepository.flow ?: return

        // Client-server sessions always switch analytics off, even when they were enabled before.
        // Once disabled here, this method never turns them back on.
        if (LoggerConfiguration.isEnabled && !flow.isClientServerSession) {
            LogUtils.d("LoggingRepository", "Restart ReadID analytics")
        } else {
            LoggerConfiguration.isEnabled = false
        }

        // Runs after the enabled flag is settled, so the new logger is created under the final
        // on/off state for this session.
        RemoteLogger.create(
            context,
            readIDSession
        )
    }

    /**
     * A new logger is created on each call for the current session; when that session is null, the
     * null is passed on as is. Entries are recorded before the optional send, so every entry is in
     * place when the send happens.
     */
    private fun logAndSend(shouldSend: Boolean = true, block: (RemoteLogger) -> Unit) {
        val remoteLogger = RemoteLogger.create(context, readIDDataRepository.readIDSession)
        block(remoteLogger)
        if (shouldSend) remoteLogger.send()
    }
}
