package nl.galtatia.analytics.utils

import android.system.Os
import android.system.OsConstants
import android.util.Base64

object AnalyticsUtils {
    /** The memory page size in bytes, or null where it can't be read. */
    val pageSize: Long? by lazy {
        try {
            Os.sysconf(OsConstants._SC_PAGESIZE).takeIf { it > 0 }
        } catch (e: Throwable) {
            null
        }
    }

    fun toBase64String(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
}
