package com.pelmelin.mrz.fragments

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import app.mrz.viewmodels.MrzInputViewModel
import app.mrz.viewmodels.MrzInputViewModel.MrzPageState
import app.service.ResourceIds
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.fragments.BaseFragment
import com.pelmelin.mrz.utils.applyBorderTint
import com.pelmelin.mrz.utils.getErrorText
import com.pelmelin.mrz.utils.hideKeyboard
import com.pelmelin.mrz.utils.setMicrocopyOrError
import com.pelmelin.mrz.utils.setTextColors
import resources.R

/**
 * The MRZ page of manual entry: the document number, birth and expiry dates (in the flow's date
 * format), or for a driving licence its one-line MRZ. Typing checks the characters; leaving a
 * field (or done) also checks that it is filled in and whole, and each field shows its error.
 */
internal class ManualInputMRZPageFragment : BaseFragment() {

    private val viewModel: MrzInputViewModel by viewModels(ownerProducer = { requireParentFragment() })

    private var fields: List<Field> = emptyList()

    /** A field, the text its error names it by, and its error's view. */
    private class Field(val edit: EditText, val hintRes: Int, val error: TextView) {
        var edited = false
    }

    override fun getScreenName(): String = "ManualInputMRZPageFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.readid_manual_input_mrz, container, false)
        initViews(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fields = listOf(
            Field(ViewCompat.requireViewById(view, R.id.etMRZ), ResourceIds.mrzLabel, ViewCompat.requireViewById(view, R.id.tvMRZError)),
            Field(ViewCompat.requireViewById(view, R.id.etDocumentNumber), ResourceIds.documentNumber, ViewCompat.requireViewById(view, R.id.tvDocumentNumberError)),
            Field(ViewCompat.requireViewById(view, R.id.etDateOfBirth), ResourceIds.dateOfBirth, ViewCompat.requireViewById(view, R.id.tvDateOfBirthError)),
            Field(ViewCompat.requireViewById(view, R.id.etDateOfExpiry), ResourceIds.dateOfExpiry, ViewCompat.requireViewById(view, R.id.tvDateOfExpiryError)),
        )
        fields.forEach { field ->
            // A date may hold the filler for an unknown day or month (readid_date_input_placeholder).
            // Typed letters become capitals as the zone has them (AllCaps follows the phone's language: a Turkish one's i became İ).
            field.edit.filters += InputFilter { source, start, end, _, _, _ ->
                val typed = source.subSequence(start, end)
                if (typed.none { it.isLowerCase() }) null
                else SpannableString(String(CharArray(typed.length) { typed[it].uppercaseChar() }))
                    .also { if (typed is Spanned) TextUtils.copySpansFrom(typed, 0, typed.length, null, it, 0) }
            }
            field.edit.setOnFocusChangeListener { _, hasFocus -> if (!hasFocus && field.edited) submit(field, strict = true) }
            field.edit.setOnEditorActionListener { _, _, _ ->
                submit(field, strict = true)
                false
            }
        }
        // Tapping outside the fields leaves the field typed in, as the CAN page's tap submits its own, and hides the keyboard.
        view.setOnClickListener {
            fields.firstOrNull { it.edit.hasFocus() && it.edited }?.let { field -> submit(field, strict = true) }
            it.hideKeyboard()
        }
        viewModel.mrzPageLiveData.observe(viewLifecycleOwner) { state -> state?.let(::bindState) }
    }

    /** The CAN page hands the screen's button its delegate as it resumes; this page's button checks no CAN. */
    override fun onResume() {
        super.onResume()
        activity?.findViewById<View?>(R.id.primaryButton)?.accessibilityDelegate = null
    }

    /** Leaving the page (the chip read opening over it, the CAN page turned to) closes its keyboard, as the CAN page's does. */
    override fun onPause() {
        super.onPause()
        view?.hideKeyboard()
    }

    /** Typing is watched from here: the text a recreated page restores is no typing (the view model kept the errors). */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        fields.forEach { field ->
            field.edited = field.edit.text.isNotEmpty()
            field.edit.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                override fun afterTextChanged(s: Editable?) {
                    field.edited = true
                    submit(field, strict = false)
                }
            })
        }
        // An activity made anew (not turned) has a new view model: it takes the texts restored, for the button.
        // A turned one keeps its view model, and Continue stays off while the key it started with is looked up.
        if (savedInstanceState != null && viewModel.uiStateLiveData.value?.isLoading != true) {
            val (mrz, documentNumber, dateOfBirth, dateOfExpiry) = fields.map { it.edit.text.toString() }
            viewModel.setMrzFields(mrz = mrz, documentNumber = documentNumber, dateOfBirth = dateOfBirth, dateOfExpiry = dateOfExpiry)
        }
    }

    /** Checks [acted], the field typed in or left; the other fields keep the errors they show. */
    private fun submit(acted: Field, strict: Boolean) {
        val shown = errorText(acted)
        val (mrz, documentNumber, dateOfBirth, dateOfExpiry) = fields
        viewModel.setMrzFields(
            mrz = mrz.edit.text.toString(),
            mrzRequired = mrz == acted,
            mrzValidate = strict && mrz == acted,
            keepMrzError = mrz == acted,
            documentNumber = documentNumber.edit.text.toString(),
            documentNumberRequired = documentNumber == acted,
            keepDocumentNumberError = documentNumber == acted,
            dateOfBirth = dateOfBirth.edit.text.toString(),
            dateOfBirthRequired = dateOfBirth == acted,
            dateOfBirthValidate = strict && dateOfBirth == acted,
            keepDateOfBirthError = dateOfBirth == acted,
            dateOfExpiry = dateOfExpiry.edit.text.toString(),
            dateOfExpiryRequired = dateOfExpiry == acted,
            dateOfExpiryValidate = strict && dateOfExpiry == acted,
            keepDateOfExpiryError = dateOfExpiry == acted,
        )
        // A screen reader is told the acted field's error as it comes, as the CAN page announces its own.
        errorText(acted)?.takeIf { it != shown }?.let(acted.edit::announceForAccessibility)
    }

    /** The error [field] shows, in the words under it. */
    private fun errorText(field: Field): String? = viewModel.mrzPageLiveData.value?.let { state ->
        val errors = listOf(state.mrzError, state.documentNumberError, state.dateOfBirthError, state.dateOfExpiryError)
        requireContext().getErrorText(hintRes = field.hintRes, errorRes = errors[fields.indexOf(field)], dateFormat = state.dateFormat)
    }

    private fun bindState(state: MrzPageState) {
        val context = requireContext()
        val textColor = state.uiResources.get(context, UIResources.ReadIDColor.TEXT_COLOR)
        val hintColor = state.uiResources.get(context, UIResources.ReadIDColor.PLACEHOLDER_TEXT_COLOR)
        val errors = listOf(state.mrzError, state.documentNumberError, state.dateOfBirthError, state.dateOfExpiryError)
        fields.forEachIndexed { index, field ->
            // A driving licence is keyed by its MRZ alone; other documents by number and dates.
            val shown = (index == 0) == state.showMrzFields
            field.edit.isVisible = shown
            field.error.isVisible = shown
            field.edit.setTextColors(textColor, hintColor)
            field.edit.applyBorderTint(state.uiResources, errors[index] != 0)
            field.error.setMicrocopyOrError(
                state.uiResources,
                context.getErrorText(hintRes = field.hintRes, errorRes = errors[index], dateFormat = state.dateFormat),
            )
        }
    }
}
