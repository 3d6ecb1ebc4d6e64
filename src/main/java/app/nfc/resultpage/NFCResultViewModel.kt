/*
 * Builds the rows that a result screen shows after a document chip has been read, and publishes
 * them through results; this happens once, when the view model is created. buildResultItems reads
 * the current flow, session and NFC result from the repository. It hands one shared mutable list
 * to a chain of add methods, each of which appends a section header and its rows in a fixed order:
 * face image, verification status, document data, signature, then the machine-readable lines. The
 * flow's result data mode decides how much document data appears, and the content type, ICAO or
 * EDL, decides which fields appear. The private helpers at the end adapt this file's argument
 * names to the result page model constructors and list extensions.
 */
package app.nfc.resultpage

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.nfc.R
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.NFCResultDataMode
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.resultpage.model.ResultPageDrivingLicenceCategory
import com.pelmelin.core.resultpage.model.ResultPageImage
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.resultpage.model.ResultPageLabelText
import com.pelmelin.core.resultpage.model.ResultPageMrzText
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.core.resultpage.model.Status
import com.pelmelin.core.resultpage.model.setBackgrounds
import com.pelmelin.core.utils.FormatUtils
import com.pelmelin.nfc.flows.base.NFCFlow
import com.pelmelin.nfc.results.NFCResult
import com.pelmelin.nfc.utils.getNfcResult
import com.pelmelin.nfc.utils.isFaceImageVisible
import com.pelmelin.nfc.utils.isMrzVisible
import com.pelmelin.nfc.utils.isSignatureVisible
import com.pelmelin.nfc.utils.isVerificationVisible
import com.pelmelin.nfc.utils.splitDocumentLines
import com.pelmelin.nfc.viewmodels.addEmptyStateSection
import com.pelmelin.nfc.viewmodels.addLabelText
import com.pelmelin.nfc.viewmodels.addOptionalText
import com.pelmelin.nfc.viewmodels.checkAaAndEacStatus
import com.pelmelin.nfc.viewmodels.checkDateOfExpiry
import com.pelmelin.nfc.viewmodels.checkDocumentIntegrity
import com.pelmelin.nfc.viewmodels.getDrivingCategoryLabel
import com.pelmelin.nfc.viewmodels.getGenderLabel
import com.pelmelin.nfc.viewmodels.removeTrailingSectionHeader
import mrtd.format.MrtdFieldFormatter
import nl.galtatia.mrtd.model.CategoryInfo
import nl.galtatia.mrtd.model.DocumentContent
import nl.galtatia.mrtd.model.EDLDocumentContent
import nl.galtatia.mrtd.model.ICAODocumentContent
import nl.galtatia.mrtd.model.ReadIDSession

class NFCResultViewModel(
    private val dataRepository: ReadIDDataRepository = ServiceLocator.readIDDataRepository
) : ViewModel() {

    /**
     * Only this class writes the list, and only from init, so the value is set once and later
     * changes in the repository are not picked up.
     */
    private val _results = MutableLiveData<List<ResultPageItem>>()
    val results: LiveData<List<ResultPageItem>> = _results

    /**
     * Runs during construction, so the repository must already hold the flow and session when this
     * view model is created; with no flow, observers get an empty list.
     */
    init {
        _results.value = buildResultItems()
    }

    /**
     * SUCCESS and NONE map to null, so the row gets no warning or error colour; only WARNING and
     * ERROR pick one.
     */
    private fun Status.getStatusColor(): UIResources.ReadIDColor? = when (this) {
        Status.WARNING -> UIResources.ReadIDColor.WARNING_COLOR
        Status.ERROR -> UIResources.ReadIDColor.ERROR_COLOR
        Status.SUCCESS, Status.NONE -> null
    }

    /**
     * Every helper receives the same list and appends to it, so the order of the calls below is
     * the order of sections on screen.
     */
    private fun buildResultItems(): List<ResultPageItem> {
        // Returning here also skips the empty-state section and the backgrounds, so a missing flow
        // yields a truly empty list.
        val flow = dataRepository.flow ?: return emptyList()
        val readIDSession = dataRepository.readIDSession
        val nfcResult = dataRepository.getNfcResult()
        val items = mutableListOf<ResultPageItem>()

        addFaceImage(items, flow, nfcResult)
        addVerificationStatus(items, flow, readIDSession)

        // A flow that is not an NFCFlow, or that has no result screen configuration, gives null
        // here and falls to the else branch, so no personal or document rows are shown.
        val nfcResultDataMode = (flow as? NFCFlow)?.nfcResultScreenConfiguration?.nfcResultDataMode
        when (nfcResultDataMode) {
            NFCResultDataMode.ALL -> addFullDataItems(items, flow, readIDSession)
            NFCResultDataMode.SIMPLE -> addSimpleData(items, flow, readIDSession)
            else -> Unit
        }

        addSignatureImage(items, flow, nfcResult)
        addMrzLines(items, flow, readIDSession)
        // Both of these take the finished list, so they must stay after every add call above.
        items.addEmptyStateSection(flow.uiResources)
        items.setBackgrounds()
        return items
    }

    private fun addFaceImage(items: MutableList<ResultPageItem>, flow: Flow, nfcResult: NFCResult?) {
        // Three conditions must all hold: there is an NFC result, the flow allows the face image
        // for it, and there is an actual bitmap. The header is only ever added together with the
        // image, never alone.
        if (nfcResult != null && flow.isFaceImageVisible(nfcResult)) {
            val image = nfcResult.faceImage
            if (image != null) {
                items.add(
                    ResultPageSectionHeader(
                        flow.uiResources,
                        R.string.readid_resultscreen_faceimage_label
                    )
                )
                // The named arguments here go through the private ResultPageImage wrapper at the
                // end of the file, which renames them for the model.
                items.add(
                    ResultPageImage(
                        uiResource = flow.uiResources,
                        image = image,
                        transitionNamesFromDialogId = R.dimen.face_image,
                        transitionNamesInResultScreenId = R.string.readid_faceimageview_label,
                        transitionName = "transition_name_face_image",
                        contentDescription = "nfc_face_image",
                    )
                )
            }
        }
    }

    /**
     * Called only in full data mode and only for EDL content; a null or empty category list adds
     * nothing.
     */
    private fun addDrivingLicenceCategories(
        items: MutableList<ResultPageItem>,
        flow: Flow,
        categories: List<CategoryInfo>?,
    ) {
        if (categories.isNullOrEmpty()) return

        val uiResources = flow.uiResources
        items.add(ResultPageSectionHeader(uiResources, R.string.readid_resultscreen_drivingcategories_label))

        // Categories with neither an issue date nor an expiry date are dropped. The rest are
        // ordered by DrivingCategoryComparator, a plain string comparison of the category name, so
        // A, AM, B, BE and C1 come out in that order.
        items.addAll(
            categories
                .filter { it.hasAnyDate() }
                .sortedWith(DrivingCategoryComparator())
                .map { category ->
                    ResultPageDrivingLicenceCategory(
                        uiResources = flow.uiResources,
                        category = category.getDrivingCategoryLabel(),
                        categoryRawValue = category.drivingCategory,
                        issueDate = FormatUtils.formatDate(flow, category.dateOfIssuance),
                        expiryDate = FormatUtils.formatDate(flow, category.dateOfExpiry),
                    )
                },
        )
    }

    /**
     * Builds the document details section for full mode; the simple variant further down leaves
     * out issuing authority and date of issue.
     */
    private fun addDocumentDetails(items: MutableList<ResultPageItem>, flow: Flow, documentContent: DocumentContent) {
        val uiResources = flow.uiResources

        items.add(ResultPageSectionHeader(uiResources, R.string.readid_resultscreen_documentdetails_sectionheader))
        // The document code row exists only for ICAO content; other content types go straight to
        // the document number.
        when (documentContent) {
            is ICAODocumentContent -> items.addOptionalText(
                uiResources = uiResources,
                labelId = R.string.readid_resultscreen_documentcode_label,
                value = documentContent.documentCode,
            )
        }

        items.addOptionalText(
            uiResources = uiResources,
            labelId = R.string.readid_resultscreen_documentnumber_label,
            value = documentContent.documentNumber?.let { FormatUtils.mask(it, flow) },
        )
        items.addOptionalText(
            uiResources = uiResources,
            labelId = R.string.readid_resultscreen_issuingauthority_label,
            value = documentContent.getIssuingAuthority(),
        )
        items.addOptionalText(
            uiResources = uiResources,
            labelId = R.string.readid_resultscreen_issuingcountry_label,
            value = documentContent.getInterpretedIssuingCountry(),
        )
        // Unlike the expiry date and the birth date, the issue date reaches formatDate as stored,
        // with no century added.
        items.addOptionalText(
            uiResources = uiResources,
            labelId = R.string.readid_resultscreen_dateofissue_label,
            value = FormatUtils.formatDate(flow, documentContent.getDateOfIssue()),
        )
        // getDateOfExpiry widens a six-digit expiry when the interpreted expiry has the shape two
        // digits, dot, two digits, dot, four digits. For dateOfExpiry 300115 and
        // interpretedDateOfExpiry 15.01.2030 it takes characters 6 to 8, which are "20", and
        // yields 20300115; in any other case the stored value is kept.
        items.addOptionalText(
            uiResources = uiResources,
            labelId = R.string.readid_resultscreen_dateofexpiry_label,
            value = FormatUtils.formatDate(flow, documentContent.getDateOfExpiry()),
        )

        // For EDL content the categories are also summarised here as one joined string, on top of
        // the separate categories section that addFullDataItems adds after this section.
        when (documentContent) {
            is EDLDocumentContent -> items.addOptionalText(
                uiResources = uiResources,
                labelId = R.string.readid_resultscreen_drivingcategories_label,
                value = joinCategoryNames(documentContent.categories),
            )
        }

        // Kept as the last step so it acts on the end of the list exactly as this section left it.
        items.removeTrailingSectionHeader()
    }

    /**
     * With no session or no document content, no personal or document sections are added at all.
     * Otherwise the order is personal details, then document details, then the categories section
     * for EDL content.
     */
    private fun addFullDataItems(items: MutableList<ResultPageItem>, flow: Flow, readIDSession: ReadIDSession?) {
        val documentContent = readIDSession?.documentContent ?: return
        addPersonalDetails(items, flow, documentContent)
        addDocumentDetails(items, flow, documentContent)
        when (documentContent) {
            is EDLDocumentContent -> addDrivingLicenceCategories(items, flow, documentContent.categories)
        }
    }

    private fun addSignatureImage(items: MutableList<ResultPageItem>, flow: Flow, nfcResult: NFCResult?) {
        // Mirrors addFaceImage: a missing NFC result, a flow that hides the signature, or a null
        // bitmap each leave the list untouched.
        if (nfcResult == null || !flow.isSignatureVisible(nfcResult)) return

        val image = nfcResult.signatureImage ?: return

        items.add(
            ResultPageSectionHeader(
                flow.uiResources,
                R.string.readid_signatureview_label
            )
        )
        // Passes a resource id from app.service.ResourceIds where the face image passes
        // R.dimen.face_image; both arrive in the wrapper's transitionNamesFromDialogId.
        items.add(
            ResultPageImage(
                uiResource = flow.uiResources,
                image = image,
                transitionNamesFromDialogId = app.service.ResourceIds.secondResourceId,
                transitionNamesInResultScreenId = R.string.readid_signatureview_label,
                transitionName = "transition_name_signature_image",
                contentDescription = "nfc_signature_image",
            )
        )
    }

    /**
     * Full personal details. Title, other names, gender, nationality and the address and contact
     * fields appear only for ICAO content; birth place and country of birth as single strings
     * appear only for EDL content.
     */
    private fun addPersonalDetails(items: MutableList<ResultPageItem>, flow: Flow, documentContent: DocumentContent) {
        val uiResources = flow.uiResources

        items.add(ResultPageSectionHeader(uiResources, R.string.readid_resultscreen_personaldetails_sectionheader))

        when (documentContent) {
            is ICAODocumentContent -> items.addOptionalText(
                uiResources = uiResources,
                labelId = R.string.readid_resultscreen_title_label,
                value = documentContent.title,
            )
        }

        items.addOptionalText(
            uiResources = uiResources,
            labelId = R.string.readid_resultscreen_nameofholder_label,
            value = documentContent.nameOfHolder,
        )
        items.addOptionalText(
            uiResources = uiResources,
            labelId = R.string.readid_resultscreen_secondaryidentifier_label,
            value = documentContent.secondaryIdentifier,
        )
        items.addOptionalText(
            uiResources = uiResources,
            labelId = R.string.readid_resultscreen_primaryidentifier_label,
            value = documentContent.primaryIdentifier,
        )

        when (documentContent) {
            is ICAODocumentContent -> {
                // Each other name is normalised on its own and the results are joined with ", ". A
                // name the formatter turns into null adds an empty string rather than the text
                // null, and an empty list gives an empty string.
                items.addOptionalText(
                    uiResources = uiResources,
                    labelId = R.string.readid_resultscreen_othernames_label,
                    // each as DG11 holds it, in the zone's notation (JANSEN<<WILLEKE): shown with its fillers as spaces
                    value = documentContent.otherNames.joinToString { MrtdFieldFormatter.normalizeName(it, clearChevrons = true).orEmpty() },
                )
                // Gender is given as a label resource rather than text, so it goes through
                // addLabelText instead of addOptionalText.
                items.addLabelText(
                    uiResources = uiResources,
                    labelId = R.string.readid_resultscreen_gender_label,
                    labelValueId = documentContent.gender.getGenderLabel(),
                )
                items.addOptionalText(
                    uiResources = uiResources,
                    labelId = R.string.readid_resultscreen_interpretednationality_label,
                    value = documentContent.getInterpretedNationality(),
                )
            }
        }

        items.addOptionalText(
            uiResources = uiResources,
            labelId = R.string.readid_resultscreen_dateofbirth_label,
            value = FormatUtils.formatDate(flow, documentContent.getDateOfBirth()),
        )

        when (documentContent) {
            is EDLDocumentContent -> {
                items.addOptionalText(
                    uiResources = uiResources,
                    labelId = R.string.readid_resultscreen_placeofbirth_label,
                    value = documentContent.placeOfBirth,
                )
                items.addOptionalText(
                    uiResources = uiResources,
                    labelId = R.string.readid_resultscreen_countryofbirth_label,
                    value = documentContent.countryOfBirth,
                )
            }

            is ICAODocumentContent -> {
                // For ICAO content, birth place and permanent address are lists, joined here with
                // ", ".
                items.addOptionalText(
                    uiResources = uiResources,
                    labelId = R.string.readid_resultscreen_placeofbirth_label,
                    value = documentContent.placeOfBirth.joinToString(),
                )
                items.addOptionalText(
                    uiResources = uiResources,
                    labelId = R.string.readid_resultscreen_permanentaddress_label,
                    value = documentContent.permanentAddress.joinToString(),
                )
                items.addOptionalText(
                    uiResources = uiResources,
                    labelId = R.string.readid_resultscreen_profession_label,
                    value = documentContent.profession,
                )
                items.addOptionalText(
                    uiResources = uiResources,
                    labelId = R.string.readid_resultscreen_telephone_label,
                    value = documentContent.telephone,
                )
                items.addOptionalText(
                    uiResources = uiResources,
                    labelId = R.string.readid_resultscreen_custodian_label,
                    value = documentContent.custodian,
                )
            }
        }

        // Like the document number, the personal number goes through FormatUtils.mask with the
        // flow before display; a null number stays null and is passed on as such.
        items.addOptionalText(
            uiResources = uiResources,
            labelId = R.string.readid_resultscreen_personalnumber_label,
            value = documentContent.personalNumber?.let { FormatUtils.mask(it, flow) },
        )

        // As in the document section, this must remain the final step of the method.
        items.removeTrailingSectionHeader()
    }

    /**
     * splitDocumentLines is an extension on the nullable session, so it is called before the null
     * check. A null result ends the method before visibility is even checked.
     */
    private fun addMrzLines(items: MutableList<ResultPageItem>, flow: Flow, readIDSession: ReadIDSession?) {
        val mrzLines = readIDSession.splitDocumentLines() ?: return
        if (readIDSession == null || !flow.isMrzVisible(readIDSession)) return

        // The header names the machine-readable zone for ICAO content and the barcode for EDL
        // content; any other content type adds neither a header nor lines.
        val sectionHeaderId = when (readIDSession.documentContent) {
            is ICAODocumentContent -> R.string.readid_resultscreen_machinereadablezone_label
            is EDLDocumentContent -> R.string.readid_resultscreen_barcode_label
            else -> return
        }

        items.add(ResultPageSectionHeader(flow.uiResources, sectionHeaderId))
        // Adds one MRZ text item per split line, each passed through FormatUtils.mask with the
        // flow.
        mrzLines.forEach { line ->
            items.add(ResultPageMrzText(flow.uiResources, FormatUtils.mask(line, flow)))
        }
    }

    /**
     * Simple-mode document section: document code for ICAO content, document number, issuing
     * country, expiry date and, for EDL content, the joined category names.
     */
    private fun addSimpleDocumentDetails(items: MutableList<ResultPageItem>, flow: Flow, documentContent: DocumentContent) {
        val uiResources = flow.uiResources

        items.add(ResultPageSectionHeader(uiResources, R.string.readid_resultscreen_documentdetails_sectionheader))
        when (documentContent) {
            is ICAODocumentContent -> items.addOptionalText(
                uiResources = uiResources,
                labelId = R.string.readid_resultscreen_documentcode_label,
                value = documentContent.documentCode,
            )
        }

        items.addOptionalText(
            uiResources = uiResources,
            labelId = R.string.readid_resultscreen_documentnumber_label,
            value = documentContent.documentNumber?.let { FormatUtils.mask(it, flow) },
        )
        items.addOptionalText(
            uiResources = uiResources,
            labelId = R.string.readid_resultscreen_issuingcountry_label,
            value = documentContent.getInterpretedIssuingCountry(),
        )
        items.addOptionalText(
            uiResources = uiResources,
            labelId = R.string.readid_resultscreen_dateofexpiry_label,
            value = FormatUtils.formatDate(flow, documentContent.getDateOfExpiry()),
        )

        when (documentContent) {
            is EDLDocumentContent -> items.addOptionalText(
                uiResources = uiResources,
                labelId = R.string.readid_resultscreen_drivingcategories_label,
                value = joinCategoryNames(documentContent.categories),
            )
        }

        items.removeTrailingSectionHeader()
    }

    /**
     * Unlike full mode, this path adds no separate driving licence categories section.
     */
    private fun addSimpleData(items: MutableList<ResultPageItem>, flow: Flow, readIDSession: ReadIDSession?) {
        val documentContent = readIDSession?.documentContent ?: return
        addSimplePersonalDetails(items, flow, documentContent)
        addSimpleDocumentDetails(items, flow, documentContent)
    }

    /**
     * Simple-mode personal section: it leaves out the title, holder name, other names, and the
     * address and contact fields.
     */
    private fun addSimplePersonalDetails(items: MutableList<ResultPageItem>, flow: Flow, documentContent: DocumentContent) {
        val uiResources = flow.uiResources

        items.add(ResultPageSectionHeader(uiResources, R.string.readid_resultscreen_personaldetails_sectionheader))

        items.addOptionalText(
            uiResources = uiResources,
            labelId = R.string.readid_resultscreen_secondaryidentifier_label,
            value = documentContent.secondaryIdentifier,
        )
        items.addOptionalText(
            uiResources = uiResources,
            labelId = R.string.readid_resultscreen_primaryidentifier_label,
            value = documentContent.primaryIdentifier,
        )

        when (documentContent) {
            is ICAODocumentContent -> {
                items.addLabelText(
                    uiResources = uiResources,
                    labelId = R.string.readid_resultscreen_gender_label,
                    labelValueId = documentContent.gender.getGenderLabel(),
                )
                items.addOptionalText(
                    uiResources = uiResources,
                    labelId = R.string.readid_resultscreen_interpretednationality_label,
                    value = documentContent.getInterpretedNationality(),
                )
            }
        }

        items.addOptionalText(
            uiResources = uiResources,
            labelId = R.string.readid_resultscreen_dateofbirth_label,
            value = FormatUtils.formatDate(flow, documentContent.getDateOfBirth()),
        )

        when (documentContent) {
            is EDLDocumentContent -> {
                items.addOptionalText(
                    uiResources = uiResources,
                    labelId = R.string.readid_resultscreen_placeofbirth_label,
                    value = documentContent.placeOfBirth,
                )
                items.addOptionalText(
                    uiResources = uiResources,
                    labelId = R.string.readid_resultscreen_countryofbirth_label,
                    value = documentContent.countryOfBirth,
                )
            }
        }

        items.addOptionalText(
            uiResources = uiResources,
            labelId = R.string.readid_resultscreen_personalnumber_label,
            value = documentContent.personalNumber?.let { FormatUtils.mask(it, flow) },
        )

        items.removeTrailingSectionHeader()
    }

    private fun addVerificationStatus(items: MutableList<ResultPageItem>, flow: Flow, readIDSession: ReadIDSession?) {
        // The flow decides visibility for this session. A session without a verification status
        // adds nothing, not even the header.
        if (readIDSession == null || !flow.isVerificationVisible(readIDSession)) return

        val verificationStatus = readIDSession.nfcSession.verificationStatus ?: return
        // Each check returns a Status paired with a string resource, destructured here into the
        // two. The status also picks the row colour through getStatusColor.
        val (hashCheckStatus, hashCheckStringResId) = verificationStatus.checkDocumentIntegrity()
        val (aaAndEacStatus, aaAndEacStringResId) = verificationStatus.checkAaAndEacStatus()
        val (documentDateExpiryStatus, documentDateExpiryStringResId) = readIDSession.checkDateOfExpiry()

        items.add(
            ResultPageSectionHeader(
                flow.uiResources,
                R.string.readid_resultscreen_verificationstatus_sectionheader
            )
        )

        // Three rows follow in a fixed order: hash check, AA and EAC check, then expiry date
        // check.
        items.add(
            ResultPageLabelText(
                flow.uiResources,
                R.string.readid_resultscreen_hashcheck_label,
                statusResource = hashCheckStringResId,
                statusColor = hashCheckStatus.getStatusColor(),
                statusValue = hashCheckStatus
            )
        )

        items.add(
            ResultPageLabelText(
                flow.uiResources,
                R.string.readid_resultscreen_aaandeaccheck_label,
                statusResource = aaAndEacStringResId,
                statusColor = aaAndEacStatus.getStatusColor(),
                statusValue = aaAndEacStatus
            )
        )

        items.add(
            ResultPageLabelText(
                flow.uiResources,
                R.string.readid_resultscreen_datecheck_label,
                statusResource = documentDateExpiryStringResId,
                statusColor = documentDateExpiryStatus.getStatusColor(),
                statusValue = documentDateExpiryStatus
            )
        )
    }

    /**
     * Orders categories by the natural order of their drivingCategory strings through
     * compareValues, which places a null before any value.
     */
    class DrivingCategoryComparator : Comparator<CategoryInfo> {
        override fun compare(a: CategoryInfo, b: CategoryInfo): Int {
            return compareValues(a.drivingCategory, b.drivingCategory)
        }
    }

    companion object {
        /**
         * Returns "" for a null or empty list. For example, dated categories B, BE and C give the
         * names B, BE and C. B is dropped because BE is present, while BE is kept because no BEE
         * exists, so the result is BE-C. The output follows the input order, not the comparator.
         */
        private fun joinCategoryNames(categories: List<CategoryInfo>?): String {
            if (categories.isNullOrEmpty()) return ""

            val filteredDrivingCategories = categories
                .asSequence()
                .filter { it.hasAnyDate() }
                .map { it.drivingCategory() }
                .filterNotNull()

            // The sequence is walked again inside the filter for each candidate, so it must stay a
            // sequence that can be iterated more than once; an asSequence over a list is.
            return filteredDrivingCategories
                .filter { drivingCategory -> filteredDrivingCategories.hasMatchingCategory(drivingCategory) }
                .distinct()
                .joinToString("-")
        }

        // True when no "E" variant of the given category is present.
        private fun Sequence<String>.hasMatchingCategory(categoryName: String): Boolean {
            return none { it == "${categoryName}E" }
        }

        /**
         * A null category, or one whose issue and expiry dates are both null or empty, counts as
         * undated.
         */
        private fun CategoryInfo?.hasAnyDate(): Boolean {
            return !this?.dateOfIssuance.isNullOrEmpty() || !this?.dateOfExpiry.isNullOrEmpty()
        }

        /**
         * Lets the sequence map over possibly null elements: a null input gives a null output,
         * which filterNotNull then drops.
         */
        private fun CategoryInfo?.drivingCategory(): String? {
            return this?.drivingCategory
        }
    }
}

// The forms this view model's rows are written in.
private fun MutableList<in ResultPageItem>.addOptionalText(uiResources: UIResources, labelId: Int, value: String?) =
    addOptionalText(uiResources = uiResources, labelRes = labelId, optionalText = value)

/**
 * Forwards to the imported addLabelText, renaming labelId to labelRes and labelValueId to
 * contentRes.
 */
private fun MutableList<in ResultPageItem>.addLabelText(uiResources: UIResources, labelId: Int, labelValueId: Int) =
    addLabelText(uiResources = uiResources, labelRes = labelId, contentRes = labelValueId)

/**
 * Calls the imported getGenderLabel with the possibly null gender as its argument, so the builders
 * above can call it as an extension.
 */
private fun ICAODocumentContent.Gender?.getGenderLabel() = getGenderLabel(this)

/**
 * These one-line getters expose the content's properties in the call form that the builders above
 * use.
 */
private fun DocumentContent.getIssuingAuthority() = issuingAuthority
private fun DocumentContent.getInterpretedIssuingCountry() = interpretedIssuingCountry
private fun DocumentContent.getDateOfIssue() = dateOfIssue
// an MRZ's expiry (yyMMdd) with the century the server's interpretation gives it (after the birth date), as the
// expiry check reads it; a date with its century as it stands
private fun DocumentContent.getDateOfExpiry() = dateOfExpiry?.let { date ->
    interpretedDateOfExpiry?.takeIf { date.length == 6 && it.matches(Regex("[0-9]{2}\\.[0-9]{2}\\.[0-9]{4}")) }
        ?.let { it.substring(6, 8) + date } ?: date
}
// an MRZ's birth date with its century, as the server's and MrtdFieldFormatter's interpretation has it
private fun DocumentContent.getDateOfBirth() = dateOfBirth?.let(FormatUtils::birthDate)
/**
 * Same as above, for nationality; it is defined only on ICAO content, so it is called only inside
 * the ICAO branches.
 */
private fun ICAODocumentContent.getInterpretedNationality() = interpretedNationality

/**
 * Maps this file's argument names onto the model's: transitionNamesFromDialogId becomes
 * widthResId, transitionNamesInResultScreenId becomes contentDescriptionResId, and
 * contentDescription becomes screenName. image becomes bitmap, and transitionName passes through
 * unchanged.
 */
private fun ResultPageImage(
    uiResource: UIResources,
    image: Bitmap,
    transitionNamesFromDialogId: Int,
    transitionNamesInResultScreenId: Int,
    transitionName: String,
    contentDescription: String,
) = ResultPageImage(
    uiResources = uiResource,
    bitmap = image,
    widthResId = transitionNamesFromDialogId,
    contentDescriptionResId = transitionNamesInResultScreenId,
    transitionName = transitionName,
    screenName = contentDescription,
)

/**
 * category, the label resource from getDrivingCategoryLabel, becomes imageResId, and the raw
 * category string becomes name. Null dates from formatDate become empty strings.
 */
private fun ResultPageDrivingLicenceCategory(
    uiResources: UIResources,
    category: Int,
    categoryRawValue: String,
    issueDate: String?,
    expiryDate: String?,
) = ResultPageDrivingLicenceCategory(
    uiResources = uiResources,
    imageResId = category,
    name = categoryRawValue,
    dateOfIssuance = issueDate.orEmpty(),
    dateOfExpiry = expiryDate.orEmpty(),
)

/**
 * Passes uiResources and the label positionally, then hands on the status resource, the optional
 * colour and the Status as the named value, colour and status arguments.
 */
private fun ResultPageLabelText(
    uiResources: UIResources,
    labelResId: Int,
    statusResource: Int,
    statusColor: UIResources.ReadIDColor?,
    statusValue: Status,
) = ResultPageLabelText(uiResources, labelResId, valueResId = statusResource, valueColor = statusColor, status = statusValue)
