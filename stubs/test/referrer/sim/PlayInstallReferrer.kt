package referrer.sim

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import org.robolectric.Shadows.shadowOf

/**
 * Stand-in for Google Play's install referrer service (a bound service of the Play Store app, in
 * another process), which Robolectric has no part of. [install] puts a Play Store package new
 * enough for the referrer library on the device and lets its service be resolved; binding to it
 * through [Host] (the run's application) connects after a short while, as a binding across
 * processes does, to a binder that answers the referrer the run gives (for example
 * "utm_source=mail&jwt=<ready code>"). The service is guarded by [PERMISSION], as the Play Store's
 * is: an app whose manifest does not ask for it (a normal permission, granted at install to those
 * that do) is refused with the SecurityException the platform throws.
 */
object PlayInstallReferrer {
    private const val PLAY_STORE = "com.android.vending"
    private const val SERVICE = "com.google.android.finsky.externalreferrer.GetInstallReferrerService"
    private const val BIND_ACTION = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"
    private const val CONNECT_DELAY_MILLIS = 100L
    private const val PERMISSION = "com.google.android.finsky.permission.BIND_GET_INSTALL_REFERRER_SERVICE"

    @Volatile
    private var referrer: String? = null

    /** Whether the service fails its call (a RemoteException, as where the Play Store's process dies), for [install]'s run. */
    @Volatile
    private var failing = false

    fun install(application: Application, referrer: String, failing: Boolean = false) {
        this.referrer = referrer
        this.failing = failing
        val playStore = PackageInfo().apply {
            packageName = PLAY_STORE
            @Suppress("DEPRECATION")
            versionCode = 80837300
            applicationInfo = ApplicationInfo().apply { packageName = PLAY_STORE }
        }
        shadowOf(application.packageManager).installPackage(playStore)
        val intent = Intent(BIND_ACTION).setComponent(ComponentName(PLAY_STORE, SERVICE))
        val resolveInfo = ResolveInfo().apply {
            serviceInfo = ServiceInfo().apply {
                packageName = PLAY_STORE
                name = SERVICE
                permission = PERMISSION
                applicationInfo = playStore.applicationInfo
            }
        }
        shadowOf(application.packageManager).addResolveInfoForIntent(intent, resolveInfo)
    }

    /** Takes the service off the device again (the next run starts without it). */
    fun uninstall() {
        referrer = null
    }

    /** The run's application: binds the referrer service where one is installed. */
    class Host : Application() {
        override fun bindService(service: Intent, conn: ServiceConnection, flags: Int): Boolean {
            val referrer = referrer
            if (service.action != BIND_ACTION || referrer == null) return super.bindService(service, conn, flags)
            val component = ComponentName(PLAY_STORE, SERVICE)
            val asked = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
            if (asked?.contains(PERMISSION) != true) throw SecurityException("Not allowed to bind to service $service")
            Handler(Looper.getMainLooper()).postDelayed({ conn.onServiceConnected(component, Service(referrer)) }, CONNECT_DELAY_MILLIS)
            return true
        }

        override fun unbindService(conn: ServiceConnection) {
            if (referrer == null) super.unbindService(conn)
        }

    }

    /** The service's binder: one call, which answers the referrer for the asking package. */
    private class Service(private val referrer: String) : IGetInstallReferrerService.Stub() {
        override fun c(request: Bundle): Bundle = if (failing) throw android.os.RemoteException("Play Store gone") else Bundle().apply {
            putString("install_referrer", referrer)
            putLong("referrer_click_timestamp_seconds", System.currentTimeMillis() / 1000 - 60)
            putLong("install_begin_timestamp_seconds", System.currentTimeMillis() / 1000 - 30)
            putBoolean("google_play_instant", false)
        }
    }
}
