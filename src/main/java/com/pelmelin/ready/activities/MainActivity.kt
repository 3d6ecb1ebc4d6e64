package com.pelmelin.ready.activities

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.RemoteException
import android.util.Log
import android.view.Window
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.os.BundleCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.ready.composables.ReadyTheme
import com.pelmelin.ready.composables.extensions.applySystemBarStyle
import com.pelmelin.ready.composables.screens.ReadyNavHost
import com.pelmelin.ready.util.getViewModelInStoreOwner
import config.LanguageConfig
import config.ReadyConfig
import config.ResourcesConfig
import nl.galtatia.mrtd.util.SuccessHandler
import app.readid.settings.ActivationIntent
import app.readid.settings.IntentState
import app.readid.settings.SessionSettings
import state.ConfigState
import face.ConfigViewModel
import java.util.Locale

class MainActivity : ComponentActivity() {
    private lateinit var referrerClient: InstallReferrerClient
    private var retries = 0
    var flowStatus: IntentState = IntentState.IDLE
        set(value) {
            field = value
            Log.v(TAG, "Flow status changed to ${field.name}")
        }

    var session: ActivationIntent? = null

    /** The install referrer's code whose session this activity (or the one it was made again from) started. */
    private var referrerCode: String? = null

    lateinit var navController: NavController

    /** The camera the QR scanner bound to this activity, if it found one. */
    internal var scannerCamera: ProcessCameraProvider? = null

    fun clearSession() {
        session = null
    }

    /** Releases the QR scanner's camera, so it stays off while a validation failure is shown. */
    fun turnOffCamera() {
        scannerCamera?.unbindAll()
    }

    fun resetFlow(readyViewModel: ConfigViewModel, navigateOnBack: () -> Unit) {
        // During an intent session, going back ends the activity instead of resetting to the
        // start.
        if (this.flowStatus == IntentState.INTENT_SESSION_ACTIVE) {
            finish()

            return
        }

        // Order matters: data is cleared and resources rebuilt before navigating, and the session
        // is dropped only afterwards.
        ReadIDUI.clearAllData()
        session?.run {
            clear()
            updateResources()
        }
        navigateOnBack()
        clearSession()
        flowStatus = IntentState.IDLE
        readyViewModel.setState(ConfigState())
    }

    fun startSession(jwt: String): ActivationIntent {
        val intent = ActivationIntent(this@MainActivity, jwt)
        session = intent

        return intent
    }

    fun updateResources(): UIResources {
        val uiResources = buildUiResources()
        applySystemBarStyle(uiResources)

        return uiResources
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // The locale is applied to the override configuration before it reaches super, so the
        // language override also holds when a caller supplies its own configuration.
        setLocale(baseContext, overrideConfiguration)

        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun attachBaseContext(newBase: Context) {
        val configuration = setLocale(newBase, null)

        // With no configured language, or no resources, the base context is used unchanged.
        super.attachBaseContext(configuration?.let { newBase.createConfigurationContext(it) } ?: newBase)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        setupOrientation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            // The session is restored before super.onCreate so composables created during
            // restoration already see it; onRestoreInstanceState restores it again later.
            session = ActivationIntent.getActivationIntent(this, it)
            // The platform starts a recreated activity with its first intent: the last link comes
            // back from the state.
            BundleCompat.getParcelable(it, LINK, Intent::class.java)?.let(::setIntent)
            referrerCode = it.getString(REFERRER)
        }
        super.onCreate(savedInstanceState)
        // A new process lost the session's language (LanguageConfig), so this activity was made without it: the
        // configuration view model takes it back from the saved state, and the activity is made again with it
        if (savedInstanceState != null && LanguageConfig.language == null) {
            ViewModelProvider(this)[ConfigViewModel::class.java]
            if (LanguageConfig.language != null) recreate()
        }

        setupOrientation()
        setSecureFlag(window, true)
        // The configuration's system bars from the start, as a reset and a restored state apply them
        updateResources()

        setContent {
            val viewModel: ConfigViewModel = getViewModelInStoreOwner()
            ReadyTheme(viewModel) {
                val navController = rememberNavController()
                this@MainActivity.navController = navController
                ReadyNavHost(navController)
            }
        }

        referrerClient = InstallReferrerClient.newBuilder(this@MainActivity).build()
        referrerClient.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerServiceDisconnected() {
                // Reconnect after a lost connection, giving up after three attempts
                if (++retries <= 3) {
                    referrerClient.startConnection(this)
                }
            }

            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                when (responseCode) {
                    0 /* InstallReferrerClient.InstallReferrerResponse.OK */ -> {
                        // Navigation must run on the main thread, while the referrer callback may
                        // not.
                        runOnUiThread {
                            // The callback can arrive before setContent has composed the nav host;
                            // in that case the referrer is not read.
                            if (this@MainActivity::navController.isInitialized) {
                                readInstallReferrer(navController)
                            }
                        }
                    }
                }
            }
        })
    }

    override fun onNewIntent(intent: Intent) {
        intent.let {
            // The new intent replaces the stored one, so later getIntent calls see it.
            setIntent(it)
        }

        super.onNewIntent(intent)
    }

    override fun onPause() {
        // Foreground dispatch is turned off before super.onPause and turned on after
        // super.onResume, so it is active only while this activity is resumed.
        ReadIDUI.disableForegroundDispatcher(this)

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        ReadIDUI.enableForegroundDispatcher(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        // A connection that no read closed ends with the activity.
        referrerClient.endConnection()

        // The session's language ends with the activity (the session ended or the user quit), so the
        // app's next start is in the device's language; a recreation keeps it.
        if (isFinishing) LanguageConfig.language = null
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        Log.v(TAG, "Restoring instance state")
        // Throws if the bundle has no flow status or an unknown name; onSaveInstanceState always
        // writes one, so a restored bundle from this activity has it.
        val flowStatus = savedInstanceState.getString(FLOW_STATUS)!!
        this.flowStatus = IntentState.valueOf(flowStatus)
        session = ActivationIntent.getActivationIntent(this, savedInstanceState)

        updateResources()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        Log.v(TAG, "Saving instance state")
        outState.putString(FLOW_STATUS, flowStatus.name)
        outState.putParcelable(LINK, intent)
        outState.putString(REFERRER, referrerCode)
        // The session stores itself in the same bundle, under its own keys.
        session?.save(outState)
    }

    // Reads the JWT from the install referrer and, if present, validates it as a new session
    private fun readInstallReferrer(navController: NavController) {
        try {
            val response: ReferrerDetails = referrerClient.installReferrer
            val referrerQuery = response.installReferrer
            if (referrerQuery.isNotEmpty()) {
                var jwt: String? = null
                // The query is split on "&" and the first parameter whose text contains "jwt"
                // wins; its value is what follows the first "=", e.g. "jwt=abc" gives "abc".
                var referrerParams = referrerQuery.split("&")
                referrerParams = referrerParams.filter {
                    it.contains("jwt")
                }
                if (referrerParams.isNotEmpty()) {
                    // A parameter without "=" gives null, so no session is started.
                    jwt = referrerParams.first().split("=").getOrNull(1)
                }

                // A session already taken (from a link) is kept: Play hands the install's referrer
                // to every start for months. Its own, saved while its code was still being validated
                // (by an activity since gone, whose answer none of these screens gets), is not taken yet.
                // One whose session started and was left since (the person stopped it) is not taken again.
                if (!jwt.isNullOrEmpty() && (session == null && jwt != referrerCode || flowStatus == IntentState.IDLE && session?.jwt == jwt)) {
                    startSession(jwt).validate(
                        SuccessHandler<SessionSettings> { onReferrerValidated(navController, it) }
                    ) {
                        onReferrerValidationFailed(it)
                    }
                }
            }
        } catch (e: RemoteException) {
            // On failure no session is started; one started earlier (a link's) is kept.
            Log.e(TAG, "InstallReferrerClient unavailable", e)
        } catch (e: IllegalStateException) {
            Log.e(TAG, "Cannot obtain install referrer: ${e.message}")
            Log.e(TAG, "Retries: $retries")
        }
        // The connection is closed after one read whether or not it succeeded.
        referrerClient.endConnection()
    }

    private fun onReferrerValidated(navController: NavController, it: SessionSettings) {
        // A valid referrer JWT starts a QR session on the customer landing screen
        flowStatus = IntentState.QR_SESSION_ACTIVE
        referrerCode = session?.jwt
        navController.navigate(CUSTOMER_LANDING)
        // The session's configuration (its language) is handed on as a QR code's and a link's is
        ViewModelProvider(this)[ConfigViewModel::class.java].setConfig(ReadyConfig(session))
    }

    private fun onReferrerValidationFailed(it: Throwable) {
        Log.e(TAG, "Unable to successfully validate JWT retrieved via the Play Install Referrer API: ${it.message}")
        clearSession()
    }

    internal fun buildUiResources(): UIResources {
        val sessionSettings = session?.settings

        return ResourcesConfig.getConfiguredResources(sessionSettings, this)
    }

    // Block screenshots and screen recordings
    private fun setSecureFlag(window: Window, active: Boolean) {
        if (active) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    private fun setLocale(context: Context?, configuration: Configuration?): Configuration? {
        val language = LanguageConfig.language ?: return null
        val config = context?.resources?.configuration ?: return null

        // Underscore tags are turned into BCP 47 form, e.g. "nl_NL" becomes "nl-NL".
        val locale = Locale.forLanguageTag(
            language.replace(
                "_",
                "-"
            )
        )
        Log.i(TAG, "Overriding user set language with ${locale.displayLanguage}")
        // The JVM default locale is also replaced, so locale-sensitive formatting follows the
        // configured language, not only resources.
        Locale.setDefault(locale)

        // An override configuration is first overwritten with the context's configuration, then
        // only its locale is changed.
        val localeConfiguration = configuration?.apply { setTo(config) } ?: Configuration(config)
        localeConfiguration.setLocale(locale)

        return localeConfiguration
    }

    /**
     * Edge-to-edge layout is used in both orientations; landscape hides the bars and shows them
     * transiently on swipe.
     */
    private fun setupOrientation() {
        val orientation = resources.configuration.orientation

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            WindowCompat.getInsetsController(window, window.decorView).let {
                it.hide(WindowInsetsCompat.Type.systemBars())
                it.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            WindowCompat.getInsetsController(window, window.decorView)
                .show(WindowInsetsCompat.Type.systemBars())
        }
    }
}

private const val FLOW_STATUS = "flow_status"
private const val LINK = "link"
private const val REFERRER = "referrer_code"
private const val TAG = "MainActivity"
private const val CUSTOMER_LANDING = "CUSTOMER_LANDING"
