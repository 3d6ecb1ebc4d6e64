/*
 * Shows an NFC security result screen. Once the view exists, each value from the view model's
 * results is passed to setResultData, and a start event is tracked on every resume before the base
 * class resumes.
 */
package com.pelmelin.nfc.fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.pelmelin.core.fragments.BaseResultPageFragment
import app.nfc.resultpage.NFCResultPageViewModel

internal class NFCResultSecurityPageFragment : BaseResultPageFragment() {

    private val viewModel: NFCResultPageViewModel by viewModels()

    override fun getScreenName(): String
        = "nfc_security_result"

    override fun onResume() {
        trackFragmentStartedEvent()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Using viewLifecycleOwner stops updates when the view is destroyed, even if the fragment
        // itself lives on.
        viewModel.results.observe(viewLifecycleOwner) { setResultData(it) }
    }
}
