/*
 * Gathers app, device and library facts from an Android Context and packs them, with session data,
 * into either a session-created or a session-received event. createSessionEvent calls createApp
 * and createDevice on every call, so the package lookup, class probes and screen measurement are
 * repeated for each event. The event type picks the concrete event class and decides whether the
 * library's baseUrl is filled. The page size in KB is computed once, when the object is first
 * initialized.
 */
package app.analytics.events

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.WindowManager

import nl.galtatia.analytics.AnalyticsManager
import nl.galtatia.analytics.models.App
import nl.galtatia.analytics.models.BuildVersion
import nl.galtatia.analytics.models.Device
import nl.galtatia.analytics.models.DeviceLanguage
import nl.galtatia.analytics.models.Dimensions
import nl.galtatia.analytics.models.Lib
import nl.galtatia.analytics.models.SessionCreatedSdkData
import nl.galtatia.analytics.models.SessionCreatedSdkEvent
import nl.galtatia.analytics.models.SessionEvent
import nl.galtatia.analytics.models.SessionReceivedData
import nl.galtatia.analytics.models.SessionReceivedEvent
import nl.galtatia.analytics.utils.AnalyticsUtils

object SessionEventBuilder {
    /**
     * Integer division truncates, e.g. 4096 becomes 4 and 16384 becomes 16; a null pageSize leaves
     * this null.
     */
    private val pageSizeKb = AnalyticsUtils.pageSize?.toInt()?.div(1024)

    /**
     * Class.forName also initializes a class it finds; only ClassNotFoundException maps to false,
     * so other errors propagate.
     */
    private fun isClassPresent(className: String): Boolean {
        return try {
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    private fun detectMultiplatformFramework(): App.MultiplatformFramework {
        // Flutter is probed first, so if both classes are present the result is FLUTTER.
        return when {
            isClassPresent("io.flutter.embedding.engine.plugins.FlutterPlugin") -> App.MultiplatformFramework.FLUTTER
            isClassPresent("com.facebook.react.ReactApplication") -> App.MultiplatformFramework.REACT_NATIVE
            else -> App.MultiplatformFramework.NOT_FOUND
        }
    }

    private fun detectMultiplatformWrapper(): App.MultiplatformWrapper {
        // A wrapper is reported only when the interop adapter class is present, and then it
        // mirrors the detected framework.
        return if (isClassPresent("com.pelmelin.interop.ReadIDInteropAdapterKt")) {
            when (detectMultiplatformFramework()) {
                App.MultiplatformFramework.NOT_FOUND -> App.MultiplatformWrapper.NOT_FOUND
                App.MultiplatformFramework.FLUTTER -> App.MultiplatformWrapper.FLUTTER
                App.MultiplatformFramework.REACT_NATIVE -> App.MultiplatformWrapper.REACT_NATIVE
            }
        } else {
            App.MultiplatformWrapper.NOT_FOUND
        }
    }

    @Suppress("DEPRECATION")
    private fun getScreenDimensions(context: Context): Dimensions {
        val isPortrait =
            context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        val width: Int
        val height: Int
        // On API 30 and later the current window bounds give the pixel size and density comes from
        // resources; older versions read the real display size and fill the metrics, density
        // included, from the display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = wm.currentWindowMetrics
            val bounds = windowMetrics.bounds
            width = bounds.width()
            height = bounds.height()
            displayMetrics.density = context.resources.displayMetrics.density
        } else {
            val size = Point()
            wm.defaultDisplay.getRealSize(size)
            width = size.x
            height = size.y
            wm.defaultDisplay.getRealMetrics(displayMetrics)
        }

        // Pixels become dp by dividing by density, then truncate, e.g. 1080 px at density 2.75
        // gives 392.7 and then 392.
        val screenWidthDp = width / displayMetrics.density
        val screenHeightDp = height / displayMetrics.density
        // In landscape the two values are swapped: 2400 by 1080 px at density 3 gives 800 and 360,
        // passed as (360, 800), matching the portrait order for the same device.
        return if (isPortrait) {
            Dimensions(screenWidthDp.toInt(), screenHeightDp.toInt())
        } else {
            Dimensions(screenHeightDp.toInt(), screenWidthDp.toInt())
        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun createApp(context: Context): App {
        val packageManager: PackageManager = context.packageManager
        val packageName: String = context.packageName
        // A null versionName becomes "unknown"; getPackageInfo throws NameNotFoundException if the
        // package is not found.
        val appVersion: String = packageManager.getPackageInfo(packageName, 0).versionName ?: "unknown"
        val appName = packageManager.getApplicationLabel(context.applicationInfo) as String
        val multiplatformFramework = detectMultiplatformFramework()
        val multiplatformWrapper = detectMultiplatformWrapper()
        val buildVersion = BuildVersion()
        return App(buildVersion, appName, multiplatformFramework, multiplatformWrapper, packageName, appVersion)
    }

    fun createDevice(context: Context): Device {
        // The safe cast yields null when no telephony service is available, and mobileCountryCode
        // then stays null.
        val telephonyManager: TelephonyManager? =
            context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // Configuration and features are always empty lists and the language entry is fixed with
        // left-to-right direction.
        return Device(
            brand = Build.BRAND,
            configuration = emptyList(),
            features = emptyList(),
            language = DeviceLanguage("", DeviceLanguage.TextDirection.LTR),
            manufacturer = Build.MANUFACTURER,
            mobileCountryCode = telephonyManager?.networkCountryIso,
            model = Build.MODEL,
            osVersion = Build.VERSION.RELEASE,
            pageSize = SessionEventBuilder.pageSizeKb,
            platform = "android",
            screenResolution = getScreenDimensions(context)
        )
    }

    /**
     * The given detail becomes baseUrl, while the core library version is a fixed literal.
     */
    private fun createLib(readIdDetail: String?) = Lib(
        baseUrl = readIdDetail,
        coreLibVersion = "4.120.0-SNAPSHOT"
    )

    @Throws(PackageManager.NameNotFoundException::class)
    fun createSessionEvent(
        sessionEventData: AnalyticsManager.SessionEventData,
        context: Context,
        eventType: SessionEventType,
        readIdDetail: String? = null
    ): SessionEvent {
        // Both parts are built before the branch, so either event type carries the same app and
        // device data, and a lookup failure stops the call before any event exists.
        val app = createApp(context)
        val device = createDevice(context)

        return when (eventType) {
            // A created event always gets a null baseUrl, ignoring readIdDetail.
            SessionEventType.CREATED -> SessionCreatedSdkEvent(
                sessionEventData, SessionCreatedSdkData(
                    app = app,
                    lib = createLib(null),
                    device = device
                )
            )
            // A received event carries readIdDetail, which is null unless the caller passes one.
            SessionEventType.RECEIVED -> SessionReceivedEvent(
                sessionEventData, SessionReceivedData(
                    app = app,
                    lib = createLib(readIdDetail),
                    device = device
                )
            )
        }
    }

    /**
     * The when in createSessionEvent covers exactly these two values, so adding one needs a new
     * branch there.
     */
    enum class SessionEventType {
        CREATED,
        RECEIVED
    }
}
