/*
 * Builds the ordered list of pages for the NFC result pager and picks a title resource from the
 * repository's internal document type. Both values are computed once, as property initializers,
 * when the view model is constructed, so later changes in the repository are not reflected. The
 * navigation methods only forward a request toward Finish, either as a forward step or as a back
 * step.
 */
package app.nfc.resultpage

import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.fragments.BasePagerFragment
import com.pelmelin.core.fragments.Finish
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.viewmodels.NavigableViewModel
import com.pelmelin.nfc.fragments.NFCResultSecurityPageFragment
import com.pelmelin.nfc.fragments.NfcDataResultFragment
import com.pelmelin.nfc.utils.nfcData
import com.pelmelin.nfc.utils.shouldShowDataPage
import com.pelmelin.nfc.utils.shouldShowSecurityPage

import app.service.ResourceIds

/**
 * View model providing the NFC result pages and the title.
 */
class NFCNavigationViewModel(
    private val repository: ReadIDDataRepository = ServiceLocator.readIDDataRepository,
) : NavigableViewModel() {

    /**
     * Evaluated during construction, before pages, through the private resolveTitleRes extension
     * defined at the bottom of the class.
     */
    internal val titleRes: Int = repository.resolveTitleRes()

    private fun buildPages(): List<BasePagerFragment.Page> {
        val result = mutableListOf<BasePagerFragment.Page>()
        val session = repository.readIDSession
        val flow = repository.flow

        // The data page comes first when it is shown, so pager order is data page, then security
        // page. If neither check passes, the list is empty.
        if (flow.shouldShowDataPage(session, repository.nfcData())) {
            result.add(BasePagerFragment.Page(ResourceIds.INFORMATION_TAB, NfcDataResultFragment::class.java))
        }

        if (flow.shouldShowSecurityPage()) {
            result.add(BasePagerFragment.Page(ResourceIds.RESULT_TAB, NFCResultSecurityPageFragment::class.java))
        }

        return result
    }

    /**
     * Provides the title resource, resolved at initialization from the internal document type.
     */
    fun getTitleRes(): Int = titleRes

    /**
     * Built once here from the repository state as it is at construction time.
     */
    val pages: List<BasePagerFragment.Page> = buildPages()

    /**
     * Navigates to [Finish].
     */
    fun navigateToFinish() = navigateTo(NavigationRequest.NextToFragment(Finish::class.java))

    /**
     * Navigates Back to [Finish].
     */
    fun navigateBackToFinish() = navigateTo(NavigationRequest.BackToFragment(Finish::class.java))

    /**
     * Every identity card variant maps to one title, both driving licence types share another, and
     * any type not listed falls back to the passport title.
     */
    private fun ReadIDDataRepository.resolveTitleRes(): Int = when (internalDocumentType) {
        InternalDocumentType.PASSPORT -> ResourceIds.DOCUMENT_TITLE_PASSPORT
        InternalDocumentType.IDENTITY_CARD,
        InternalDocumentType.IDENTITY_CARD_TD1,
        InternalDocumentType.IDENTITY_CARD_TD2 -> ResourceIds.DOCUMENT_TITLE_ID_CARD
        InternalDocumentType.DRIVING_LICENCE,
        InternalDocumentType.EU_DRIVING_LICENCE -> ResourceIds.DOCUMENT_TITLE_DRIVERS_LICENSE
        else -> ResourceIds.DOCUMENT_TITLE_PASSPORT
    }

}
