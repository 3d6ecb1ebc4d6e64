package app.nfc.passport

import android.os.SystemClock

/**
 * Records uptime and wall-clock time together; elapsedSince uses uptime, which ignores wall-clock
 * changes but stops during deep sleep.
 */
object TimestampProvider {

    class Timestamp(private val uptimeMillis: Long, val wallTimeMillis: Long) {
        fun elapsedSince(earlierTime: Timestamp): Long {
            return uptimeMillis - earlierTime.uptimeMillis
        }
    }

    @JvmStatic
    fun now(): Timestamp = Timestamp(SystemClock.uptimeMillis(), System.currentTimeMillis())
}
