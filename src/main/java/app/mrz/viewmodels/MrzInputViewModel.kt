/*
 * Drives a manual key-entry screen where a person types either MRZ data or a card access number so
 * a chip read can start without a scan. The setters store the typed text in private holders,
 * compute per-field error resource ids, merge them into page-state LiveData and enable the
 * Continue button only when the whole input is complete. startNfcReading turns the input into an
 * access key, stores it in ReadIDDataRepository, looks up NFC info in a coroutine, saves a
 * VIZResult and navigates to the NFC fragment. Page states stay null until the repository holds a
 * flow, and page types 0 (MRZ) and 1 (CAN) tie the pager pages to restoreInput and
 * startNfcReading.
 */
package app.mrz.viewmodels

import usecases.UseCaseFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.viz.pages.ValidateDateInputUseCase
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.CANNFCAccessKey
import com.pelmelin.core.configuration.DateFormat
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.EDLNFCAccessKey
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.ManualInputMode
import com.pelmelin.core.configuration.NFCAccessKey
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.events.NFCProcessStarted
import com.pelmelin.core.events.VIZProcessFinished
import com.pelmelin.core.flows.base.NFCWithAccessControlFlowInterface
import com.pelmelin.core.fragments.BasePagerFragment
import com.pelmelin.core.repositories.FragmentClassRepository
import com.pelmelin.core.repositories.LoggingRepository
import com.pelmelin.core.repositories.NFCInfoRepository
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.repositories.ResourcesRepository
import com.pelmelin.core.utils.FormatUtils
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.utils.ReflectionUtils
import com.pelmelin.core.utils.convertDocNFCLocation
import com.pelmelin.core.viewmodels.NavigableViewModel
import com.pelmelin.mrz.fragments.ManualInputCANPageFragment
import com.pelmelin.mrz.fragments.ManualInputMRZPageFragment
import com.pelmelin.mrz.fragments.VizScanFragment
import com.pelmelin.mrz.results.VIZResult
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import app.service.ResourceIds

/**
 * Every dependency defaults to ServiceLocator or UseCaseFactory, so the view model can be built
 * with no arguments, or given other repositories.
 */
class MrzInputViewModel(
    private val readIDDataRepository: ReadIDDataRepository = ServiceLocator.readIDDataRepository,
    private val fragmentClassRepository: FragmentClassRepository = ServiceLocator.fragmentClassRepository,
    private val nfcInfoRepository: NFCInfoRepository = ServiceLocator.nfcInfoRepository,
    private val loggingRepository: LoggingRepository = ServiceLocator.loggingRepository,
    private val resourcesRepository: ResourcesRepository = ServiceLocator.resourcesRepository,
    private val validateDateInputUseCase: ValidateDateInputUseCase = UseCaseFactory.getValidateDateInputUseCase(),
) : NavigableViewModel() {
    companion object {}

    /**
     * isLoading is true from the moment a key is stored until its NFC info has been saved;
     * isButtonEnabled follows whether the current page's input is complete.
     */
    data class UiState(
        val isLoading: Boolean = false,
        val isButtonEnabled: Boolean = false,
    )

    /**
     * Text ids for the CAN page; canError is a string resource id, with 0 meaning no error.
     */
    data class CanPageState(
        val uiResources: UIResources,
        val canLabelTextId: Int,
        val aboutTextId: Int,
        val errorFieldNameId: Int,
        val canError: Int = 0,
    )

    /**
     * showMrzFields is true for driving licences, whose key is one MRZ line instead of a document
     * number and two dates. Each error field holds a resource id, or 0 for none.
     */
    data class MrzPageState(
        val uiResources: UIResources,
        val dateFormat: DateFormat,
        val x: String,
        val showMrzFields: Boolean,
        val mrzError: Int = 0,
        val documentNumberError: Int = 0,
        val dateOfBirthError: Int = 0,
        val dateOfExpiryError: Int = 0,
    )

    /**
     * Starts with a default UiState (not loading, button off), so the first read already has a
     * value.
     */
    private val uiStateData = MutableLiveData(UiState())
    /**
     * Null until createMrzPageState finds a flow; written only by createMrzPageState and
     * postMrzPageState.
     */
    private val mrzPageData = MutableLiveData<MrzPageState?>()
    private val canPageData = MutableLiveData<CanPageState?>()

    /**
     * Replaced as a whole on every setter call, so the validators always read one consistent set
     * of values.
     */
    private var mrzFields = MrzFields()
    private var cardAccessInput = CardAccessInput()

    // Pager pages: index 0 is the MRZ input page, index 1 the CAN input page
    val pages: List<BasePagerFragment.Page> = buildPages()

    /**
     * Read-only views for the fragments; all writes go through the private mutable fields.
     */
    val uiStateLiveData: LiveData<UiState> = uiStateData
    val mrzPageLiveData: LiveData<MrzPageState?> = mrzPageData
    val canPageLiveData: LiveData<CanPageState?> = canPageData

    /**
     * Both states need readIDDataRepository.flow; if it is null here they stay null and are built
     * on first use by getMrzPageState or currentCanPageState. pages is already built, since Kotlin
     * runs property initializers and init blocks in declaration order.
     */
    init {
        createMrzPageState()
        updateCanPageState()
    }

    /**
     * The elvis return exits the whole function, so without an MRZ page state every date counts as
     * invalid.
     */
    private fun isDateOfBirthValid(required: Boolean): Boolean {
        return validateDateInputUseCase.isValid(
            mrzFields.dateOfBirth,
            mrzPageData.value?.dateFormat ?: return false,
            mrzPageData.value?.x ?: return false,
            required,
        )
    }

    /**
     * Builds and publishes the state when none exists yet; the result is null only while there is
     * still no flow.
     */
    private fun getMrzPageState(): MrzPageState? {
        return mrzPageData.value ?: createMrzPageState()
    }

    /**
     * Same rule as isDateOfBirthValid, applied to the expiry date.
     */
    private fun isDateOfExpiryValid(required: Boolean): Boolean {
        return validateDateInputUseCase.isValid(
            mrzFields.dateOfExpiry,
            mrzPageData.value?.dateFormat ?: return false,
            mrzPageData.value?.x ?: return false,
            required,
        )
    }

    private fun getUiStateValue(): UiState {
        return uiStateData.value ?: UiState()
    }

    /**
     * Goes back to the scan screen, leaving the whole manual-entry screen.
     */
    fun navigateBack() {
        navigateTo(NavigationRequest.BackToFragment(VizScanFragment::class.java))
    }

    /**
     * The pattern admits uppercase letters, digits and '<' and also matches an empty string, so
     * emptiness is decided only by required. E.g. "AB12<" passes, "ab12" fails on the lowercase
     * letters, and "" passes only when required is false.
     */
    private fun isDocumentNumberValid(required: Boolean): Boolean {
        val hasValue = !required || mrzFields.documentNumber.isNotEmpty()
        return hasValue && Regex("^[A-Z0-9<]*$").matches(mrzFields.documentNumber)
    }

    /**
     * Side effect: a plain DRIVING_LICENCE is rewritten to EU_DRIVING_LICENCE in the repository as
     * well, so every later read sees the EU type.
     */
    private fun resolveDocumentType(): InternalDocumentType {
        var internalDocumentType = readIDDataRepository.internalDocumentType
        if (internalDocumentType == InternalDocumentType.DRIVING_LICENCE) {
            internalDocumentType = InternalDocumentType.EU_DRIVING_LICENCE
            readIDDataRepository.setInternalDocumentType(internalDocumentType)
        }
        return internalDocumentType
    }

    // A driving licence MRZ has at most 30 characters, and exactly 30 when required
    private fun isMrzValid(required: Boolean): Boolean {
        // E.g. a 12-character partial line passes while not required; with required set, 29 or 31
        // characters both fail.
        val hasValue = !required || mrzFields.mrz.length == 30
        return hasValue && mrzFields.mrz.length <= 30 && Regex("^[A-Z0-9<]*$").matches(mrzFields.mrz)
    }

    /**
     * Decides the button state: a driving licence needs a complete MRZ, every other type needs a
     * document number and both dates, all checked as required.
     */
    private fun isMrzInputValid(): Boolean {
        return if (isDrivingLicence(readIDDataRepository.internalDocumentType)) {
            isMrzValid(true)
        } else {
            isDocumentNumberValid(true) &&
                isDateOfBirthValid(true) &&
                isDateOfExpiryValid(true)
        }
    }

    /**
     * Only flows implementing NFCWithAccessControlFlowInterface can offer manual entry; any other
     * flow, or no flow, gives false. ALL enables both the CAN and the MRZ page.
     */
    private fun isCanInputAllowed(): Boolean {
        val flow = readIDDataRepository.flow
        if (flow is NFCWithAccessControlFlowInterface) {
            if (flow.manualInputMode == ManualInputMode.CAN_ONLY || flow.manualInputMode == ManualInputMode.ALL) {
                return true
            }
        }
        return false
    }

    /**
     * Same check for the MRZ page, accepting MRZ_ONLY or ALL.
     */
    private fun isMrzInputAllowed(): Boolean {
        val flow = readIDDataRepository.flow
        if (flow is NFCWithAccessControlFlowInterface) {
            if (flow.manualInputMode == ManualInputMode.MRZ_ONLY || flow.manualInputMode == ManualInputMode.ALL) {
                return true
            }
        }
        return false
    }

    /**
     * The Required and Validate flags shape only the errors shown; the button state at the end
     * always uses full required checks, so the button can be off while no error is visible.
     */
    fun setMrzFields(
        mrz: String = "",
        mrzRequired: Boolean = false,
        mrzValidate: Boolean = false,
        keepMrzError: Boolean = false,
        documentNumber: String = "",
        documentNumberRequired: Boolean = false,
        keepDocumentNumberError: Boolean = false,
        dateOfBirth: String = "",
        dateOfBirthRequired: Boolean = false,
        dateOfBirthValidate: Boolean = false,
        keepDateOfBirthError: Boolean = false,
        dateOfExpiry: String = "",
        dateOfExpiryRequired: Boolean = false,
        dateOfExpiryValidate: Boolean = false,
        keepDateOfExpiryError: Boolean = false,
    ) {
        mrzFields = MrzFields(mrz, documentNumber, dateOfBirth, dateOfExpiry)
        // Only the fields of the current document type are checked; the others get 0, which below
        // keeps their previous error.
        val isDL = isDrivingLicence(readIDDataRepository.internalDocumentType)
        val mrzError = if (isDL) getMrzError(mrzRequired, mrzValidate) else 0
        val documentNumberError = if (!isDL) getDocumentNumberError(documentNumberRequired) else 0
        val dateOfBirthError = if (!isDL) getDateOfBirthError(dateOfBirthRequired, dateOfBirthValidate) else 0
        val dateOfExpiryError = if (!isDL) getDateOfExpiryError(dateOfExpiryRequired, dateOfExpiryValidate) else 0
        val mrzPageState = getMrzPageState()
        // Per field, a non-zero error replaces the old one, and a computed 0 keeps the old error
        // unless the keep flag is set. E.g. with an old errorRequiredField, typing "AB1" with
        // required false computes 0, so the message stays; with keepDocumentNumberError true it is
        // cleared. A null state is dropped by postMrzPageState.
        postMrzPageState(
            mrzPageState?.let {
                it.copy(
                    mrzError = if (mrzError == 0 && !keepMrzError) it.mrzError else mrzError,
                    documentNumberError =
                        if (documentNumberError == 0 && !keepDocumentNumberError) {
                            it.documentNumberError
                        } else {
                            documentNumberError
                        },
                    dateOfBirthError =
                        if (dateOfBirthError == 0 && !keepDateOfBirthError) {
                            it.dateOfBirthError
                        } else {
                            dateOfBirthError
                        },
                    dateOfExpiryError =
                        if (dateOfExpiryError == 0 && !keepDateOfExpiryError) {
                            it.dateOfExpiryError
                        } else {
                            dateOfExpiryError
                        },
                )
            },
        )
        // Recomputed on every edit; isLoading is left as it was.
        postUiState(getUiStateValue().copy(isButtonEnabled = isMrzInputValid()))
    }

    /**
     * The CAN must be non-empty and use only the allowed characters; this path builds no
     * DocumentInfo.
     */
    private fun buildCanAccessKey(): Pair<NFCAccessKey?, DocumentInfo?> {
        if (!isCardAccessNumberValid(true)) return Pair(null, null)
        val internalDocumentType = resolveDocumentType()
        return Pair(CANNFCAccessKey(cardAccessInput.cardAccessNumber, internalDocumentType.toDocumentType()), null)
    }

    /**
     * A pair of nulls for incomplete input makes startNfcReading do nothing.
     */
    private fun buildMrzAccessKey(): Pair<NFCAccessKey?, DocumentInfo?> {
        if (!isMrzInputValid()) return Pair(null, null)
        val internalDocumentType = resolveDocumentType()
        // resolveDocumentType has already turned DRIVING_LICENCE into EU_DRIVING_LICENCE, so both
        // licence types take this branch. isMrzInputValid has ensured exactly 30 characters, so
        // the substrings stay in range.
        if (internalDocumentType == InternalDocumentType.EU_DRIVING_LICENCE) {
            val mrz = mrzFields.mrz
            val key = EDLNFCAccessKey(mrz)
            // Takes characters 0–1, 2–4 and 5: for a line starting "ABCDEF", that is "AB", "CDE"
            // and "F".
            val docInfo = DocumentInfo(mrz.substring(0, 2), mrz.substring(2, 5), mrz.substring(5, 6))
            return Pair(key, docInfo)
        }

        // Dates are typed in the flow's format and converted to YYMMDD for the ICAO key; without a
        // flow no key is built.
        val dateFormat = readIDDataRepository.flow?.dateFormat ?: return Pair(null, null)
        val dob = FormatUtils.formatDateToYYMMDD(dateFormat, mrzFields.dateOfBirth)
        val doe = FormatUtils.formatDateToYYMMDD(dateFormat, mrzFields.dateOfExpiry)

        val key = ICAONFCAccessKey(mrzFields.documentNumber, dob, doe, internalDocumentType.toDocumentType())
        return Pair(key, null)
    }

    /**
     * Same merge rule as setMrzFields for canError. The button follows
     * isCardAccessNumberValid(true), whatever required was passed.
     */
    fun setCardAccessNumber(
        cardAccessNumber: String = "",
        required: Boolean = false,
        keepError: Boolean = false,
    ) {
        cardAccessInput = CardAccessInput(cardAccessNumber)
        val canError = getCardAccessNumberError(required)
        val canPageState = currentCanPageState()
        postCanPageState(
            canPageState?.let {
                it.copy(
                    canError = if (canError == 0 && !keepError) it.canError else canError,
                )
            },
        )
        postUiState(
            getUiStateValue().copy(
                isButtonEnabled = isCardAccessNumberValid(true),
            ),
        )
    }

    /**
     * Same character rule as the document number; empty is accepted only when not required.
     */
    private fun isCardAccessNumberValid(required: Boolean): Boolean {
        val hasValue = !required || cardAccessInput.cardAccessNumber.isNotEmpty()
        return hasValue && Regex("^[A-Z0-9<]*$").matches(cardAccessInput.cardAccessNumber)
    }

    fun restoreInput(pageViewType: Int) {
        // The screen shown again (turned, or its page) while its key is looked up keeps Continue off: no second start.
        if (getUiStateValue().isLoading) return
        // Replays the stored input with every flag false, so only bad characters or length raise
        // an error again; e.g. a stored "ab1" shows errorInvalidCharacters, while empty fields
        // raise no required error. The button state is recomputed.
        when (pageViewType) {
            0 ->
                setMrzFields(
                    mrz = mrzFields.mrz,
                    documentNumber = mrzFields.documentNumber,
                    dateOfBirth = mrzFields.dateOfBirth,
                    dateOfExpiry = mrzFields.dateOfExpiry,
                )

            1 -> setCardAccessNumber(cardAccessNumber = cardAccessInput.cardAccessNumber)
        }
    }

    /**
     * Checks in this order: 0 for an optional empty value, errorRequiredField for a required empty
     * one, then errorInvalidCharacters if invalid, else 0. The other error methods follow the same
     * order.
     */
    private fun getCardAccessNumberError(required: Boolean): Int {
        return if (!required && cardAccessInput.cardAccessNumber.isEmpty()) {
            0
        } else if (required && cardAccessInput.cardAccessNumber.isEmpty()) {
            ResourceIds.errorRequiredField
        } else if (!isCardAccessNumberValid(required)) {
            ResourceIds.errorInvalidCharacters
        } else {
            0
        }
    }

    /**
     * pageViewType must be 0 (MRZ) or 1 (CAN), as set in buildPages; any other value returns at
     * once. A null key leaves every state unchanged.
     */
    fun startNfcReading(pageViewType: Int) {
        val (accessKey, documentInfo) =
            when (pageViewType) {
                0 -> buildMrzAccessKey()
                1 -> buildCanAccessKey()
                else -> return
            }
        if (accessKey != null) {
            val internalDocumentType = readIDDataRepository.internalDocumentType
            // The key was typed by hand, whatever the document type.
            loggingRepository.logManualKeyUsed(
                true,
            )
            // The key is stored before the lookup starts; the identity check in the coroutine
            // compares against this stored object.
            readIDDataRepository.setNfcAccessData(
                accessKey,
                documentInfo,
            )
            // Loading on and the button off block a second start, and make restoreInput ignore
            // re-shown pages until the lookup ends.
            postUiState(getUiStateValue().copy(isLoading = true, isButtonEnabled = false))
            // viewModelScope is cancelled when the view model is cleared and runs on the main
            // thread, so setting LiveData values inside is allowed.
            viewModelScope.launch {
                val sessionInfo = readIDDataRepository.readIDSession
                val allInfo = nfcInfoRepository.getAllInfo(sessionInfo, documentInfo)
                // Lookups answered after the person left (the view model cleared) store no result.
                ensureActive()
                // A key given after this one (typed again or scanned) stands: its own lookups store its result.
                if (readIDDataRepository.nfcAccessKey !== accessKey) return@launch
                // Built from the session, the key and DocumentInfo from above, plus chip support
                // and both locations from the lookup; the other three arguments are null.
                readIDDataRepository.setResult(
                    VIZResult(
                        sessionInfo,
                        null,
                        null,
                        null,
                        accessKey,
                        documentInfo,
                        allInfo.nfcChipSupport,
                        allInfo.docNfcReadInstruction.location.convertDocNFCLocation(),
                        allInfo.deviceNFCLocation,
                    ))
                readIDDataRepository.isManualInputUsed = true
                postUiState(getUiStateValue().copy(isLoading = false))
                // VIZProcessFinished is sent before NFCProcessStarted, so the tracker sees the
                // visual step end before the chip step begins.
                readIDDataRepository.flow?.readIDTracker?.trackEvent(VIZProcessFinished())
                // the chip's read begins, as FlowNavigator reports it where the key is scanned
                readIDDataRepository.flow?.readIDTracker?.trackEvent(NFCProcessStarted())
                // Navigates only when a fragment class is registered for the NFC step; otherwise
                // the view model stays on this screen.
                val fragmentClass = fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC)
                if (fragmentClass != null) {
                    navigateTo(NavigationRequest.NextToFragment(fragmentClass))
                }
            }
        }
    }

    private fun getDocumentNumberError(required: Boolean): Int {
        return if (!required && mrzFields.documentNumber.isEmpty()) {
            0
        } else if (required && mrzFields.documentNumber.isEmpty()) {
            ResourceIds.errorRequiredField
        } else if (!isDocumentNumberValid(required)) {
            ResourceIds.errorInvalidCharacters
        } else {
            0
        }
    }

    /**
     * Emptiness is judged by required; a non-empty date goes to the date use case with
     * validateChecksum as its flag, and any rejection gives errorInvalidDate.
     */
    private fun getDateOfBirthError(
        required: Boolean,
        validateChecksum: Boolean,
    ): Int {
        return if (!required && mrzFields.dateOfBirth.isEmpty()) {
            0
        } else if (required && mrzFields.dateOfBirth.isEmpty()) {
            ResourceIds.errorRequiredField
        } else if (!isDateOfBirthValid(validateChecksum)) {
            ResourceIds.errorInvalidDate
        } else {
            0
        }
    }

    /**
     * For a non-empty MRZ, validate decides whether exactly 30 characters are demanded: a
     * 29-character MRZ passes with validate false but gives errorInvalidCharacters with validate
     * true, as length and characters share one error.
     */
    private fun getMrzError(
        required: Boolean,
        validate: Boolean,
    ): Int {
        return if (!required && mrzFields.mrz.isEmpty()) {
            0
        } else if (required && mrzFields.mrz.isEmpty()) {
            ResourceIds.errorRequiredField
        } else if (!isMrzValid(validate)) {
            ResourceIds.errorInvalidCharacters
        } else {
            0
        }
    }

    /**
     * Same rules as getDateOfBirthError, for the expiry date.
     */
    private fun getDateOfExpiryError(
        required: Boolean,
        validateChecksum: Boolean,
    ): Int {
        return if (!required && mrzFields.dateOfExpiry.isEmpty()) {
            0
        } else if (required && mrzFields.dateOfExpiry.isEmpty()) {
            ResourceIds.errorRequiredField
        } else if (!isDateOfExpiryValid(validateChecksum)) {
            ResourceIds.errorInvalidDate
        } else {
            0
        }
    }

    /**
     * Builds a state with every error at 0 and publishes it at once; returns null and publishes
     * nothing while the repository has no flow.
     */
    private fun createMrzPageState(): MrzPageState? {
        val flow = readIDDataRepository.flow ?: return null
        val x = resourcesRepository.getString(ResourceIds.dateInputText)
        val isDrivingLicence = isDrivingLicence(readIDDataRepository.internalDocumentType)
        val mrzPageState =
            MrzPageState(
                uiResources = flow.uiResources,
                dateFormat = flow.dateFormat,
                x = x,
                showMrzFields = isDrivingLicence,
            )
        mrzPageData.value = mrzPageState
        return mrzPageState
    }

    /**
     * Driving licences get their own CAN label and help text, and that label doubles as the field
     * name in errors; other types use the generic CAN texts. Any earlier canError is reset to 0.
     */
    private fun updateCanPageState(): CanPageState? {
        val flow = readIDDataRepository.flow ?: return null
        val isDL = isDrivingLicence(readIDDataRepository.internalDocumentType)
        val canLabelText = if (isDL) ResourceIds.drivingLicenceCanLabel else ResourceIds.canLabel
        val aboutText = if (isDL) ResourceIds.drivingLicenceCanAbout else ResourceIds.canAbout
        val errorFieldName = if (isDL) ResourceIds.drivingLicenceCanLabel else ResourceIds.canTitle
        val canPageState =
            CanPageState(
                uiResources = flow.uiResources,
                canLabelTextId = canLabelText,
                aboutTextId = aboutText,
                errorFieldNameId = errorFieldName,
                canError = 0,
            )
        canPageData.value = canPageState
        return canPageState
    }

    /**
     * Uses setValue rather than postValue, so it must run on the main thread.
     */
    private fun postUiState(uiState: UiState) {
        uiStateData.value = uiState
    }

    /**
     * A null state is ignored, so updates made before any flow exists leave mrzPageData null.
     */
    private fun postMrzPageState(mrzPageState: MrzPageState?) {
        if (mrzPageState == null) return
        mrzPageData.value = mrzPageState
    }

    private fun postCanPageState(canPageState: CanPageState?) {
        if (canPageState == null) return
        canPageData.value = canPageState
    }

    /**
     * Both licence types count, since resolveDocumentType may have changed one into the other.
     */
    private fun isDrivingLicence(type: InternalDocumentType?): Boolean {
        return type == InternalDocumentType.EU_DRIVING_LICENCE || type == InternalDocumentType.DRIVING_LICENCE
    }

    /**
     * Built once at construction, from the flow present then. The third Page argument, 0 or 1, is
     * the page type handed back to restoreInput and startNfcReading; if the flow allows neither
     * mode, the list is empty.
     */
    private fun buildPages(): List<BasePagerFragment.Page> {
        val isDrivingLicence = isDrivingLicence(readIDDataRepository.internalDocumentType)
        val pages = ArrayList<BasePagerFragment.Page>()
        if (isMrzInputAllowed()) {
            val titleId = if (isDrivingLicence) ResourceIds.drivingLicenceMrzTitle else ResourceIds.mrzTitle
            pages.add(BasePagerFragment.Page(titleId, ManualInputMRZPageFragment::class.java, 0))
        }
        if (isCanInputAllowed()) {
            val titleId = if (isDrivingLicence) ResourceIds.drivingLicenceCanLabel else ResourceIds.canTitle
            pages.add(BasePagerFragment.Page(titleId, ManualInputCANPageFragment::class.java, 1))
        }
        return pages
    }

    /**
     * Falls back to building the CAN state, which stays null while there is no flow.
     */
    private fun currentCanPageState(): CanPageState? {
        return canPageData.value ?: updateCanPageState()
    }

    /**
     * Snapshot of the MRZ page's text; empty strings stand for fields not yet typed.
     */
    private class MrzFields(
        val mrz: String = "",
        val documentNumber: String = "",
        val dateOfBirth: String = "",
        val dateOfExpiry: String = "",
    )

    /**
     * Holds the typed CAN; replaced, never changed, on each setCardAccessNumber call.
     */
    private class CardAccessInput(
        val cardAccessNumber: String = "",
    )
}
