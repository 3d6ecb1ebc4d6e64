/*
 * Chooses the first fragment for a reading flow and exposes the flow's settings to the host
 * screen. Each read of startingFragment calls initFlow, which copies the session and NFC access
 * data into ReadIDDataRepository and resets its document types. It then takes a VIZ or NFC
 * fragment class from FragmentClassRepository and tracks the process start through the flow's
 * tracker. A missing flow records a SESSION_EXPIRED failure and yields null. The other getters
 * read the current flow on every access and fall back to defaults when there is none.
 */
package com.pelmelin.core.viewmodels

import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.events.NFCProcessStarted
import com.pelmelin.core.events.VIZProcessStarted
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCOnlyFlowInterface
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.fragments.BaseFragment
import com.pelmelin.core.repositories.FailureRepository
import com.pelmelin.core.repositories.FragmentClassRepository
import com.pelmelin.core.repositories.InstructionsRepository
import com.pelmelin.core.repositories.NFCInfoRepository
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.ReflectionUtils

@Keep
class ReadIDViewModel(
    private val readIDDataRepository: ReadIDDataRepository = ServiceLocator.readIDDataRepository,
    private val fragmentClassRepository: FragmentClassRepository = ServiceLocator.fragmentClassRepository,
    private val instructionsRepository: InstructionsRepository = ServiceLocator.instructionsRepository,
    private val nfcInfoRepository: NFCInfoRepository = ServiceLocator.nfcInfoRepository,
    private val failureRepository: FailureRepository = ServiceLocator.failureRepository
) : ViewModel() {

    /**
     * This getter has side effects: every read runs initFlow again and tracks another start event.
     */
    val startingFragment: Class<out Fragment>?
        get() {
            val flow = initFlow()

            // VIZFlowInterface is checked first, so a flow implementing both interfaces takes the
            // VIZ path. A flow implementing neither ends in error, which throws
            // IllegalStateException.
            return when (flow) {
                is VIZFlowInterface -> getVizFragment(flow)
                is NFCOnlyFlowInterface -> getNfcFragment(flow)
                null -> {
                    failureRepository.updateFailure(FailureReason.SESSION_EXPIRED, Screen.DOCUMENT_SELECTION)
                    null
                }
                else -> error("Unexpected flow: ${flow.javaClass.simpleName}")
            }
        }

    fun shouldShowRemoveDocumentDialog(): Boolean {
        return !readIDDataRepository.shouldPreventRemoveDocumentDialog
    }

    internal fun shouldShowStatusBarInLandscapeMode(): Boolean {
        return readIDDataRepository.flow?.shouldShowStatusBarInLandscapeMode ?: false
    }

    /**
     * With this name, Java callers see getUIResources.
     */
    @get:JvmName("getUIResources")
    val uiResources: UIResources
        get() {
            // With no flow, each access returns a new default UIResources.
            return readIDDataRepository.flow?.uiResources ?: UIResources()
        }

    fun preloadDeviceNFCLocation() {
        // Nothing is preloaded while there is no session.
        readIDDataRepository.readIDSession?.let { readIDSession ->
            nfcInfoRepository.preloadDeviceNFCLocation(readIDSession)
        }
    }

    val allowScreenshots: Boolean
        get() {
            return readIDDataRepository.flow?.shouldAllowScreenshots() ?: false
        }

    private fun getNfcFragment(flow: Flow) : Class<out BaseFragment> {
        if (flow !is NFCOnlyFlowInterface) throw IllegalStateException("Flow needs to be an instance of NFCOnlyFlowInterface!")
        flow.readIDTracker?.trackEvent(NFCProcessStarted())

        // With no session yet, the LOADING fragment is shown; otherwise reading goes straight to
        // NFC.
        return if (flow.readIDSession == null)
            fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.LOADING)
        else
            fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC)
    }

    private fun getVizFragment(flow: Flow) : Class<out BaseFragment> {
        if (flow !is VIZFlowInterface) throw IllegalStateException("Flow needs to be an instance of VIZFlowInterface!")
        flow.readIDTracker?.trackEvent(VIZProcessStarted())

        return when {
            // The session check comes first, so document selection and instructions only count
            // once a session exists. After that, the order matches
            // LoadingViewModel.getVizFragmentClass.
            flow.readIDSession == null -> fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.LOADING)
            flow.shouldShowDocumentSelection() -> fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.DOCUMENT_SELECTION)
            instructionsRepository.shouldShowVizInstructions(flow, readIDDataRepository.internalDocumentType) -> fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ_ANIMATION)
            else -> fragmentClassRepository.getFragmentClass(ReflectionUtils.VIZ.VIZ)
        }
    }

    /**
     * The session is copied only when the flow has one, so a session already in the repository
     * stays when the flow's is null. resetInternalDocumentTypes runs on every call that has a
     * flow.
     */
    private fun initFlow() : Flow? {
        return readIDDataRepository.flow?.also { flow ->
            flow.readIDSession?.let { readIDSession ->
                readIDDataRepository.readIDSession = readIDSession
            }

            if (flow is NFCOnlyFlowInterface) {
                readIDDataRepository.setNfcAccessData(flow.nfcAccessKey, flow.documentInfo)
            }

            readIDDataRepository.resetInternalDocumentTypes()
        }
    }
}
