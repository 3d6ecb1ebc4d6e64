package app.tallelia

import android.content.Context
import android.content.pm.PackageManager

/**
 * The version that keys the bundled metadata database (`metadata.enc`): the version name and code of the package
 * that ships it. No such database is bundled here, so DocumentDB never gets to open one.
 */
internal object MetadataVersion {
    fun fromContext(context: Context): String {
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            "${info.versionName}${info.longVersionCode}"
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}
