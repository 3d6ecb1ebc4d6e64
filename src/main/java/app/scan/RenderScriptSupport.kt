package app.scan

import android.content.Context
import android.os.Build
import android.system.Os
import android.system.OsConstants

fun isAtLeastQ() = sdkVersion() >= Build.VERSION_CODES.Q

fun isTargetSdkRestricted(context: Context): Boolean {
    return if (is16kPageSize()) {
        // Native 16 KB page-size devices aren’t affected
        false
    } else {
        // We check if the device platform version is lower than A15
        // (SDK 35), or if it's running A15 and the target SDK is less than 36.
        sdkVersion() < Build.VERSION_CODES.VANILLA_ICE_CREAM ||
                sdkVersion() == Build.VERSION_CODES.VANILLA_ICE_CREAM && targetSdkVersion(context) < 36 /* Build.VERSION_CODES.BAKLAVA, past the SDK this builds on */
    }
}

fun sdkVersion(): Int = Build.VERSION.SDK_INT

fun targetSdkVersion(context: Context): Int = context.applicationInfo.targetSdkVersion

fun is16kPageSize(): Boolean {
    return try {
        val pageSize = Os.sysconf(OsConstants._SC_PAGESIZE).toInt()
        // Only an exact 16384-byte page counts; any other size, larger ones included, is treated
        // as not 16 KB.
        16 * 1024 == pageSize
    } catch (_: Exception) {
        // A failed query counts as not 16 KB, so isTargetSdkRestricted falls through to its SDK
        // checks.
        false
    }
}
