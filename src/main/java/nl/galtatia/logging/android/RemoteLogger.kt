package nl.galtatia.logging.android

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log
import androidx.annotation.Keep
import poster.LogPoster
import nl.galtatia.iddoc.connector.api.AnalyticsSender
import nl.galtatia.logging.data.LogMessage
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.ReadIDSessionInternalStateProxy
import logger.SessionLogger
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.logging.Level

/**
 * Remote logging to be used by internal software and applications.
 * Contains helper functions for usage with ReadIDSessions.
 */
@Keep
class RemoteLogger
/**
 * Constructor.
 *
 * @param readIDSession the ReadIDSession that is needed for logging to the internal state
 * @param logMessage    the log message
 */
    (
    readIDSession: ReadIDSession?, logMessage: LogMessage,
    private val threadPool: ExecutorService,
    /** Object to post the LogMessage.  */
    private val logPoster: LogPoster
) :
    SessionLogger(logMessage, readIDSession) {

    // Each logger made here gets its own cached thread pool, which is never shut down by this
    // class.
    private constructor(readIDSession: ReadIDSession?, logMessage: LogMessage) : this(
        readIDSession,
        logMessage,
        Executors.newCachedThreadPool(),
        LogPoster()
    )

    // Failures in gathering app data are logged as warnings and never stop creation of the logger.
    private fun logApp(context: Context) {
        try {
            val packageManager = context.packageManager
            val packageName = context.packageName
            if (packageManager != null && packageName != null) {
                val packageInfo = packageManager.getPackageInfo(packageName, 0)
                val applicationLabel = packageManager.getApplicationLabel(context.applicationInfo)
                // The cast fails for a label that is not a String, for example styled text; the
                // catch below then logs it.
                logApp(
                    packageName,
                    packageInfo.versionName,
                    applicationLabel as String,
                    context.getSharedPreferences("readid_preferences", Context.MODE_PRIVATE)
                        .getInt("viz_startup_count", 0)
                )
            }
        } catch (e: Exception) {
            logThrowable("RemoteLogger.logApp", e)
        }
    }

    private fun logDeviceInfo(context: Context) {
        try {
            logDeviceInfo(
                Build.BRAND,
                Build.MANUFACTURER,
                Build.MODEL,
                Build.VERSION.RELEASE,
                context.getSystemService(Context.NFC_SERVICE) != null
            )
        } catch (e: Exception) {
            logThrowable("RemoteLogger.logDeviceInfo", e)
        }
    }

    private fun logMobileCountryCode(context: Context) {
        try {
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            if (telephonyManager != null) {
                logMobileCountryCode(telephonyManager.networkCountryIso)
            }
        } catch (e: Exception) {
            logThrowable("RemoteLogger.logMobileCountryCode", e)
        }
    }

    private fun logThrowable(prefix: String, throwable: Throwable?) {
        if (throwable != null) {
            Log.w(TAG, prefix + ": " + throwable.message)
            log(Level.WARNING, throwable)
        }
    }

    /**
     * Increase the number of times the viz has been started.
     *
     * @param context Android Context
     */
    @Keep
    fun increaseVizStartupCount(context: Context) {
        val preferences =
            context.getSharedPreferences("readid_preferences", Context.MODE_PRIVATE)
        // Read-then-write is not atomic; two concurrent calls can both write the same count.
        val count = preferences.getInt("viz_startup_count", 0)
        val editor = preferences.edit()
        editor.putInt("viz_startup_count", count + 1)
            .apply()
        // Logs app data again so the message carries the new count.
        logApp(context)
    }

    /**
     * Send the LogMessage to the server and to the
     * analytics sender of the session, if any.
     */
    @Keep
    fun send() {
        // Captured before queueing so the task posts the message this logger held at call time.
        val logMessage = logMessage
        try {
            // Posting runs on the pool; only a rejected submission is caught here, errors inside
            // the task are not.
            threadPool.execute {
                logPoster.post(logMessage)
                val session = readIDSession
                if (session is AnalyticsSender) {
                    (session as AnalyticsSender).sendAnalytics(logMessage)
                }
            }
        } catch (e: Exception) {
            logThrowable("RemoteLogger.send", e)
        }
    }

    @Keep
    companion object {
        private const val TAG = "RemoteLogger"
        private const val LOG_MESSAGE_KEY = "LogMessage"

        /**
         * Helper function to retrieve a LogMessage from the ReadIDSession internal
         * state, or creates a new internal log message for the session.
         *
         * @param readIDSession the internal ReadIDSession
         * @return a valid LogMessage
         */
        private fun getLogMessageFromReadIDSession(readIDSession: ReadIDSession?): LogMessage {
            if (readIDSession == null) {
                return LogMessage()
            }
            val o =
                ReadIDSessionInternalStateProxy.getInternalState(
                    readIDSession,
                    LOG_MESSAGE_KEY
                )
            // Reuses the session's stored message, so loggers created for the same session add to
            // one shared LogMessage.
            if (o is SerializableLogMessage) {
                return o.logMessage
            } else {
                val logMessage = LogMessage()
                // Stores the new message in the session so later calls return this same instance.
                ReadIDSessionInternalStateProxy.setInternalState(
                    readIDSession,
                    LOG_MESSAGE_KEY,
                    SerializableLogMessage(logMessage)
                )
                return logMessage
            }
        }

        /**
         * Create a remote logger, and set the parameters with respect to the android app.
         *
         * @param context       Android context
         * @param readIDSession session in which the logging is handled
         * @return RemoteLogger
         */
        @Keep
        @JvmStatic
        fun create(context: Context, readIDSession: ReadIDSession?): RemoteLogger {
            // The logger starts with app, device and country data already filled in, in this
            // order.
            val remoteLogger =
                RemoteLogger(readIDSession, getLogMessageFromReadIDSession(readIDSession))
            remoteLogger.logApp(context)
            remoteLogger.logDeviceInfo(context)
            remoteLogger.logMobileCountryCode(context)
            return remoteLogger
        }
    }
}
