/*
 * Records a suppressed exception using the platform's Throwable.addSuppressed when the SDK level
 * is at least 19, and otherwise uses the PlatformCompat implementation. The level is read
 * reflectively, once, when SdkIntHolder is first used.
 */
package app.compat

import app.platform.PlatformCompat

public open class ThrowableCompat : PlatformCompat() {
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isAtLeastSdk(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    /**
     * A null level, meaning unreadable or not positive, counts as new enough, so the native
     * addSuppressed is used.
     */
    private fun isAtLeastSdk(sdkVersion: Int): Boolean {
        val sdkInt = SdkIntHolder.sdkInt
        return sdkInt == null || sdkInt >= sdkVersion
    }

    // Reads Build.VERSION.SDK_INT reflectively; null when it is unavailable or not positive
    private object SdkIntHolder {
        @JvmField
        val sdkInt: Int? = try {
            // Catching Throwable also covers ClassNotFoundException when the class is absent.
            val value = Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
            value?.takeIf { it > 0 }
        } catch (e: Throwable) {
            null
        }
    }
}
