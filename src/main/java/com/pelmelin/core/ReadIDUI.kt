package com.pelmelin.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import app.document.ClientServerSession
import com.pelmelin.core.activities.AllOrientationsReadIDActivity
import com.pelmelin.core.activities.InheritOrientationsReadIDActivity
import com.pelmelin.core.activities.LandscapeOnlyReadIDActivity
import com.pelmelin.core.activities.PortraitOnlyReadIDActivity
import com.pelmelin.core.configuration.ScreenOrientation
import com.pelmelin.core.exceptions.NFCNotSupportedException
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCFlowInterface
import com.pelmelin.core.flows.base.NFCOnlyFlowInterface
import com.pelmelin.core.results.BaseResult
import com.pelmelin.core.results.Failure
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.utils.NfcUtils
import nl.galtatia.iddoc.connector.api.Committable
import nl.galtatia.nfcjmrtd.MRTDManager

/**
 * The UI library's entry: a caller builds a [Flow], starts the activity [createIntent] returns
 * for a result, and then reads the results or the failure from here.
 */
@Keep
object ReadIDUI {

    /** The server settings (base URL, access key, OAuth token, pins, pinning, encryption pins) of the flow last started, as they were then. */
    private var lastSettings: List<Any?>? = null

    /** Readies the library before its first screen, with the caller's context. */
    @JvmStatic
    fun initEngine(context: Context?) {
        context?.let(ServiceLocator::init)
    }

    /**
     * Makes [flow] the flow the library runs and returns the intent of the activity that runs it,
     * in the flow's screen orientation. A chip-reading flow needs NFC.
     */
    @JvmStatic
    fun createIntent(activity: Activity, flow: Flow): Intent {
        if (flow is NFCFlowInterface && !NfcUtils.isNfcSupported(activity)) {
            throw NFCNotSupportedException()
        }
        initEngine(activity)
        val lastSettings = this.lastSettings
        this.lastSettings = flow.run { listOf(baseURL, accessKey, oAuthToken, tlsPins?.toList(), shouldUsePinning(), applicationLevelEncryptionPins?.toList()) }
        ReadIDData.setFlow(flow)
        // An NFC-only flow brings its own key, which the reset below takes the document type from.
        if (flow is NFCOnlyFlowInterface) {
            ServiceLocator.readIDDataRepository.setNfcAccessData(flow.nfcAccessKey, flow.documentInfo)
        }
        // A session the last flow's results hold (a read not committed) is the caller's with them: this flow gets a new
        // one, and the reset below does not roll theirs back.
        if (ReadIDData.readIDSession != null && ReadIDData.getResult(BaseResult::class.java)?.readIDSession === ReadIDData.readIDSession) ReadIDData.readIDSession = null
        // Nor one the last flow ended with as expired (the server refused it, 409), whatever the phone's count of it says.
        if (ReadIDData.getFailure()?.failureReason == FailureReason.SESSION_EXPIRED) ReadIDData.readIDSession = null
        ReadIDData.resetData(resetFailure = true, resetSelectedTypes = true)
        // A session the last flow committed holds that flow's read and takes no other: this flow gets a new one.
        if ((ReadIDData.readIDSession as? Committable)?.commitStatus == Committable.CommitStatus.COMMITTED) ReadIDData.readIDSession = null
        // Nor does one the last flow left that has run out since (its challenge expired), which the loading screen ends as expired.
        if ((ReadIDData.readIDSession as? ClientServerSession)?.hasExpired() == true) ReadIDData.readIDSession = null
        // A session the last flow left on another server or account (its access key or OAuth token), or made without one,
        // is not this flow's either; nor one it got under other pins or encryption pins, whose check this flow would skip. The
        // last flow's settings are those it was started with: a caller may start the same flow again with others.
        if (lastSettings != null && lastSettings != this.lastSettings) ReadIDData.readIDSession = null
        // A session the last flow left, rolled back above, is this flow's now: it takes the flow's opaque ID.
        ReadIDData.readIDSession?.let { it.opaqueId = flow.opaqueID; ReadIDData.readIDSession = it }
        val activityClass = when (flow.screenOrientation ?: ScreenOrientation.PORTRAIT_ONLY) {
            ScreenOrientation.ALLOW_ALL -> AllOrientationsReadIDActivity::class.java
            ScreenOrientation.PORTRAIT_ONLY -> PortraitOnlyReadIDActivity::class.java
            ScreenOrientation.LANDSCAPE_ONLY -> LandscapeOnlyReadIDActivity::class.java
            ScreenOrientation.INHERIT -> InheritOrientationsReadIDActivity::class.java
        }
        return Intent(activity, activityClass)
    }

    /**
     * The result of [clazz] the last flow left, also after a failure (a VIZ result may survive a
     * skipped chip read); [intent] is the activity's result intent, which carries no data of its
     * own.
     */
    @JvmStatic
    fun <T : BaseResult> getResult(clazz: Class<T>, intent: Intent?): T? = ReadIDData.getResult(clazz)

    /** Why the last flow ended with RESULT_CANCELED, or null when it didn't fail. */
    @JvmStatic
    fun getFailure(): Failure? = ReadIDData.getFailure()

    /** Drops the results, failure and session the last flow left. */
    @JvmStatic
    fun clearAllData() {
        ReadIDData.readIDSession = null
        ReadIDData.resetData(resetFailure = true, resetSelectedTypes = true)
    }

    @JvmStatic
    fun enableForegroundDispatcher(activity: Activity?) {
        MRTDManager.enableForegroundDispatcher(activity)
    }

    @JvmStatic
    fun disableForegroundDispatcher(activity: Activity?) {
        MRTDManager.disableForegroundDispatcher(activity)
    }
}
