/*
 * Runs the page where the user types a card access number (CAN), sending every edit, focus change,
 * Done key, tap and accessibility focus to a view model shared with the parent fragment. It shows
 * the CAN state that view model publishes as labels, colours and an error line. Lifecycle order
 * matters here. onCreateView makes the binding, and onViewCreated builds the accessibility
 * delegate and listeners. onViewStateRestored then turns on the text watcher, and onResume
 * attaches the delegate to the activity's primary button. A shared delegate reports the current
 * error to accessibility services on the field and on that button.
 */
package com.pelmelin.mrz.fragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.viewModels
import app.mrz.viewmodels.MrzInputViewModel
import app.mrz.viewmodels.MrzInputViewModel.CanPageState
import app.readid.binding.InputFormBinding
import com.pelmelin.core.configuration.DateFormat
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.fragments.BaseFragment
import com.pelmelin.mrz.utils.applyBorderTint
import com.pelmelin.mrz.utils.getErrorText
import com.pelmelin.mrz.utils.hideKeyboard
import com.pelmelin.mrz.utils.setAccessibilityError
import com.pelmelin.mrz.utils.setAllCapsFilter
import com.pelmelin.mrz.utils.setMicrocopyOrError
import com.pelmelin.mrz.utils.setTextColors
import app.service.ResourceIds
import app.support.ViewIds

internal class ManualInputCANPageFragment :
    BaseFragment(),
    View.OnFocusChangeListener,
    TextView.OnEditorActionListener {

    /**
     * Non-null only from onCreateView until onDestroyView; requireBinding throws outside that
     * span, so callbacks that can outlive the view check binding first.
     */
    private var binding: InputFormBinding? = null
    private val requireBinding: InputFormBinding
        get() = binding!!

    /**
     * Rebuilt in each onViewCreated, which runs before onResume reads it for the primary button.
     */
    private lateinit var accessibilityDelegate: View.AccessibilityDelegate

    /** False until the platform has put back the field's saved text (an empty one too), which is no typing. */
    private var viewStateRestored = false

    /**
     * Scoped to the parent fragment, so the CAN state survives this page's view and is the same
     * instance the parent sees; requireParentFragment throws if this page is not nested.
     */
    private val viewModel: MrzInputViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    private fun createAccessibilityDelegate(): View.AccessibilityDelegate = object : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)

            // Without a published state, or once the view is gone, the node keeps only what super
            // filled in.
            val canPageState = viewModel.canPageLiveData.value ?: return
            if (binding == null) return

            // Only the CAN field and the activity's primary button carry the error; firstText uses
            // this delegate just for its focus action.
            if (host == requireBinding.etCAN || host == activity?.findViewById<Button?>(ViewIds.primaryButtonId)) {
                val text = context?.let { context ->
                    context.getErrorText(
                        hintRes = canPageState.errorFieldNameId,
                        errorRes = canPageState.canError,
                        dateFormat = DateFormat.DDMMYY,
                        fallbackErrorRes = if (requireBinding.etCAN.text.isNullOrBlank()) {
                            ResourceIds.emptyErrorStringId
                        } else {
                            0
                        },
                    )
                }
                info.setAccessibilityError(text)
            }
        }

        override fun performAccessibilityAction(host: View, action: Int, arguments: Bundle?): Boolean {
            // Only gaining accessibility focus submits; every action, this one included, still
            // goes on to super below.
            if (action == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS && binding != null) {
                // Focus landing on the intro text or the primary button means the user left the
                // field, so errors are shown and the keyboard closes; focus anywhere else updates
                // the CAN without requiring it.
                if (host == requireBinding.firstText || host.id == ViewIds.primaryButtonId) {
                    submitCan(true, false)
                    host.hideKeyboard()
                } else {
                    submitCan(false, false)
                }
            }

            return super.performAccessibilityAction(host, action, arguments)
        }
    }

    override fun onResume() {
        super.onResume()
        // The button belongs to the activity, so it is looked up on each resume and given this
        // view's delegate.
        activity?.findViewById<Button?>(ViewIds.primaryButtonId)
            ?.setAccessibilityDelegate(accessibilityDelegate)
    }

    override fun onPause() {
        super.onPause()
        view?.hideKeyboard()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = InputFormBinding.inflate(inflater, container, false)
        val root = requireBinding.root
        initViews(root)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The same fragment instance can get a new view, so the flag is reset before the platform
        // restores the field's text.
        viewStateRestored = false
        accessibilityDelegate = createAccessibilityDelegate()

        requireBinding.etCAN.apply {
            addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        // No implementation
                    }
                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        // No implementation
                    }
                    override fun afterTextChanged(p0: Editable?) {
                        // Runs on every change after restore, not only when typing stops, so each
                        // keystroke submits with errors and announces the result.
                        if (viewStateRestored) requireBinding.etCAN.let(::onEditFinished)
                    }
                }
            )
            onFocusChangeListener = this@ManualInputCANPageFragment
            setOnEditorActionListener(this@ManualInputCANPageFragment)
            accessibilityDelegate = this@ManualInputCANPageFragment.accessibilityDelegate
        }

        // Lets accessibility focus on the intro text trigger the submit above.
        requireBinding.firstText.accessibilityDelegate = accessibilityDelegate
        requireBinding.etCAN.setAllCapsFilter()

        // A tap on the page outside the field counts like leaving it: errors shown, keyboard
        // closed.
        view.setOnClickListener(::onViewClicked)

        // Tied to the view's lifecycle so updates stop with the view; null states are skipped.
        viewModel.canPageLiveData.observe(viewLifecycleOwner) { canPageState ->
            canPageState?.let(::bindState)
        }
    }

    /**
     * Typing counts from here: a recreated page's restored CAN keeps the error the view model holds for it, and an
     * activity made anew (not turned), whose view model is new, takes the CAN restored without showing errors.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        viewStateRestored = true
        // A missing UI state counts as not loading, so the restored CAN is still submitted.
        if (savedInstanceState != null && viewModel.uiStateLiveData.value?.isLoading != true) submitCan(false, false)
    }

    override fun getScreenName(): String = "ManualInputCANPageFragment"

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            // Losing focus submits nothing; leaving the field is handled by taps, Done and
            // accessibility focus.
            submitCan(false, false)
        }
    }

    override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Returning false leaves the action unconsumed, so the keyboard's own Done handling
            // still runs.
            submitCan(true, false)
        }
        return false
    }

    private fun bindState(state: CanPageState) {
        val context = requireContext()
        applyColors(context, state)

        requireBinding.secondText.setText(state.canLabelTextId)
        requireBinding.etCAN.setHint(state.canLabelTextId)
        requireBinding.firstText.setText(state.aboutTextId)
        // When the fragment has no context, null is passed instead of an error text.
        requireBinding.tvCANError.setMicrocopyOrError(
            state.uiResources,
            this.context?.let { context ->
                context.getErrorText(
                    hintRes = state.errorFieldNameId,
                    errorRes = state.canError,
                    dateFormat = DateFormat.DDMMYY,
                )
            },
        )
    }

    private fun applyColors(context: Context, state: CanPageState) {
        val uiResources: UIResources = state.uiResources
        val textColor = uiResources.get(context, UIResources.ReadIDColor.TEXT_COLOR)
        val hintColor = uiResources.get(context, UIResources.ReadIDColor.PLACEHOLDER_TEXT_COLOR)
        val errorColor = uiResources.get(context, UIResources.ReadIDColor.ERROR_COLOR)

        requireBinding.secondText.setTextColor(textColor)
        requireBinding.etCAN.setTextColors(textColor, hintColor)
        // Any non-zero canError marks the border as an error.
        requireBinding.etCAN.applyBorderTint(uiResources, state.canError != 0)
        requireBinding.tvCANError.setTextColor(errorColor)
        requireBinding.firstText.setTextColor(textColor)
    }

    private fun onEditFinished(text: EditText) {
        // Passes true for keepError as well as required, unlike every other caller.
        submitCan(true, true)
        announceError(text)
    }

    private fun onViewClicked(view: View) {
        submitCan(true, false)
        view.hideKeyboard()
    }

    private fun submitCan(showErrors: Boolean, announceErrors: Boolean) {
        // Always sends the field's whole current text; showErrors maps to required and
        // announceErrors to keepError.
        viewModel.setCardAccessNumber(
            cardAccessNumber = requireBinding.etCAN.text.toString(),
            required = showErrors,
            keepError = announceErrors,
        )
    }

    private fun announceError(text: EditText) {
        // Announces nothing until the view model has published a CAN state.
        val canPageState = viewModel.canPageLiveData.value ?: return
        text.announceForAccessibility(
            text.context.getErrorText(
                hintRes = canPageState.errorFieldNameId,
                errorRes = canPageState.canError,
                dateFormat = DateFormat.DDMMYY,
            ),
        )
    }
}
