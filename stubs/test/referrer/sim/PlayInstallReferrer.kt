package referrer.sim

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Bundle
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import org.robolectric.Shadows.shadowOf

/**
 * Stand-in for Google Play's install referrer service (the Play Store app's bound service), which
 * Robolectric has no part of: it puts a Play Store package new enough for the referrer library on
 * the device, lets its service be resolved and binds the library's connection to a binder that
 * answers the referrer the run gives (for example "utm_source=qr&jwt=<ready code>").
 */
object PlayInstallReferrer {
    private const val PLAY_STORE = "com.android.vending"
    private const val SERVICE = "com.google.android.finsky.externalreferrer.GetInstallReferrerService"

    fun install(application: Application, referrer: String) {
        val playStore = PackageInfo().apply {
            packageName = PLAY_STORE
            @Suppress("DEPRECATION")
            versionCode = 80837300
            applicationInfo = ApplicationInfo().apply { packageName = PLAY_STORE }
        }
        shadowOf(application.packageManager).installPackage(playStore)

        val component = ComponentName(PLAY_STORE, SERVICE)
        val intent = Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(component)
        val resolveInfo = ResolveInfo().apply {
            serviceInfo = ServiceInfo().apply {
                packageName = PLAY_STORE
                name = SERVICE
                applicationInfo = playStore.applicationInfo
            }
        }
        shadowOf(application.packageManager).addResolveInfoForIntent(intent, resolveInfo)
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent, component, Service(referrer))
    }

    /** The service's binder: one call, which answers the referrer for the asking package. */
    private class Service(private val referrer: String) : IGetInstallReferrerService.Stub() {
        override fun c(request: Bundle): Bundle = Bundle().apply {
            putString("install_referrer", referrer)
            putLong("referrer_click_timestamp_seconds", System.currentTimeMillis() / 1000 - 60)
            putLong("install_begin_timestamp_seconds", System.currentTimeMillis() / 1000 - 30)
            putBoolean("google_play_instant", false)
        }
    }
}
