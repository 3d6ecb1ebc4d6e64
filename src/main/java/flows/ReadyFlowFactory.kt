package flows

import app.readid.settings.SessionSettings
import com.pelmelin.core.events.ReadIDTracker
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCWithVIZFlowInterface
import com.pelmelin.ready.activities.MainActivity
import config.LanguageConfig
import session.AccessKey

/**
 * Builds the reading flow a session's settings name, pointed at the session's document server with
 * its access key and drawn with the app's resources.
 */
object ReadyFlowFactory {
    fun create(accessKey: AccessKey, sessionSettings: SessionSettings, activity: MainActivity, readIDTracker: ReadIDTracker): Flow {
        return sessionSettings.createFlow().apply {
            baseURL = activity.session?.documentServerUrl
            setAccessKey(accessKey.key)
            setUIResources(activity.buildUiResources())
            setReadIDTracker(readIDTracker)
            opaqueID = sessionSettings.opaqueId
            language = LanguageConfig.language
            // settings naming no type the app knows leave the flow its own: it can't start with none
            sessionSettings.allowedDocumentTypes.ifEmpty { null }?.let { setAllowedDocumentTypes(it) }
            setShouldRequirePersonalNumber(sessionSettings.shouldRequirePersonalNumber)
            // a chip read the settings don't let the person skip offers no skip (the flow's own offers it after two lost reads)
            if (!sessionSettings.isAllowSkipReading) setAllowSkipReadingAfterAttempts(-1)
            // a chip read the settings let the person skip commits the scanned zone, which the steps after it need
            (this as? NFCWithVIZFlowInterface)?.setShouldCommitSessionWithoutNFC(sessionSettings.isAllowSkipReading)
        }
    }
}
