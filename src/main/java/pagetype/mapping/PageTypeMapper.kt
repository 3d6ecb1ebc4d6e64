/*
 * Works out which document page types a scanning step may accept and which label to show for a
 * page. Each internal document type maps to a primary page, asked for while nothing has been
 * scanned, and a secondary page, asked for once a page of that type was scanned.
 * getAllowedPageTypes combines these mappings with the flow's capabilities into an ordered list
 * without duplicates, and getFirstAllowedPageType takes its head.
 */
package pagetype.mapping

import androidx.annotation.StringRes
import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.flows.base.DocumentTypeFlowInterface
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.flows.base.VIZOnlyOnePageFlowInterface
import resources.R

internal object PageTypeMapper {

    /**
     * The page asked for first; for IDENTITY_CARD_TD1 and IDENTITY_CARD that is the back side, so
     * their front appears only as the secondary page.
     */
    private fun InternalDocumentType.primaryPage(): PageType {
        return when (this) {
            InternalDocumentType.PASSPORT -> PageType.PASSPORT_DATA_PAGE_FRONT
            InternalDocumentType.IDENTITY_CARD_TD1 -> PageType.IDENTITY_CARD_TD1_BACK
            InternalDocumentType.IDENTITY_CARD_TD2 -> PageType.IDENTITY_CARD_TD2_FRONT
            InternalDocumentType.IDENTITY_CARD -> PageType.IDENTITY_CARD_BACK
            InternalDocumentType.CNIS -> PageType.CNIS_FRONT
            InternalDocumentType.EU_DRIVING_LICENCE -> PageType.EU_DRIVING_LICENCE_FRONT
            InternalDocumentType.DRIVING_LICENCE -> PageType.DRIVING_LICENCE_FRONT
            InternalDocumentType.MACHINE_READABLE_VISA_TYPE_A -> PageType.MACHINE_READABLE_VISA_TYPE_A
            InternalDocumentType.MACHINE_READABLE_VISA_TYPE_B -> PageType.MACHINE_READABLE_VISA_TYPE_B
        }
    }

    /**
     * Both driving licence types share DRIVING_LICENCE_BACK as their other side; the two visa
     * types have no second page and reach the error branch.
     */
    private fun InternalDocumentType.secondaryPage(): PageType {
        return when (this) {
            InternalDocumentType.PASSPORT -> PageType.PASSPORT_DATA_PAGE_BACK
            InternalDocumentType.IDENTITY_CARD_TD1 -> PageType.IDENTITY_CARD_TD1_FRONT
            InternalDocumentType.IDENTITY_CARD_TD2 -> PageType.IDENTITY_CARD_TD2_BACK
            InternalDocumentType.IDENTITY_CARD -> PageType.IDENTITY_CARD_FRONT
            InternalDocumentType.CNIS -> PageType.CNIS_BACK
            InternalDocumentType.EU_DRIVING_LICENCE -> PageType.DRIVING_LICENCE_BACK
            InternalDocumentType.DRIVING_LICENCE -> PageType.DRIVING_LICENCE_BACK
            else -> error("Unexpected InternalDocumentType: $this")
        }
    }

    @StringRes
    fun getPageLabelRes(type: PageType?): Int {
        return when (type) {
            PageType.PASSPORT_DATA_PAGE_FRONT -> R.string.rid_passport_front
            PageType.PASSPORT_DATA_PAGE_BACK -> R.string.rid_passport_back
            PageType.IDENTITY_CARD_TD1_FRONT,
            PageType.IDENTITY_CARD_TD2_FRONT,
            PageType.IDENTITY_CARD_FRONT,
            PageType.CNIS_FRONT -> R.string.rid_identity_card_front
            PageType.IDENTITY_CARD_TD1_BACK,
            PageType.IDENTITY_CARD_TD2_BACK,
            PageType.IDENTITY_CARD_BACK,
            PageType.CNIS_BACK -> R.string.rid_identity_card_back
            PageType.EU_DRIVING_LICENCE_FRONT,
            PageType.DRIVING_LICENCE_FRONT -> R.string.rid_driving_licence_front
            PageType.DRIVING_LICENCE_BACK -> R.string.rid_driving_licence_back
            PageType.MACHINE_READABLE_VISA_TYPE_A,
            PageType.MACHINE_READABLE_VISA_TYPE_B -> R.string.rid_visa
            null -> R.string.rid_idle_state_label
        }
    }

    @Suppress("KotlinConstantConditions")
    fun getAllowedPageTypes(
        flow: Flow?,
        allowedInternalDocumentTypes: List<InternalDocumentType>,
        singleScanPageType: PageType?,
    ): List<PageType> {
        // Any other flow, including null, fails with an IllegalStateException before anything is
        // collected.
        if (flow !is VIZFlowInterface) {
            error("Flow needs to be an instance of VIZFlowInterface!")
        }
        val allowedPageTypes = mutableListOf<PageType>()
        if (flow is VIZOnlyOnePageFlowInterface) {
            // Here the flow supplies the candidate pages itself, and each is kept only if its
            // document type is among the allowed ones.
            flow.getAllowedPageTypes().forEach { pageType ->
                if (allowedInternalDocumentTypes.contains(InternalDocumentType.fromPageType(pageType))) {
                    allowedPageTypes.add(pageType)
                }
            }
        } else {
            // Example: allowed [PASSPORT, CNIS] with no scanned page yields
            // [PASSPORT_DATA_PAGE_FRONT, CNIS_FRONT]; with a scanned page only the type that
            // fromPageType returns for it contributes, giving its secondary page.
            allowedInternalDocumentTypes.forEach { internalDocumentType ->
                if (singleScanPageType == null) {
                    allowedPageTypes.add(internalDocumentType.primaryPage())
                } else {
                    // Only the document type of the already scanned page continues with its other side
                    if (internalDocumentType == InternalDocumentType.fromPageType(
                            singleScanPageType
                        )
                    ) {
                        allowedPageTypes.add(internalDocumentType.secondaryPage())
                    }
                }
            }
            // A TD1 front page may also be presented as a generic identity card front
            if (allowedPageTypes.contains(PageType.IDENTITY_CARD_TD1_FRONT) && flow is DocumentTypeFlowInterface) {
                // TD1_FRONT only gets here as the secondary page after a TD1 scan, and the generic
                // front is added only when the flow's document types include IDENTITY_CARD.
                val isIDCardTD1SupportedThroughDocumentTypes =
                    flow.allowedDocumentTypes.contains(DocumentType.IDENTITY_CARD)
                if (isIDCardTD1SupportedThroughDocumentTypes) {
                    allowedPageTypes.add(PageType.IDENTITY_CARD_FRONT)
                }
            }
        }
        // Do not allow duplicates
        val filteredAllowedPageTypes = allowedPageTypes.distinct()
        // distinct keeps first occurrences, so the order of addition decides what
        // getFirstAllowedPageType returns; an empty list, e.g. when no allowed type matches the
        // scanned page, fails here.
        if (filteredAllowedPageTypes.isEmpty()) {
            error("Allowed page types should not be empty!")
        }
        return filteredAllowedPageTypes
    }


    fun getFirstAllowedPageType(
        flow: Flow?,
        allowedInternalDocumentTypes: List<InternalDocumentType>,
        singleScanPageType: PageType?
    ): PageType {
        // Never sees an empty list, since getAllowedPageTypes throws before returning one.
        return getAllowedPageTypes(flow, allowedInternalDocumentTypes, singleScanPageType).first()
    }
}
