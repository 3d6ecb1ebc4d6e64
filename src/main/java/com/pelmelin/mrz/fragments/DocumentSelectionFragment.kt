package com.pelmelin.mrz.fragments

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.annotation.Keep
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import app.mrz.viewmodels.DocumentSelectionViewModel
import com.pelmelin.core.events.VIZProcessFinished
import com.pelmelin.core.fragments.ScreenFragment
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.ReadIDViewDecorator
import resources.R

/**
 * The document choice: a button for each group of documents the flow allows (passports, identity
 * cards, driving licences, visas); a tap stores the choice and goes on to the instructions or the
 * scan, back cancels the flow.
 */
@Keep
internal class DocumentSelectionFragment : ScreenFragment() {

    private val viewModel: DocumentSelectionViewModel by viewModels()
    private var tapTime = -TAP_BLOCK

    override fun getScreen(): Screen = Screen.DOCUMENT_SELECTION

    override fun getScreenName(): String = "document_selection"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.readid_document_selection, container, false)
        initViews(view, R.string.readid_document_selection_title, 0)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back here, an earlier choice and what was read with it no longer hold; a screen the
        // recreated activity restores (the flow may have gone on since) keeps them.
        if (savedInstanceState == null) viewModel.resetDocumentData()
        // The navigation that brought it back (a back from the next screen) starts the activity's 500 ms block, which
        // drops a tap's navigation within it as it does a second tap's (below).
        if (savedInstanceState == null) tapTime = SystemClock.uptimeMillis()
        val buttons = ViewCompat.requireViewById<LinearLayout>(view, R.id.documentButtons)
        viewModel.buttons.observe(viewLifecycleOwner) { state ->
            buttons.removeAllViews()
            state.buttonModels.forEach { group ->
                buttons.addView(Button(view.context).apply {
                    setText(GROUP_LABELS[group.index])
                    // in the primary buttons' colours for each state (pressed too) and capitals, as ReadIDViewDecorator gives the others
                    ReadIDViewDecorator.stylePrimaryButtonBackground(this, state.uiResources)
                    ReadIDViewDecorator.stylePrimaryButtonText(this, state.uiResources)
                    setOnClickListener {
                        // A second tap within the activity's 500 ms navigation block (of this or another button) is
                        // the same tap: its navigation is dropped, so it neither reports nor stores a choice.
                        if (SystemClock.uptimeMillis() - tapTime < TAP_BLOCK) return@setOnClickListener
                        tapTime = SystemClock.uptimeMillis()
                        viewModel.onDocumentTypeSelected(group)
                    }
                })
            }
        }
        observeNavigation(viewModel)
    }

    override fun backButtonPressed() {
        // The flow's first screen: its back ends the VIZ process, which the instruction's back leaves to it (the person
        // could still pick another document here).
        trackEvent(VIZProcessFinished())
        viewModel.onCancel()
    }

    private companion object {
        const val TAP_BLOCK = 500L

        /** The groups' labels, in DocumentTypeMapper's order. */
        val GROUP_LABELS = intArrayOf(
            R.string.readid_document_selection_passport,
            R.string.readid_document_selection_identity_card,
            R.string.readid_document_selection_driving_licence,
            R.string.readid_document_selection_visa,
        )
    }
}
