/*
 * Decides which review pages to show after a VIZ capture and where forward or back navigation
 * leads. Pages are built once at construction from the stored flow and VIZ result. navigateNext
 * goes either to the finish screen or to the NFC fragment. navigateBack goes to finish, to the
 * confirmation screen, or to a fresh scan after clearing the VIZ data. Both methods read the
 * repository's session, flow and NFC key at call time and pass their choice to navigateTo.
 */
package app.mrz.viewmodels

import usecases.UseCaseFactory
import app.viz.pages.ResetVizDataUseCase
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.events.NFCProcessStarted
import com.pelmelin.core.events.VIZProcessFinished
import com.pelmelin.core.flows.base.NFCFlowInterface
import com.pelmelin.core.fragments.BasePagerFragment.Page
import com.pelmelin.core.fragments.Finish
import com.pelmelin.core.repositories.FragmentClassRepository
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.utils.ReflectionUtils
import com.pelmelin.core.viewmodels.NavigableViewModel
import com.pelmelin.mrz.fragments.PerformanceFragment
import com.pelmelin.mrz.fragments.ResultDataFragment
import com.pelmelin.mrz.fragments.ResultImageFragment
import com.pelmelin.mrz.fragments.VIZConfirmationFragment
import com.pelmelin.mrz.fragments.VizScanFragment
import com.pelmelin.mrz.utils.getVIZResult
import com.pelmelin.mrz.utils.hasResultImage
import com.pelmelin.mrz.utils.shouldShowResultData
import com.pelmelin.mrz.utils.shouldShowVizConfirmation
import com.pelmelin.mrz.utils.shouldShowVizPerformance
import com.pelmelin.mrz.utils.trackEvent
import nl.galtatia.iddoc.connector.api.Committable
import nl.galtatia.mrtd.model.ReadIDSession
import app.service.ResourceIds

class ReviewNavigationViewModel(
    private val readIDDataRepository: ReadIDDataRepository = ServiceLocator.readIDDataRepository,
    private val fragmentClassRepository: FragmentClassRepository = ServiceLocator.fragmentClassRepository,
    private val resetVIZDataUseCase: ResetVizDataUseCase = UseCaseFactory.resetVizDataUseCase()
) : NavigableViewModel() {

    companion object

    /**
     * A session counts as committed only if it implements Committable and its status is anything
     * but UNCOMMITTED. A null session, or one that is not Committable, is treated as uncommitted.
     */
    private fun ReadIDSession?.isCommitted() =
        this is Committable && commitStatus != Committable.CommitStatus.UNCOMMITTED

    /**
     * Computed during construction, after the constructor properties that buildPages reads have
     * been initialized.
     */
    val pages: List<Page> = buildPages()

    private fun buildPages(): List<Page> {
        val pages = mutableListOf<Page>()
        val flow = readIDDataRepository.flow
        val vizResult = readIDDataRepository.getVIZResult()

        // Each page is optional, and its third argument stays fixed per page type. For example, a
        // flow without a result image yields only the pages numbered 2 and 3.
        if (flow.hasResultImage(vizResult)) {
            pages.add(
                Page(
                    ResourceIds.resultImagePageTitle,
                    ResultImageFragment::class.java,
                    1
                )
            )
        }
        if (flow.shouldShowResultData(vizResult)) {
            pages.add(
                Page(
                    ResourceIds.resultDataPageTitle,
                    ResultDataFragment::class.java,
                    2
                )
            )
        }
        if (flow.shouldShowVizPerformance()) {
            pages.add(
                Page(
                    ResourceIds.performancePageTitle,
                    PerformanceFragment::class.java,
                    3
                )
            )
        }
        return pages
    }


    fun navigateNext() {
        // Without a flow, nothing is tracked and no navigation happens.
        val flow = readIDDataRepository.flow ?: return
        flow.trackEvent(VIZProcessFinished())
        // A committed session or a required fallback skips NFC and goes straight to finish.
        val navigationRequest = if (
            readIDDataRepository.readIDSession.isCommitted() || readIDDataRepository.isFallbackRequired
        ) {
            NavigationRequest.NextToFragment(Finish::class.java)
        } else {
            // NFC follows only when the flow supports it and an access key is stored. If no NFC
            // fragment class is found, the method returns without navigating, after the NFC
            // started event has already been tracked.
            if (flow is NFCFlowInterface && readIDDataRepository.nfcAccessKey != null) {
                flow.trackEvent(event = NFCProcessStarted())
                val nfcFragment = fragmentClassRepository.getFragmentClass(
                    ReflectionUtils.NFC.NFC
                ) ?: return
                NavigationRequest.NextToFragment(nfcFragment)
            } else {
                NavigationRequest.NextToFragment(Finish::class.java)
            }
        }
        navigateTo(navigationRequest)
    }

    fun navigateBack() {
        val flow = readIDDataRepository.flow ?: return
        // The checks run in order. A committed session ends the process; otherwise confirmation is
        // shown if the flow wants it for the last page type. Failing both, the VIZ data is cleared
        // before going back to the scan screen.
        val backIntent = if (readIDDataRepository.readIDSession.isCommitted()) {
            flow.trackEvent(VIZProcessFinished())
            Finish::class.java
        } else if (flow.shouldShowVizConfirmation(
                readIDDataRepository.getVIZResult(),
                readIDDataRepository.lastPageType
            )
        ) {
            VIZConfirmationFragment::class.java
        } else {
            resetVIZDataUseCase()
            VizScanFragment::class.java
        }
        navigateTo(NavigationRequest.BackToFragment(backIntent))
    }
}
